package com.amazon.mas.bamberg.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.guide.syncsettings.AppstoreInstallationReceiver;
import com.amazon.venezia.guide.syncsettings.SyncSettingsHelper;

import javax.inject.Inject;

/**
 * Shown while a non-syncing standalone Appstore is installed. It removes itself once that Appstore
 * is gone or the install button has been pressed.
 */
public class BlockedSettingFragment extends Fragment implements View.OnClickListener
                                                              , AppstoreInstallationReceiver.Listener {

    /** This instance's logger. */
    private static final Logger LOG = Logger.getLogger(BlockedSettingFragment.class);

    /** Utility for retrieving localized text from resources. */
    @Inject ResourceCache resourceCache;

    /** Helper class for accessing the sync settings. */
    @Inject SyncSettingsHelper syncSettingsHelper;

    /** Used to listen for when the Appstore is installed. */
    private AppstoreInstallationReceiver appstoreReceiver;

    /** Constructor. */
    public BlockedSettingFragment() {
        super();

        // Fields are injected at construction. The empty arguments bundle set below carries the
        // "shouldClose" flag across pause and resume.
        DaggerAndroid.inject(this);

        // Create an empty bundle for passing data in onClick
        setArguments(new Bundle());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The null check prevents a second registration. onPause clears the field, so the receiver
        // is registered at most once between attach or resume and the next pause.
        if (appstoreReceiver == null) {
            // Register for Appstore installation broadcasts
            appstoreReceiver = new AppstoreInstallationReceiver(this);
            activity.registerReceiver(appstoreReceiver,
                    appstoreReceiver.getIntentFilter());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Find the views and set up localizable strings / listeners
        View root = inflater.inflate(R.layout.settings_blocked_fragment, null);
        TextView blockedMessage = (TextView) root.findViewById(R.id.blocked_message);
        Button installButton    = (Button)   root.findViewById(R.id.install_button);
        blockedMessage.setText(resourceCache.getText("sync_settings_blocked_setting_message"));
        installButton.setText(resourceCache.getText("appstore_install_appstore_text"));
        installButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        // On resume, check if the standalone Appstore was never installed or was just uninstalled
        if (getArguments().getBoolean("shouldClose", false)
                || !syncSettingsHelper.isNonSyncingAppstoreInstalled()) {
            // The Update button has been pressed, or the non-syncing Appstore is no longer installed
            // Close this fragment
            LOG.d("Update button was pressed or nonsyncing appstore issue was resolved while in the background.");
            removeSelf();
        } else if (appstoreReceiver == null) {
            // Re-register receiver for Appstore installation broadcasts
            appstoreReceiver = new AppstoreInstallationReceiver(this);
            // Registers again after onPause cleared the receiver. This branch is skipped when the
            // fragment is closing instead.
            activity.registerReceiver(appstoreReceiver, appstoreReceiver.getIntentFilter());
        }
    }

   @Override
    public void onPause() {
        super.onPause();
        if (appstoreReceiver != null) {
            // Unregistered on every pause. onResume re-checks the install state rather than
            // relying on broadcasts missed in the background.
            getActivity().unregisterReceiver(appstoreReceiver);
            appstoreReceiver = null;
        }
    }

    @Override
    public void onDetach() {
        Activity activity = getActivity();
        // getActivity may already be null here. In that case the receiver is left registered and
        // the field is kept.
        if (appstoreReceiver != null && activity != null) {
            activity.unregisterReceiver(appstoreReceiver);
            appstoreReceiver = null;
        }
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Open the appstore download page and set the flag that this fragment should close
        syncSettingsHelper.openAppstoreDownloadPage(getActivity());
        // The flag is set after opening the download page, so when the user returns, onResume sees
        // it and closes this fragment.
        getArguments().putBoolean("shouldClose", true);
    }

    @Override
    public void onReplaced() {
        // A replacement broadcast closes the fragment only if the non-syncing Appstore is no
        // longer installed.
        if (!syncSettingsHelper.isNonSyncingAppstoreInstalled()) {
            LOG.d("Sync-capable Appstore installed");
            removeSelf();
        }
    }

    @Override
    public void onUninstalled() {
        // The standalone appstore was just uninstalled
        LOG.d("Standalone Appstore was uninstalled.");
        removeSelf();
    }

    /** Remove this Fragment if it is still visible on-screen. */
    private void removeSelf() {
        // Skips removal for a fragment already detached or being removed, for example when a
        // broadcast and onResume both try to close it.
        if (isAdded() && !isDetached() && !isRemoving()) {
            // Get the correct Fragment manager, and remove this fragment
            FragmentManager manager = null;
            // A nested fragment pops from its parent's child manager, otherwise from the
            // activity's manager. popBackStackImmediate removes whatever is the top back stack
            // entry.
            Fragment parent = getParentFragment();
            if (parent != null) {
                manager = parent.getChildFragmentManager();
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    manager = activity.getSupportFragmentManager();
                }
            }
            if (manager != null) {
                LOG.d("Removing blocked setting fragment.");
                manager.popBackStackImmediate();
            }
        }
    }
}
