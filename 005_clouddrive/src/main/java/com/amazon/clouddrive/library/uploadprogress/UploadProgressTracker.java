/*
 * Keeps an activity's upload area in sync with the upload state by switching between an
 * information panel (last check time, saved count) and a progress panel (bar, percentage, counts,
 * pause or error text). Listener callbacks from the transfer state manager and the auto-upload
 * delegate arrive on any thread and only post messages to three handlers. The handlers apply the
 * newest state and hand the view work to the activity's UI thread. startUpdate must run before any
 * callback, since it creates the handlers and registers the listeners. stopUpdate drops the
 * activity so that later view updates return early.
 */
package com.amazon.clouddrive.library.uploadprogress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.database.UploadsHelper;
import com.amazon.clouddrive.library.service.AutoUploadServiceDelegate;
import com.amazon.clouddrive.library.service.AutoUploadServiceDelegate.AutoUploadListener;
import com.amazon.clouddrive.library.service.AutoUploadServiceProxy;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager.TransferState;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager.TransferStateInfo;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager.TransferStateListener;
import com.amazon.clouddrive.uploadlibrary.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Helper class to create and update the upload views.
 */
public class UploadProgressTracker implements AutoUploadListener, TransferStateListener {
    /**
     * Routes state changes (code 0) to updateViews and switches between the information view (code
     * 1) and the progress view (code 2); it is null until startUpdate has run.
     */
    private Handler mUpdateUploadViewsHandler;
    /**
     * Refreshes the information view's header and description text (code 3); it is kept apart from
     * the view switching so that it can be triggered on its own by auto-save callbacks.
     */
    private Handler mUpdateUploadInformationViewHandler;
    /**
     * Applies start (code 4), progress (code 5) and error (code 6) updates to the progress view.
     */
    private Handler mUpdateUploadProgressViewHandler;
    /**
     * Held weakly so this tracker does not keep a finished activity alive; set to null by
     * stopUpdate, so every view method checks both the reference and its target.
     */
    private WeakReference<Activity> mainActivity;

    /**
     * The codes are split by handler: 0 to 2 go to mUpdateUploadViewsHandler, 3 to the information
     * handler and 4 to 6 to the progress handler.
     */
    private static final int UPDATE_UPLOAD_VIEWS = 0;
    private static final int SHOW_UPLOAD_INFORMATION_VIEW = 1;
    private static final int SHOW_UPLOAD_PROGRESS_VIEW = 2;
    private static final int UPDATE_UPLOAD_INFORMATION_VIEW = 3;
    private static final int UPDATE_UPLOAD_PROGRESS_VIEW_STATUS_START_UPLOAD = 4;
    private static final int UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_PROGRESS = 5;
    private static final int UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_ERROR = 6;

    /**
     * Creates the handlers that update the upload views.
     */
    private void setLayoutHandlers() {
        // A Handler built without a Looper binds to the calling thread's Looper, so these handlers
        // run their messages on the thread that called startUpdate.
        mUpdateUploadViewsHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_UPLOAD_VIEWS:
                        // The sender puts a TransferState in obj, as in startUpdate and
                        // onTransferStateChange.
                        TransferState state = (TransferState)msg.obj;
                        updateViews(state);
                        break;
                    case SHOW_UPLOAD_INFORMATION_VIEW:
                        // Drops a pending switch to the progress view so that an older queued
                        // message cannot undo the information view being shown now.
                        removeMessages(SHOW_UPLOAD_PROGRESS_VIEW);
                        // Resets the bar to zero for the next upload batch; initUploadProgressView
                        // only does this when no upload is in progress.
                        initUploadProgressView(true);
                        showUploadInformationView();
                        // The text refresh is queued after the switch so that the header and
                        // description match the panel that is now visible.
                        mUpdateUploadInformationViewHandler.sendEmptyMessage(UPDATE_UPLOAD_INFORMATION_VIEW);
                        break;
                    case SHOW_UPLOAD_PROGRESS_VIEW:
                        // Drops a pending switch to the information view, so the newest request
                        // wins, as in the case above.
                        removeMessages(SHOW_UPLOAD_INFORMATION_VIEW);
                        showUploadProgressView();
                        break;
                }
            }
        };

        mUpdateUploadInformationViewHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_UPLOAD_INFORMATION_VIEW:
                        updateUploadInformationView();
                        break;
                }
            }
        };

        mUpdateUploadProgressViewHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_PROGRESS:
                        // Progress and error updates cancel each other's pending messages, so the
                        // last state reported is what stays on screen.
                        removeMessages(UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_ERROR);
                        Progress progress = (Progress)msg.obj;
                        // onCurrentItemUploadProgressChange always sets a Progress, but obj is
                        // checked anyway before its fields are read.
                        if (progress != null) {
                            updateUploadProgressViewOnProgress(progress.progress, progress.currentItem, progress.totalItemsLeft);
                        }
                        break;
                    case UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_ERROR:
                        removeMessages(UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_PROGRESS);
                        updateUploadProgressViewOnError((String)msg.obj);
                        break;
                    // It is the last case, so falling out of the switch without a break is
                    // harmless; false keeps the bar's current value while the status text is set
                    // back to "uploading".
                    case UPDATE_UPLOAD_PROGRESS_VIEW_STATUS_START_UPLOAD:
                        initUploadProgressView(false);
                }
            }
        };
    }

    /**
     * Starts listening to upload events and updates the views.
     *
     * @param activity Activity whose views are updated; held through a WeakReference to avoid memory leaks.
     */
    public void startUpdate(Activity activity) {
        //Update the views
        TransferStateManager transferStateMgr = CloudDriveLibrary.getInstance().getTransferStateManager();
        // The current state is read first so that the first render reflects the state at start
        // time, before any change callback arrives.
        TransferStateInfo uploadState = (transferStateMgr.getUploadStateInfo());
        mainActivity = new WeakReference<>(activity);

        // The handlers must exist before the listeners are registered, because every callback
        // posts to them.
        setLayoutHandlers();

        //Start listening to transfer events and auto save events.
        transferStateMgr.removeListener(this);
        transferStateMgr.addListener(this);
        // The auto-upload listener is registered only while auto save is on; onAutoSaveToggle
        // registers or unregisters it when the setting changes later.
        if(CloudDrivePreferencesManager.isAutoSaveEnabled(activity)) {
            AutoUploadServiceDelegate.unregisterListener(this);
            AutoUploadServiceDelegate.registerListener(this);
        }
        //Update upload views.
        Message msg = new Message();
        msg.what = UPDATE_UPLOAD_VIEWS;
        // The initial render takes the same handler path as later state changes, so updateViews
        // handles both in one place.
        msg.obj = uploadState.getState();
        mUpdateUploadViewsHandler.sendMessage(msg);
    }

    /**
     * Cancel listening to upload events.
     */
    public void stopUpdate() {
        // The handlers stay alive, so messages already queued still run, but each view method sees
        // the null reference and returns without touching views.
        mainActivity = null;
        CloudDriveLibrary.getInstance().getTransferStateManager().removeListener(this);
        AutoUploadServiceDelegate.unregisterListener(this);
    }

    /**
     * Sets the visibility to upload information view and hides the upload progress view.
     */
    private void showUploadInformationView() {
        if (mainActivity == null) {
            return;
        }

        final Activity activity = mainActivity.get();
        if (activity == null) {
            return;
        }

        // An upload in progress overrides the request for the information panel, so the progress
        // view is shown instead.
        if (UploadsHelper.areUploadsInProgress(activity.getApplicationContext())) {
            showUploadProgressView();
            return;
        }
        // The visibility changes are posted to the UI thread; the two layouts are toggled together
        // so that exactly one of them is visible when both exist.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View uploadInfo = activity.findViewById(R.id.upload_information_layout);
                if (uploadInfo != null) {
                    uploadInfo.setVisibility(View.VISIBLE);
                }
                final View uploadProgress = activity.findViewById(R.id.upload_progress_layout);
                if (uploadProgress != null) {
                    uploadProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets the visibility to upload progress view and hides the upload info view.
     */
    private void showUploadProgressView() {
        if (mainActivity == null) {
            return;
        }

        final Activity activity = mainActivity.get();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View uploadInfo = activity.findViewById(R.id.upload_information_layout);
                if (uploadInfo != null) {
                    uploadInfo.setVisibility(View.GONE);
                }
                final View uploadProgress = activity.findViewById(R.id.upload_progress_layout);
                if (uploadProgress != null) {
                    uploadProgress.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Updates upload info view.
     */
    public void updateUploadInformationView() {
        if (mainActivity == null) {
            return;
        }

        final Activity activity = mainActivity.get();
        if (activity == null) {
            return;
        }

        // Same rule as in showUploadInformationView: while uploads run, the progress panel is
        // shown instead of refreshing the information text.
        if (UploadsHelper.areUploadsInProgress(activity.getApplicationContext())) {
            showUploadProgressView();
            return;
        }

        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        String lbl;
                        // This is null when the activity is gone or no time has been recorded, and
                        // null decides both the header choice and whether the description is
                        // hidden.
                        String desc = prepareLastCheckedString();
                        if (CloudDrivePreferencesManager.isAutoSaveEnabled(activity)) {
                            // With auto save on and no recorded time, the plain "auto save on"
                            // header is used; otherwise the saved count picks the singular string
                            // for 1 and the formatted plural string for any other number,
                            // including 0.
                            if (desc == null) {
                                lbl = activity.getResources().getString(R.string.adrive_lib_android_upload_information_header_autosave_on);
                            } else {
                                long numOfPhotosSaved = UploadsHelper.getNumberOfPhotosSaved();
                                if (numOfPhotosSaved == 1) {
                                    lbl = activity.getResources().getString(R.string.adrive_lib_android_upload_information_header_1_saved);
                                } else {
                                    lbl = activity.getResources().getString(R.string.adrive_lib_android_upload_information_header_x_saved, numOfPhotosSaved);
                                }
                            }
                        } else {
                            lbl = activity.getResources().getString(R.string.adrive_lib_android_upload_information_header_autosave_off);
                        }

                        final TextView infoHeader = (TextView) activity.findViewById(R.id.upload_information_header);
                        if (infoHeader != null) {
                            infoHeader.setText(lbl);
                        }
                        final TextView infoDesc = (TextView) activity.findViewById(R.id.upload_information_desc);
                        if (infoDesc != null) {
                            // The description is hidden instead of left empty, so a stale time
                            // from an earlier refresh is not shown.
                            if (desc == null) {
                                infoDesc.setVisibility(View.GONE);
                            } else {
                                infoDesc.setVisibility(View.VISIBLE);
                                infoDesc.setText(desc);
                            }
                        }
                    }
                });
    }

    /**
     * Inits the upload progress view.
     *
     * @param reset reset the progress bar
     */
    private void initUploadProgressView(final boolean reset) {
        if (mainActivity == null) {
            return;
        }

        final Activity activity = mainActivity.get();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        final String status = activity.getResources().getString(R.string.adrive_lib_android_uploading_short_text);
                        final TextView statusText = (TextView) activity.findViewById(R.id.upload_progress_bar_status_header);
                        if (statusText != null) {
                            statusText.setText(status);
                        }
                        final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.upload_progress_bar);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            // The bar is zeroed and the description hidden only for a reset call
                            // with no uploads running; a reset during an active upload would make
                            // the bar jump back.
                            if (reset && !UploadsHelper.areUploadsInProgress(activity.getApplicationContext())) {
                                progressBar.setProgress(0);
                                final View upload_progress_bar_status_desc = activity.findViewById(R.id.upload_progress_bar_status_desc);
                                if (upload_progress_bar_status_desc != null) {
                                    upload_progress_bar_status_desc.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Returns the time stored under the given preference key.
     */
    private long getLastUploadTime(Context context, String prefLastUpdateTime) {
        // Both overloads read the same private preferences file that holds the recorded upload
        // times.
        SharedPreferences prefs = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE);
        // A missing key gives 0, which callers treat as "no time recorded".
        long lastUploadRequestedTime = prefs.getLong(prefLastUpdateTime, 0l);
        return lastUploadRequestedTime;
    }

    /**
     * Returns the time of the last upload
     */
    private long getLastUploadTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE);
        long lastPhotoTime = prefs.getLong("auto_upload_last_photo_request_time", 0l);
        long lastVideoTime = prefs.getLong("auto_upload_last_video_request_time", 0l);
        // With auto save, the later of the photo and video request times counts as the last check;
        // for example, photo 100 and video 250 give 250.
        return Math.max(lastPhotoTime, lastVideoTime);
    }

    /**
     * Prepares the message to be displayed based on the time of last upload and whether auto save is enabled.
     *
     * @return message to be displayed in upload information view.
     */
    private String prepareLastCheckedString() {
        String lastCheckedText = null;

        if (mainActivity == null) {
            return lastCheckedText;
        }

        final Activity activity = mainActivity.get();
        if (activity == null) {
            return lastCheckedText;
        }

        long timeMs;
        boolean autoSaveEnabled = CloudDrivePreferencesManager.isAutoSaveEnabled(activity);
        if (autoSaveEnabled) {
            //Fetch last requested time from both photo and video.
            timeMs = getLastUploadTime(activity);
            // A result of 0 means neither key is set; the photo key is then read on its own.
            if (timeMs == 0l) {
                //No request time recorded yet, fall back to the photo request time.
                timeMs = getLastUploadTime(activity, "auto_upload_last_photo_request_time");
            }
        } else {
            // With auto save off, the text reports the last completed upload instead of the last
            // check.
            timeMs = getLastUploadTime(activity, "last_upload_completed_time");
        }
        // No recorded time leaves the result null, and updateUploadInformationView then hides the
        // description.
        if (timeMs != 0l) {
            // The stored value is treated as seconds and multiplied by 1000 for FormattedDate,
            // which works in milliseconds.
            FormattedDate date = new FormattedDate(timeMs * 1000);
            // Today and yesterday show only the time, while other days add the month name and day;
            // for example, a time two days back takes the other-day string with month text, day
            // number and "h:mm aa" time.
            if (date.isToday()) {
                int resId = autoSaveEnabled ? R.string.adrive_lib_android_upload_information_desc_checked_today
                        : R.string.adrive_lib_android_upload_information_desc_uploaded_today;
                lastCheckedText = activity.getResources().getString(resId, date.hoursMinutes);
            } else if (date.isYesterday()) {
                int resId = autoSaveEnabled ? R.string.adrive_lib_android_upload_information_desc_checked_yesterday
                        : R.string.adrive_lib_android_upload_information_desc_uploaded_yesterday;
                lastCheckedText = activity.getResources().getString(resId, date.hoursMinutes);
            } else {
                int resId = autoSaveEnabled ? R.string.adrive_lib_android_upload_information_desc_checked_other_day
                        : R.string.adrive_lib_android_upload_information_desc_uploaded_other_day;
                lastCheckedText =
                        activity.getResources().getString(resId, date.monthText, date.monthDay, date.hoursMinutes);
            }
        }

        return lastCheckedText;
    }

    /**
     * Update the views for the upload state reported via TransferStateListener.
     *
     * @param uploadState TransferState for upload.
     */
    private void updateViews(TransferState uploadState) {
        // Active states show the progress panel and mark the upload as started; idle or canceling
        // states show the information panel; every other state is treated as a pause or error.
        if (uploadState == TransferState.IN_PROGRESS || uploadState == TransferState.PREPARING) {
            //Update the view to show the progress bar.
            mUpdateUploadViewsHandler.sendEmptyMessage(SHOW_UPLOAD_PROGRESS_VIEW);
            mUpdateUploadProgressViewHandler.sendEmptyMessage(UPDATE_UPLOAD_PROGRESS_VIEW_STATUS_START_UPLOAD);
        } else if (uploadState == TransferState.NONE_QUEUED || uploadState == TransferState.CANCELING) {
            //Update the view to show upload information.
            mUpdateUploadViewsHandler.sendEmptyMessage(SHOW_UPLOAD_INFORMATION_VIEW);
        } else {
            //Update the view to show error with the progress bar and information of whats wrong.
            mUpdateUploadViewsHandler.sendEmptyMessage(SHOW_UPLOAD_PROGRESS_VIEW);
            Message msg = new Message();
            msg.what = UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_ERROR;
            // The message is resolved on this thread; it is null if the activity is gone, and the
            // error update then returns early.
            msg.obj = getUploadErrorMessage(uploadState);
            mUpdateUploadProgressViewHandler.sendMessage(msg);
        }
    }

    /**
     * Returns the desired string based on the error.
     *
     * @param uploadState Current state of the upload.
     * @return string to be displayed based on the error.
     */
    private String getUploadErrorMessage(TransferState uploadState) {
        if (mainActivity == null) {
            return null;
        }

        final Activity activity = mainActivity.get();
        if (activity == null) {
            return null;
        }

        String errorMessage = null;
        // Each pause reason maps to its own description, and any state not listed falls back to
        // the generic error text.
        switch (uploadState) {
            case PAUSED_WIFI:
                errorMessage = activity.getResources().getString(R.string.adrive_lib_android_upload_error_no_wifi_desc);
                break;
            case PAUSED_LOW_BATTERY:
                errorMessage = activity.getResources().getString(R.string.adrive_lib_android_upload_error_low_battery_desc);
                break;
            case PAUSED_STORAGE_FULL: {
                CloudDrivePreferencesManager prefsMgr = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();

                // The prime-specific storage-full text is used only when the prefetched prime
                // status detail equals 1; every other value takes the standard text.
                if (prefsMgr.getPrefetchedUserPrimeStatusDetail() == 1) {
                    errorMessage = activity.getResources().getString(R.string.adrive_lib_android_upload_error_prime_storage_full_desc);
                } else {
                    errorMessage = activity.getResources().getString(R.string.adrive_lib_android_upload_error_storage_full_desc);
                }
                break;
            }
            case PAUSED_TRANSIENT_ERRORS:
                // Two strings are joined with the platform line separator so that the queued note
                // and the resume note appear on separate lines.
                errorMessage = activity.getResources().getString(R.string.adrive_lib_android_uploads_queued_message)
                        + System.getProperty("line.separator")
                        + activity.getResources().getString(R.string.adrive_lib_android_upload_will_resume_message);
                break;
            case PAUSED_CONNECTION:
                errorMessage = activity.getResources().getString(R.string.adrive_lib_android_upload_error_no_network_desc);
                break;
            default:
                errorMessage = activity.getResources().getString(R.string.adrive_lib_android_upload_generic_error_status_desc);
                break;
        }

        return errorMessage;
    }

    /**
     * Update the upload progress view with current progress.
     *
     * @param progress       Progress percentage as a positive integral
     * @param savedItems     Number of saved items
     * @param totalItemsLeft Number of items left to be saved
     */
    private void updateUploadProgressViewOnProgress(final int progress, final int savedItems, final int totalItemsLeft) {
        // Each call rewrites every progress element, so the view holds only the newest values and
        // needs no earlier state.
        if (mainActivity == null) {
            return;
        }

        final Activity activity = mainActivity.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ProgressBar progressBar = ((ProgressBar) activity.findViewById(R.id.upload_progress_bar));
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                    View status = activity.findViewById(R.id.upload_progress_bar_status_desc);
                    if (status != null) {
                        status.setVisibility(View.VISIBLE);
                    }

                    // The percentage is an integer from 0 to 100 as computed in
                    // onCurrentItemUploadProgressChange, passed as a format argument to the string
                    // resource.
                    final String percentComplete = activity.getResources().getString(R.string.adrive_lib_android_upload_progress_progress_percent_text, progress);
                    final TextView percentage = ((TextView) activity.findViewById(R.id.progress_percentage));
                    if (percentage != null) {
                        percentage.setText(percentComplete);
                    }

                    // The resource string is used as a format pattern with the saved-item count as
                    // its one argument; the queued text below works the same way with the items
                    // left.
                    String alreadySaved = String.format(activity.getResources().getString(R.string.adrive_lib_android_upload_progress_already_saved_text), savedItems);
                    final TextView tvSaved = ((TextView) activity.findViewById(R.id.progress_already_saved));
                    if (tvSaved != null) {
                        tvSaved.setText(alreadySaved);
                    }

                    String queued = String.format(activity.getResources().getString(R.string.adrive_lib_android_upload_progress_queued_text), totalItemsLeft);
                    final TextView tvQueued = ((TextView) activity.findViewById(R.id.progress_queued));
                    if (tvQueued != null) {
                        tvQueued.setText(queued);
                    }

                    // The same drawable is set on both separators, which sit between the
                    // percentage, saved and queued texts.
                    Drawable d = activity.getResources().getDrawable(R.drawable.upload_text_separator_drawable);
                    final ImageView separator1 = ((ImageView) activity.findViewById(R.id.progress_separator1));
                    if (separator1 != null) {
                        separator1.setImageDrawable(d);
                    }
                    final ImageView separator2 = ((ImageView) activity.findViewById(R.id.progress_separator2));
                    if (separator2 != null) {
                        separator2.setImageDrawable(d);
                    }
                }

            });
        }
    }

    /**
     * Update the upload progress view based on the error text.
     *
     * @param uploadErrorString Error to be displayed.
     */
    private void updateUploadProgressViewOnError(final String uploadErrorString) {
        if (mainActivity == null) {
            return;
        }

        final Activity activity = mainActivity.get();
        // A null error string means no activity was available when the message was resolved, so
        // nothing is changed.
        if (activity == null || uploadErrorString == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final TextView status = (TextView) activity.findViewById(R.id.upload_progress_bar_status_header);
                if (status != null) {
                    status.setText(uploadErrorString);
                }
                final View status_desc = activity.findViewById(R.id.upload_progress_bar_status_desc);
                if (status_desc != null) {
                    status_desc.setVisibility(View.GONE);
                }
                final View progressBar = activity.findViewById(R.id.upload_progress_bar);
                if (progressBar != null) {
                    // INVISIBLE keeps the bar's space in the layout, so the error text does not
                    // shift when progress resumes; initUploadProgressView makes it visible again.
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onTransferStateChange(TransferStateInfo uploadState, TransferStateInfo downloadState) {
        // This can run on any thread; posting to the handler moves the work to the handler's
        // thread, and the handler must already exist, so startUpdate must have run first.
        final Message msg = new Message();
        msg.what = UPDATE_UPLOAD_VIEWS;
        msg.obj = uploadState.getState();
        mUpdateUploadViewsHandler.sendMessage(msg);
    }

    @Override
    public void onCurrentItemUploadProgressChange(long currentItemBytesTransferred, TransferStateInfo uploadState) {
        // Progress stays 0 when the total size is 0 or less, which avoids a division by zero.
        float progress = 0;
        long totalBytesToTransfer = uploadState.getTotalItemsSizeBytes();
        long bytesAlreadyTransferred = uploadState.getTotalBytesTransferredSoFar();

        if (totalBytesToTransfer > 0) {
            // Overall fraction = (bytes of finished items + bytes of current item) / total; for
            // example, 400 + 100 of 1000 gives 0.5, which is 50 after scaling and truncation.
            progress = (float) (bytesAlreadyTransferred + currentItemBytesTransferred) / totalBytesToTransfer;
        }

        final int uploadProgress = (int) (100.0f * progress);

        Message msg = new Message();
        msg.what = UPDATE_UPLOAD_PROGRESS_VIEW_SHOW_PROGRESS;

        //When all bytes are transferred, the current item counts as saved.
        if (totalBytesToTransfer == (bytesAlreadyTransferred + currentItemBytesTransferred)) {
            msg.obj = new Progress(uploadProgress, uploadState.getCurrentItem(), uploadState.getTotalItems() - uploadState.getCurrentItem());
        } else {
            msg.obj = new Progress(uploadProgress, uploadState.getCurrentItem() - 1, uploadState.getTotalItems() - uploadState.getCurrentItem() + 1);
        }

        mUpdateUploadProgressViewHandler.sendMessage(msg);
    }

    /**
     * Re-registers or unregisters the auto-upload listener to match the new setting and, when
     * enabling, starts the auto-upload service with the request time in seconds; it relies on the
     * handlers built by startUpdate.
     */
    public void onAutoSaveToggle(boolean autoSaveIsEnabled) {
        if (autoSaveIsEnabled) {
            AutoUploadServiceDelegate.registerListener(this);
            // Without a live activity the service is not started, but the listener and the text
            // refresh are still handled.
            if (mainActivity != null && mainActivity.get() != null) {
                Intent service = new Intent(mainActivity.get(), AutoUploadServiceProxy.class);
                service.putExtra("request_time", System.currentTimeMillis() / 1000);
                mainActivity.get().startService(service);
            }
        } else {
            AutoUploadServiceDelegate.unregisterListener(this);
        }
        // The header and description depend on the auto-save setting, so they are refreshed
        // whichever way it changed.
        mUpdateUploadInformationViewHandler.sendEmptyMessage(UPDATE_UPLOAD_INFORMATION_VIEW);
    }

    @Override
    public void onUpdateLastCheckedTime() {
        // A new check time changes only the description text, so only the information handler is
        // triggered.
        mUpdateUploadInformationViewHandler.sendEmptyMessage(UPDATE_UPLOAD_INFORMATION_VIEW);
    }

    /**
     * Helper class to hold information about the uploads in progress.
     */
    private static class Progress {
        private int progress;
        private int currentItem;
        private int totalItemsLeft;

        public Progress(int progress, int currentItem, int totalItemsLeft) {
            this.progress = progress;
            this.currentItem = currentItem;
            this.totalItemsLeft = totalItemsLeft;
        }
    }

    /**
     * Helper class to hold and prepare date and time information to be displayed in upload information view.
     */
    private static class FormattedDate {
        private int year;
        private int monthNum;
        private int monthDay;
        private String monthText;
        private String hoursMinutes;

        /**
         * Each constant carries a SimpleDateFormat pattern: a short month name, or an hour and
         * minute with an am/pm marker.
         */
        public enum Info {
            MONTH_TEXT("MMM"),
            HOURS_MINUTES_AMPM("h:mm aa");

            private String formatter;

            private Info(String format) {
                this.formatter = format;
            }

            public String getFormatter() {
                return formatter;
            }
        }

        /**
         * The calendar fields come from the device's default time zone, and the strings use the
         * same zone, so the comparisons and the displayed text agree.
         */
        public FormattedDate(long timeInEpoch) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeInEpoch);
            year = cal.get(Calendar.YEAR);
            monthNum = cal.get(Calendar.MONTH);
            monthDay = cal.get(Calendar.DAY_OF_MONTH);
            monthText = getDeviceTimeInfo(timeInEpoch, Info.MONTH_TEXT);
            hoursMinutes = getDeviceTimeInfo(timeInEpoch, Info.HOURS_MINUTES_AMPM);
        }

        /**
         * A new SimpleDateFormat is built on each call with the default calendar's time zone, so
         * the text follows the device's zone and locale at call time.
         */
        private String getDeviceTimeInfo(long timeInEpoch, Info info) {
            Date date = new Date(timeInEpoch);
            SimpleDateFormat format = new SimpleDateFormat(info.getFormatter());
            Calendar cal = Calendar.getInstance();
            format.setTimeZone(cal.getTimeZone());
            return format.format(date);
        }

        /**
         * A match requires equal year, month and day, so the same date in another year does not
         * count as today.
         */
        public boolean isToday() {
            Calendar cal = Calendar.getInstance();
            return (year == cal.get(Calendar.YEAR)) && (monthNum == cal.get(Calendar.MONTH)) && (monthDay == cal.get(Calendar.DAY_OF_MONTH));
        }

        /**
         * Calendar.add rolls back across month and year ends, so on March 1 yesterday is the last
         * day of February and on January 1 it is December 31 of the previous year.
         */
        public boolean isYesterday() {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, -1);
            return (year == cal.get(Calendar.YEAR)) && (monthNum == cal.get(Calendar.MONTH)) && (monthDay == cal.get(Calendar.DAY_OF_MONTH));
        }

        /**
         * The output looks like "year,month day time" and is not used in the display code.
         */
        public String toString() {
            return new StringBuilder().append(year).append(",").append(monthText).append(" ").append(monthDay).append(" ").append(hoursMinutes).toString();
        }
    }
}
