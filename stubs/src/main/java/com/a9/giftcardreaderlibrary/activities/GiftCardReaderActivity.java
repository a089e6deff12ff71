/*
 * Stand-in for the gift card reader library's base activity (outside code, with a native engine
 * that cannot be had). It runs the host's hooks as the library would: on resume it puts the host's
 * camera preview under the host's layout, asks for the scanning window and starts the engine, or
 * reports a camera error when the device has no camera, or, after the host's onResume, a reader
 * start-up error when the host has no client account; on pause it stops the engine. The engine
 * recognises nothing by itself: a run or a test feeds its events through the deliver* methods,
 * and they reach the host's hooks only while the engine runs. The claim-code level hooks take the host's ClaimCodeLevel, a type
 * of the part that uses this library, so they are found by name, as the native engine calls back.
 */
package com.a9.giftcardreaderlibrary.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.a9.cameralibrary.A9CameraPreview;
import com.a9.cameralibrary.CameraErrorReason;
import com.a9.cameralibrary.CameraFrameListener;
import com.a9.giftcardreaderlibrary.GiftCardResult;
import com.a9.mobile.api.auth.ClientAccountInfo;

public abstract class GiftCardReaderActivity extends Activity implements CameraFrameListener {

    private A9CameraPreview mPreview;
    private boolean mEngineRunning;
    private boolean mTorchOn;
    private boolean mImageUploadEnabled;

    protected abstract ClientAccountInfo getClientAccountInfo();

    protected abstract String getMarketPlace();

    protected abstract A9CameraPreview getNewCameraPreview();

    protected abstract Rect getGiftCardScanningWindow();

    protected abstract void onGiftCardCameraError(CameraErrorReason reason, String reasonForException);

    protected abstract void onGiftCardReaderInitError(String errorMessage);

    protected abstract void onGiftCardLowLightDetected();

    protected abstract void onGiftCardBlackScreenDetected();

    protected abstract void onGiftCardScanTimeout();

    protected abstract void onGiftCardIsPromising();

    protected abstract void onGiftCardRecognized(GiftCardResult giftCardResult);

    protected abstract String getImageUploadServer();

    @Override
    protected void onResume() {
        super.onResume();
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            onGiftCardCameraError(CameraErrorReason.CAMERA_OPEN_FAILED, "No camera on this device");
            return;
        }
        if (mPreview == null) {
            mPreview = getNewCameraPreview();
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            content.addView(mPreview, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (getClientAccountInfo() == null) {
            // reported once the host's onResume has run, as the engine's other events are
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onGiftCardReaderInitError("No client account for the reader");
                }
            });
            return;
        }
        getGiftCardScanningWindow();
        mEngineRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEngineRunning = false;
    }

    public void handleTorchOn() {
        mTorchOn = true;
    }

    public void handleTorchOff() {
        mTorchOn = false;
    }

    public boolean isTorchOn() {
        return mTorchOn;
    }

    public void setIsGiftCardImageUploadEnabled(boolean enabled) {
        mImageUploadEnabled = enabled;
    }

    public void pauseGiftCardEngine() {
        mEngineRunning = false;
    }

    public void resumeGiftCardEngine() {
        mEngineRunning = true;
    }

    public boolean isGiftCardEngineRunning() {
        return mEngineRunning;
    }

    public int getCameraViewWidth() {
        if (mPreview != null && mPreview.getWidth() > 0) {
            return mPreview.getWidth();
        }
        return getResources().getDisplayMetrics().widthPixels;
    }

    public void deliverRecognized(String claimCode, Object recognitionType) {
        if (mEngineRunning) {
            onGiftCardRecognized(new GiftCardResult(claimCode, recognitionType));
        }
    }

    public void deliverPromising() {
        if (mEngineRunning) {
            onGiftCardIsPromising();
        }
    }

    public void deliverTimeout() {
        if (mEngineRunning) {
            onGiftCardScanTimeout();
        }
    }

    public void deliverLowLight() {
        if (mEngineRunning) {
            onGiftCardLowLightDetected();
        }
    }

    public void deliverBlackScreen() {
        if (mEngineRunning) {
            onGiftCardBlackScreenDetected();
        }
    }

    public void deliverCameraError(CameraErrorReason reason, String reasonForException) {
        if (mEngineRunning) {
            onGiftCardCameraError(reason, reasonForException);
        }
    }

    public void deliverNewHighestClaimCodeLevel(Object highestLevel) {
        if (mEngineRunning) {
            callLevelHook("onGiftCardReceivedNewHighestClaimCodeLevel", highestLevel);
        }
    }

    public void deliverNoClaimCode(Object highestLevel) {
        if (mEngineRunning) {
            callLevelHook("onGiftCardHasNoClaimCodeDetected", highestLevel);
        }
    }

    private void callLevelHook(String hook, Object level) {
        for (Class<?> type = getClass(); type != GiftCardReaderActivity.class; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod(hook, level.getClass());
                method.setAccessible(true);
                method.invoke(this, level);
                return;
            } catch (NoSuchMethodException e) {
                // declared higher up, if at all
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
