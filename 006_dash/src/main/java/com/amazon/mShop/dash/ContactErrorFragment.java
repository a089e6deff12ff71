package com.amazon.mShop.dash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amazon.mShop.dash.metrics.DashPageMetric;
import com.amazon.mShop.util.WebUtils;

/**
 * Error fragment meant to be used as a fallback for when the user
 * is experiencing issues during setup, this fragment provides
 * a link to call customer service.
 */
public class ContactErrorFragment extends ErrorFragment {

    /**
     * Helper method to make a new ContactErrorFragment with args
     */
    public static ContactErrorFragment newInstance(Bundle args) {
        ContactErrorFragment frag = new ContactErrorFragment();
        // args are passed through unchanged and may be null.
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dash_setup_error_fragment_customer_service, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Update button to try again
        Button tryAgainButton = (Button) (getActivity().findViewById(R.id.dash_setup_error_fallback_try_again_button));
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgain();
            }
        });

        // Update button to call Amazon Customer Service
        Button callButton = (Button) (getActivity().findViewById(R.id.dash_setup_error_fallback_contact_button));
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone number comes from a string resource, so changing it needs no code
                // change.
                WebUtils.handleTelLink(getActivity(), getString(R.string.dash_setup_error_fallback_contact_action));
            }
        });
    }

    @Override
    protected DashPageMetric getPageMetric() {
        return DashPageMetric.ERROR_CONTACT_SUPPORT;
    }

    @Override
    protected void onBackPressed() {
        // Back moves to the activate step with moveToStep, the same as the connection-lost screen,
        // rather than returning to the screen that failed.
        moveToStep(DashSetupStep.ACTIVATE, null);
    }

}
