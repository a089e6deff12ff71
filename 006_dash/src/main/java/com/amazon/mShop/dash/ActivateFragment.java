package com.amazon.mShop.dash;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.mShop.dash.logging.DashSetupStepTag;
import com.amazon.mShop.dash.metrics.DashPageMetric;

/**
 * Fragment that prompts the user to trigger the Dash Replenishment device into
 * AP Mode.
 * <p/>
 * Each step follows a consistent pattern: setting up the page metric, logging
 * the user entry, populating the UI elements, and setting up click handlers for
 * navigating to the next page.
 */
public class ActivateFragment extends SetupFragment {

    /**
     * Helper method to make a new ActivateFragment with args
     */
    public static ActivateFragment newInstance() {
        // Arguments are always set, even though empty, so getArguments() never returns null for
        // this fragment.
        ActivateFragment frag = new ActivateFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dash_setup_fragment_activate, container, false);
    }

    /**
     * Views are looked up through the activity, which works only once this fragment's layout is
     * attached; onActivityCreated runs after onCreateView, so it is.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Log user entry
        getDashSetupLog().begin(DashSetupStepTag.AP_MODE_PROMPT);

        // Update button
        Button continueButton = (Button) getActivity().findViewById(R.id.dash_setup_activate_continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDashSetupLog().success(DashSetupStepTag.AP_MODE_PROMPT, "Customer continued");
                // Null arguments are passed because the connecting step takes no input.
                moveToStep(DashSetupStep.CONNECTING, null);
            }
        });

        // Update body text
        TextView bodyText = (TextView) (getActivity().findViewById(R.id.dash_setup_activate_body_text));
        // Html.fromHtml renders the markup in the string resource; plain setText would show the
        // tags as literal text.
        bodyText.setText(Html.fromHtml(getResources().getString(R.string.dash_setup_activate_mode_body)));
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Set on every resume because other steps, such as the auth check, hide the dismiss
    	// button.
    	setDismissButtonVisibility(View.VISIBLE);
    }

    @Override
    protected DashPageMetric getPageMetric() {
        return DashPageMetric.ACTIVATE;
    }

    @Override
    protected void onBackPressed() {
        getDashSetupLog().info(DashSetupStepTag.AP_MODE_PROMPT,
                "Customer pressed back and went to step " + DashSetupStep.WELCOME);
        // backToStep is used here, unlike the error screens, which use moveToStep for back.
        backToStep(DashSetupStep.WELCOME, null);
    }
}
