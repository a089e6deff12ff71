/*
 * Drives GiftCardScanActivity under Robolectric through its outcomes: a recognised claim code, a
 * missing camera, a missing reader account, timeouts, low light, the help link and the metrics
 * sent on pause. Each test starts from setUp's camera features and user property. It feeds engine
 * events through the activity's deliver methods and idles the main looper so posted work runs. It
 * then reads the result code and intent extras the activity finished with, or the dialog it
 * showed.
 */
package com.lorrerex.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.a9.vs.mobile.library.impl.jni.CardRegion;
import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.a9.vs.mobile.library.impl.jni.ClaimCodeLevel;
import com.a9.vs.mobile.library.impl.jni.GiftCardImageMetadata;
import com.a9.vs.mobile.library.impl.jni.GiftCardInfo;
import com.a9.vs.mobile.library.impl.jni.GiftCardRecognitionType;
import com.a9.vs.mobile.library.impl.jni.Orientation;
import com.a9.vs.mobile.library.impl.jni.ProcessProperty;
import com.amazon.mShop.platform.AppPlatform;
import com.amazon.mShop.platform.Platform;
import com.lorrerex.R;
import com.lorrerex.giftcard.activities.GiftCardScanActivity;
import com.lorrerex.giftcard.metrics.GiftCardMetricsEvent;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GiftCardScanActivityTest {

    @Before
    public void setUp() {
        // Every test starts with a9vs.user set; the init-error test clears it so that the reader
        // account is missing.
        System.setProperty("a9vs.user", "giftcard-user");
        // The platform instance is installed before any activity is built.
        Platform.Factory.setInstance(new AppPlatform(RuntimeEnvironment.getApplication()));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Both features are on so the normal scan path and the flash control appear; the
        // camera-error test turns FEATURE_CAMERA_ANY off again before starting.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    /**
     * setup() takes the activity through create, start and resume; the idle then runs work posted
     * during those callbacks before any test reads views or results.
     */
    private ActivityController<GiftCardScanActivity> startScannerController() {
        ActivityController<GiftCardScanActivity> controller = Robolectric.buildActivity(GiftCardScanActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private GiftCardScanActivity startScanner() {
        return startScannerController().get();
    }

    /**
     * Returns the newest event the metrics factory recorded; with nothing recorded the get throws,
     * so callers pause the controller first.
     */
    private static MetricEvent lastSentMetric(GiftCardScanActivity activity) {
        List<MetricEvent> recorded = AndroidMetricsFactoryImpl.getInstance(activity).getRecordedEvents();
        return recorded.get(recorded.size() - 1);
    }

    @Test
    public void recognisedCardEndsWithItsClaimCode() {
        GiftCardScanActivity activity = startScanner();
        TextView status = activity.findViewById(R.id.scan_status_text);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vision_common_flash_with_notification_layout).getVisibility());

        // The result below carries CARD_TYPE 2, as the camera-error result does too.
        activity.deliverRecognized("AB12-CDEFGH-3JKL", GiftCardRecognitionType.CHARACTER_CLASSIFICATION);
        // At 1000 ms the success text shows but the activity is still open; after 800 ms more,
        // 1800 ms in all, it has finished, so the delayed finish falls between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(activity.getString(R.string.card_scan_success), status.getText().toString());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("CARD_TYPE", 0));
        assertEquals("AB12-CDEFGH-3JKL", result.getStringExtra("CLAIM_CODE"));
    }

    @Test
    public void cameraErrorDialogEndsCancelledWithTheError() {
        // With the camera feature off before start, the activity shows its camera error dialog
        // instead of scanning.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        GiftCardScanActivity activity = startScanner();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.gc_camera_error_title),
                ((TextView) dialog.findViewById(R.id.scan_dialog_title)).getText().toString());
        // The idle runs any work queued by the click before the result is checked.
        dialog.findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("CANNOT_OPEN_CAMERA", false));
        assertEquals(2, result.getIntExtra("CARD_TYPE", 0));
    }

    @Test
    public void noReaderAccountEndsCancelledWithTheInitError() {
        // With a9vs.user cleared, the engine never runs and the activity finishes at once,
        // cancelled with CANNOT_INIT_CARD_READER.
        System.clearProperty("a9vs.user");
        ActivityController<GiftCardScanActivity> controller = startScannerController();
        GiftCardScanActivity activity = controller.get();

        assertFalse(activity.isGiftCardEngineRunning());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("CANNOT_INIT_CARD_READER", false));

        // Pausing sends the session metric, which must name FAILURE_INIT_ERROR and must not name
        // USER_EXIT.
        controller.pause();
        String asSent = lastSentMetric(activity).toString();
        assertTrue(asSent, asSent.contains(GiftCardMetricsEvent.FAILURE_INIT_ERROR.getMetricName()));
        assertFalse(asSent, asSent.contains(GiftCardMetricsEvent.USER_EXIT.getMetricName()));
    }

    @Test
    public void highestClaimCodeLevelIsSentOnPauseAndTheSentMetricKeptThroughTheNextSession() {
        ActivityController<GiftCardScanActivity> controller = Robolectric.buildActivity(GiftCardScanActivity.class).setup();
        GiftCardScanActivity activity = controller.get();
        // A new highest level and a no-claim-code report at that same level must neither stop the
        // engine nor open a dialog.
        activity.deliverNewHighestClaimCodeLevel(ClaimCodeLevel.NO_RESULT_CHARACTER_GROUPS_DETECTED_AND_CLASSIFIED);
        activity.deliverNoClaimCode(ClaimCodeLevel.NO_RESULT_CHARACTER_GROUPS_DETECTED_AND_CLASSIFIED);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertTrue(activity.isGiftCardEngineRunning());

        // The metric sent on pause holds the highest level reached and USER_EXIT, each followed by
        // a colon in its text form.
        controller.pause();
        MetricEvent sent = lastSentMetric(activity);
        String asSent = sent.toString();
        assertTrue(asSent, asSent.contains(GiftCardMetricsEvent.NO_RESULT_CHARACTER_GROUPS_DETECTED_AND_CLASSIFIED.getMetricName() + ":"));
        assertTrue(asSent, asSent.contains(GiftCardMetricsEvent.USER_EXIT.getMetricName() + ":"));

        // the recorder clears and reuses its event for the next session
        controller.resume();
        // After resume, the text of the event already sent must be unchanged.
        assertEquals(asSent, sent.toString());
    }

    @Test
    public void secondTimeoutPausesScanningAndOffersRescanOrManualEntry() {
        GiftCardScanActivity activity = startScanner();

        // The first timeout is silent; only the second pauses the engine and shows the dialog.
        activity.deliverTimeout();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestDialog());

        activity.deliverTimeout();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isGiftCardEngineRunning());

        // rescan resumes the engine
        dialog.findViewById(R.id.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isGiftCardEngineRunning());
        assertFalse(activity.isFinishing());

        // After a rescan, one further timeout is enough to bring the dialog back.
        activity.deliverTimeout();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Button manual = dialog.findViewById(R.id.negative_button);
        assertEquals(activity.getString(R.string.gc_no_claimcode_manual), manual.getText().toString());
        // Manual entry finishes at once with RESULT_CANCELED; no looper idle is needed before the
        // checks.
        manual.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void lowLightShowsTheNoticeOnceAndTorchTogglesTheFlash() {
        GiftCardScanActivity activity = startScanner();
        View notice = activity.findViewById(R.id.vision_common_low_light_notification);

        activity.deliverLowLight();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, notice.getVisibility());

        // Turning the torch on hides the low-light notice that the event had shown.
        activity.findViewById(R.id.vision_common_btn_flash).performClick();
        assertTrue(activity.isTorchOn());
        assertEquals(View.GONE, notice.getVisibility());
        activity.findViewById(R.id.vision_common_btn_flash).performClick();
        assertFalse(activity.isTorchOn());
    }

    @Test
    public void helpButtonOpensTheHelpPage() {
        GiftCardScanActivity activity = startScanner();
        // The page address comes from the gc_scan_help_page string resource, which the started
        // intent carries as its data.
        activity.findViewById(R.id.scan_help_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(activity.getString(R.string.gc_scan_help_page), started.getDataString());
    }

    @Test
    public void readerWrappersKeepTheirValuesThroughTheEngine() {
        CardRegion region = new CardRegion();
        region.setLeft(10);
        region.setTop(20);
        region.setRight(310);
        region.setBottom(210);
        // Right minus left: 310 - 10 = 300.
        assertEquals(300, region.getRight() - region.getLeft());
        assertEquals(20, region.getTop());

        ProcessProperty property = new ProcessProperty();
        property.setOrient(Orientation.LANDSCAPE);
        property.setScreenExtensionMultiplier(1.5);
        assertEquals(Orientation.LANDSCAPE, property.getOrient());
        // A delta of 0 means the double must come back exactly as set.
        assertEquals(1.5, property.getScreenExtensionMultiplier(), 0);

        GiftCardInfo info = new GiftCardInfo();
        info.setClaimCode("AB12-CDEFGH-3JKL");
        info.setRecognitionType(GiftCardRecognitionType.QRCODE_RECOGNITION);
        assertEquals("AB12-CDEFGH-3JKL", info.getClaimCode());
        assertEquals(GiftCardRecognitionType.QRCODE_RECOGNITION, info.getRecognitionType());

        GiftCardImageMetadata metadata = new GiftCardImageMetadata();
        metadata.setClaimCodeLevel(ClaimCodeLevel.SUCCESSFUL_RESULT_CLAIM_CODE_DECODED);
        assertEquals(ClaimCodeLevel.SUCCESSFUL_RESULT_CLAIM_CODE_DECODED, metadata.getClaimCodeLevel());

        // a deleted wrapper lets go of its native object; deleting again is harmless
        region.delete();
        region.delete();
        // A released wrapper reports a native pointer of 0.
        assertEquals(0, CardRegion.getCPtr(region));
    }
}
