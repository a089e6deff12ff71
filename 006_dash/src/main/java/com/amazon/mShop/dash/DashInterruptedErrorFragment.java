/*
 * Shows the setup-interrupted error screen by reusing the connection-lost layout and overwriting
 * its title and body with interrupted-specific strings. Try Again goes through
 * ErrorFragment.tryAgain, which logs the retry metric and moves to ACTIVATE. Back also moves to
 * ACTIVATE but logs no retry.
 */
package com.amazon.mShop.dash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.mShop.dash.metrics.DashPageMetric;

/**
 * This class is for the Setup Interrupted error screen
 */
public class DashInterruptedErrorFragment extends ErrorFragment {

    public static DashInterruptedErrorFragment newInstance(final Bundle args) {
        DashInterruptedErrorFragment frag = new DashInterruptedErrorFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dash_setup_error_fragment_connection_lost, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are read from the activity window, so this lookup must run after the fragment view
        // is attached, as onActivityCreated does.
        Button secondaryButton = (Button)getActivity().findViewById(R.id.dash_troubleshooting_try_again_button);
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });

        TextView mainText = (TextView) getActivity().findViewById(R.id.dash_troubleshooting_text_main);
        TextView titleTextView = (TextView) getActivity().findViewById(R.id.dash_troubleshooting_title);

        // The shared connection-lost layout carries its own texts; these two calls make it read as
        // the interrupted error.
        titleTextView.setText(R.string.dash_setup_error_interrupted_title);
        mainText.setText(R.string.dash_setup_error_interrupted_text);
    }

    @Override
    protected DashPageMetric getPageMetric() {
        return DashPageMetric.ERROR_TROUBLESHOOTING;
    }

    @Override
    protected void onBackPressed() {
        moveToStep(DashSetupStep.ACTIVATE, null);
    }
}
