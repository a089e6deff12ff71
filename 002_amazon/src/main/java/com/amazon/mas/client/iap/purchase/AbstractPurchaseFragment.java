/*
 * Base fragment for an in-app purchase detail page. It reads app and item identifiers from the
 * host activity's intent, starts a background lookup of the item type, and registers an observer
 * for the service's processing, succeeded and failed broadcasts, keyed by request id. Subclasses
 * call purchaseConsumable, purchaseEntitlement or purchaseSubscription, which stash a Runnable and
 * show a purchase challenge activity (or skip it for the same item). The challenge result either
 * runs the Runnable, which starts IapService, or cancels. Every stage logs metrics chosen by the
 * shared itemType, and onDestroy unregisters the observer and logs failure metrics for stages that
 * were never reached.
 */
package com.amazon.mas.client.iap.purchase;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.automation.IAPAutomationItemData;
import com.amazon.mas.client.iap.automation.IAPAutomationPackageInfo;
import com.amazon.mas.client.iap.automation.IAPAutomationPreferences;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.service.IapService;
import com.amazon.mas.client.iap.service.PurchaseTracker;
import com.amazon.mas.client.iap.timing.TimingEventRecorder;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.Flavor;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.LoadingFragment;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;
import com.amazon.venezia.iap.PurchaseChallengeActivity;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public abstract class AbstractPurchaseFragment extends LoadingFragment {
    private static final Logger LOG = IapLogger.getLogger(AbstractPurchaseFragment.class);

    /**
     * The ordinals serve as request codes for startActivityForResult, and onActivityResult maps
     * codes back through values(). Reordering the constants changes the codes, and a code outside
     * 0..2 maps to no constant.
     */
    private enum RequestCode {
        ChangeParentalControlsEnabled,
        PurchaseChallenge,
        ZeroesDialog
    }

    /**
     * Copied from the host intent's extras in onCreate. Each is null when its extra is absent.
     */
    protected String appAsin;
    protected String appPackage;
    protected String appVersion;
    protected String sku;

    /**
     * Maps from item type to metric. In the three click-to-thank-you maps, Unknown falls back to
     * the consumable metric; in the three purchase maps it falls back to the generic Item metric.
     * For example, a page closed with the type still Unknown logs IapItemPurchaseFailure.
     */
    private static Map<IAPItemType, IapMetricType> CLICK_TO_THANKYOU_INITIATED_METRIC = new HashMap<IAPItemType, IapMetricType>(4);
    
    static {
        CLICK_TO_THANKYOU_INITIATED_METRIC.put(IAPItemType.Consumable,
                IapMetricType.IapConsumableClickToThankYouInitiated);
        CLICK_TO_THANKYOU_INITIATED_METRIC.put(IAPItemType.NonConsumable,
                IapMetricType.IapNonConsumableClickToThankYouInitiated);
        CLICK_TO_THANKYOU_INITIATED_METRIC.put(IAPItemType.Subscription,
                IapMetricType.IapSubscriptionClickToThankYouInitiated);
        CLICK_TO_THANKYOU_INITIATED_METRIC.put(IAPItemType.Unknown,
                IapMetricType.IapConsumableClickToThankYouInitiated);
    }

    private static Map<IAPItemType, IapMetricType> CLICK_TO_THANKYOU_SUCCESS_METRIC = new HashMap<IAPItemType, IapMetricType>(4);
    
    static {
        CLICK_TO_THANKYOU_SUCCESS_METRIC.put(IAPItemType.Consumable,
                IapMetricType.IapConsumableClickToThankYouSuccess);
        CLICK_TO_THANKYOU_SUCCESS_METRIC.put(IAPItemType.NonConsumable,
                IapMetricType.IapNonConsumableClickToThankYouSuccess);
        CLICK_TO_THANKYOU_SUCCESS_METRIC.put(IAPItemType.Subscription,
                IapMetricType.IapSubscriptionClickToThankYouSuccess);
        CLICK_TO_THANKYOU_SUCCESS_METRIC.put(IAPItemType.Unknown,
                IapMetricType.IapConsumableClickToThankYouSuccess);
    }
    
    private static Map<IAPItemType, IapMetricType> CLICK_TO_THANKYOU_FAILED_METRIC = new HashMap<IAPItemType, IapMetricType>(4);
    
    static {
        CLICK_TO_THANKYOU_FAILED_METRIC.put(IAPItemType.Consumable,
                IapMetricType.IapConsumableClickToThankYouFailure);
        CLICK_TO_THANKYOU_FAILED_METRIC.put(IAPItemType.NonConsumable,
                IapMetricType.IapNonConsumableClickToThankYouFailure);
        CLICK_TO_THANKYOU_FAILED_METRIC.put(IAPItemType.Subscription,
                IapMetricType.IapSubscriptionClickToThankYouFailure);
        CLICK_TO_THANKYOU_FAILED_METRIC.put(IAPItemType.Unknown,
                IapMetricType.IapConsumableClickToThankYouFailure);
    }

    private static Map<IAPItemType, IapMetricType> PURCHASE_INITIATED_METRIC = new HashMap<IAPItemType, IapMetricType>(4);
    
    static {
        PURCHASE_INITIATED_METRIC.put(IAPItemType.Consumable,
                IapMetricType.IapConsumablePurchaseInitiated);
        PURCHASE_INITIATED_METRIC.put(IAPItemType.NonConsumable,
                IapMetricType.IapNonConsumablePurchaseInitiated);
        PURCHASE_INITIATED_METRIC.put(IAPItemType.Subscription,
                IapMetricType.IapSubscriptionPurchaseInitiated);
        PURCHASE_INITIATED_METRIC.put(IAPItemType.Unknown,
                IapMetricType.IapItemPurchaseInitiated);
    }
    
    private static Map<IAPItemType, IapMetricType> PURCHASE_SUCCESS_METRIC = new HashMap<IAPItemType, IapMetricType>(4);
    
    static {
        PURCHASE_SUCCESS_METRIC.put(IAPItemType.Consumable,
                IapMetricType.IapConsumablePurchaseSuccess);
        PURCHASE_SUCCESS_METRIC.put(IAPItemType.NonConsumable,
                IapMetricType.IapNonConsumablePurchaseSuccess);
        PURCHASE_SUCCESS_METRIC.put(IAPItemType.Subscription,
                IapMetricType.IapSubscriptionPurchaseSuccess);
        PURCHASE_SUCCESS_METRIC.put(IAPItemType.Unknown,
                IapMetricType.IapItemPurchaseSuccess);
    }
    
    private static Map<IAPItemType, IapMetricType> PURCHASE_FAILED_METRIC = new HashMap<IAPItemType, IapMetricType>(4);
    
    static {
        PURCHASE_FAILED_METRIC.put(IAPItemType.Consumable,
                IapMetricType.IapConsumablePurchaseFailure);
        PURCHASE_FAILED_METRIC.put(IAPItemType.NonConsumable,
                IapMetricType.IapNonConsumablePurchaseFailure);
        PURCHASE_FAILED_METRIC.put(IAPItemType.Subscription,
                IapMetricType.IapSubscriptionPurchaseFailure);
        PURCHASE_FAILED_METRIC.put(IAPItemType.Unknown,
                IapMetricType.IapItemPurchaseFailure);
    }

    /**
     * Built in onCreate from the request, app and SDK identifiers. Every metric call relies on
     * onCreate having run first.
     */
    private IapMetricLogger metricLogger;

    @Inject
    AccountSummaryProvider accountSummaryProvider;

    @Inject
    ParentalControlsHelper parentalControls;

    @Inject
    CatalogManager catalogManager;

    /**
     * Pending purchase action. showPurchaseChallenge sets it, and onPurchaseChallengeResult runs
     * or drops it and always clears it afterwards, so only one purchase can be pending at a time.
     */
    private Runnable purchase;

    @Inject
    PurchaseTracker purchaseTracker;

    @Inject
    SecureBroadcastManager broadcastManager;

    private String requestId;
    private String sdkVersion;
    private String contentId;
    private PurchaseObserver purchaseObserver;
    private String lastItemDisplayPrice;

    /**
     * Item and term ASIN of the last challenge. A later purchase of the same item, and the same
     * term when one is given, skips the challenge. Both are cleared when a challenge fails.
     */
    private String itemAsinForLastPurchaseChallenge;
    private String termAsinForLastPurchaseChallenge;

    /**
     * Set by setFinishInOnResume; it makes onResume finish the host activity.
     */
    private boolean shouldFinishInOnResume = false;
    /**
     * isPageLoaded, isBuyButtonTapped, isPurchaseAttempted and isPurchaseSucceeded record which
     * stages were reached, so onDestroy can log failure metrics for the ones that were not.
     */
    private boolean isPageLoaded;

    @Inject
    IapConfig iapConfig;

    @Inject
    IAPAutomationPreferences automationPrefs;

    private boolean isBuyButtonTapped;
    
    /**
     * Set to Unknown in onCreate and possibly updated by the background PurchaseInitiateMetric
     * task. Whichever purchase runnable runs overwrites it. It selects the entry in each metric
     * map.
     */
    private IAPItemType itemType;
    
    /**
     * Launch time of the challenge activity. onPurchaseChallengeCompleted uses it as the start
     * time, and as the end time of the initiated event.
     */
    private Date purchaseChallengeInitatedDate;

    @Inject
    TimingEventRecorder recorder;
    
    private boolean isPurchaseAttempted;
    private boolean isPurchaseSucceeded;

    /**
     * Used by the background task's error path; the other methods log through the static LOG.
     */
    private final Logger log;

    AbstractPurchaseFragment() {
        // Passing null selects the class-wide LOG.
        this(null);
    }

    AbstractPurchaseFragment(Logger log) {
        this.log = log != null ? log : LOG;
        // Injection runs in the constructor, so every @Inject field is set before onCreate uses
        // automationPrefs, catalogManager or broadcastManager.
        DaggerAndroid.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        Intent intent = activity.getIntent();

        itemType = IAPItemType.Unknown;
        
        appAsin = intent.getStringExtra("com.amazon.mas.client.iap.service.appAsin");
        appPackage = intent.getStringExtra("com.amazon.mas.client.iap.service.appPackage");
        appVersion = intent.getStringExtra("com.amazon.mas.client.iap.service.appVersion");
        contentId = intent.getStringExtra("com.amazon.mas.client.iap.service.contentId");
        requestId = intent.getStringExtra("com.amazon.mas.client.iap.service.requestId");
        sdkVersion = intent.getStringExtra("com.amazon.mas.client.iap.service.sdkVersion");
        sku = intent.getStringExtra("com.amazon.mas.client.iap.service.sku");

        IAPAutomationPackageInfo packageInfo =
                new IAPAutomationPackageInfo(appPackage, appAsin);
        // Tells the automation preferences which app this page belongs to before onPageFinished
        // can start an automated purchase.
        automationPrefs.setPackageInfo(packageInfo);
        
        metricLogger = new IapMetricLoggerImpl(requestId, appAsin, appVersion, sdkVersion);

        // From Honeycomb on, execute() runs tasks serially on a single thread. The thread pool
        // executor keeps this catalog lookup from queuing behind other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            (new PurchaseInitiateMetric()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            (new PurchaseInitiateMetric()).execute();
        }

        // Registered last, after requestId is read, because the observer is built with the request
        // id.
        registerPurchaseObserver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Finishing is deferred until the fragment resumes. The activity can be null if the
        // fragment has been detached.
        if (shouldFinishInOnResume) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is the ordinal passed when the activity was started; for example, code 1
        // maps to PurchaseChallenge.
        switch(RequestCode.values()[requestCode]) {
            case ChangeParentalControlsEnabled:
                checkParentalControlsEnabled();
                break;
            case PurchaseChallenge:
                onPurchaseChallengeCompleted(data);
                break;
            case ZeroesDialog:
                // Only an OK result from the zeroes dialog reaches the subclass. The challenge
                // case ignores resultCode and relies on the returned data instead.
                if (resultCode == Activity.RESULT_OK) {
                    onZeroesDialogCompleted();
                }
                break;
        }
    }

    void checkParentalControlsEnabled() {
        // Reports the current protection state to the subclass, both on demand and after the
        // settings screen returns.
        onParentalControlsEnabled(parentalControls.isPurchaseProtected());
    }

    abstract void onParentalControlsEnabled(boolean isEnabled);

    void changeParentalControlsEnabled() {
        // The result comes back through onActivityResult, which re-reads the protection state
        // rather than using the result code.
        startActivityForResult(parentalControls.createIntentForParentalControlsSettings(),
                RequestCode.ChangeParentalControlsEnabled.ordinal());
    }

    void showZeroesDialog(Intent zeroesIntent) {
        startActivityForResult(zeroesIntent, RequestCode.ZeroesDialog.ordinal());
    }

    abstract void onZeroesDialogCompleted();
    
    /**
     * Wraps the consumable purchase in a Runnable and passes it to showPurchaseChallenge with no
     * term ASIN and no promotion. The service intent is sent only if the challenge passes or is
     * skipped.
     */
    void purchaseConsumable(final String itemAsin, final String itemVersion, String itemTitle,
                            String price, final String priceValue, final String priceCurrency,
                            final boolean zeroesPaymentActive, final String promoCodes) {
        showPurchaseChallenge(itemAsin, null, priceValue, priceCurrency, itemTitle, price, new Runnable() {
            @Override
            public void run() {
                // The service is started before itemType changes and before isPurchaseAttempted is
                // set, so onDestroy counts the purchase as attempted only once the intent has been
                // sent.
                recordTimingEvent("PurchaseProduct", "ButtonClicked");

                Activity activity = getActivity();
                Intent intent = new Intent(activity, IapService.class);
                intent.setAction("com.amazon.mas.client.iap.service.purchaseConsumable");
                intent.putExtra("com.amazon.mas.client.iap.service.appAsin", appAsin);
                intent.putExtra("com.amazon.mas.client.iap.service.appPackage", appPackage);
                intent.putExtra("com.amazon.mas.client.iap.service.appVersion", appVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.contentId", contentId);
                intent.putExtra("com.amazon.mas.client.iap.service.itemAsin", itemAsin);
                intent.putExtra("com.amazon.mas.client.iap.service.itemSku", sku);
                intent.putExtra("com.amazon.mas.client.iap.service.itemVersion", itemVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.priceValue", priceValue);
                intent.putExtra("com.amazon.mas.client.iap.service.priceCurrency", priceCurrency );
                intent.putExtra("com.amazon.mas.client.iap.service.requestId", requestId);
                intent.putExtra("com.amazon.mas.client.iap.service.sdkVersion", sdkVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.zeroesPaymentActive", zeroesPaymentActive);
                // Uses a plain key, unlike the prefixed keys above. promoCodes is null for
                // automated purchases.
                intent.putExtra("promoCodes", promoCodes);
                LOG.d(String.format("Added promoCodes %s to the purchase consumable intent.", promoCodes));

                activity.startService(intent);
                itemType = IAPItemType.Consumable;
                metricLogger.logMetric(CLICK_TO_THANKYOU_INITIATED_METRIC.get(itemType));
                metricLogger.logMetric(IapMetricType.IapTimingClickOnBuyToOrderCreatedInitiated);
                LOG.i("IAPPurchase Start: " + (new Date()).getTime());
                isPurchaseAttempted = true;
            }
        }, null, null);
    }
    
    /**
     * Same flow as purchaseConsumable, but with the entitlement action; itemType becomes
     * NonConsumable, so later success and failure metrics use the non-consumable entries.
     */
    void purchaseEntitlement(final String itemAsin, final String itemVersion, String itemTitle,
                             String price, final String priceValue, final String priceCurrency,
                             final boolean zeroesPaymentActive,
                             final String promoCodes) {
        showPurchaseChallenge(itemAsin, null, priceValue, priceCurrency, itemTitle, price, new Runnable() {
            @Override
            public void run() {
                recordTimingEvent("PurchaseProduct", "ButtonClicked");

                Activity activity = getActivity();
                Intent intent = new Intent(activity, IapService.class);
                intent.setAction("com.amazon.mas.client.iap.service.purchaseEntitlement");
                intent.putExtra("com.amazon.mas.client.iap.service.appAsin", appAsin);
                intent.putExtra("com.amazon.mas.client.iap.service.appPackage", appPackage);
                intent.putExtra("com.amazon.mas.client.iap.service.appVersion", appVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.contentId", contentId);
                intent.putExtra("com.amazon.mas.client.iap.service.itemAsin", itemAsin);
                intent.putExtra("com.amazon.mas.client.iap.service.itemSku", sku);
                intent.putExtra("com.amazon.mas.client.iap.service.itemVersion", itemVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.priceValue", priceValue);
                intent.putExtra("com.amazon.mas.client.iap.service.priceCurrency", priceCurrency );
                intent.putExtra("com.amazon.mas.client.iap.service.requestId", requestId);
                intent.putExtra("com.amazon.mas.client.iap.service.sdkVersion", sdkVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.zeroesPaymentActive", zeroesPaymentActive);
                intent.putExtra("promoCodes", promoCodes);
                LOG.d(String.format("Added promoCodes %s to the purchase entitlement intent.", promoCodes));

                activity.startService(intent);
                itemType = IAPItemType.NonConsumable;
                metricLogger.logMetric(CLICK_TO_THANKYOU_INITIATED_METRIC.get(itemType));
                metricLogger.logMetric(IapMetricType.IapTimingClickOnBuyToOrderCreatedInitiated);
                isPurchaseAttempted = true;
            }
        }, null, null);
    }

    /**
     * Passes the term ASIN to showPurchaseChallenge, so a skipped challenge needs a matching term
     * as well as a matching item. Sends ignoreDevicePayment instead of the zeroes flag and promo
     * codes.
     */
    void purchaseSubscription(final String itemAsin, final String itemVersion, final String termAsin, final String termVersion,
                              String itemTitle, String price, final String priceValue, final String priceCurrency, final boolean ignoreDevicePayment,
                              final String promotionTitle, final String promotionPrice) {
        Runnable purchase = new Runnable() {
            @Override
            public void run() {
                recordTimingEvent("PurchaseProduct", "ButtonClicked");

                Activity activity = getActivity();
                Intent intent = new Intent(activity, IapService.class);
                intent.setAction("com.amazon.mas.client.iap.service.purchaseSubscription");
                intent.putExtra("com.amazon.mas.client.iap.service.appAsin", appAsin);
                intent.putExtra("com.amazon.mas.client.iap.service.appPackage", appPackage);
                intent.putExtra("com.amazon.mas.client.iap.service.appVersion", appVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.contentId", contentId);
                intent.putExtra("com.amazon.mas.client.iap.service.itemAsin", itemAsin);
                intent.putExtra("com.amazon.mas.client.iap.service.itemSku", sku);
                intent.putExtra("com.amazon.mas.client.iap.service.itemVersion", itemVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.priceValue", priceValue);
                intent.putExtra("com.amazon.mas.client.iap.service.priceCurrency", priceCurrency);
                intent.putExtra("com.amazon.mas.client.iap.service.requestId", requestId);
                intent.putExtra("com.amazon.mas.client.iap.service.sdkVersion", sdkVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.termAsin", termAsin);
                intent.putExtra("com.amazon.mas.client.iap.service.termVersion", termVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.ignoreDevicePayment", ignoreDevicePayment);
                activity.startService(intent);
                itemType = IAPItemType.Subscription;
                metricLogger.logMetric(CLICK_TO_THANKYOU_INITIATED_METRIC.get(itemType));
                metricLogger.logMetric(IapMetricType.IapTimingClickOnBuyToOrderCreatedInitiated);
                isPurchaseAttempted = true;
            }
        };

        showPurchaseChallenge(itemAsin, termAsin, priceValue, priceCurrency, itemTitle, price, purchase,
                promotionTitle, promotionPrice);
    }

    /**
     * On success it runs the pending purchase. On failure, or when nothing is pending, it forgets
     * the last challenged ASINs so the next attempt is challenged again. onPurchaseStarted reports
     * which branch was taken.
     */
    private void onPurchaseChallengeResult(boolean result) {
        if (result && purchase != null) {
            purchase.run();
            onPurchaseStarted(true);
        } else {
            itemAsinForLastPurchaseChallenge = null;
            termAsinForLastPurchaseChallenge = null;
            onPurchaseStarted(false);
        }

        purchase = null;
    }

    /**
     * The runnable is stored first because both branches end in onPurchaseChallengeResult, either
     * directly or after the challenge activity returns.
     */
    private void showPurchaseChallenge(String itemAsin, String termAsin, String priceValue, String priceCurrency, String itemTitle, String formatPrice, Runnable purchase, String promotionTitle, String promotionPrice) {
        this.purchase = purchase;
        this.lastItemDisplayPrice = formatPrice;

        // itemAsin must be non-null. The match ignores case, and a null termAsin matches on the
        // item alone; for example, buying "abc" after a passed challenge for "ABC" runs at once
        // without a new challenge.
        if (itemAsin.equalsIgnoreCase(itemAsinForLastPurchaseChallenge) &&
            (termAsin == null || termAsin.equalsIgnoreCase(termAsinForLastPurchaseChallenge))) {
            onPurchaseChallengeResult(true);
        } else {
            itemAsinForLastPurchaseChallenge = itemAsin;
            termAsinForLastPurchaseChallenge = termAsin;
            purchaseChallengeInitatedDate = IapMetricLogger.now();
            // Only this branch counts as a buy click. The skip path follows an earlier challenge,
            // which already set isBuyButtonTapped.
            metricLogger.logMetric(IapMetricType.IapTimingDetailPageLoadedToClickOnBuySuccess);
            isBuyButtonTapped = true;
            Intent intent = new Intent(getActivity(), PurchaseChallengeActivity.class);
            intent.putExtra("appAsin", appAsin);
            intent.putExtra("appVersion", appVersion);
            intent.putExtra("productType", "DIGITAL");
            intent.putExtra("priceValue", priceValue);
            intent.putExtra("priceCurrency", priceCurrency);
            intent.putExtra("itemTitle", itemTitle);
            intent.putExtra("formatPrice", formatPrice);
            intent.putExtra("promotionTitle", promotionTitle);
            intent.putExtra("promotionPrice", promotionPrice);
            startActivityForResult(intent, RequestCode.PurchaseChallenge.ordinal());
        }
    }

    void onPurchaseChallengeCompleted(Intent data) {
        // A null result is only logged: the pending runnable stays set and onPurchaseStarted is
        // not called.
        if (data == null) {
            LOG.e("Purchase Challenge completed a null intent result.");
        } else {
            boolean isSuccess = data.getBooleanExtra("isSuccess", false);
            onPurchaseChallengeResult(isSuccess);

            String challengeTypeString = data.getStringExtra("challengeType");
            String challengeReasonString = data.getStringExtra("challengeReason");
            String challengeTrialString = data.getStringExtra("firstTimeAction");

            // Metrics are skipped when the challenge type is NONE (in any case). A first-time
            // action other than NONE is appended to the reason, so reason R with action T gives
            // "R_T", and an absent action gives "R_null".
            if (!"NONE".equalsIgnoreCase(challengeTypeString)) {
                if (!"NONE".equals(challengeTrialString)) {
                    challengeReasonString = challengeReasonString + "_" + challengeTrialString;
                }
                // For the initiated event, start and end both hold the launch time. The same
                // object then gets the current time as its end time for the success or failure
                // event.
                IapMetricExtendedData iapExtendedData = new IapMetricExtendedData()
                    .setStartTime(purchaseChallengeInitatedDate)
                    .setEndTime(purchaseChallengeInitatedDate)
                    .setPurchaseChallengeReason(challengeReasonString)
                    .setPurchaseChallengeTrial(0)
                    .setPurchaseChallengeType(challengeTypeString);
                if (iapConfig.getShouldEmitToDeviceLog()) {
                    LOG.i("IAP event: " + requestId + " PW Challenge - " + challengeReasonString + " pass: " + isSuccess);
                }
                metricLogger.logMetric(IapMetricType.IapPurchaseChallengeInitiated, iapExtendedData);

                metricLogger.logMetric(isSuccess ? IapMetricType.IapPurchaseChallengeSuccess
                    : IapMetricType.IapPurchaseChallengeFailed,
                    iapExtendedData.setEndTime(IapMetricLogger.now()));
            }
        }
    }

    @SuppressWarnings("UnusedParameters")
    void onPurchaseStarted(boolean result) {
    }

    @SuppressWarnings("UnusedParameters")
    void onPurchaseProcessing(Intent data) {
        recordTimingEvent("PurchaseProduct", "PurchaseProcessing");
    }

    /**
     * Marks success so onDestroy reports when the thank-you page closed. A blank order id leaves
     * the extended data null, and the metrics are then logged without it.
     */
    void onPurchaseSucceeded(Intent data) {
        recordTimingEvent("PurchaseProduct", "PurchaseSucceeded");
        isPurchaseSucceeded = true;
        IapMetricExtendedData iapExtendedData = null;
        final String orderId = data.getStringExtra("com.amazon.mas.client.iap.service.orderId");
        if (!StringUtils.isBlank(orderId)) {
            iapExtendedData = new IapMetricExtendedData().setOrderId(orderId);
        }
        metricLogger.logMetric(IapMetricType.IapTimingReceiptFoundToThankYouSuccess, iapExtendedData);
        metricLogger.logMetric(CLICK_TO_THANKYOU_SUCCESS_METRIC.get(itemType), iapExtendedData);
        metricLogger.logMetric(PURCHASE_SUCCESS_METRIC.get(itemType), iapExtendedData);
        // record orderCreated -> thankyou page success
        metricLogger.logMetric(IapMetricType.IapTimingOrderCreatedToThankYouPage, iapExtendedData);
        LOG.i("IAPPurchase Finish: " + (new Date()).getTime());
    }

    void onPurchaseFailed(Intent data) {
        // The service's display message key becomes the error type on all four failure metrics.
        recordTimingEvent("PurchaseProduct", "PurchaseFailed");

        IapMetricExtendedData iapExtendedData = new IapMetricExtendedData()
            .setErrorType(data.getStringExtra("com.amazon.mas.client.iap.service.displayMessageKey"));
        metricLogger.logMetric(IapMetricType.IapTimingReceiptFoundToThankYouFailure, iapExtendedData);
        metricLogger.logMetric(CLICK_TO_THANKYOU_FAILED_METRIC.get(itemType), iapExtendedData);
        metricLogger.logMetric(PURCHASE_FAILED_METRIC.get(itemType), iapExtendedData);
        metricLogger.logMetric(IapMetricType.IapTimingOrderCreatedToErrorPage, iapExtendedData);
        LOG.i("IAPPurchase Failed: " + (new Date()).getTime());
    }

    void onPageStarted() {
        metricLogger.logMetric(IapMetricType.IapDetailPageLoadedInitiated);
    }

    /**
     * Marks the page loaded so onDestroy skips the load-failure metrics, then starts an automated
     * purchase when the preferences say to bypass the UI.
     */
    void onPageFinished() {
        metricLogger.logMetric(IapMetricType.IapDetailPageLoadedSuccess);
        metricLogger.logMetric(IapMetricType.IapTimingCommandToDetailPageSuccess);
        isPageLoaded = true;
        metricLogger.logMetric(IapMetricType.IapTimingDetailPageLoadedToClickOnBuyInitiated);
        
        if (automationPrefs.bypassUserInterface()) {
            startAutomationPurchase();
        }
    }
    
    /**
     * Does nothing when no item data is stored. Otherwise the stored item is bought as a
     * consumable with no promo codes, still through showPurchaseChallenge.
     */
    private void startAutomationPurchase() {
        if (automationPrefs.getPurchaseItemData() == null) {
            LOG.i("Automation purchase variables have not been set.");
            return;
        }

        IAPAutomationItemData itemData = automationPrefs.getPurchaseItemData();

        String itemAsin = itemData.getItemAsin();
        String itemVersion = itemData.getItemVersion();
        String itemTitle = itemData.getItemTitle();
        String formatPrice = itemData.getFormatPrice();
        String priceValue = itemData.getPriceValue();
        String priceCurrency = itemData.getPriceCurrency();
        boolean zeroesPaymentActive = itemData.getZeroesPaymentActive();
        LOG.i("Automation variables have been set, starting automated purchase: " + itemData.toJSON().toString());
        
        purchaseConsumable(itemAsin, itemVersion, itemTitle, formatPrice, priceValue, priceCurrency,
                zeroesPaymentActive, null);
    }
    
    /**
     * Returns the formatted price string of the last purchase sent to showPurchaseChallenge, or
     * null before any.
     */
    public String getCurrencyPurchasedWith() {
        return this.lastItemDisplayPrice;
    }

    abstract void reload();
    
    /**
     * Causes the hosting Activity to simply finish as soon as this fragment is in the onResume method.
     */
    void setFinishInOnResume() {
        this.shouldFinishInOnResume = true;
    }

    /**
     * Records a specific timing event for an IAP Event.
     *
     * @param sequence The in-progress sequence that the event is part of.
     * @param action The name of the event that is being recorded.
     */
    void recordTimingEvent(String sequence, String action) {
        recorder.recordEvent(sequence, action);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Automation settings are cleared on every destroy, so they last for a single page.
        IAPAutomationPreferences prefs = automationPrefs;
        prefs.clear();

        // The tracker gets the thank-you close time only after a successful purchase.
        if (isPurchaseSucceeded) {
            purchaseTracker.setClosedThankYouPageTime();
        }
        // Skips unregistering when purchaseObserver is null, meaning registration never happened.
        unregisterPurchaseObserver();
        // A page closed without sending a purchase counts as a purchase failure for the current
        // item type.
        if (!isPurchaseAttempted) {
            metricLogger.logMetric(PURCHASE_FAILED_METRIC.get(itemType));
        }
        if (!isPageLoaded) {
            metricLogger.logMetric(IapMetricType.IapDetailPageLoadedFailed);
            metricLogger.logMetric(IapMetricType.IapTimingCommandToDetailPageFailed);
        }
        if (!isBuyButtonTapped) {
            metricLogger.logMetric(IapMetricType.IapTimingDetailPageLoadedToClickOnBuyFailed);
        }
    }
    
    /**
     * Listens only for the three purchase-state actions. The observer receives the request id and
     * this fragment.
     */
    private void registerPurchaseObserver() {
        purchaseObserver = new PurchaseObserver(requestId, this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.amazon.mas.client.iap.service.purchaseProcessing");
        intentFilter.addAction("com.amazon.mas.client.iap.service.purchaseSucceeded");
        intentFilter.addAction("com.amazon.mas.client.iap.service.purchaseFailed");
        broadcastManager.registerReceiver(purchaseObserver, intentFilter);
    }

    private void unregisterPurchaseObserver() {
        if (purchaseObserver != null) {
            broadcastManager.unregisterReceiver(purchaseObserver);
        }
    }
    
    abstract boolean onBackPressed();
    
    /**
     * An AsyncTask that loads the item type that is used for this fragment's purchases and logs the
     * purchase initiated metric for it.
     */
    private class PurchaseInitiateMetric extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Looks up the summary catalog entry for this fragment's sku under the app's ASIN
                // and version.
                ProductIdentifier productId = new ProductIdentifier(appAsin, appVersion);
                
                Map<String, CatalogItem> items = catalogManager.getItems(productId,
                        Collections.singletonList(sku), Flavor.Summary, false);
                
                // A null or empty result leaves itemType unchanged and logs no initiated metric.
                if ( items == null || items.isEmpty() ) return null;
                
                // A result map without the sku makes this throw, and the catch below logs the
                // error. itemType is written here on a pool thread, while purchase runnables may
                // also set it on the UI thread.
                itemType = items.get(sku).getItemType();
                
                metricLogger.logMetric(PURCHASE_INITIATED_METRIC.get(itemType));
                
            } catch (Exception e) {
                // do not break the purchase flow just because this call fails
                log.e("Error determining item type when creating detail page", e);
            }
            
            return null;
        }

    }
    
}
