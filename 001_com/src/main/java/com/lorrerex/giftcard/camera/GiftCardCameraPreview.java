/*
 * Draws the gift card scanner's overlay on top of the camera preview and wires up its help, torch
 * and low-light controls. The constructor finds those controls in the hosting scan activity and
 * builds the animation and overlay helpers. setBounds then fixes the scan rectangle, and
 * createUIComponents passes that rectangle to the overlay helper and builds the animations. On
 * every onDraw the view paints a tinted layer with a framed, transparent window over the scan box,
 * and after showSuccess it also draws a green ring. The click listeners, the helpers and the draw
 * path share the success flag, the flash state and the scan box.
 */
package com.lorrerex.giftcard.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.a9.cameralibrary.A9CameraPreview;
import com.a9.cameralibrary.CameraFrameListener;
import com.a9.cameralibrary.util.CameraFlashUtil;
import com.amazon.mShop.vision.ui.LowLightNotification;
import com.lorrerex.R;
import com.lorrerex.giftcard.activities.GiftCardScanActivity;
import com.lorrerex.giftcard.metrics.GiftCardMetricsRecorder;
import com.lorrerex.giftcard.utils.GiftCardAnimationHelper;
import com.lorrerex.giftcard.utils.GiftCardOverlayHelper;
import com.lorrerex.utils.CardUtils;

import java.util.ArrayList;

public class GiftCardCameraPreview extends A9CameraPreview {

    /**
     * Becomes true once createUIComponents has run, and isUIComponentsInitialized exposes it.
     */
    private boolean mUIComponentsInitialized;
    /**
     * Once showSuccess sets this, every later onDraw paints the green success ring; resetOverlay
     * does not change it.
     */
    private boolean mSuccess;
    /**
     * Torch state as flipped by the torch button's listener, so it follows only presses of that
     * button.
     */
    private boolean mFlashOn;

    private LowLightNotification mLowLightNotification;
    private ArrayList<PointF> mBounds;
    private ViewGroup mLowLightLayout;
    private ToggleButton mTorchButton;
    private Resources mResources;
    private GiftCardScanActivity mActivity;
    private ImageButton mHelpButton;
    private GiftCardAnimationHelper mAnimationHelper;
    private GiftCardOverlayHelper mOverlayHelper;
    private GiftCardMetricsRecorder mMetricsRecorder;

    /**
     * Scan box edges copied in setBounds; createOverlay passes them to the overlay helper in left,
     * right, top, bottom order.
     */
    private int mTopBound;
    private int mBottomBound;
    private int mRightBound;
    private int mLeftBound;

    private int mBackgroundColor;
    private float mBorderWidth;
    private float mStrokeWidth;

    private NinePatchDrawable mOverlayImage;
    private Rect mScanBox;

    public GiftCardCameraPreview(Context context, CameraFrameListener cameraFrameListener,
                                 GiftCardMetricsRecorder metricsRecorder) {
        super(context, cameraFrameListener);

        // Clears the will-not-draw flag so the framework calls onDraw, which is where the overlay
        // is painted.
        setWillNotDraw(false);
        mBounds = new ArrayList<>();

        // The context must be a GiftCardScanActivity, or this cast throws ClassCastException; the
        // activity supplies the resources, the shared controls and the torch callbacks.
        mActivity = (GiftCardScanActivity) context;
        mResources = mActivity.getResources();

        // These lookups need the activity's layout to be in place already, because the low-light
        // notification is used at the end of this constructor.
        mTorchButton = (ToggleButton) mActivity.findViewById(R.id.vision_common_btn_flash);
        mLowLightNotification = (LowLightNotification) mActivity.findViewById(R.id.vision_common_low_light_notification);
        mLowLightLayout = (ViewGroup) mActivity.findViewById(R.id.vision_common_flash_with_notification_layout);

        mAnimationHelper = new GiftCardAnimationHelper(mActivity, this);
        mOverlayHelper = new GiftCardOverlayHelper(mActivity, this);

        mMetricsRecorder = metricsRecorder;

        mBackgroundColor = mResources.getColor(R.color.scan_transparent);
        mBorderWidth = mResources.getDimension(R.dimen.scan_border_width);
        mStrokeWidth = mResources.getDimension(R.dimen.scan_thickness);

        mHelpButton = (ImageButton) mActivity.findViewById(R.id.scan_help_button);
        mOverlayImage = (NinePatchDrawable) mResources.getDrawable(R.drawable.gc_scan_overlay);

        mLowLightNotification.setDurationMs(8000L);
    }

    /**
     * Builds a new Rect, so later changes to the caller's Rect do not move the scan box; this must
     * run before createUIComponents and before the first onDraw, because both read these values.
     */
    public void setBounds(Rect bounds) {
        mLeftBound = bounds.left;
        mRightBound = bounds.right;
        mTopBound = bounds.top;
        mBottomBound = bounds.bottom;

        mScanBox = new Rect(mLeftBound, mTopBound, mRightBound, mBottomBound);
    }

    public void createUIComponents() {
        // Expects setBounds to have run, since the overlay helper receives the stored edges; the
        // final invalidate requests a redraw with the new overlay.
        mUIComponentsInitialized = true;
        createOverlay();
        createAnimations();
        invalidate();
    }

    /**
     * Renders scanning animation
     */
    public void startScanningAnimation() {
        mAnimationHelper.centerToScanning();
        // Requests a redraw of the centred state before the scanning animation starts.
        invalidate();
        mAnimationHelper.startScanningAnimation();
    }

    public void showLowLight() {
        mLowLightNotification.show();
    }

    public void hideLowLight() {
        mLowLightNotification.cancel();
    }

    public boolean isLowLightShowing() {
        return mLowLightNotification.isShowing();
    }

    public boolean isUIComponentsInitialized() {
        return mUIComponentsInitialized;
    }

    /**
     * Renders scanned animation
     */
    public void showSuccess() {
        mSuccess = true;
        mAnimationHelper.scanningToScanned();
        invalidate();
    }

    /**
     * Resets the overlay
     */
    public void resetOverlay() {
        mAnimationHelper.resetOverlay();
        invalidate();
    }

    public void blacken() {
        mAnimationHelper.blacken();
    }

    public boolean isFlashOn() {
        return mFlashOn;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base preview draws first so the overlay bitmap lands on top of it.
        super.onDraw(canvas);
        drawOverlay(canvas);
    }

    private void createOverlay() {
        mOverlayHelper.setBounds(mLeftBound, mRightBound, mTopBound, mBottomBound);
        mOverlayHelper.drawOverlay();
    }

    private void createAnimations() {
        mAnimationHelper.setViews();
        mAnimationHelper.createAnimations();
        mAnimationHelper.lighten();
    }

    private void drawOverlay(Canvas canvas) {
        // A full-size ARGB bitmap is allocated on every draw; its alpha channel lets the cleared
        // scan window show the preview beneath.
        Bitmap bitmap = Bitmap.createBitmap(
                canvas.getWidth(),
                canvas.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas transparentCanvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);

        // Draw the overlay background
        transparentCanvas.drawColor(mBackgroundColor);
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        // Draw the scan frame and clear its inside
        mOverlayImage.setBounds(mScanBox);
        mOverlayImage.draw(transparentCanvas);
        // Erases the box inset by the border width, so the camera image shows inside while the
        // nine-patch frame's edge remains; for a box of (100, 200, 500, 450) and a border of 8.4,
        // the erased area is (108, 208, 492, 442).
        clearScanRegion(mBorderWidth, transparentCanvas, fillPaint);

        if (mSuccess) {
            // clearScanRegion left the paint in CLEAR mode; without this reset the green rectangle
            // would erase pixels instead of painting them.
            fillPaint.setXfermode(null);
            fillPaint.setColor(mResources.getColor(R.color.scan_green));
            transparentCanvas.drawRect(mScanBox, fillPaint);
            // Erasing again, inset by the stroke width, leaves only a green ring of that width
            // around the box.
            clearScanRegion(mStrokeWidth, transparentCanvas, fillPaint);

            mOverlayHelper.hideClaimCodeViews();
        }

        canvas.drawBitmap(bitmap, 0, 0, new Paint());
    }

    /**
     * The click handler turns off user-exit recording before it opens the help page, then counts
     * the help tap.
     */
    public void setHelpButton() {
        mHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.setRecordUserExit(false);
                CardUtils.openWebView(mActivity, R.string.gc_scan_help_page);
                mMetricsRecorder.recordHelp();
            }
        });
        mHelpButton.setVisibility(View.VISIBLE);
    }

    public void setTorchButton() {
        // On devices without flash, neither the listener nor the layout visibility is set here.
        if (CameraFlashUtil.supportsFlash(mActivity)) {
            mTorchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Turning the torch on counts a flash metric and hides the low-light notice
                    // first, while turning it off only calls the activity; the flag flips after
                    // either branch.
                    if (mFlashOn) {
                        mActivity.handleTorchOff();
                    } else {
                        mMetricsRecorder.recordFlashOn();
                        hideLowLight();
                        mActivity.handleTorchOn();
                    }
                    mFlashOn = !mFlashOn;
                }
            });
            mLowLightLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rounds the width once per edge and erases the inner rectangle, leaving the passed paint in
     * CLEAR mode, which callers must undo before drawing colour.
     */
    private void clearScanRegion(float borderWidth, Canvas transparentCanvas, Paint fillPaint) {
        int left = mScanBox.left + Math.round(borderWidth);
        int top = mScanBox.top + Math.round(borderWidth);
        int right = mScanBox.right - Math.round(borderWidth);
        int bottom = mScanBox.bottom - Math.round(borderWidth);
        Rect insideRect = new Rect(left, top, right, bottom);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        transparentCanvas.drawRect(insideRect, fillPaint);
    }
}
