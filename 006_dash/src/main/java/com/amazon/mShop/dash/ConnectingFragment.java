package com.amazon.mShop.dash;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.mShop.dash.logging.DashSetupStepTag;
import com.amazon.mShop.dash.metrics.DashPageMetric;
import com.amazon.mShop.dash.registration.RegistrationSessionManagerProvider;

/**
 * Fragment that connects the user's device to the Dash Replenishment device's
 * network. If successful, this step will move onto Network Selection.
 * <p/>
 * Each step follows a consistent pattern: setting up the page metric, logging
 * the user entry, populating the UI elements, and setting up click handlers for
 * navigating to the next page.
 */
public class ConnectingFragment extends SetupFragment implements LoaderManager.LoaderCallbacks<NetworkListResponse> {

    /**
     * Helper method to make a new ConnectingFragment with args
     */
    public static ConnectingFragment newInstance() {
        // Arguments are always set, even though empty, so getArguments() is never null.
        ConnectingFragment frag = new ConnectingFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize and start the connection loader when the fragment loads
        getLoaderManager().initLoader(51, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dash_setup_fragment_loading, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Update header text view
        TextView headerTextView = (TextView) (getActivity().findViewById(R.id.headerTextView));
        headerTextView.setText(R.string.dash_setup_connecting_header);

        // Update body text view
        TextView bodyTextView = (TextView) (getActivity().findViewById(R.id.bodyTextView));
        bodyTextView.setText(R.string.dash_setup_connecting_searching_message);
    }

    /**
     * Guarded because it may be called when the fragment is detached or its view is gone; in that
     * case the update is dropped.
     */
    public void updateBodyText(int resourceId) {
        if (getActivity() != null) {
            TextView bodyTextView = (TextView) (getActivity().findViewById(R.id.bodyTextView));
            if (bodyTextView != null) {
                bodyTextView.setText(resourceId);
            }
        }
    }

    @Override
    protected DashPageMetric getPageMetric() {
        return DashPageMetric.CONNECT;
    }

    @Override
    protected void onBackPressed() {
        getDashSetupLog().info(DashSetupStepTag.CONNECT_TO_AMAZON_CONFIGURE_ME,
                "Show Dialog: Exit Setup");
        // Back does not return to the previous step; it offers to leave setup.
        showDismissSetupDialog();
    }

    @Override
    public Loader<NetworkListResponse> onCreateLoader(int id, Bundle args) {
        getDashSetupLog().begin(DashSetupStepTag.CONNECT_TO_AMAZON_CONFIGURE_ME,
                "Attempting to connect client to Amazon ConfigureMe");
        // Called during initLoader in onCreate. The host activity must implement
        // RegistrationSessionManagerProvider, or this cast throws.
        return new DashConnectionLoader(this, getDashSetupLog(), getDeviceComm(),
                ((RegistrationSessionManagerProvider) getActivity()).getRegistrationSessionManager(), getLogger());
    }

    @Override
    public void onLoadFinished(Loader<NetworkListResponse> loader, final NetworkListResponse data) {
        if (getActivity() != null) {
            // The Handler is bound to the calling thread's looper. The step change is posted so it
            // runs after this loader callback has returned, not inside it.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null result means the connection failed and leads to the error step.
                    // Otherwise the network list is handed to Network Selection.
                    if (data == null) {
                        getDashSetupLog()
                                .failure(DashSetupStepTag.CONNECT_TO_AMAZON_CONFIGURE_ME,
                                        "Client failed to connect to Amazon ConfigureMe");
                        moveToStep(DashSetupStep.ERROR, null);
                    } else {
                        getDashSetupLog().success(DashSetupStepTag.CONNECT_TO_AMAZON_CONFIGURE_ME,
                                "Client connected to Amazon ConfigureMe");
                        // Move to next step (Network Selection)
                        Bundle nextStepArgs = NetworkSelectionFragment.createArgs(data.getNetworks());
                        DashSetupStep nextStep = DashSetupStep.NETWORK_SELECTION;
                        moveToStep(nextStep, nextStepArgs);
                    }
                }
            });
        }
    }

    /**
     * No fields hold the loader's data, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<NetworkListResponse> loader) {
    }

}
