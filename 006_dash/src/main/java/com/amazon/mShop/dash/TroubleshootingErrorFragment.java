/*
 * Error screen for setup troubleshooting: it inflates its own layout, wires the try-again button
 * to the inherited tryAgain, and on back press sends the flow to the activate step.
 */
package com.amazon.mShop.dash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amazon.mShop.dash.metrics.DashPageMetric;

/**
 * Troubleshooting error screen that lets the user try again.
 */
public class TroubleshootingErrorFragment extends ErrorFragment {
    /**
     * The public no-argument constructor lets the framework recreate the fragment; arguments are
     * supplied through newInstance instead.
     */
    public TroubleshootingErrorFragment() {
    }

    public static TroubleshootingErrorFragment newInstance(Bundle args) {
        TroubleshootingErrorFragment fragment = new TroubleshootingErrorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dash_setup_error_fragment_troubleshooting, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Button tryAgainButton = (Button) getActivity().findViewById(R.id.dash_troubleshooting_try_again_button);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });
    }

    @Override
    protected DashPageMetric getPageMetric() {
        return DashPageMetric.ERROR_TROUBLESHOOTING;
    }

    @Override
    protected void onBackPressed() {
        // Passes null arguments, so the activate step receives no extra data from this screen.
        moveToStep(DashSetupStep.ACTIVATE, null);
    }

}
