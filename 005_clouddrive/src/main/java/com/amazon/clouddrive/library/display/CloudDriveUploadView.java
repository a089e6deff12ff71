/*
 * Builds the scrolling upload-settings screen from its layout. If the user is not signed in and a
 * sign-in callback is given, the splash screen's OK button runs that callback when a connected
 * network exists, and otherwise shows a no-network toast. The host then calls onSignInSuccess or
 * onSignInFailure, which switch between the splash and settings layouts and pass the outcome to
 * the upload fragment found by id in the same activity.
 */
package com.amazon.clouddrive.library.display;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.uploadlibrary.R;

/**
 * The view for the upload settings
 */
public class CloudDriveUploadView extends ScrollView {
    /**
     * Used later, after construction, to reach the connectivity service, show toasts and find the
     * upload fragment.
     */
    private FragmentActivity mActivity;

    /**
     * @param activity the activity for which the view will be created
     */
    public CloudDriveUploadView(final FragmentActivity activity, final Runnable goToSignInRunnable) {
        super(activity);
        mActivity = activity;
        LayoutInflater.from(getContext()).inflate(R.layout.cloud_drive_upload_view, this, true);
        setFillViewport(true);

        View autoSaveSplashScreen = findViewById(R.id.auto_save_splash_layout);

        boolean signedin = CloudDriveLibrary.getInstance().getIdentityManager().signedIn();
        // When already signed in or given no callback, the OK button gets no listener from this
        // view.
        if (!signedin && goToSignInRunnable != null) {
            // OnClickListener should only be set if CDB is not already signed-in.
            autoSaveSplashScreen.findViewById(R.id.auto_save_ok_button)
                    .setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // Network state is checked at click time, not at construction, so it
                            // reflects the current connection.
                            if (isNetworkConnectionAvailable()) {
                                goToSignInRunnable.run();
                            } else {
                                // Display toast for no internet connection
                                Toast.makeText(mActivity, getResources().
                                        getString(R.string.adrive_lib_android_no_network_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Returns false when there is no active network, so a null active network never reaches
     * isConnected.
     */
    private boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    /**
     * Called when sign-in fails
     */
    public void onSignInFailure() {
        View autoSaveSplashScreen = findViewById(R.id.auto_save_splash_layout);
        findViewById(R.id.auto_save_settings_layout).setVisibility(View.GONE);
        autoSaveSplashScreen.setVisibility(View.VISIBLE);
        // Resetting the acknowledgement along with the switch keeps the stored preference in step
        // with the visible splash screen.
        CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setAutoSaveAcknowledged(false);
        // The upload fragment must be attached under cloud_drive_fragment, because the result is
        // cast and used without a null check.
        CloudDriveUploadFragment f = (CloudDriveUploadFragment) mActivity.
                getSupportFragmentManager().findFragmentById(R.id.cloud_drive_fragment);
        f.updateAutoSaveSwitch(false);
    }

    /**
     * Called when sign-in succeeds
     */
    public void onSignInSuccess() {
        View autoSaveSplashScreen = findViewById(R.id.auto_save_splash_layout);
        findViewById(R.id.auto_save_settings_layout).setVisibility(View.VISIBLE);
        autoSaveSplashScreen.setVisibility(View.GONE);
        CloudDriveUploadFragment f = (CloudDriveUploadFragment) mActivity.
                getSupportFragmentManager().findFragmentById(R.id.cloud_drive_fragment);
        // Runs only after the settings layout is shown, so the fragment's OK handling works on the
        // visible settings.
        f.onAutoSaveOKClick();
    }

}
