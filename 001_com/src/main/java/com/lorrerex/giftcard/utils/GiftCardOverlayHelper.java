/*
 * Lays out the scanner's overlay views against a scan box given as pixel bounds. setBounds must
 * run before drawOverlay, because mScanBox is created there and the sizing code reads it.
 * drawOverlay first sizes the progress layout to the box. It then places the status text above the
 * box, fills the progress image with a scanning graphic scaled to the box, scales the sample claim
 * code image and places the claim code hints below the box. The status text, sample image and
 * hints are made visible, while the progress image is left invisible.
 */
package com.lorrerex.giftcard.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerex.R;
import com.lorrerex.giftcard.activities.GiftCardScanActivity;
import com.lorrerex.giftcard.camera.GiftCardCameraPreview;

/**
 * This class is used by GiftCardScanActivity to position the overlay views of the scanner.
 * These elements include the scan box layout, a "scanning" graphic to indicate a search
 * in-progress, a text message of the detector's current state and the claim code hints.
 */
public class GiftCardOverlayHelper {

    private int mLeftBound;
    private int mTopBound;
    private int mRightBound;
    private int mBottomBound;
    private GiftCardScanActivity mActivity;
    /**
     * The same bounds as a float rectangle, read for width and height; it is null until setBounds
     * is called.
     */
    private RectF mScanBox;
    private Resources mResources;

    public GiftCardOverlayHelper(GiftCardScanActivity activity, GiftCardCameraPreview preview) {
        mActivity = activity;
        mResources = activity.getResources();

    }

    public void drawOverlay() {
        setLayouts();
        setViews();
    }

    /**
     * Stores the bounds of the scan box that the overlay views are positioned against.
     */
    public void setBounds(int leftBound, int rightBound, int topBound, int bottomBound) {
        mLeftBound = leftBound;
        mTopBound = topBound;
        mRightBound = rightBound;
        mBottomBound = bottomBound;
        mScanBox = new RectF(mLeftBound, mTopBound, mRightBound, mBottomBound);
    }

    public void hideClaimCodeViews() {
        TextView claimCodeView = (TextView) mActivity.findViewById(R.id.gc_scan_claim_code);
        TextView claimCodeExampleView = (TextView) mActivity.findViewById(R.id.gc_scan_claim_code_example);
        // INVISIBLE keeps the views' layout space, so nothing around them shifts when the hints
        // are hidden.
        claimCodeView.setVisibility(View.INVISIBLE);
        claimCodeExampleView.setVisibility(View.INVISIBLE);
    }

    private void setLayouts() {
        RelativeLayout progressLayout = (RelativeLayout) mActivity.findViewById(R.id.gc_scan_progress_layout);
        positionScanLayout(progressLayout);
    }

    private void setViews() {
        setStatusView((TextView) mActivity.findViewById(R.id.scan_status_text));
        setProgressView((ImageView) mActivity.findViewById(R.id.gc_scan_progress));
        setClaimCodeOverlay((ImageView) mActivity.findViewById(R.id.gc_scan_claim_code_overlay));
        setClaimCodeView(
                (TextView) mActivity.findViewById(R.id.gc_scan_claim_code),
                (TextView) mActivity.findViewById(R.id.gc_scan_claim_code_example));
    }

    // sizes and positions the progress layout to match the scan box
    private void positionScanLayout(RelativeLayout progressLayout) {
        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
        // The layout takes the box's size and, through its margins, the box's top-left corner;
        // with the example bounds that is 400 by 300 at (50, 200).
        progressParams.width = Math.round(mScanBox.width());
        progressParams.height = Math.round(mScanBox.height());
        progressParams.topMargin = mTopBound;
        progressParams.leftMargin = Math.round(mLeftBound);
        progressLayout.setLayoutParams(progressParams);
    }

    private void setStatusView(TextView statusView) {
        float statusPadding = mResources.getDimension(R.dimen.scan_status_padding);
        // The text sits statusPadding above the box, but never higher than centred in the space
        // above the box. With top 200, padding 40 and a text height of 50, this gives 160 against
        // 100 - 25 = 75, so 160 is used; the centring uses integer halves.
        float upperTextY = mTopBound - statusPadding;
        float upperTextYCenter = (mTopBound / 2) - (statusView.getHeight() / 2);
        upperTextY = Math.max(upperTextY, upperTextYCenter);
        RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        statusParams.topMargin = (int) upperTextY;
        statusView.setLayoutParams(statusParams);

        statusView.setVisibility(View.VISIBLE);
    }

    private void setProgressView(ImageView progressView) {
        float mStrokeWidth = mResources.getDimension(R.dimen.scan_thickness);
        Bitmap progressLine = BitmapFactory.decodeResource(mResources, R.drawable.gc_scanning);
        // Scaled to the box size less one stroke width, so a 400 by 300 box with an 8 px stroke
        // gives 392 by 292.
        progressLine = Bitmap.createScaledBitmap(progressLine, Math.round(mScanBox.width() - mStrokeWidth),
                Math.round(mScanBox.height() - mStrokeWidth), true);
        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        // Zero margins put the image at the top-left corner of its parent.
        progressParams.topMargin = 0;
        progressParams.leftMargin = 0;
        progressView.setLayoutParams(progressParams);
        progressView.setImageBitmap(progressLine);

        // Left INVISIBLE here, and nothing in this class makes it visible.
        progressView.setVisibility(View.INVISIBLE);
    }

    private void setClaimCodeOverlay(ImageView claimCodeOverlayView) {
        Bitmap claimCodeOverlay = BitmapFactory.decodeResource(mResources, R.drawable.gc_scan_sample_claim_code);
        float claimCodeOverlayWidth = mResources.getDimension(R.dimen.scan_claimcode_overlay_width);
        float claimCodeOverlayHeight = mResources.getDimension(R.dimen.scan_claimcode_overlay_height);
        // Sized from fixed dimensions and not from the scan box.
        claimCodeOverlay = Bitmap.createScaledBitmap(claimCodeOverlay, Math.round(claimCodeOverlayWidth),
                Math.round(claimCodeOverlayHeight), true);
        claimCodeOverlayView.setImageBitmap(claimCodeOverlay);

        claimCodeOverlayView.setVisibility(View.VISIBLE);
    }

    private void setClaimCodeView(TextView claimCodeView, TextView claimCodeExampleView) {
        float claimCodePadding = mResources.getDimension(R.dimen.scan_claimcode_padding);
        // The hints go below the box: a bottom of 500 plus a padding of 20 places the claim code
        // at 520, and the example line sits a further example padding below that.
        float claimCodeY = mBottomBound + claimCodePadding;
        RelativeLayout.LayoutParams claimCodeParams = (RelativeLayout.LayoutParams) claimCodeView.getLayoutParams();
        claimCodeParams.topMargin = Math.round(claimCodeY);
        claimCodeView.setLayoutParams(claimCodeParams);
        RelativeLayout.LayoutParams claimCodeExampleParams = (RelativeLayout.LayoutParams) claimCodeExampleView.getLayoutParams();
        float claimCodeExamplePadding = mResources.getDimension(R.dimen.scan_claimcode_example_padding);
        claimCodeExampleParams.topMargin = Math.round(claimCodeY + claimCodeExamplePadding);
        claimCodeExampleView.setLayoutParams(claimCodeExampleParams);

        claimCodeView.setVisibility(View.VISIBLE);
        claimCodeExampleView.setVisibility(View.VISIBLE);
    }
}
