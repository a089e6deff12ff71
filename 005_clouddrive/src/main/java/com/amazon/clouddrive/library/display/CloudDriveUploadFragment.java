/*
 * Drives the screen where a user accepts and controls automatic photo and video backup, and sends
 * users to a separate photos app when it is installed. onCreateView builds the layout and chooses
 * between a blocking interstitial, the first-run splash and the settings panel. onResume then
 * hands off to the photos app, shows the paused state, or wires up the settings through
 * resumeUploadMode. Preferences held by the library singleton are the shared state: the toggle and
 * checkbox handlers write them, and updateAutoSaveSwitch reads them back to redraw the switch and
 * enable or disable the checkboxes. Other classes reach the screen only through the two static
 * storage methods, which post messages to one static handler that holds the current fragment
 * weakly.
 */
package com.amazon.clouddrive.library.display;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.CloudDriveUtilities;
import com.amazon.clouddrive.library.alarms.RepeatingAutoSaveAlarm;
import com.amazon.clouddrive.library.authentication.AccountStatusChecker;
import com.amazon.clouddrive.library.database.CloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.metrics.AggregatedMetricsCollector;
import com.amazon.clouddrive.library.metrics.ForesterMetricsCollector;
import com.amazon.clouddrive.library.metrics.MetricsHelper;
import com.amazon.clouddrive.library.service.AutoUploadServiceDelegate;
import com.amazon.clouddrive.library.service.UploadServiceDelegate;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager;
import com.amazon.clouddrive.library.uploadprogress.UploadProgressTracker;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.clouddrive.uploadlibrary.R;
import com.amazon.mShop.util.VersionUtil;

import java.lang.ref.WeakReference;

/**
 * Initial upload fragment for Cloud Drive. It handles photo auto-saving as well
 * as adding storage for those who have signed up.
 */
public class CloudDriveUploadFragment extends Fragment {

    /**
     * Root view inflated in onCreateView. Every findViewById in this class goes through it,
     * including those in StorageHandler, so none of them may run before onCreateView.
     */
    private RelativeLayout mLayout;

    /**
     * The splash and settings panels are swapped by visibility: wherever one is set VISIBLE in
     * this class, the other is set GONE.
     */
    private View mAutoSaveSplashScreen;
    private View mAutoSaveSettingsScreen;

    /**
     * Static, so every instance shares it. onResume sets it and onPause clears it, and it is the
     * condition that lets updateStatusRunnable re-post itself.
     */
    private static boolean mInForeground = false;

    /**
     * Static so that displayStorageWarning and displayViewStorageLink can be called without a
     * fragment reference. It is created once and retargeted by each onCreate.
     */
    private static StorageHandler sStorageHandler;

    /**
     * Message codes read by StorageHandler. displayStorageWarning maps its boolean onto the first
     * two.
     */
    private static final int LOW_STORAGE_WARNING = 0;
    private static final int STORAGE_FULL_WARNING = 1;
    private static final int SHOW_VIEW_STORAGE_LINK = 2;

    /**
     * Delay in milliseconds between runs of updateStatusRunnable.
     */
    private static final int STATUS_POLL_INTERVAL_MS = 1000;

    /**
     * Created only when handleSnuffyMaster returns false in onCreateView, so it stays null while
     * the interstitial is shown. updateAutoSaveSwitch uses it without a null check.
     */
    private UploadProgressTracker mUploadProgressTracker;

    /**
     * Created in onCreateView on the main thread, so the status poll posted to it runs on the main
     * thread.
     */
    private Handler mHandler;

    /**
     * Self-rescheduling poll. Each run posts itself again one interval later, but only while the
     * fragment is in the foreground and has a tracker. When onPause clears the flag, the next run
     * does nothing and the chain ends. resumeUploadMode restarts it by calling run directly.
     */
    private Runnable updateStatusRunnable = new Runnable() {

        @Override
        public void run()
        {
            // Both conditions are checked again on every tick, so the chain also ends if the
            // tracker was never created.
            if (isInForeground() && mUploadProgressTracker != null) {
                // If the photos app is installed while this screen is open, the splash replaces
                // the progress display on the next tick. Because the loop keeps running, the
                // splash is re-applied every second.
                if (CloudDriveLibrary.getInstance().getCloudDriveUtilities().isCloudDrivePhotosAppInstalled()) {
                    handleLaunchPhotosAppSplashPage();
                } else {
                    // Otherwise the tracker refreshes the upload progress for the current
                    // activity.
                    mUploadProgressTracker.startUpdate(getActivity());
                }
                // The re-post is inside the guard, so a paused or interstitial fragment schedules
                // nothing further.
                mHandler.postDelayed(this, STATUS_POLL_INTERVAL_MS);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The shared handler is created on first use and pointed at this instance. Storage
        // messages posted after a recreation therefore reach the newest fragment rather than a
        // destroyed one.
        super.onCreate(savedInstanceState);
        if (sStorageHandler == null) {
            sStorageHandler = new StorageHandler();
        }
        sStorageHandler.setTarget(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        mLayout = (RelativeLayout) inflater.inflate(R.layout.cloud_drive_upload_fragment, container, false);
        mHandler = new Handler();

        mAutoSaveSplashScreen = mLayout.findViewById(R.id.auto_save_splash_layout);
        mAutoSaveSettingsScreen = mLayout.findViewById(R.id.auto_save_settings_layout);

        // When the interstitial is shown, the first-run splash, the terms link and the tracker are
        // all skipped.
        if (!handleSnuffyMaster()) {
            handleFTUE();
            setTOULink();
            mUploadProgressTracker = new UploadProgressTracker();
            MetricsHelper.recordBackUpYourPhotosLaunched();
        }
        return mLayout;
    }

    @Override
    public void onResume()
    {
        // Decision order on each resume: an installed photos app wins, then the paused-locale
        // flag, then the interstitial check, then the photos-app-removed flag, and otherwise
        // normal upload mode. For example, with the photos app installed and the splash turned
        // off, launchPhotos finishes the activity at once.
        super.onResume();
        mInForeground = true;
        TransferStateManager transferStateMgr = CloudDriveLibrary.getInstance().getTransferStateManager();
        CloudDriveUtilities cloudDriveUtilities = CloudDriveLibrary.getInstance().getCloudDriveUtilities();
        CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();

        // Initialized on every resume, before any branch that may read upload state.
        CloudDrivePhotosDatabase.initialize(getActivity(), cloudDriveUtilities, prefsMgr);

        if (cloudDriveUtilities.isCloudDrivePhotosAppInstalled()) {
            if (prefsMgr.shouldShowLaunchPhotosAppSplashPage()) {
                handleLaunchPhotosAppSplashPage();
            } else {
                launchPhotos();
            }
        } else if (prefsMgr.getAutoSavePausedLocale()) {
            // The paused panel replaces the settings panel and the user's uploads are paused. None
            // of the listeners from resumeUploadMode are attached on this path.
            mLayout.findViewById(R.id.autosave_paused_layout).setVisibility(View.VISIBLE);
            mLayout.findViewById(R.id.auto_save_settings_layout).setVisibility(View.GONE);

            transferStateMgr.userPauseUploads(getActivity());
        } else if (!handleSnuffyMaster()) {
            if (prefsMgr.wasPhotosAppRemoved()) {
                handlePhotosAppRemoved();
            } else {
                // Resumes the uploads the user paused, then wires up the settings panel.
                transferStateMgr.resumeUserPausedUploads(getActivity());
                resumeUploadMode();
            }
        }
    }

    /**
     * Resume the upload mode for the fragment
     */
    private void resumeUploadMode()
    {
        // Wires up the settings panel. This can run several times on the same view (from onResume,
        // onAutoSaveOKClick and handlePhotosAppRemoved), so each pass either attaches fresh
        // listeners or clears them.
        View autoSaveToggleButton = mLayout.findViewById(R.id.auto_save_layout);
        View viewStorage = mLayout.findViewById(R.id.storage_details_message);

        View viewPhotos = mLayout.findViewById(R.id.view_your_photos_button);

        View videosView = mLayout.findViewById(R.id.videos_enable_layout);
        final CheckBox videosCheckbox = (CheckBox) mLayout.findViewById(R.id.videos_checkbox);

        View photosView = mLayout.findViewById(R.id.photos_enable_layout);
        final CheckBox photosCheckbox = (CheckBox) mLayout.findViewById(R.id.photos_checkbox);

        final CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();

        // Until the first-run splash is accepted, every click listener is cleared so the controls
        // stay inert. This also undoes listeners from an earlier pass after
        // handleAccountStatusFailure clears the acknowledgement.
        if (!prefsMgr.isAutoSaveAcknowledged()) {
            autoSaveToggleButton.setOnClickListener(null);
            viewStorage.setOnClickListener(null);
            viewPhotos.setOnClickListener(null);
            videosView.setOnClickListener(null);
            videosCheckbox.setOnClickListener(null);
            photosView.setOnClickListener(null);
            photosCheckbox.setOnClickListener(null);
        } else {
            // Only posts a message; StorageHandler decides the link's visibility later, on the
            // main loop, after this method returns.
            displayViewStorageLink();
            autoSaveToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Passing true flips the stored auto-save state rather than only redrawing it.
                    updateAutoSaveSwitch(true);
                }
            });

            // On the first pass no change listener is attached yet, so restoring the saved value
            // here triggers no handler.
            photosCheckbox.setChecked(prefsMgr.shouldAutoSavePhotos());
            photosCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton cb, boolean checked)
                {
                    // Order matters: save the choice, let updateAutoSaveEnabled switch auto-save
                    // off if both types are now unchecked, then redraw. For example, with videos
                    // already off, unchecking photos leaves both false while auto-save is on, so
                    // auto-save is toggled off.
                    prefsMgr.setAutoSavePhotos(checked);
                    updateAutoSaveEnabled();
                    updateAutoSaveSwitch(false);
                    // Only enabling a type starts an upload pass; the label and false flag are
                    // passed to the intent builder unchanged.
                    if (checked) {
                        getActivity().startService(
                                AutoUploadServiceDelegate
                                .newAutoUploadIntent(getActivity(), "TogglePhotos", false));
                    }
                    MetricsHelper.recordPhotoUploadEnabled(checked);
                }
            });

            photosView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Row taps are ignored while auto-save is off, matching the disabled checkbox.
                    // performClick routes the tap through the checkbox, so its change listener
                    // does the work.
                    if (CloudDrivePreferencesManager.isAutoSaveEnabled(getActivity())) {
                        photosCheckbox.performClick();
                    }
                }
            });

            videosCheckbox.setChecked(prefsMgr.shouldAutoSaveVideos());
            videosCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton cb, boolean checked)
                {
                    // Same sequence as the photos handler, applied to the video preference.
                    prefsMgr.setAutoSaveVideos(checked);
                    updateAutoSaveEnabled();
                    updateAutoSaveSwitch(false);
                    if (checked) {
                        getActivity().startService(
                                AutoUploadServiceDelegate
                                        .newAutoUploadIntent(getActivity(), "ToggleVideos",
                                                false));
                    }
                    MetricsHelper.recordVideoUploadEnabled(checked);
                }
            });

            videosView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Same guard as the photos row; taps pass to the video checkbox only while
                    // auto-save is on.
                    if (CloudDrivePreferencesManager.isAutoSaveEnabled(getActivity())) {
                        videosCheckbox.performClick();
                    }
                }
            });

            viewStorage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the storage management screen, which also sets the flag that keeps the
                    // view-storage link shown from then on.
                    launchManageStorageWebView();
                }
            });

            viewPhotos.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Without the photos app, the user is sent to a store listing, preferring the
                    // in-app store when it is available. With the app installed, control passes to
                    // launchPhotos, which finishes this activity.
                    CloudDriveUtilities cloudDriveUtils = CloudDriveLibrary.getInstance().getCloudDriveUtilities();
                    if (!cloudDriveUtils.isCloudDrivePhotosAppInstalled()) {
                        if (cloudDriveUtils.isAmazonAppstoreAvailableInMShop()) {
                            launchAmazonAppStoreActivity();
                        } else {
                            launchPlayStore();
                        }
                    } else {
                        launchPhotos();
                    }
                }
            });

            // Upload mode always ends with the settings panel shown and the paused panel hidden.
            mLayout.findViewById(R.id.autosave_paused_layout).setVisibility(View.GONE);
            mLayout.findViewById(R.id.auto_save_settings_layout).setVisibility(View.VISIBLE);

            // The account check runs only for signed-in users; checkAccountStatus narrows it
            // further.
            if (CloudDriveLibrary.getInstance().getIdentityManager().signedIn()) {
                checkAccountStatus();
            }

            // This is only a short notice; the rest of the setup still runs when the feature is
            // not supported.
            if (!CloudDriveUtilities.supportsFeatureAutoSave(getActivity())) {
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.adrive_lib_android_autosave_not_supported), Toast.LENGTH_SHORT)
                        .show();
            }
            // The storage warning stays hidden until StorageHandler receives a warning message.
            mLayout.findViewById(R.id.add_storage_layout).setVisibility(View.GONE);
            // Redraws without toggling. This also starts the tracker update and sets the repeating
            // alarm if auto-save is on.
            updateAutoSaveSwitch(false);

            // Calling run directly starts the one-second poll at once instead of after a delay.
            updateStatusRunnable.run();

            // Paired with the stop in onPause.
            AggregatedMetricsCollector.getInstance().startSessionTimer();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Clearing the flag ends the status poll on its next tick.
        mInForeground = false;

        // Batched metrics are published on every pause, and the session timer started in
        // resumeUploadMode is stopped.
        ForesterMetricsCollector.getInstance().publishBatchedMetrics(false);
        AggregatedMetricsCollector.getInstance().stopSessionTimer();
    }


    @Override
    public void onDestroy()
    {
        // The tracker is null when the interstitial was shown, hence the check.
        if (mUploadProgressTracker != null) {
            mUploadProgressTracker.stopUpdate();
        }

        super.onDestroy();
    }

    /**
     * @return true if app in foreground
     */
    public static boolean isInForeground()
    {
        // Because the field is static, this reflects whichever instance last resumed or paused.
        return mInForeground;
    }

    /**
     * Updates the state of the auto-save switch
     *
     * @return true if switch in on state
     */
    public boolean updateAutoSaveSwitch(boolean toggle)
    {
        // Reads the stored state, optionally flips and saves it, then posts a redraw of the switch
        // and checkboxes. It returns the state that is now in effect.
        final ImageView toggleButton = (ImageView) mLayout.findViewById(R.id.auto_save_toggle_button);

        boolean currentAutoSaveValue = CloudDrivePreferencesManager.isAutoSaveEnabled(getActivity());
        final CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance()
                .getCloudDrivePreferencesManager();

        // The tracker is told the old value first. When toggling, it is told the new value again
        // at the end.
        mUploadProgressTracker.startUpdate(getActivity());
        mUploadProgressTracker.onAutoSaveToggle(currentAutoSaveValue);

        // Example: stored off, toggle true, both types unchecked. The value becomes true, both
        // types are switched on, their boxes are checked and an upload pass starts. If either type
        // was already on, no service is started here.
        if (toggle) {
            if (!currentAutoSaveValue) {
                currentAutoSaveValue = true;
            } else {
                currentAutoSaveValue = false;
            }
            prefsMgr.setIsAutoSaveEnabled(currentAutoSaveValue);
            if (currentAutoSaveValue) {
                boolean photosEnabled = prefsMgr.shouldAutoSavePhotos();
                boolean videosEnabled = prefsMgr.shouldAutoSaveVideos();

                // Enable auto-save photos and videos by default if none are selected
                if (!photosEnabled && !videosEnabled) {
                    final CheckBox photosCheckBox = (CheckBox) mLayout.findViewById(R.id.photos_checkbox);
                    final CheckBox videosCheckBox = (CheckBox) mLayout.findViewById(R.id.videos_checkbox);
                    // Preferences are written before the boxes are checked. If the checkbox
                    // listeners are attached, each setChecked below fires them: they save the same
                    // value again, redraw the switch and start their own upload pass.
                    prefsMgr.setAutoSavePhotos(true);
                    prefsMgr.setAutoSaveVideos(true);
                    // On the UI thread this runs immediately; from any other thread it is queued
                    // to the UI thread.
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            photosCheckBox.setChecked(true);
                            videosCheckBox.setChecked(true);
                        }
                    });
                    getActivity().startService(
                            AutoUploadServiceDelegate
                            .newAutoUploadIntent(getActivity(), "ToggleAutoSave", false));
                }
            } else {
                // Switching off clears all upload notifications.
                UploadServiceDelegate.clearAllNotifications(getActivity().getApplicationContext());
            }
            mUploadProgressTracker.onAutoSaveToggle(currentAutoSaveValue);
            MetricsHelper.recordAutoSaveToggled(currentAutoSaveValue);
        }
        final boolean autoSaveEnabled = currentAutoSaveValue;
        // The drawing is posted to the toggle view, so it happens on a later UI pass. The final
        // copy is needed because the anonymous class captures it.
        toggleButton.post(new Runnable() {
            @Override
            public void run() {
                if (autoSaveEnabled) {
                    toggleButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_on));
                } else {
                    toggleButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_off));
                }

                updateAutoSaveCheckboxes();
            }
        });
        // The alarm is set whenever the result is on, including on calls that only redraw.
        if (currentAutoSaveValue) {
            RepeatingAutoSaveAlarm.setupRepeatingAlarm(getActivity().getApplicationContext());
        }
        return currentAutoSaveValue;
    }

    private void handlePhotosAppRemoved()
    {
        final CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
        // The flag is cleared first so the removal is handled only once. Signed-out users simply
        // leave the screen.
        prefsMgr.setPhotosAppRemoved(false);
        if (!CloudDriveLibrary.getInstance().getIdentityManager().signedIn()) {
            getActivity().finish();
        } else {
            resumeUploadMode();
        }
    }

    private void updateAutoSaveEnabled()
    {
        CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
        // Only ever turns auto-save off: it toggles only when auto-save is on and neither photos
        // nor videos is selected.
        boolean enabled = CloudDrivePreferencesManager.isAutoSaveEnabled(getActivity());
        boolean savePhotos = prefsMgr.shouldAutoSavePhotos();
        boolean saveVideos = prefsMgr.shouldAutoSaveVideos();
        if (!savePhotos && !saveVideos && enabled) {
            updateAutoSaveSwitch(true);
        }
    }

    private void updateAutoSaveCheckboxes()
    {
        // Both rows follow the stored state: each checkbox is enabled or disabled, and its row
        // runs the matching enable or disable animation.
        boolean enabled = CloudDrivePreferencesManager.isAutoSaveEnabled(getActivity());
        CheckBox checkbox;
        View layout;

        layout = mLayout.findViewById(R.id.photos_enable_layout);
        checkbox = (CheckBox) mLayout.findViewById(R.id.photos_checkbox);
        checkbox.setEnabled(enabled);
        animateViewEnabled(layout, enabled);

        layout = mLayout.findViewById(R.id.videos_enable_layout);
        checkbox = (CheckBox) mLayout.findViewById(R.id.videos_checkbox);
        checkbox.setEnabled(enabled);
        animateViewEnabled(layout, enabled);
    }

    private void animateViewEnabled(final View view, final boolean enabled)
    {
        Animation anim;
        if (enabled) {
            anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.enable_anim);
        } else {
            anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.disable_anim);
        }
        // Without fill-after, the row would return to its pre-animation look when the animation
        // ends.
        anim.setFillAfter(true);
        final Animation a = anim;
        // Started through a post so the animation begins on the view's next UI pass.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(a);
            }
        });
    }

    /**
     * Prevent lite apps from being used when Snuffy is preloaded in non-
     * Chinese/Japan locale
     *
     * @return true if Snuffy master
     */
    private boolean handleSnuffyMaster()
    {
        // All four conditions must hold. When they do, the user is signed out and the splash is
        // turned into an interstitial that sends the user elsewhere. A true result makes
        // onCreateView and onResume skip normal setup.
        if (VersionUtil.isLiteVersion()
                && !CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().isAutoSaveEnabled()
                && CloudDriveLibrary.getInstance().getCloudDriveUtilities().isSnuffyInstalled()
                && !CloudDriveLibrary.getInstance().getCloudDriveUtilities().isThisAppChinaOrJapan()) {
            CloudDriveLibrary.getInstance().getIdentityManager().signOut();
            mAutoSaveSplashScreen.setVisibility(View.VISIBLE);
            mAutoSaveSettingsScreen.setVisibility(View.GONE);
            TextView title = (TextView) mAutoSaveSplashScreen.findViewById(R.id.splash_title);
            title.setText(R.string.adrive_lib_android_snuffy_interstitial_message);
            title.setVisibility(View.VISIBLE);
            TextView body = (TextView) mAutoSaveSplashScreen.findViewById(R.id.splash_body);
            body.setVisibility(View.GONE);
            View image = mAutoSaveSplashScreen.findViewById(R.id.splash_phone_image);
            image.setVisibility(View.GONE);
            TextView tos = (TextView) mAutoSaveSplashScreen.findViewById(R.id.agree_with_tos_text);
            tos.setVisibility(View.GONE);
            Button openApp = (Button) mAutoSaveSplashScreen.findViewById(R.id.auto_save_ok_button);
            // The splash's OK button is reused with new text and a new action.
            openApp.setText(getResources().getString(R.string.adrive_lib_android_snuffy_interstitial_button));
            openApp.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The intent comes from the utilities and is started in a new task, and then
                    // this activity finishes.
                    Intent intent = CloudDriveLibrary.getInstance().getCloudDriveUtilities().getSnuffyHorseyIntent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
            return true;
        }
        return false;
    }

    private void handleFTUE()
    {
        // Also called from the account-failure dialog after the acknowledgement has been cleared,
        // so at that point it shows the first-run splash again.
        if (mAutoSaveSplashScreen != null) {
            if (!CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().isAutoSaveAcknowledged()) {
                mAutoSaveSplashScreen.setVisibility(View.VISIBLE);
                mAutoSaveSettingsScreen.setVisibility(View.GONE);
                TextView title = (TextView) mAutoSaveSplashScreen.findViewById(R.id.splash_title);
                title.setText(getResources().getString(R.string.adrive_lib_android_backup_your_photos));
                title.setVisibility(View.VISIBLE);
                TextView body = (TextView) mAutoSaveSplashScreen.findViewById(R.id.splash_body);
                body.setText(getResources().getString(R.string.adrive_lib_android_autosave_info));
                body.setVisibility(View.VISIBLE);
                View dontShowAgain = mAutoSaveSplashScreen.findViewById(R.id.dont_show_again);
                // Hides the don't-show-again row, which handleLaunchPhotosAppSplashPage may have
                // made visible on the same views.
                dontShowAgain.setVisibility(View.GONE);
                TextView tos = (TextView) mAutoSaveSplashScreen.findViewById(R.id.agree_with_tos_text);
                tos.setVisibility(View.VISIBLE);
                Button autoSaveOk = (Button) mAutoSaveSplashScreen.findViewById(R.id.auto_save_ok_button);
                autoSaveOk.setText(getResources().getString(R.string.adrive_lib_android_ok));
                autoSaveOk.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // onAutoSaveOKClick runs before the swap; its call to resumeUploadMode
                        // already makes the settings panel visible.
                        onAutoSaveOKClick();
                        mAutoSaveSettingsScreen.setVisibility(View.VISIBLE);
                        mAutoSaveSplashScreen.setVisibility(View.GONE);
                    }
                });
                MetricsHelper.recordFTUEDisplayed();
            } else {
                mAutoSaveSplashScreen.setVisibility(View.GONE);
                mAutoSaveSettingsScreen.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Displays a screen letting users know the CDPhotos app manages backing up
     * their photos to Cloud Drive.
     */
    private void handleLaunchPhotosAppSplashPage()
    {
        // Reuses the splash views with different text. It runs from onResume and on every poll
        // tick, so texts and listeners are set again each time.
        if (mAutoSaveSplashScreen != null) {
            mAutoSaveSplashScreen.setVisibility(View.VISIBLE);
            mAutoSaveSettingsScreen.setVisibility(View.GONE);
            TextView title = (TextView) mAutoSaveSplashScreen.findViewById(R.id.splash_title);
            title.setText(getResources().getString(R.string.adrive_lib_android_photo_backup_from_acd));
            title.setVisibility(View.VISIBLE);

            TextView body = (TextView) mAutoSaveSplashScreen.findViewById(R.id.splash_body);
            body.setText(getResources().getString(R.string.adrive_lib_android_app_manages_backups));
            body.setVisibility(View.VISIBLE);

            View image = mAutoSaveSplashScreen.findViewById(R.id.splash_phone_image);
            image.setVisibility(View.VISIBLE);

            TextView tos = (TextView) mAutoSaveSplashScreen.findViewById(R.id.agree_with_tos_text);
            tos.setVisibility(View.GONE);

            final CheckBox dontShowAgain = (CheckBox) mAutoSaveSplashScreen.findViewById(R.id.checkbox_dont_show_again);

            View checkboxContainer = mAutoSaveSplashScreen.findViewById(R.id.dont_show_again);
            checkboxContainer.setVisibility(View.VISIBLE);
            checkboxContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // Tapping anywhere on the container flips the box, so the whole row is a touch
                    // target.
                    if (dontShowAgain.isChecked()) {
                        dontShowAgain.setChecked(false);
                    } else {
                        dontShowAgain.setChecked(true);
                    }
                }
            });

            Button openApp = (Button) mAutoSaveSplashScreen.findViewById(R.id.auto_save_ok_button);
            openApp.setText(getResources().getString(R.string.adrive_lib_android_open_cdp_app));
            openApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The preference is written from the box on every tap, so leaving it unchecked
                    // turns the splash back on.
                    if (dontShowAgain.isChecked()) {
                        CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager()
                                .setShouldShowLaunchPhotosAppSplashPage(false);
                    } else {
                        CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager()
                                .setShouldShowLaunchPhotosAppSplashPage(true);
                    }
                    launchPhotos();
                }
            });

            MetricsHelper.recordLaunchPhotosAppSplashDisplayed();
        }
    }

    private void setTOULink()
    {
        // Builds the statement, a space, and the terms text, and makes only the trailing terms
        // part clickable and coloured.
        TextView tosAgreeText = (TextView) mLayout.findViewById(R.id.agree_with_tos_text);
        CharSequence touText = getText(R.string.adrive_lib_android_terms_of_use);
        CharSequence fullText = getText(R.string.adrive_lib_android_tos_agree_statement) + " " + touText;

        SpannableString content = new SpannableString(fullText);
        // Example: a 20-character statement and 12-character terms text give a 33-character total,
        // so touStart is 21 and both spans cover 21 to 33.
        int touStart = fullText.length() - touText.length();
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v)
            {
                // A tap opens a cancelable dialog that holds a web view with a spinner over it.
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setCancelable(true);
                final ProgressBar spinner = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
                WebView wv = new WebView(getActivity());
                wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        // The spinner shows until the first page load finishes.
                        spinner.setVisibility(View.GONE);
                    }
                });
                // Loads the terms page into the dialog's web view.
                wv.loadUrl("https://www.amazon.com/cd/tou/flagpage");

                RelativeLayout rl = new RelativeLayout(getActivity());
                rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                rl.addView(wv);
                rl.addView(spinner);
                // The spinner's params are RelativeLayout params because addView into the
                // RelativeLayout created them. The value -1 is RelativeLayout.TRUE, which turns on
                // centering.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spinner.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                spinner.setLayoutParams(params);
                alert.setView(rl);
                alert.setPositiveButton(getActivity().getResources().getString(R.string.adrive_lib_android_close),
                        new AlertDialog.OnClickListener()
                        {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });
                alert.show();
                MetricsHelper.recordTOUShown();
            }
        }, touStart, fullText.length(), 0);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.amznDarkGrey)), touStart,
                fullText.length(), 0);

        tosAgreeText.setText(content);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        tosAgreeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onAutoSaveOKClick()
    {
        final CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance()
                .getCloudDrivePreferencesManager();
        // Acknowledgement and the enabled flag are saved before sign-in and the redraw, so
        // updateAutoSaveSwitch draws the on state and sets the alarm. Because the acknowledgement
        // is now set, the final resumeUploadMode attaches the real listeners.
        prefsMgr.setAutoSaveAcknowledged(true);
        prefsMgr.setIsAutoSaveEnabled(true);
        CloudDriveLibrary.getInstance().getIdentityManager().signIn();
        updateAutoSaveSwitch(false);
        getActivity().startService(
                AutoUploadServiceDelegate
                .newAutoUploadIntent(getActivity(), "EnableAtFTUE", false));
        // The current locale is stored along with the acceptance.
        prefsMgr.setCloudDriveLocale(CloudDriveLibrary.getInstance().getCloudDriveUtilities()
                .getMShopCurrentLocale());
        MetricsHelper.recordTOUAccepted();
        resumeUploadMode();
    }

    private void launchManageStorageWebView()
    {
        // The management screen is another activity, chosen by the library and opened with the
        // fragment type extra.
        Intent i = new Intent(getActivity(), CloudDriveLibrary.getInstance().getManageStorageClass());
        i.putExtra(CloudDriveFragmentActivity.CLOUD_DRIVE_FRAGMENT_TYPE, CloudDriveFragmentActivity.FRAGMENT_MANAGE_STORAGE);
        getActivity().startActivity(i);
        // Once this flag is set, SHOW_VIEW_STORAGE_LINK always shows the link.
        CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setMShopWebViewInitialized(true);
        MetricsHelper.recordManageStorageResumed();
    }

    private void launchPhotos()
    {
        try {
            // If the package has no launch intent, this returns null. The resulting exception is
            // swallowed, and the activity still finishes in the finally block.
            Intent appStartIntent = getActivity().getPackageManager().getLaunchIntentForPackage(
                    "com.amazon.clouddrive.photos");
            appStartIntent.putExtra("isMShopIntent", true);
            getActivity().startActivity(appStartIntent);
            MetricsHelper.recordPhotosAppLaunched();
        } catch (Exception ignored) {
        } finally {
            getActivity().finish();
        }
    }

    private void launchAmazonAppStoreActivity()
    {
        try {
            // Opens the in-app store's listing for the photos app. If no activity handles the
            // intent, the failure is only logged.
            getActivity().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?asin=B00A11AN6O")));
            MetricsHelper.recordAmazonStoreLaunched();
        } catch (ActivityNotFoundException e) {
            Log.e(CloudDriveUploadFragment.class.getSimpleName(), "Could not launch Cloud Drive Photos app detail page",
                    e);
        }
    }

    private void launchPlayStore()
    {
        try {
            // Fallback web listing for the photos app. If no activity can open it, the failure is
            // only logged.
            getActivity().startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.amazon.clouddrive.photos")));
        } catch (ActivityNotFoundException e) {
            Log.e(CloudDriveUploadFragment.class.getSimpleName(), "Cannot open Play Store - not installed!");
            Log.e(CloudDriveUploadFragment.class.getSimpleName(), "Could not launch Cloud Drive Photos app detail page",
                    e);
        }
    }

    /**
     * @return true if network connection exists
     */
    private boolean isNetworkConnectionAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // Null network info means there is no active network.
        return (netInfo != null && netInfo.isConnected());
    }

    /**
     * Check with Cloud Drive to ensure that the user account is in good status.
     */
    private void checkAccountStatus()
    {
        // The check runs only when no customer id is stored (null or empty), uploads are not
        // paused for locale, and a network is up. A successful check does nothing.
        String customerId = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getCustomerId();
        if ((customerId == null || customerId.length() <= 0)
                && !CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getAutoSavePausedLocale()
                && isNetworkConnectionAvailable()) {
            AccountStatusChecker accountChecker = new AccountStatusChecker(getActivity().getApplicationContext(),
                    new AccountStatusChecker.AccountStatusCheckerCallback()
            {
                @Override
                public void onSuccess()
                {
                    // Do nothing here
                }

                @Override
                public void onFailure()
                {
                    // The callback thread is not fixed here, so the failure handler moves its work
                    // onto the UI thread.
                    handleAccountStatusFailure();
                }
            });
            accountChecker.start();
        }
    }

    /**
     * Handles failures for account status
     */
    private void handleAccountStatusFailure()
    {
        // getActivity returns null once the fragment is detached, so a late callback is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                // Account in bad status so WS call was unsuccessful
                @Override
                public void run()
                {
                    // Clearing acknowledgement makes handleFTUE, run from either dialog button,
                    // show the first-run splash again. The switch call turns the stored auto-save
                    // state off if it is on.
                    CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setAutoSaveAcknowledged(false);
                    // Pending uploads are cancelled before the switch is redrawn.
                    CloudDriveLibrary.getInstance().getTransferStateManager()
                            .cancelUploads(getActivity().getApplicationContext());
                    updateAutoSaveSwitch(CloudDrivePreferencesManager.isAutoSaveEnabled(getActivity()));
                    // The dialog cannot be cancelled, so the user must choose a button. Both
                    // buttons run handleFTUE before dismissing; the help button also opens a help
                    // page.
                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                            .setMessage(
                                    getActivity().getString(R.string.adrive_lib_android_account_status_error_message))
                            .setCancelable(false)
                            .setNegativeButton(
                                    getActivity().getString(R.string.adrive_lib_android_account_status_help_text),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            handleFTUE();
                                            dialog.dismiss();
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse("http://www.amazon.com/help"));
                                            getActivity().startActivity(i);
                                        }
                            })
                                    .setPositiveButton(getActivity().getString(R.string.adrive_lib_android_cancel),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                    handleFTUE();
                                                    dialog.dismiss();
                                                }
                            })
                                    .create();
                    // The message view exists only after show, so it is centered afterwards.
                    alertDialog.show();
                    ((TextView) alertDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
                }
            });
        }
    }

    /**
     * Displays the storage warning from outside this class
     *
     * @param isStorageFull Whether or not the storage is full
     */
    public static void displayStorageWarning(boolean isStorageFull)
    {
        // Does nothing before any fragment has been created. The handler was created on the main
        // thread in onCreate, so messages are handled there even when posted from another thread.
        if(sStorageHandler != null) {
            sStorageHandler.sendEmptyMessage(isStorageFull ? STORAGE_FULL_WARNING : LOW_STORAGE_WARNING);
        }
    }

    /**
     * Shows or hides the view storage link depending on the account state.
     */
    public static void displayViewStorageLink()
    {
        // The decision to show or hide the link is made in StorageHandler, not here.
        if(sStorageHandler != null) {
            sStorageHandler.sendEmptyMessage(SHOW_VIEW_STORAGE_LINK);
        }
    }

    /**
     * Handler to process storage messages
     */
    private static class StorageHandler extends Handler {

        /**
         * Held weakly so the static handler does not keep a destroyed fragment alive.
         */
        private WeakReference<CloudDriveUploadFragment> mFragmentRef;

        public void setTarget(CloudDriveUploadFragment outer) {
            mFragmentRef = new WeakReference<CloudDriveUploadFragment>(outer);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Messages are dropped, not queued, when there is no target, it has been collected, or
            // it is hidden or being removed.
            if (mFragmentRef != null) {
                final CloudDriveUploadFragment hostFragment = mFragmentRef.get();
                if (hostFragment != null
                        && (hostFragment == null || (hostFragment.isVisible() && !hostFragment.isRemoving()))) {
                    final View addStorageLayout = hostFragment.mLayout.findViewById(R.id.add_storage_layout);
                    // The listener is set again on every message. Which action a click takes
                    // depends on the details link's visibility at click time: if it is visible,
                    // the management screen opens; otherwise the purchase URL opens, if one
                    // exists.
                    addStorageLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            if (hostFragment.mLayout.findViewById(R.id.storage_details_message).getVisibility() == View.VISIBLE) {

                                hostFragment.launchManageStorageWebView();

                            } else {
                                // A null URL makes the click do nothing.
                                String cloudDrivePurchaseUrl = CloudDriveLibrary.getInstance().getManageStorageUrl();
                                if (cloudDrivePurchaseUrl != null) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(cloudDrivePurchaseUrl));
                                    hostFragment.getActivity().startActivity(i);
                                    MetricsHelper.recordStoragePurchaseLaunched();
                                }
                            }
                        }
                    });
                    switch (msg.what) {
                    // Shows the warning panel with the almost-full message, formatted with the
                    // number given here.
                    case LOW_STORAGE_WARNING: {
                        addStorageLayout.setVisibility(View.VISIBLE);
                        ((TextView) addStorageLayout.findViewById(R.id.storage_warning_text)).setText(hostFragment
                                .getActivity()
                                .getResources()
                                .getString(R.string.adrive_lib_android_cloud_drive_almost_full_message,
                                        Integer.valueOf(500)));
                        break;
                    }
                    // Shows the same panel with the full-storage message.
                    case STORAGE_FULL_WARNING: {
                        addStorageLayout.setVisibility(View.VISIBLE);
                        ((TextView) addStorageLayout.findViewById(R.id.storage_warning_text)).setText(hostFragment
                                .getActivity().getResources()
                                .getString(R.string.adrive_lib_android_cloud_drive_full_message));
                        break;
                    }
                    case SHOW_VIEW_STORAGE_LINK: {
                        // The link is shown if the management screen was opened before, or if
                        // account setup is finished and the user's domain matches the current
                        // locale; otherwise it is hidden.
                        boolean showLink = false;
                        if (CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getMShopWebViewInitialized()) {
                            showLink = true;
                        } else if (CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().isAccountSetupFinished() &&
                                CloudDriveLibrary.getInstance().getCloudDriveUtilities().doesCloudDriveUserDomainMatchMShopLocale()) {
                            showLink = true;
                        }
                        hostFragment.mLayout.findViewById(R.id.storage_details_message).setVisibility(
                                showLink ? View.VISIBLE : View.GONE);
                        break;
                    }
                    }
                }
            }
        }
    }
}
