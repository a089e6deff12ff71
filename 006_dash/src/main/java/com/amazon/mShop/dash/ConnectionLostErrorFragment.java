/*
 * Shows the page for a lost connection to the Dash device during setup: it inflates its own
 * layout, fills in the title and message, and hands the try-again button to the inherited
 * ErrorFragment retry. Pressing back goes to the ACTIVATE step.
 */
package com.amazon.mShop.dash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.mShop.dash.metrics.DashPageMetric;

public class ConnectionLostErrorFragment extends ErrorFragment {

    /**
     * Helper method to make a new ConnectionLostErrorFragment with args
     */
    public static ConnectionLostErrorFragment newInstance(Bundle args) {
        ConnectionLostErrorFragment frag = new ConnectionLostErrorFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dash_setup_error_fragment_connection_lost, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The views are found through the activity rather than this fragment's view, so this must
        // run after the layout from onCreateView is attached. A missing id would return null and
        // the next call on it would throw.
        super.onActivityCreated(savedInstanceState);

        // Update button
        Button tryAgainButton = (Button) getActivity().findViewById(R.id.dash_troubleshooting_try_again_button);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step this retries is decided in ErrorFragment, not here.
                tryAgain();
            }
        });

        // Update text view
        TextView lostConnectionText = (TextView) getActivity().findViewById(R.id.dash_troubleshooting_text_main);
        lostConnectionText.setText(R.string.dash_setup_error_troubleshooting_connection_lost);

        // Update title
        TextView titleTextView = (TextView) getActivity().findViewById(R.id.dash_troubleshooting_title);
        titleTextView.setText(R.string.dash_setup_error_connection_lost_header);
    }

    @Override
    protected DashPageMetric getPageMetric() {
        // Reports the shared troubleshooting metric rather than one specific to this page.
        return DashPageMetric.ERROR_TROUBLESHOOTING;
    }

    @Override
    protected void onBackPressed() {
        // Back always returns to the activate prompt with no step arguments.
        moveToStep(DashSetupStep.ACTIVATE, null);
    }

}
