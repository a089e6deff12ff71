/*
 * Runs the gift card scanning screen on top of the reader base class, which calls the protected
 * hooks below as the engine reports results. onCreate builds the camera preview, metrics recorder,
 * dialog manager and a centered scanning window. Engine callbacks post their UI work through a
 * Handler created in onCreate, so that work runs on the main thread. AtomicBoolean flags keep each
 * notice, dialog and animation to one showing per session, and onResume clears most of them. A
 * scan ends with setResult and finish. onPause records an exit unless a success or a cancel has
 * already cleared mRecordUserExit, then reports the highest claim code level and sends the
 * metrics.
 */
package com.lorrerex.giftcard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;

import com.a9.cameralibrary.A9CameraPreview;
import com.a9.cameralibrary.CameraErrorReason;
import com.a9.giftcardreaderlibrary.GiftCardResult;
import com.a9.giftcardreaderlibrary.activities.GiftCardReaderActivity;
import com.a9.mobile.api.auth.ClientAccountInfo;
import com.a9.vs.mobile.library.impl.jni.ClaimCodeLevel;
import com.amazon.mShop.feature.Features;
import com.amazon.mShop.vision.util.VisionConfigUtils;
import com.lorrerex.R;
import com.lorrerex.giftcard.camera.GiftCardCameraPreview;
import com.lorrerex.giftcard.metrics.GiftCardMetricsRecorder;
import com.lorrerex.giftcard.utils.GiftCardDialogManager;
import com.lorrerex.giftcard.utils.GiftCardIntentBuilder;
import com.lorrerex.utils.CardUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * GiftCard Scan Activity
 */
public class GiftCardScanActivity extends GiftCardReaderActivity
{
    private Handler mHandler;
    private GiftCardIntentBuilder mIntentBuilder;
    private Vibrator mVibrator;
    private Rect mScanningWindow;

    /**
     * Set to true in onResume and cleared by a success or by cancelScanActivity, so that onPause
     * records a user exit only when the user actually left.
     */
    private boolean mRecordUserExit;

    // Used to decide whether to skip a repeated onPromising callback
    private AtomicBoolean mPromising;

    // Similar to mPromising, this is to prevent unnecessary dialogs
    private AtomicBoolean mSuccess;
    /**
     * Each flag limits the matching notice to once per session. mFirstTimeoutReceived is never
     * reset in onResume, so after the first timeout every later timeout shows the dialog, even
     * after a resume.
     */
    private AtomicBoolean mBlackCallbackReceived;
    private AtomicBoolean mLowLightCallbackReceived;
    private AtomicBoolean mFirstTimeoutReceived;

    /**
     * Starts at the lowest level, is raised only through
     * onGiftCardReceivedNewHighestClaimCodeLevel, and is reported on every pause.
     */
    private ClaimCodeLevel mHighestLevel;

    private GiftCardCameraPreview mCameraPreview;
    private GiftCardDialogManager mDialogManager;
    private GiftCardMetricsRecorder mMetricsRecorder;

    public int getScreenOrientation()
    {
        return CardUtils.getScreenOrientation(this);
    }

    public void setRecordUserExit(boolean recordUserExit)
    {
        this.mRecordUserExit = recordUserExit;
    }

    @Override
    public void handleTorchOn()
    {
        super.handleTorchOn();
    }

    @Override
    public void handleTorchOff()
    {
        super.handleTorchOff();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.gift_card_scan);

        CardUtils.setResources(this.getResources());
        // A Handler built here binds to the looper of the thread running onCreate, which is the
        // main thread. Runnables posted from engine callbacks therefore run on that thread.
        mHandler = new Handler();

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mIntentBuilder = new GiftCardIntentBuilder();
        mHighestLevel = ClaimCodeLevel.NO_RESULT_NO_CHARACTER_BLOBS_DETECTED;

        // Init metrics
        mMetricsRecorder = new GiftCardMetricsRecorder(this, getScreenOrientation());
        // Init camera preview
        mCameraPreview = new GiftCardCameraPreview(this, this, mMetricsRecorder);

        // Set the Help button for camera and layout
        mCameraPreview.setHelpButton();
        // Set the Torch button for camera
        mCameraPreview.setTorchButton();

        // Set the scanning window bounds
        mScanningWindow = defineScanningWindow();
        // The same Rect is later returned to the engine by getGiftCardScanningWindow, so the
        // preview overlay and the recognition area match.
        mCameraPreview.setBounds(mScanningWindow);

        // Init booleans for dialogs
        mPromising = new AtomicBoolean();

        mSuccess = new AtomicBoolean();

        mBlackCallbackReceived = new AtomicBoolean();

        mLowLightCallbackReceived = new AtomicBoolean();

        mFirstTimeoutReceived = new AtomicBoolean();

        // Set dialog manager to control all dialogs
        mDialogManager = new GiftCardDialogManager(this, mMetricsRecorder);

        /************************************
         * Services
         ************************************/
        // Set the flag for image upload
        this.setIsGiftCardImageUploadEnabled(Features.getInstance().isFeatureActivated("Android_Giftcard_Image_Upload_Trigger"));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // These resets start each resumed session fresh, so the animation, the black-screen dialog
        // and the low-light notice can appear again.
        mPromising.set(false);
        mSuccess.set(false);
        mBlackCallbackReceived.set(false);
        mLowLightCallbackReceived.set(false);

        // Reset the metrics
        mMetricsRecorder.reset();
        mRecordUserExit = true;
        // Record the start of the session
        mMetricsRecorder.recordSession();
        mMetricsRecorder.recordSessionClickStream();
        mDialogManager.resetDialogStates();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The preview's UI components are created only when the runnable posted by
        // getGiftCardScanningWindow runs, so a pause can happen before they exist.
        if (mCameraPreview.isUIComponentsInitialized())
        {
            mCameraPreview.hideLowLight();
            mCameraPreview.blacken();
            mCameraPreview.resetOverlay();
        }

        if (mRecordUserExit)
        {
            mMetricsRecorder.recordExit();
        }

        // The metric sent will consist of highest level even if user has not exited
        mMetricsRecorder.recordHighestLevel(mHighestLevel);

        mMetricsRecorder.sendMetric();
    }

    protected ClientAccountInfo getClientAccountInfo()
    {
        return VisionConfigUtils.getA9VSClientAccountInfo(this);
    }

    protected String getMarketPlace()
    {
        return CardUtils.getMarketPlace();
    }

    /**
     * Returns the single preview created in onCreate, not a new instance on each call.
     */
    protected A9CameraPreview getNewCameraPreview()
    {
        return mCameraPreview;
    }

    protected Rect getGiftCardScanningWindow()
    {
        // Component creation is deferred to the main thread, while the window is returned right
        // away to the caller.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mCameraPreview.createUIComponents();
            }
        });
        return mScanningWindow;
    }

    protected void onGiftCardCameraError(final CameraErrorReason reason, final String reasonForException)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The dialog receives a camera-error result intent that it can hand back when the
                // screen closes.
                mDialogManager.showCameraErrorDialog(mIntentBuilder.buildCameraErrorIntent());
            }
        });
    }

    protected void onGiftCardReaderInitError(String errorMessage)
    {
        mMetricsRecorder.recordInitError();
        // This goes through cancelScanActivity, so the init failure is not also recorded as a user
        // exit in onPause.
        cancelScanActivity(mIntentBuilder.buildGCInitErrorIntent());
    }

    protected void onGiftCardLowLightDetected()
    {
        // The notice is skipped if it is already showing, and it is shown at most once per
        // session. The metric is recorded on the calling thread, not in the posted runnable.
        if (!mCameraPreview.isLowLightShowing() && mLowLightCallbackReceived.compareAndSet(false, true))
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mCameraPreview.showLowLight();
                }
            });
            mMetricsRecorder.recordLowLight();
        }
    }

    protected void onGiftCardBlackScreenDetected()
    {
        // No black-screen dialog appears after a recognition or while the low-light notice is up,
        // and the dialog shows at most once per session.
        if (!mSuccess.get() && !mCameraPreview.isLowLightShowing() && mBlackCallbackReceived.compareAndSet(false, true))
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mDialogManager.showBlackScreenDialog();
                }
            });
        }
    }

    protected void onGiftCardHasNoClaimCodeDetected(ClaimCodeLevel highestLevel)
    {
    }

    protected void onGiftCardScanTimeout()
    {
        // Timeouts after a success are ignored. The first timeout only arms the flag. The second
        // and every later timeout each post a timeout dialog.
        if (!mSuccess.get())
        {
            if (!mFirstTimeoutReceived.get())
            {
                mFirstTimeoutReceived.set(true);
            }
            else
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mDialogManager.showTimeoutDialog();
                    }
                });
            }
        }
    }

    protected void onGiftCardIsPromising()
    {
        // The animation and the promising metric run once, until resumeScanning or onResume clears
        // mPromising.
        if (!mPromising.get())
        {
            mPromising.set(true);
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mCameraPreview.startScanningAnimation();
                }
            });
            mMetricsRecorder.recordPromising();
        }
    }

    protected void onGiftCardRecognized(final GiftCardResult giftCardResult)
    {
        // mSuccess is set first, so black-screen and timeout callbacks that arrive during the
        // delays below show no dialogs.
        mSuccess.set(true);

        // Trigger promising animation first if not started yet
        if (!mPromising.get())
        {
            // Calling the promising hook directly makes sure the scanning animation and its metric
            // happen before the success display.
            onGiftCardIsPromising();
        }

        // At 1000 ms the device vibrates for 250 ms and the success overlay appears. At 1800 ms
        // the result is returned and the activity finishes, leaving the success overlay visible
        // for about 800 ms.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mVibrator.vibrate(250);
                mCameraPreview.showSuccess();
            }
        }, 1000);

        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                setResult(Activity.RESULT_OK, mIntentBuilder.buildGCSuccessIntent(giftCardResult));
                finish();
            }
        }, 1800);

        // finish leads to onPause, and clearing this flag keeps that pause from being counted as a
        // user exit.
        mRecordUserExit = false;

        mMetricsRecorder.recordSuccess(giftCardResult);
        mMetricsRecorder.recordSuccessClickStream(giftCardResult);
    }

    protected String getImageUploadServer()
    {
        return VisionConfigUtils.getA9VSServerUrl(this);
    }

    public void onGiftCardReceivedNewHighestClaimCodeLevel(ClaimCodeLevel highestLevel)
    {
        // The level is only stored here. onPause is where it gets reported.
        mHighestLevel = highestLevel;
    }

    public void cancelScanActivity(Intent resultIntent)
    {
        // Set mRecordUserExit to false to prevent a duplicate user exit event in onPause
        mRecordUserExit = false;
        // The caller supplies the result intent, such as the init-error intent built in
        // onGiftCardReaderInitError.
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
    }

    public void pauseScanning()
    {
        // The engine is paused before the torch is switched off and the overlays are cleared, so
        // no new callbacks redraw them.
        pauseGiftCardEngine();
        // torch should be off at the end
        handleTorchOff();
        mCameraPreview.hideLowLight();
        mCameraPreview.resetOverlay();
    }

    public void resumeScanning()
    {
        resumeGiftCardEngine();
        // Clearing mPromising lets the scanning animation play again on the next promising result.
        mPromising.set(false);

        // The torch is turned back on only if the preview still reports the flash as on, which
        // restores the state that pauseScanning switched off.
        if (mCameraPreview.isFlashOn())
        {
            handleTorchOn();
        }
    }

    /*
        Scanning Window is defined as...
        --------------------------
        |            Width         |
        | *--------------------* Y |
        | |                    |   |
        | |                    |   | Height
        | |                    |   |
        | |                    |   | Top
        | *--------------------*   |
        |            X             |
        --------------------------
     */
    private Rect defineScanningWindow()
    {
        int width = getResources().getDimensionPixelSize(R.dimen.scan_window_width);
        int height = getResources().getDimensionPixelSize(R.dimen.scan_window_height);
        int top = getResources().getDimensionPixelSize(R.dimen.scan_window_top);
        // Integer division rounds down when the difference is odd. If the camera view is narrower
        // than the window, left becomes negative.
        int left = (getCameraViewWidth() - width) / 2; // Center aligned horizontally
        int right = left + width;
        int bottom = top + height;
        // For example, a view 1080 wide with width 900, top 200 and height 560 gives
        // Rect(90, 200, 990, 760).
        return new Rect(left, top, right, bottom);
    }
}
