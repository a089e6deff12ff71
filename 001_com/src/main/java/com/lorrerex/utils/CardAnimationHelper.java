/*
 * Moves the scanner overlay between its states, using views that a subclass assigns in setViews.
 * setAnimations builds the endless scan-line sweep and must run before setAnimationListeners,
 * which dereferences it. After that, centerToScanning and startScanningAnimation go from waiting
 * to scanning, scanningToScanned stops the sweep, and resetOverlay returns to the waiting text and
 * sample. blacken and lighten only switch the outer layout's background.
 */
package com.lorrerex.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerex.R;

/**
 * Shared overlay states of the card scanners: waiting for a card (status text and claim code
 * sample), scanning (a scan line sweeping the box), scanned, and blackened while paused.
 */
public abstract class CardAnimationHelper {
    protected Activity mActivity;
    protected Resources mResources;
    protected String statusText;

    protected View mOuterLayout;
    protected View mInnerLayout;
    protected TextView mStatusView;
    protected ImageView mProgressView;
    protected ImageView mClaimCodeSampleView;

    private Animation mScanningAnimation;

    public CardAnimationHelper(Activity activity, View preview) {
        mActivity = activity;
        mResources = activity.getResources();
    }

    public abstract void setViews();

    public abstract void createAnimations();

    protected void setAnimations() {
        // The scan line sweeps from the top of the box to its bottom and back.
        mScanningAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        // Each sweep takes 1000 ms; with infinite reverse repeats the line goes down in one second
        // and back up in the next, until the animation is cleared.
        mScanningAnimation.setDuration(1000);
        mScanningAnimation.setRepeatCount(Animation.INFINITE);
        mScanningAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * mScanningAnimation must already exist here. The listener shows the scan line while the sweep
     * runs and hides it when the sweep ends.
     */
    protected void setAnimationListeners() {
        mScanningAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mProgressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mProgressView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void centerToScanning() {
        mStatusView.setText(R.string.card_scan_scanning);
        // The sample is hidden and the line shown, but no sweep moves until startScanningAnimation
        // is called.
        mClaimCodeSampleView.setVisibility(View.INVISIBLE);
        mProgressView.setVisibility(View.VISIBLE);
    }

    public void startScanningAnimation() {
        // Until setAnimations has run the field is null, and this call does nothing.
        if (mScanningAnimation != null) {
            mProgressView.startAnimation(mScanningAnimation);
        }
    }

    public void scanningToScanned() {
        // The sweep repeats forever, so it is cleared here before the line is hidden.
        mProgressView.clearAnimation();
        mProgressView.setVisibility(View.INVISIBLE);
        mStatusView.setText(R.string.card_scan_success);
    }

    public void resetOverlay() {
        // The views are null until setViews has run; the early return makes a reset before that a
        // no-op.
        if (mStatusView == null) {
            return;
        }
        mProgressView.clearAnimation();
        mProgressView.setVisibility(View.INVISIBLE);
        // The waiting text comes from statusText, which nothing in this class assigns.
        mStatusView.setText(statusText);
        mClaimCodeSampleView.setVisibility(View.VISIBLE);
    }

    public void blacken() {
        mOuterLayout.setBackgroundColor(Color.BLACK);
    }

    public void lighten() {
        mOuterLayout.setBackgroundColor(Color.TRANSPARENT);
    }
}
