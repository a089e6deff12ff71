/*
 * Counts gift card scanner events for metrics reporting along two paths. Most record methods add
 * one to a counter on a single long-lived concurrent event, naming the counter by the event
 * constant plus a portrait or landscape suffix. Those counts are reported only when sendMetric
 * records the event, and reset clears the event. The click-stream methods instead build a fresh
 * click-stream event with usage and customer details, add one unsuffixed counter to it and record
 * it at once.
 */
package com.lorrerex.giftcard.metrics;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.a9.giftcardreaderlibrary.GiftCardResult;
import com.a9.vs.mobile.library.impl.jni.ClaimCodeLevel;
import com.a9.vs.mobile.library.impl.jni.GiftCardRecognitionType;
import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.ClickStreamMetricsEvent;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.client.metrics.clickstream.UsageInfo;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.VersionUtil;
import com.lorrerex.giftcard.activities.GiftCardScanActivity;

public class GiftCardMetricsRecorder {

    /**
     * True only for ORIENTATION_PORTRAIT; any other orientation value, including undefined, is
     * reported as landscape.
     */
    private boolean mPortrait;
    private MetricsFactory mMetricsFactory;
    /**
     * Collects every suffixed counter for the session until sendMetric records it.
     */
    private MetricEvent mMetricEvent;

    public GiftCardMetricsRecorder(GiftCardScanActivity activity, int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPortrait = true;
        }
        mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(activity);
        mMetricEvent = mMetricsFactory.createConcurrentMetricEvent(
                "MShopAndroidPhoneApp/CardScanner", "ShowCardScannerGift");
    }

    /**
     * Only this call reports the counters gathered by the increment methods below.
     */
    public void sendMetric() {
        mMetricsFactory.record(mMetricEvent);
    }

    public void reset() {
        mMetricEvent.clear();
    }

    public void recordSession() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.SESSION.getMetricName()), 1.0);
    }

    /**
     * Builds a separate click-stream event, adds one unsuffixed session counter and records it
     * right away, independent of sendMetric.
     */
    public void recordSessionClickStream() {
        ClickStreamMetricsEvent metricEvent = createClickStreamMetricEvent();
        metricEvent.addCounter(GiftCardMetricsEvent.SESSION_CLICKSTREAM.getMetricName(), 1.0);
        mMetricsFactory.record(metricEvent);
    }

    public void recordPromising() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.PROMISING.getMetricName()), 1.0);
    }

    /**
     * Counts a QR code or a claim code success, chosen by the result's recognition type, with the
     * orientation suffix.
     */
    public void recordSuccess(GiftCardResult result) {
        mMetricEvent.incrementCounter(appendOrient(getSuccessType(result).getMetricName()), 1.0);
    }

    /**
     * Uses the same success names as recordSuccess, without the orientation suffix, on a fresh
     * click-stream event.
     */
    public void recordSuccessClickStream(GiftCardResult result) {
        ClickStreamMetricsEvent metricEvent = createClickStreamMetricEvent();
        metricEvent.addCounter(getSuccessType(result).getMetricName(), 1.0);
        mMetricsFactory.record(metricEvent);
    }

    /**
     * A null level throws NullPointerException at the switch, and any level not listed falls to
     * the default and is counted as NO_RESULT_NO_CHARACTER_BLOBS_DETECTED.
     */
    public void recordHighestLevel(ClaimCodeLevel claimCodeLevel) {
        String eventName;
        switch (claimCodeLevel) {
            case NO_RESULT_NO_CHARACTER_BLOBS_DETECTED:
                eventName = GiftCardMetricsEvent.NO_RESULT_NO_CHARACTER_BLOBS_DETECTED.getMetricName();
                break;
            case NO_RESULT_CHARACTER_BLOBS_DETECTED_NO_CLASSIFIED_GROUPS:
                eventName = GiftCardMetricsEvent.NO_RESULT_CHARACTER_BLOBS_DETECTED_NO_CLASSIFIED_GROUPS.getMetricName();
                break;
            case NO_RESULT_CHARACTER_GROUPS_DETECTED_AND_CLASSIFIED:
                eventName = GiftCardMetricsEvent.NO_RESULT_CHARACTER_GROUPS_DETECTED_AND_CLASSIFIED.getMetricName();
                break;
            case SUCCESSFUL_RESULT_CLAIM_CODE_DECODED:
                eventName = GiftCardMetricsEvent.SUCCESSFUL_RESULT_CLAIM_CODE_DECODED.getMetricName();
                break;
            default:
                eventName = GiftCardMetricsEvent.NO_RESULT_NO_CHARACTER_BLOBS_DETECTED.getMetricName();
                break;
        }
        mMetricEvent.incrementCounter(appendOrient(eventName), 1.0);
    }

    public void recordExit() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.USER_EXIT.getMetricName()), 1.0);
    }

    public void recordRescanTimeoutPrompt() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.RESCAN_TIMEOUT_PROMPT.getMetricName()), 1.0);
    }

    public void recordRescanTimeoutRescan() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.RESCAN_TIMEOUT_RESCAN.getMetricName()), 1.0);
    }

    public void recordRescanTimeoutTypeIn() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.RESCAN_TIMEOUT_TYPEITIN.getMetricName()), 1.0);
    }

    public void recordFinalTimeoutPrompt() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.FINAL_TIMEOUT_PROMPT.getMetricName()), 1.0);
    }

    public void recordFinalTimeoutTypeIn() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.FINAL_TIMEOUT_TYPEITIN.getMetricName()), 1.0);
    }

    public void recordFinalTimeoutHelp() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.FINAL_TIMEOUT_HELP.getMetricName()), 1.0);
    }

    public void recordFinalTimeoutCancel() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.FINAL_TIMEOUT_CANCEL.getMetricName()), 1.0);
    }

    public void recordExitTimeoutPrompt() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.EXIT_TIMEOUT_PROMPT.getMetricName()), 1.0);
    }

    public void recordExitTimeoutDismiss() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.EXIT_TIMEOUT_DISMISS.getMetricName()), 1.0);
    }

    public void recordHelp() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.SCREEN_HELP.getMetricName()), 1.0);
    }

    public void recordLowLight() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.LOW_LIGHT.getMetricName()), 1.0);
    }

    public void recordBlackScreen() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.BLACK_SCREEN.getMetricName()), 1.0);
    }

    public void recordFlashOn() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.FLASH_ON.getMetricName()), 1.0);
    }

    public void recordCameraError() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.FAILURE_CAMERA_ERROR.getMetricName()), 1.0);
    }

    public void recordInitError() {
        mMetricEvent.incrementCounter(appendOrient(GiftCardMetricsEvent.FAILURE_INIT_ERROR.getMetricName()), 1.0);
    }

    /**
     * Adds the orientation chosen at construction, so "X" becomes "X:Portrait" or "X:Landscape".
     */
    private String appendOrient(String string) {
        return mPortrait ? string + ":Portrait" : string + ":Landscape";
    }

    /**
     * Any recognition type other than QRCODE_RECOGNITION counts as a claim code success.
     */
    private GiftCardMetricsEvent getSuccessType(GiftCardResult result) {
        return result.getGiftCardRecognitionType() == GiftCardRecognitionType.QRCODE_RECOGNITION ?
                GiftCardMetricsEvent.SUCCESS_QRCODE : GiftCardMetricsEvent.SUCCESS_CLAIMCODE;
    }

    private ClickStreamMetricsEvent createClickStreamMetricEvent() {
        // Each call creates a new event, so click-stream counters never share an event with the
        // session counters.
        ClickStreamMetricsEvent clickStreamMetricsEvent = mMetricsFactory.createClickStreamMetricEvent(
                "MShopAndroidPhoneApp/CardScanner", "ShowCardScannerGift");

        // The usage details are the same for every click-stream event; the prime flag is set only
        // when a user object exists.
        UsageInfo usageInfo = new UsageInfo("GiftCardScan", "pageHit", "mobile-vision", "Mobile App");
        if ((User.getUser() != null)) {
            usageInfo.setIsPrimeCustomer(User.getUser().isPrime());
        }
        clickStreamMetricsEvent.setUsageInfo(usageInfo);

        // Customer fields are filled only when isFOSBuild is false; otherwise neither the
        // anonymous flag nor any customer or session id is set here.
        if (!VersionUtil.isFOSBuild()) {
            Context context = ((Context) Platform.Factory.getInstance().getApplicationContext());
            String customerId = SSOUtil.getCurrentAccount(context);
            // A non-empty account id marks the event non-anonymous and attaches that id and the
            // current session id, while a null or empty id marks it anonymous.
            if (!TextUtils.isEmpty(customerId)) {
                clickStreamMetricsEvent.setAnonymous(false);
                clickStreamMetricsEvent.setNonAnonymousCustomerId(customerId);
                clickStreamMetricsEvent.setNonAnonymousSessionId(CookieBridge.getCurrentSessionId());
            } else {
                clickStreamMetricsEvent.setAnonymous(true);
            }
        }
        return clickStreamMetricsEvent;
    }
}
