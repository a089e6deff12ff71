/*
 * Decides, before an in-app purchase, whether the buyer must pass a parental-controls PIN or
 * account-password challenge, shows that challenge, and reports the outcome to a
 * PurchaseChallengeListener. doPurchaseChallenge starts a background task that fetches a per-app
 * risk level, swaps in the matching configuration on the UI thread, then runs checkPurchase, which
 * tests device parental controls, first order, price and order frequency in turn. The chosen
 * challenge is shown as an activity or dialog. Its result comes back through onActivityResult,
 * onDialogFinished or onPCDialogFinished, which record order and challenge times in
 * IapChallengeSettings and notify the listener. Challenge type, reason, first-time action, product
 * type and the listener are instance state carried between those calls.
 */
package com.amazon.mas.client.iap.challenge;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.cache.Cache;
import com.amazon.mas.cache.impl.HardInMemoryTTLCache;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.iap.automation.IAPAutomationPreferences;
import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mas.client.parentalcontrols.PinChallengeActivity;
import com.amazon.mas.client.parentalcontrols.dialogs.ChallengeDialogHelper;
import com.amazon.mas.client.parentalcontrols.dialogs.FirstPasswordChallengeDialog;
import com.amazon.mas.client.parentalcontrols.dialogs.ParentalControlsEnabledDialog;
import com.amazon.mas.client.parentalcontrols.dialogs.PasswordChallengeDialog;
import com.amazon.mas.client.parentalcontrols.settings.IapChallengeSettings;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import java.math.BigDecimal;
import java.util.Currency;

import javax.inject.Inject;

import org.json.JSONObject;

public class IapChallengeProviderImpl implements IapChallengeProvider,
        ChallengeDialogHelper.PasswordChallengeDialogListener,
        ParentalControlsEnabledDialog.ParentalControlsDialogListener {
    private static final Logger LOG = Logger
            .getLogger(IapChallengeProviderImpl.class);

    /**
     * Only ever compared with compareTo, so its scale does not matter; a price counts as paid only
     * when it is strictly above this value.
     */
    private static final BigDecimal BIG_DECIMAL_ZERO = new BigDecimal(0.0);

    @Inject
    IapChallengeConfiguration config;

    @Inject
    UserPreferences prefs;

    @Inject
    MasDsClient masDsClient;

    @Inject
    ParentalControlsHelper parentalControls;

    @Inject
    DeviceInspector deviceInspector;

    @Inject
    ResourceCache resourceCache;

    @Inject
    AccountSummaryProvider accountSummaryProvider;

    @Inject
    IAPClientPreferences iapClientPrefs;

    @Inject
    IAPAutomationPreferences automationPrefs;

    /**
     * Built in the constructor over the injected prefs; it stores the first-time flag and the last
     * order and challenge times that the checks read.
     */
    IapChallengeSettings iapChallengeSettings;

    /**
     * Static, so risk levels are shared across all instances. It is created with 100 and
     * 24*60*60*1000 = 86,400,000 ms, one day. Keys are the app ASIN followed directly by its
     * version.
     */
    private static final Cache iapRiskLevelCache = new HardInMemoryTTLCache(
            100, 24 * 60 * 60 * 1000);

    private final Activity activity;
    private final String appAsin;
    private final String appVersion;

    /**
     * These start as NONE or UNKNOWN, and checkPurchase resets the type and reason on each run;
     * the check methods set them and notifyListener reports them.
     */
    private ChallengeType challengeType = ChallengeType.NONE;
    private ChallengeReason challengeReason = ChallengeReason.NONE;
    private FirstTimeAction firstTimeAction = FirstTimeAction.NONE;
    private ProductType productType = ProductType.UNKNOWN;
    private PurchaseChallengeListener listener = null;
    /**
     * True unless the parsed price is above zero. Free purchases skip the first-order and
     * frequency checks and never update order times.
     */
    private boolean isFreeProduct = false;

    /**
     * When set, it is passed to challenge activities as the origin extra and used as the password
     * dialog's metrics context; the value coins selects the coins title.
     */
    private String origin = null;

    public IapChallengeProviderImpl(final Activity activity,
            final String appAsin, final String appVersion) {
        // An activity is required because every challenge is launched from it and every result
        // comes back to it.
        if (activity == null) {
            throw new IllegalArgumentException("activity cannot be null.");
        }

        // Injection must happen before the next lines, which read config and prefs; config is then
        // replaced by the device-specific configuration it returns.
        DaggerAndroid.inject(this);
        this.activity = activity;
        this.appAsin = appAsin;
        this.appVersion = appVersion;
        this.config = this.config.getDeviceConfig();
        this.iapChallengeSettings = new IapChallengeSettings(this.prefs);
    }

    public IapChallengeProviderImpl(final Activity activity,
            final String appAsin, final String appVersion, final String origin) {
        this(activity, appAsin, appVersion);
        this.origin = origin;
    }

    /**
     * Returns at once; the decision and any challenge happen only after the background risk lookup
     * finishes. An unparsable value or an unknown currency code leaves price null, which
     * checkPurchase treats as a free product and skips the price check. For example, value 1.99
     * with currency USD gives a paid Price.
     */
    @Override
    public void doPurchaseChallenge(final ProductType productType,
            final String priceValue, final String priceCurrency,
            final PurchaseChallengeListener listener) {

        Price price = null;
        this.productType = productType;
        try {
            price = new Price(new BigDecimal(priceValue),
                    Currency.getInstance(priceCurrency));
        } catch (final Exception e) {
            LOG.w("Error in translating price: " + e);
        }

        // Setup for async call
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, execute runs tasks one at a time on a shared serial executor, so
            // the thread pool is requested explicitly to keep the lookup from waiting behind other
            // tasks.
            new PurchaseChallengeTask(productType, price, listener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new PurchaseChallengeTask(productType, price, listener).execute();
        }
    }

    /**
     * Returns low without caching when asin or version is null. On a cache miss it calls
     * getAsinDetails and blocks, so it runs only from doInBackground. optString yields an empty
     * string when the field is absent, and that empty string is cached as is. Only an exception
     * leaves the value null; it then falls back to low, and that fallback is cached too, so a
     * failed lookup is not retried while the entry stays in the cache.
     */
    private String getIapRiskLevel(final String asin, final String version) {
        String riskLevel = "low";

        if (asin != null && version != null) {
            final String cacheKey = asin + version;
            riskLevel = (String) iapRiskLevelCache.get(cacheKey);

            if (riskLevel == null) {
                // Try to retrieve latest data from MASDS
                try {
                    final JSONObject request = new JSONObject();
                    request.put("asin", asin);
                    final WebResponse response = masDsClient.invoke(
                            "getAsinDetails", request);

                    final JSONObject responseEntity = new JSONObject(
                            response.getEntityBody());
                    riskLevel = responseEntity.optString("iapRiskLevel");
                } catch (final Exception e) {
                    LOG.w("Error calling getAsinDetails: " + e);
                }

                // backup
                if (riskLevel == null) {
                    riskLevel = "low";
                }

                iapRiskLevelCache.put(cacheKey, riskLevel);
            }
        }

        return riskLevel;

    }

    /**
     * Must run on the UI thread because it may start activities or show dialogs. Automation
     * settings come first: a forced password, then a bypass. Otherwise the checks run in priority
     * order and || stops at the first one that sets a challenge. Any exception is logged, and in
     * that case the listener is not called.
     */
    public void checkPurchase(final ProductType productType,
            final Price price, final PurchaseChallengeListener listener) {
        try {
            this.challengeType = ChallengeType.NONE;
            this.challengeReason = ChallengeReason.NONE;
            this.listener = listener;

            // Assumes free until the price proves otherwise; for example, a null price or 0.00
            // stays free, while 0.01 makes the product paid.
            this.isFreeProduct = true;

            if ((price != null)
                    && (price.getValue().compareTo(BIG_DECIMAL_ZERO) > 0)) {
                this.isFreeProduct = false;
            }

            LOG.d("price = " + price);

            if (this.automationPrefs.challengeWithPassword()) {
                LOG.i("IAP purchase challenge will be prompted due to automation.");
                this.challengeType = ChallengeType.ACCOUNT;
                this.challengeReason = ChallengeReason.FREQUENCY;
                challengeWithPassword(productType);
            } else if (this.automationPrefs.bypassPassword()) {
                LOG.i("IAP purchase challenge has been disabled by automation.");
                noChallenge();
            } else if (checkParentalControls()
                    || checkFirstOrder(productType) || checkPrice(productType, price)
                    || checkFrequency(productType)) {
                // Only PIN and ACCOUNT challenges are launched; the result arrives later through
                // onActivityResult or onDialogFinished.
                switch (this.challengeType) {
                case PIN:
                    challengeWithPIN(productType);
                    break;
                case ACCOUNT:
                    challengeWithPassword(productType);
                    break;
                }
            } else {
                noChallenge();
            }
        } catch (final Exception e) {
            LOG.e("error in checkPurchase", e);
        }
    }

    /**
     * recordChallengeTime stores the order time only for paid products, and because challengeType
     * is NONE here the last challenge time is left unchanged.
     */
    private void noChallenge() {
        // If there isn't a challenge,
        // record this and call the original onResult
        recordChallengeTime(true);
        notifyListener(true);
    }

    /**
     * Request codes match the startActivityForResult calls in this class: 0 and 1 come from
     * challengeWithPIN, and 2 comes from enableDeviceParentalControls. Any other code reports
     * failure.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        boolean success = false;

        switch (requestCode) {
        case 0: // Device parental controls
        case 1: // IAP PIN entry
            try {
                success = (resultCode == Activity.RESULT_OK);
                recordChallengeTime(success);
            } catch (final Exception e) {
                LOG.d("error in onActivityResult", e);
            }

            break;

        case 2: // Device parental controls - create new password
            if (resultCode == Activity.RESULT_OK) {
                try {
                    this.firstTimeAction = FirstTimeAction.PIN_CREATED;
                    // Success waits for this confirmation dialog, whose onPCDialogFinished
                    // callback notifies the listener with PIN_CREATED.
                    new ParentalControlsEnabledDialog(this.activity, this,
                            "setPC").show();
                    return; // NOTE no call to notifyListener here
                } catch (final Exception e) {
                    LOG.d("error in onActivityResult", e);
                }
            } else {
                try {
                    // The user cancelled out of the dialog
                    // so we need to reset the first-time flag
                    // and inform the developer of the cancel action
                    this.iapChallengeSettings.setFirstTimeComplete(false);
                    this.firstTimeAction = FirstTimeAction.PIN_CANCELED;
                    // Cancelling password creation still reports success, so the purchase already
                    // approved goes ahead, and PIN_CANCELED tells the caller that no password was
                    // set.
                    success = true;
                } catch (final Exception e) {
                    LOG.d("error in onActivityResult", e);
                }
            }

            break;
        }

        notifyListener(success);
    }

    /**
     * Both timestamps feed checkFrequency: the per-product last order time drives the window test
     * and the last challenge time drives the grace period. Failed or free purchases write neither,
     * and an unchallenged purchase updates only the order time.
     */
    private void recordChallengeTime(final boolean success) {
        if (!this.isFreeProduct && success) {
            // purchase was permitted!
            // note this time in the right counter(s)
            try {
                final long now = System.currentTimeMillis();

                setLastOrderTime(this.productType, now);
                if (this.challengeType != ChallengeType.NONE) {
                    this.iapChallengeSettings.setLastChallengeTime(now);
                }

            } catch (final Exception e) {
                LOG.e("error updating lastOrderTime: " + e);
            }
        }
    }

    /**
     * Does nothing when no listener was given; it reports whatever the checks and callbacks last
     * set.
     */
    private void notifyListener(final boolean success) {
        if (this.listener != null) {
            this.listener.onResult(this.challengeType, this.challengeReason,
                    this.firstTimeAction, success);
        }
    }

    /**
     * Runs first, so device purchase protection overrides the configured checks. The reason
     * becomes DEVICE, and the PIN form is used when the device PIN is on, otherwise the account
     * password.
     */
    private boolean checkParentalControls() {
        if (this.challengeType == ChallengeType.NONE) {
            // Purchases cannot be made if Device PC is on,
            // have the user enter Device PC
            if (this.parentalControls.isPurchaseProtected()) {
                if (this.parentalControls.isPINOn()) {
                    this.challengeType = ChallengeType.PIN;
                } else {
                    this.challengeType = ChallengeType.ACCOUNT;
                }
            }

            if (this.challengeType != ChallengeType.NONE) {
                this.challengeReason = ChallengeReason.DEVICE;
            }
        }

        return (this.challengeType != ChallengeType.NONE);
    }

    /**
     * Price limits are a JSON object keyed by currency code and chosen by product type. Other
     * product types, a missing currency or a null price mean no price challenge. For example, a
     * limit of 20 for USD challenges 20.00 and 25.00 but not 19.99, because equality counts.
     */
    private boolean checkPrice(final ProductType productType, final Price price) {
        if (this.challengeType == ChallengeType.NONE) {
            final boolean checkPrice = this.config.checkOrderPrice();
            if (checkPrice && (price != null)) {
                JSONObject priceLimitObj = null;

                switch (productType) {
                case DIGITAL:
                    priceLimitObj = this.config.getOrderPriceLimitDigital();
                    break;
                case PHYSICAL:
                    priceLimitObj = this.config.getOrderPriceLimitPhysical();
                    break;
                }

                if ((priceLimitObj != null)
                        && priceLimitObj.has(price.getCurrency()
                                .getCurrencyCode())) {
                    final double priceLimit = priceLimitObj.optDouble(price
                            .getCurrency().getCurrencyCode());
                    LOG.v("priceLimit=" + priceLimit);
                    if (price.getValue().compareTo(new BigDecimal(priceLimit)) >= 0) {
                        this.challengeType = ChallengeType.ACCOUNT;
                        this.challengeReason = ChallengeReason.PRICE;
                    }
                }
            }
        }

        return (this.challengeType != ChallengeType.NONE);
    }

    /**
     * Free products are never challenged here. With the check enabled, any paid purchase made
     * before the first-time flag is set gets an account challenge with reason FIRST_ORDER.
     */
    private boolean checkFirstOrder(final ProductType productType) {
        if (this.challengeType == ChallengeType.NONE) {
            if (this.isFreeProduct) {
                return false;
            }

            final boolean checkFirstOrder = this.config.checkFirstOrder();
            if (checkFirstOrder && !this.iapChallengeSettings.isFirstTimeComplete()) {
                this.challengeType = ChallengeType.ACCOUNT;
                this.challengeReason = ChallengeReason.FIRST_ORDER;
            }
        }

        return (this.challengeType != ChallengeType.NONE);
    }

    /**
     * Unlike the other checks, this one returns early when a challenge type is already set.
     */
    private boolean checkFrequency(final ProductType productType) {
        if (this.challengeType != ChallengeType.NONE) {
            // already challenged, other checks are irrelevant
            return true;
        }

        if (this.isFreeProduct) {
            return false;
        }

        final boolean checkFrequency = this.config.checkOrderFrequency();
        final long orderFrequencyTimeWindow = this.config
                .getOrderFrequencyWindowMs();
        final long orderFrequencyGracePeriod = this.config
                .getOrderFrequencyGracePeriodMs();

        LOG.v("checkOrderFrequency=" + checkFrequency);
        LOG.v("orderFrequencyTimeWindow=" + orderFrequencyTimeWindow);
        LOG.v("orderFrequencyGracePeriod=" + orderFrequencyGracePeriod);
        if (checkFrequency) {
            final long prevOrderTime = getLastOrderTime(productType);
            final long lastChallenge = this.iapChallengeSettings
                    .getLastChallengeTime(0L);

            final long now = System.currentTimeMillis();
            // No frequency challenge is made within the grace period after the last challenge. A
            // zero window gives every paid purchase past the grace period a HIGH_RISK challenge;
            // otherwise a challenge follows only if the previous order of this type is less than a
            // window ago. For example, with grace 300,000, window 3,600,000, last challenge
            // 600,000 ago and last order 1,800,000 ago, the result is FREQUENCY. Stored defaults
            // of 0 make both differences huge.
            if (orderFrequencyGracePeriod < ((now - lastChallenge))) {
                if (orderFrequencyTimeWindow == 0) {
                    this.challengeType = ChallengeType.ACCOUNT;
                    this.challengeReason = ChallengeReason.HIGH_RISK;
                } else {
                    final long delta = now - prevOrderTime;
                    if (delta < orderFrequencyTimeWindow) {
                        this.challengeType = ChallengeType.ACCOUNT;
                        this.challengeReason = ChallengeReason.FREQUENCY;
                    }
                }
            }
        }

        return (this.challengeType != ChallengeType.NONE);
    }

    /**
     * Digital and physical orders keep separate timestamps, and any other product type is not
     * recorded.
     */
    private void setLastOrderTime(final ProductType productType, final long time) {
        switch (productType) {
        case DIGITAL:
            this.iapChallengeSettings.setLastOrderTime(time);
            break;
        case PHYSICAL:
            this.iapChallengeSettings.setLastPhysicalOrderTime(time);
            break;
        }
    }

    /**
     * Returns 0 for types without a timestamp or when none is stored, which puts the previous
     * order far outside any window.
     */
    private long getLastOrderTime(final ProductType productType) {
        long time = 0L;

        switch (productType) {
        case DIGITAL:
            time = this.iapChallengeSettings.getLastOrderTime(0L);
            break;
        case PHYSICAL:
            time = this.iapChallengeSettings.getLastPhysicalOrderTime(0L);
            break;
        }

        return time;
    }

    /**
     * When device parental controls are supported, it launches the device challenge with request
     * code 0, using either the plain intent or one that carries a title, an item description and a
     * prompt. Otherwise it launches PinChallengeActivity with code 1. The declared exception
     * propagates to the catch in checkPurchase.
     */
    private void challengeWithPIN(final ProductType productType) throws ClassNotFoundException {
        LOG.d("challengeWithPIN");
        final Intent intent;

        if (this.parentalControls.isDeviceParentalControlsSupported()) {
            if (this.iapClientPrefs.useSimpleParentalControls()) {
                intent = this.parentalControls.createIntentForDeviceParentalControls();
            } else {
                final ChallengeDialogHelper pcHelper = new ChallengeDialogHelper(
                        this.resourceCache, this.parentalControls,
                        this.activity);
                CharSequence challengePrompt = this.resourceCache.getText("ParentalControlsDialog_label_ChallengePrompt");
                final String userName = this.accountSummaryProvider
                        .getAccountSummary().getFirstName();
                final CharSequence headerText;
                if("coins".equals(this.origin)) {
                    headerText = this.resourceCache.getText("ParentalControlsDialog_label_title_Coins");
                } else {
                    headerText = this.resourceCache.getText("ParentalControlsDialog_label_title_IAP");
                }
                final String itemDescriptionText = pcHelper
                        .createItemDescription(this.activity.getIntent());

                // The prompt text is used as a format string, and its placeholder receives the
                // bold first name.
                challengePrompt = String.format(challengePrompt.toString(),
                        ChallengeDialogHelper.setBold(userName));

                intent = this.parentalControls.createIntentForDeviceParentalControls(
                        headerText.toString(), itemDescriptionText,
                        challengePrompt.toString());
                if(null != this.origin) {
                	intent.putExtra("origin", this.origin);
                }
            }

            this.activity.startActivityForResult(intent, 0);
        } else {
            intent = new Intent(this.activity, PinChallengeActivity.class);
            if(null != this.origin) {
            	intent.putExtra("origin", this.origin);
            }
            final ChallengeDialogHelper pcHelper = new ChallengeDialogHelper(
                    this.resourceCache, this.parentalControls, this.activity);

            final String itemDescriptionText = pcHelper
                    .createItemDescription(this.activity.getIntent());
            intent.putExtra("itemDescriptionText", itemDescriptionText);

            // Need to know product type to set new PC done dialog text
            intent.putExtra("productType", productType);

            this.activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * A first-order challenge for anything but a physical product uses the first-password dialog,
     * which receives the settings object. All other reasons use the standard dialog with the
     * reason and product type. Both dialogs report back through onDialogFinished.
     */
    private void challengeWithPassword(final ProductType productType) {
        LOG.d("challengeWithPassword");
        final String amMetricsContext;
        if (null != this.origin) {
            amMetricsContext = this.origin;
        } else {
            amMetricsContext = "iap";
        }
        final ChallengeDialogHelper pcHelper = new ChallengeDialogHelper(
                this.resourceCache, this.parentalControls, this.activity);

        final String itemDescription = pcHelper.createItemDescription(this.activity
                .getIntent());
        if ((this.challengeReason == ChallengeReason.FIRST_ORDER) && (!ProductType.PHYSICAL.equals(productType))) {
            new FirstPasswordChallengeDialog(
                    this.activity, this, itemDescription, amMetricsContext, this.iapChallengeSettings).show();
        } else {
            new PasswordChallengeDialog(
                    this.activity, this, itemDescription, amMetricsContext,
                    this.challengeReason, productType).show();
        }
    }

    /**
     * Without device parental controls, enabling is just a stored preference, and the flow ends
     * here with PIN_EXISTS and success.
     */
    private void setRequirePassword() {
        if (this.parentalControls.isDeviceParentalControlsSupported()) {
            enableDeviceParentalControls();
        } else {
            this.prefs.setBoolean(
                    "com.amazon.mas.client.framework.SettingsService.parentalControlsEnabled",
                    true);
            this.firstTimeAction = FirstTimeAction.PIN_EXISTS;
            notifyListener(true);
        }
    }

    /**
     * If a parental password exists, controls are turned on by broadcast when the PIN or purchase
     * protection is off, and the confirmation dialog later triggers onPCDialogFinished. If none
     * exists, the settings screen to create one starts with request code 2, which onActivityResult
     * handles.
     */
    private void enableDeviceParentalControls() {
        if (this.parentalControls.doesParentalPasswordExist(this.activity)) {
            this.firstTimeAction = FirstTimeAction.PIN_EXISTS;
            if (!this.parentalControls.isParentalPINOn(this.activity)
                    || !this.parentalControls.isPurchaseProtected()) {
                final Intent broadcast = new Intent(
                        "com.amazon.ParentalControls.IAP_TURN_ON");
                this.activity.sendBroadcast(broadcast);
            }

            new ParentalControlsEnabledDialog(this.activity, this, "turnOnPC")
                    .show();
        } else {
            final Bundle bundle = new Bundle();
            String paramText = this.resourceCache
                    .getText("ParentalControlsCreationDialog_label_title")
                    .toString();
            bundle.putString("TITLE", paramText);
            paramText = this.resourceCache.getText(
                    "ParentalControlsCreationDialog_label_subTitle")
                    .toString();
            bundle.putString("SUMMARY", paramText);

            final Intent intent = new Intent(
                    "com.amazon.settings.CREATE_PARENTAL_PASSWORD");
            intent.putExtra("IAPDlgData", bundle);
            this.activity.startActivityForResult(intent, 2);
        }
    }

    /**
     * Times are recorded before branching, so a successful purchase is logged even when password
     * setup follows. When a password is to be required, notification waits for the setup flow;
     * otherwise DONT_REQUIRE_PASSWORD marks a successful first-order challenge where none was
     * requested.
     */
    @Override
    public void onDialogFinished(final boolean success,
            final boolean passwordRequired) {
        recordChallengeTime(success);

        if (success && passwordRequired) {
            setRequirePassword();
        } else {
            this.firstTimeAction = ((success) && (ChallengeReason.FIRST_ORDER
                    .equals(this.challengeReason))) ? FirstTimeAction.DONT_REQUIRE_PASSWORD
                    : FirstTimeAction.NONE;
            notifyListener(success);
        }
    }

    /**
     * Ends every flow that shows ParentalControlsEnabledDialog, always as success, with the
     * first-time action that was set just before the dialog was shown.
     */
    @Override
    public void onPCDialogFinished() {
        notifyListener(true);
    }

    /**
     * Carries the purchase arguments from doPurchaseChallenge across the thread switch.
     */
    class PurchaseChallengeTask extends AsyncTask<Void, Void, String> {
        final ProductType productType;
        final Price price;
        final PurchaseChallengeListener listener;

        PurchaseChallengeTask(final ProductType productType,
                final Price price, final PurchaseChallengeListener listener) {
            this.productType = productType;
            this.price = price;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(final Void... args) {
            // Runs off the UI thread because the lookup may make a network call.
            final String riskLevel = getIapRiskLevel(appAsin, appVersion);
            LOG.d("iapRiskLevel = " + riskLevel);
            return riskLevel;
        }

        @Override
        protected void onPostExecute(final String riskLevel) {
            if (riskLevel != null) {
                config = config.getLevelConfig(riskLevel);
            }

            checkPurchase(productType, price, listener);
        }
    }
}
