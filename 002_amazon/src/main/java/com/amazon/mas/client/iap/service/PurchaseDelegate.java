/*
 * Holds the shared state of one in-app purchase request and builds the broadcasts that report its
 * progress. Each constructor reads the request fields from either an Intent's extras or a
 * PersistentData record and injects IapConfig and SecureBroadcastManager. It turns a blank price
 * into 0 and a blank currency into USD, then tells the PurchaseTracker that the purchase has
 * started. If the price or currency is blank, the constructor sends a failed broadcast and throws
 * IllegalArgumentException. Subclasses then use the broadcast helpers, which all start from
 * getPurchaseBroadcast, so every outcome carries the same request fields. They can also start a
 * timer that finishes the purchase in the tracker.
 */
package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.persistence.PersistentData;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

/**
 * PurchaseDelegate class to consolidate common process of different purchase
 * flow.
 */
class PurchaseDelegate {

    private static final Logger LOG = IapLogger.getLogger(PurchaseDelegate.class);

    @Inject
    IapConfig iapConfig;
    @Inject
    SecureBroadcastManager broadcastManager;

    final String contentId;
    final String appPackage;
    final String appAsin;
    final String itemAsin;
    String itemSku;
    final String itemVersion;
    final BigDecimal priceValue;
    final Currency priceCurrency;
    final String requestId;
    String promoCodes;
    final String sdkVersion;
    final String appVersion;
    final boolean zeroesPaymentActive;
    final Context context;
    PersistentData persistentData;
    final PurchaseTracker tracker;
    String devicePaymentInstrumentType;
    String simOperator;

    PurchaseDelegate(Context context, Intent intent, PurchaseTracker tracker) {
        this.context = context;
        // No persisted record backs a request built from an Intent, so this field starts null;
        // unlike most fields it is not final.
        persistentData = null;
        // Injection must come before validation, because handleValidationErrors sends its
        // broadcast through the injected broadcastManager.
        DaggerAndroid.inject(this);
        String price;
        String currency;
        boolean validationFail = false;
        // Both checks always run, so a request missing both values reports both messages together.
        List<String> errors = new ArrayList<String>();

        // Validate the price
        price = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.priceValue");
        // isBlank treats null, an empty string and whitespace-only text alike.
        if (StringUtils.isBlank(price)) {
            errors.add("The price is empty");
            validationFail = true;
        }

        // Validate the currency
        currency = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.priceCurrency");
        if (StringUtils.isBlank(currency)) {
            errors.add("The currency is empty");
            validationFail = true;
        }

        // All fields are read before any validation failure is handled, so the failed broadcast
        // sent from handleValidationErrors carries them.
        appAsin = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.appAsin");
        appPackage = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.appPackage");
        appVersion = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.appVersion");
        contentId = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.contentId");
        itemAsin = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.itemAsin");
        itemSku = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.itemSku");
        itemVersion = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.itemVersion");
        // The 0 default keeps priceValue non-null for getPurchaseBroadcast's toString call. A
        // non-numeric text such as "1,99" makes the BigDecimal constructor throw
        // NumberFormatException, while "0.99" parses to 0.99.
        priceValue = StringUtils.isBlank(price) ? new BigDecimal("0") : new BigDecimal(price);
        // Currency.getInstance expects an ISO 4217 code such as "EUR" and throws
        // IllegalArgumentException for an unknown code; a blank value falls back to the US
        // currency.
        priceCurrency = StringUtils.isBlank(currency) ? Currency.getInstance(Locale.US) : Currency
                .getInstance(currency);

        requestId = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.requestId");
        sdkVersion = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.sdkVersion");
        zeroesPaymentActive = IntentUtils.getBooleanExtra(intent,
                "com.amazon.mas.client.iap.service.zeroesPaymentActive");
        // This extra uses the bare key "promoCodes", not the package-prefixed keys used for the
        // other extras.
        promoCodes = intent.getStringExtra("promoCodes");

        // A blank value becomes the literal "[]", so broadcasts never carry a null or blank
        // promoCodes.
        if (StringUtils.isBlank(promoCodes)) {
            promoCodes = "[]";
        }

        LOG.d(String.format("Read promoCodes %s in PurchaseDelegate", promoCodes));

        // handleValidationErrors always throws, so on this path a failed request never reaches the
        // tracker assignment and startPurchase is not called.
        if (validationFail) {
            // If validation of input data fails
            handleValidationErrors(errors);
        }

        this.tracker = tracker;
        this.tracker.startPurchase(requestId);
    }

    /**
     * Constructor from a persisted purchase request
     */
    PurchaseDelegate(Context context, PersistentData data, PurchaseTracker tracker) {

        this.context = context;
        this.persistentData = data;
        DaggerAndroid.inject(this);
        String price;
        String currency;
        boolean validationFail = false;
        List<String> errors = new ArrayList<String>();

        // Validate the price
        price = data.getString("com.amazon.mas.client.iap.service.priceValue");
        if (StringUtils.isBlank(price)) {
            errors.add("The price is empty");
            validationFail = true;
        }

        // Validate the currency
        currency = data.getString("com.amazon.mas.client.iap.service.priceCurrency");
        if (StringUtils.isBlank(currency)) {
            errors.add("The currency is empty");
            validationFail = true;
        }
        appAsin = data.getString("com.amazon.mas.client.iap.service.appAsin");
        appPackage = data.getString("com.amazon.mas.client.iap.service.appPackage");
        appVersion = data.getString("com.amazon.mas.client.iap.service.appVersion");
        contentId = data.getString("com.amazon.mas.client.iap.service.contentId");
        itemAsin = data.getString("com.amazon.mas.client.iap.service.itemAsin");
        itemSku = data.getString("com.amazon.mas.client.iap.service.itemSku");
        itemVersion = data.getString("com.amazon.mas.client.iap.service.itemVersion");
        priceValue = StringUtils.isBlank(price) ? new BigDecimal("0") : new BigDecimal(price);
        priceCurrency = StringUtils.isBlank(currency) ? Currency.getInstance(Locale.US) : Currency
                .getInstance(currency);
        // The request id comes from the record itself rather than from a stored string key.
        requestId = data.getRequestId();
        sdkVersion = data.getString("com.amazon.mas.client.iap.service.sdkVersion");
        zeroesPaymentActive = data.getBoolean("com.amazon.mas.client.iap.service.zeroesPaymentActive");
        promoCodes = data.getString("promoCodes");

        if (StringUtils.isBlank(promoCodes)) {
            promoCodes = "[]";
        }

        // Unlike the Intent constructor, this one starts the purchase in the tracker before
        // validating. A persisted request that fails validation has therefore already been started
        // when the exception is thrown.
        this.tracker = tracker;
        this.tracker.startPurchase(requestId);

        if (validationFail) {
            // If validation of input data fails
            handleValidationErrors(errors);
        }
    }

    /**
     * When the config allows it, schedules a single run of finishPurchase after
     * waitTimeToCompletePurchase milliseconds, on a Timer thread named after the requestId.
     */
    void startCompletePurchaseTimer() {
        if (iapConfig.shouldTimeOutToCompletePurchase()) {
            Timer timer = new Timer(requestId);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // Finish the purchase once the configured wait time has elapsed
                    tracker.finishPurchase(requestId, appPackage);

                }
            }, iapConfig.waitTimeToCompletePurchase());
        }
    }

    /**
     * Each of the three action getters builds a new Intent from getPurchaseBroadcast, so the
     * processing, succeeded and failed broadcasts differ only in their action.
     */
    Intent getPurchaseProcessingBroadcast() {
        return getPurchaseBroadcast().setAction("com.amazon.mas.client.iap.service.purchaseProcessing");
    }

    Intent getPurchaseSucceededBroadcast() {
        return getPurchaseBroadcast().setAction("com.amazon.mas.client.iap.service.purchaseSucceeded");
    }

    Intent getPurchaseFailedBroadcast() {
        return getPurchaseBroadcast().setAction("com.amazon.mas.client.iap.service.purchaseFailed");
    }

    /**
     * Returns an Intent with no action set. Price and currency are sent as text:
     * BigDecimal.toString for the price (for example 0.99 gives "0.99") and the ISO code for the
     * currency (for example "USD").
     */
    Intent getPurchaseBroadcast() {
        Intent i = new Intent();
        i.putExtra("com.amazon.mas.client.iap.service.appAsin", appAsin);
        i.putExtra("com.amazon.mas.client.iap.service.appPackage", appPackage);
        i.putExtra("com.amazon.mas.client.iap.service.appVersion", appVersion);
        i.putExtra("com.amazon.mas.client.iap.service.contentId", contentId);
        i.putExtra("com.amazon.mas.client.iap.service.itemAsin", itemAsin);
        i.putExtra("com.amazon.mas.client.iap.service.itemSku", itemSku);
        i.putExtra("com.amazon.mas.client.iap.service.itemVersion", itemVersion);
        i.putExtra("com.amazon.mas.client.iap.service.priceValue", priceValue.toString());
        i.putExtra("com.amazon.mas.client.iap.service.priceCurrency", priceCurrency.toString());
        i.putExtra("com.amazon.mas.client.iap.service.requestId", requestId);
        i.putExtra("com.amazon.mas.client.iap.service.sdkVersion", sdkVersion);

        // time-stamp that this broadcast is created
        i.putExtra("com.amazon.mas.client.iap.service.timestamp", System.currentTimeMillis());
        i.putExtra("com.amazon.mas.client.iap.service.zeroesPaymentActive", zeroesPaymentActive);
        i.putExtra("promoCodes", promoCodes);
        return i;
    }

    /**
     * Every broadcast this class sends goes through this one method, using the injected
     * SecureBroadcastManager.
     */
    void sendBroadcast(final Intent i) {
        broadcastManager.sendBroadcast(i);
    }

    void broadcastPurchaseProcessing() {
        final Intent i = getPurchaseProcessingBroadcast();
        sendBroadcast(i);
    }

    void broadcastPurchaseFailed(String displayMessageKey) {
        Intent i = getPurchaseFailedBroadcast();

        // A null key leaves the displayMessageKey extra out of the Intent instead of storing null.
        if (displayMessageKey != null) {
            i.putExtra("com.amazon.mas.client.iap.service.displayMessageKey", displayMessageKey);
        }

        sendBroadcast(i);
    }

    /**
     * Joins the messages with "; ". For example, when both values are blank the result is "The
     * price is empty; The currency is empty; ". It sends a failed broadcast without a display key
     * and then throws, so the calling constructor never returns.
     */
    private void handleValidationErrors(List<String> errors) {
        String errorMsg = "";
        for (String error : errors) {
            errorMsg += (error + "; ");
        }
        sendBroadcast(getPurchaseFailedBroadcast());
        throw new IllegalArgumentException(errorMsg);
    }

}
