package com.lorrerex.giftcard.utils;

import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerex.R;
import com.lorrerex.giftcard.activities.GiftCardScanActivity;
import com.lorrerex.giftcard.camera.GiftCardCameraPreview;
import com.lorrerex.utils.CardAnimationHelper;

/**
 * This class controls how overlays and animations are displayed in the GC scanner.
 */
public class GiftCardAnimationHelper extends CardAnimationHelper {

    /**
     * Builds the gift card scanner's overlay controller on top of the shared card animation logic.
     */
    public GiftCardAnimationHelper(GiftCardScanActivity activity, GiftCardCameraPreview preview) {
        // The base constructor runs first, so the status text and layouts assigned below take
        // effect after it.
        super(activity, preview);
        // Set status text
        statusText = mResources.getString(R.string.gc_scan_center_card);

        // Set layouts
        mOuterLayout = activity.findViewById(R.id.gc_scan_outer_layout);
        mInnerLayout = activity.findViewById(R.id.gc_scan_inner_layout);
    }

    /**
     * Sets all the text and image views that help convey the state of the scanner to the user.
     */
    @Override
    public void setViews() {
        // These IDs must exist in the activity's layout, because findViewById returns null for a
        // missing ID.
        mStatusView = (TextView) mActivity.findViewById(R.id.scan_status_text);
        mProgressView = (ImageView) mActivity.findViewById(R.id.gc_scan_progress);
        mClaimCodeSampleView = (ImageView) mActivity.findViewById(R.id.gc_scan_claim_code_overlay);
    }

    @Override
    public void createAnimations() {
        setAnimations();
        setAnimationListeners();
    }

}
