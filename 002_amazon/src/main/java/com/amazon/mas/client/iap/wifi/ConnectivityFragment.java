/*
 * Shows a connectivity-failure screen with a localized message and Retry and Cancel buttons. The
 * constructor injects ResourceCache, which onCreateView uses to fetch all three texts by key.
 * onAttach stores the host activity as the retry listener, so the host must implement
 * OnConnectivityFragmentRetryListener. Retry hands control back to that host, and Cancel finishes
 * the host activity.
 */
package com.amazon.mas.client.iap.wifi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.iap.commonui.R;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * Fragment shown on a connectivity failure.
 * It allows the user to retry or to cancel, which finishes the hosting activity.
 *
 */
public class ConnectivityFragment extends Fragment {
    /**
     * Listener for when the Retry button is clicked on the connectivity fragment
     */
    public interface OnConnectivityFragmentRetryListener {
        /**
         * Hook that is called when user clicks on the connectivity fragment Retry button.
         */
        void onConnectivityFragmentRetryClick();
    }

    /**
     * Set only in onAttach, to the host activity, and read by the Retry click handler.
     */
    private OnConnectivityFragmentRetryListener onConnectivityFragmentRetryListener;
    /**
     * Filled by DaggerAndroid.inject in the constructor and read in onCreateView.
     */
    @Inject ResourceCache resourceCache;

    /**
     * Construct the connectivity fragment and inject the dependencies
     */
    public ConnectivityFragment() {
        DaggerAndroid.inject(this);
    }

    /**
     * Called when the Fragment is attached.
     * Register interface listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast fails for a host without the interface. The rethrow keeps the
            // ClassCastException type but names the activity, so attaching to such a host fails at
            // once rather than at the first Retry click.
            onConnectivityFragmentRetryListener = (OnConnectivityFragmentRetryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement OnConnectivityFragmentRetryListener.");
        }
    }

    /**
     * Called when the system is creating the fragment's UI, this is loaded into the parent Activity
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.iap_connectivity_fragment, container, false);

        TextView errorMessage = (TextView) view.findViewById(R.id.connectivity_failure_message);
        // Each view lookup is null-checked, so a layout that lacks one of the three ids just skips
        // that element instead of crashing.
        if (errorMessage != null) {
            CharSequence connectFailureMessage = resourceCache.getText("phoenix_connectivity_failure_message");
            errorMessage.setText(connectFailureMessage);
        }

        Button refreshButton = (Button) view.findViewById(R.id.connectivity_refresh_button);
        if (refreshButton != null) {
            CharSequence refreshButtonText = resourceCache.getText("AlertDialog_button_retry");
            refreshButton.setText(refreshButtonText);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The fragment itself reloads nothing; the host activity decides what a retry
                    // does.
                    onConnectivityFragmentRetryListener.onConnectivityFragmentRetryClick();
                }
            });
        }

        Button cancelButton = (Button) view.findViewById(R.id.connectivity_cancel_button);
        if (cancelButton != null) {
            CharSequence cancelButtonText = resourceCache.getText("AlertDialog_button_cancel");
            cancelButton.setText(cancelButtonText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancel closes the whole host activity, not just this fragment.
                    getActivity().finish();
                }
            });
        }

        return view;
    }
}
