/*
 * Shows the scanner's modal dialogs for camera errors, black screens, claim-code timeouts and the
 * inactivity exit prompt, and records a metric for each prompt and each user choice. Every show
 * method first checks that the activity is not finishing. It then dismisses the dialog held in
 * mShowingDialog and replaces it, so only one dialog is tracked at a time. Dialogs that pause
 * scanning resume it through their cancel listener, while buttons that end the scan call dismiss
 * instead, which skips that listener. A main-thread handler schedules the exit prompt and its
 * auto-close, and resetting or resuming clears those pending callbacks.
 */
package com.lorrerex.giftcard.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.lorrerex.R;
import com.lorrerex.giftcard.activities.GiftCardScanActivity;
import com.lorrerex.giftcard.metrics.GiftCardMetricsRecorder;
import com.lorrerex.utils.CardDialogUtils;
import com.lorrerex.utils.CardUtils;

public class GiftCardDialogManager {

    private GiftCardScanActivity mActivity;
    private GiftCardMetricsRecorder mMetricsRecorder;
    /**
     * The one dialog currently tracked; after being dismissed it stays referenced until the next
     * show call replaces it.
     */
    private AlertDialog mShowingDialog;
    /**
     * Bound to the main looper, so delayed callbacks that touch dialogs run on the UI thread; it
     * only carries exit-prompt callbacks, so clearing all of its messages affects nothing else.
     */
    private Handler mExitHandler;
    /**
     * Counts rescan prompts shown since the last reset; showTimeoutDialog compares it against 3.
     */
    private int mTimeoutDialogCounter;

    public GiftCardDialogManager(GiftCardScanActivity activity, GiftCardMetricsRecorder recorder) {
        mActivity = activity;
        mMetricsRecorder = recorder;
        mExitHandler = new Handler(Looper.getMainLooper());
    }

    // used for showing the error dialog when there is a camera hardware problem
    public void showCameraErrorDialog(Intent errorIntent) {
        if (!mActivity.isFinishing()) {
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mActivity.cancelScanActivity(errorIntent);
                }
            };
            dismissCurrentShowingDialog();
            mShowingDialog = CardDialogUtils.showDialog(mActivity,
                    R.string.gc_camera_error_title,
                    R.string.gc_camera_error_msg, cancelListener,
                    R.layout.scan_one_option_dialog);
            // OK calls cancel rather than dismiss, so the cancel listener hands errorIntent to
            // cancelScanActivity; scanning is not paused for this dialog.
            Button okBtn = (Button)mShowingDialog.findViewById(R.id.ok_button);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShowingDialog.cancel();
                }
            });
            mMetricsRecorder.recordCameraError();
        }
    }

    public void showExitDialog() {
        if (!mActivity.isFinishing()) {
            mActivity.pauseScanning();
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    resumeScanning();
                }
            };
            dismissCurrentShowingDialog();
            mShowingDialog = CardDialogUtils.showDialog(mActivity,
                    R.string.gc_exit_timeout_title,
                    R.string.gc_exit_timeout_msg,
                    cancelListener, R.layout.scan_info_dialog);

            View exitDialogView = mShowingDialog.findViewById(R.id.scan_info_dialog);
            if(exitDialogView != null) {
                exitDialogView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mShowingDialog.cancel();
                    }
                });
            }

            mMetricsRecorder.recordExitTimeoutPrompt();
            // Auto-close after 6 seconds, which closes the prompt and ends the scan with an empty
            // Intent. Cancelling the prompt first runs resumeScanning, which removes this callback
            // before it fires.
            mExitHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mShowingDialog.dismiss();
                    mActivity.cancelScanActivity(new Intent());
                    mMetricsRecorder.recordExitTimeoutDismiss();
                }
            }, 6000L);
        }
    }

    public void showTimeoutDialog() {
        // The counter starts at 0 and rises only when a rescan prompt is actually shown. Timeouts
        // one to three therefore get the rescan prompt, and the fourth and later get the final
        // prompt until resetDialogStates zeroes the counter.
        if(mTimeoutDialogCounter < 3) {
            showRescanTimeoutDialog();
        } else {
            showFinalTimeoutDialog();
        }
        // In both cases an exit prompt is queued two minutes out, replacing any exit callback
        // still pending.
        showExitDialogAfterDelay(120000L);
    }

    public void showBlackScreenDialog() {
        if (!mActivity.isFinishing()) {
            mActivity.pauseScanning();
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    resumeScanning();
                }
            };
            dismissCurrentShowingDialog();
            mShowingDialog = CardDialogUtils.showDialog(
                    mActivity,
                    R.string.gc_black_screen_title,
                    R.string.gc_black_screen_desc,
                    cancelListener, R.layout.scan_one_option_dialog);
            Button okBtn = (Button)mShowingDialog.findViewById(R.id.ok_button);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShowingDialog.cancel();
                }
            });
            // Restarts the two-minute exit timer; cancelling this dialog with OK or back clears
            // the timer again through resumeScanning.
            showExitDialogAfterDelay(120000L);
            mMetricsRecorder.recordBlackScreen();
        }
    }

    private void showExitDialogAfterDelay(long millis) {
        // Clears pending exit callbacks first, so a new delay replaces an earlier one instead of
        // adding to it.
        mExitHandler.removeCallbacksAndMessages(null);
        mExitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showExitDialog();
            }
        }, millis);
    }

    // includes options to rescan again or enter the claim code manually
    private void showRescanTimeoutDialog() {
        if (!mActivity.isFinishing()) {
            mActivity.pauseScanning();
            // Incremented before the dialog is built, so every rescan prompt that is shown counts
            // toward the limit of three.
            mTimeoutDialogCounter++;
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    resumeScanning();
                    mMetricsRecorder.recordRescanTimeoutRescan();
                }
            };
            dismissCurrentShowingDialog();
            mShowingDialog = CardDialogUtils.showDialog(
                    mActivity,
                    R.string.gc_no_claimcode_title,
                    R.string.gc_no_claimcode_desc,
                    cancelListener, R.layout.scan_two_options_dialog);

            Button posBtn = (Button)mShowingDialog.findViewById(R.id.positive_button);
            posBtn.setText(R.string.gc_no_claimcode_rescan);
            // Rescan cancels the dialog, so the cancel listener resumes scanning and records the
            // rescan choice.
            posBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShowingDialog.cancel();
                }
            });
            Button negBtn = (Button)mShowingDialog.findViewById(R.id.negative_button);
            negBtn.setText(R.string.gc_no_claimcode_manual);
            negBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss, unlike cancel, skips the resume listener; the scan then ends with
                    // an empty Intent.
                    mShowingDialog.dismiss();
                    mActivity.cancelScanActivity(new Intent());
                    mMetricsRecorder.recordRescanTimeoutTypeIn();
                }
            });
            mMetricsRecorder.recordRescanTimeoutPrompt();
        }
    }

    // activate the manual CC input option and the help page link, a.k.a. final timeout
    private void showFinalTimeoutDialog() {
        if (!mActivity.isFinishing()) {
            mActivity.pauseScanning();
            // Unlike the other prompts, cancelling this one ends the scan instead of resuming it.
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    mActivity.cancelScanActivity(new Intent());
                    mMetricsRecorder.recordFinalTimeoutCancel();
                }
            };
            dismissCurrentShowingDialog();
            mShowingDialog = CardDialogUtils.showDialog(
                    mActivity,
                    R.string.gc_no_claimcode_title,
                    R.string.gc_no_claimcode_desc, cancelListener,
                    R.layout.scan_two_options_dialog);
            // A touch outside the dialog would cancel it and so end the scan; with this set, only
            // back or the buttons close it.
            mShowingDialog.setCanceledOnTouchOutside(false);

            Button posBtn = (Button)mShowingDialog.findViewById(R.id.positive_button);
            posBtn.setText(R.string.gc_no_claimcode_manual);
            posBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShowingDialog.dismiss();
                    mActivity.cancelScanActivity(new Intent());
                    mMetricsRecorder.recordFinalTimeoutTypeIn();
                }
            });
            Button negBtn = (Button)mShowingDialog.findViewById(R.id.negative_button);
            negBtn.setText(R.string.gc_help_page);
            negBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns off user-exit recording before the help web view opens; dismiss skips
                    // the cancel listener, so the scan activity is not ended here.
                    mActivity.setRecordUserExit(false);
                    mShowingDialog.dismiss();
                    CardUtils.openWebView(mActivity, R.string.gc_scan_help_page);
                    mMetricsRecorder.recordFinalTimeoutHelp();
                }
            });
            mMetricsRecorder.recordFinalTimeoutPrompt();
        }
    }

    /**
     * Clears pending exit callbacks, zeroes the timeout count and closes any dialog, so the next
     * timeout starts again from the rescan prompt.
     */
    public void resetDialogStates() {
        mExitHandler.removeCallbacksAndMessages(null);
        mTimeoutDialogCounter = 0;
        dismissCurrentShowingDialog();
    }

    // used when a dialog that paused scanning is cancelled
    private void resumeScanning() {
        // Pending exit callbacks are removed before resuming, so a queued exit prompt or
        // auto-close cannot fire on a scan the user has just resumed.
        mExitHandler.removeCallbacksAndMessages(null);
        mActivity.resumeScanning();
        dismissCurrentShowingDialog();
    }

    private void dismissCurrentShowingDialog() {
        // Null only before the first dialog has been shown.
        if(mShowingDialog != null) {
            mShowingDialog.dismiss();
        }
    }

}
