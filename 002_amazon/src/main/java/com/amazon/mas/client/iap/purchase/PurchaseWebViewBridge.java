/*
 * Exposes methods to the purchase page's JavaScript and forwards each call to the owning
 * PurchaseWebViewFragment, covering page state, parental controls, purchases and navigation.
 * Arguments arrive as JSON strings and are parsed here into typed values before the fragment is
 * called. Every method catches Throwable and only logs, so a failure never escapes back into the
 * page's script. For entitlements and subscriptions, malformed JSON is also reported to the
 * fragment as a failed purchase.
 */
package com.amazon.mas.client.iap.purchase;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.web.IapWebViewBridge;
import com.amazon.mas.util.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides hooks for server-side logic to interact with client-side logic.
 */
class PurchaseWebViewBridge implements IapWebViewBridge {

    private static final Logger LOG = IapLogger.getLogger(PurchaseWebViewBridge.class);

    /**
     * This is decided once, when the class loads, by probing for CoinsPurchaseActivity; when that
     * class is present, showZeroesDialog targets it and ignores the page's class and package.
     */
    private static boolean USE_BUY_COINS_ACTIVITY = false;

    static {
        try {
            Class.forName("com.amazon.venezia.zeroes.CoinsPurchaseActivity");
            USE_BUY_COINS_ACTIVITY = true;
        } catch (ClassNotFoundException e) {
            USE_BUY_COINS_ACTIVITY = false;
        }
    }

    private final PurchaseWebViewFragment fragment;

    PurchaseWebViewBridge(PurchaseWebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called by the web page when it is loaded and ready to be displayed.
     */
    @JavascriptInterface
    public void onPageReady() {
        LOG.d("Page ready.");
        try {
            fragment.onPageReady();
        } catch (Throwable t) {
            LOG.e("Page ready failed.", t);
        }
    }

    /**
     * Asks the fragment to check whether parental controls are enabled.
     */
    @JavascriptInterface
    public void checkParentalControlsEnabled() {
        LOG.d("Check parental controls enabled.");
        try {
            fragment.checkParentalControlsEnabled();
        } catch (Throwable t) {
            LOG.e("Check parental controls enabled failed.", t);
        }
    }

    /**
     * Asks the fragment to change the parental controls enabled setting.
     */
    @JavascriptInterface
    public void changeParentalControlsEnabled() {
        LOG.d("Change parental controls enabled.");
        try {
            fragment.changeParentalControlsEnabled();
        } catch (Throwable t) {
            LOG.e("Change parental controls enabled failed.", t);
        }
    }

    /**
     * Attempts the purchase of a consumable.
     * @param jsonObject JSON string describing the arguments to purchase
     */
    @JavascriptInterface
    public void purchaseConsumable(String jsonObject) {
        LOG.d("Purchase consumable: " + jsonObject);
        try {
            // itemAsin, itemVersion, priceValue, priceCurrency and zeroesPaymentActive are
            // required, and a missing one throws JSONException; itemTitle, formatPrice and
            // promoCodes default to null.
            JSONObject json = new JSONObject(jsonObject);
            String asin = json.getString("itemAsin");
            String version = json.getString("itemVersion");
            String priceValue = json.getString("priceValue");
            String priceCurrency = json.getString("priceCurrency");
            boolean zeroesPaymentActive = json.getBoolean("zeroesPaymentActive");
            String itemTitle = json.optString("itemTitle", null);
            String formatPrice = json.optString("formatPrice", null);
            String promoCodesString = json.optString("promoCodes", null);
            fragment.purchaseConsumable(asin, version, itemTitle, formatPrice, priceValue, priceCurrency, zeroesPaymentActive, promoCodesString);
        } catch (JSONException e) {
            LOG.e("Attempt to purchase consumable with invalid arguments.", e);
        } catch (Throwable t) {
            LOG.e("Purchase consumable failed.", t);
        }
    }

    /**
     * Initiates the purchase of an entitlement.
     * @param jsonObject JSON object representing the item to be purchased
     */
    @JavascriptInterface
    public void purchaseEntitlement(String jsonObject) {
        LOG.d("Purchase entitlement: " + jsonObject);
        try {
            JSONObject json = new JSONObject(jsonObject);
            String asin = json.getString("itemAsin");
            String version = json.getString("itemVersion");
            String priceValue = json.getString("priceValue");
            String priceCurrency = json.getString("priceCurrency");
            boolean zeroesPaymentActive = json.getBoolean("zeroesPaymentActive");
            String itemTitle = json.optString("itemTitle", null);
            String formatPrice = json.optString("formatPrice", null);
            String promoCodesString = json.optString("promoCodes", null);

            fragment.purchaseEntitlement(asin, version, itemTitle, formatPrice,  priceValue, priceCurrency, zeroesPaymentActive, promoCodesString);
        } catch (JSONException e) {
            LOG.e("Attempt to purchase entitlement with invalid arguments.", e);
            // Malformed JSON is reported to the fragment as a failed purchase with a null intent,
            // unlike other errors, which are only logged.
            fragment.onPurchaseFailed(null);
        } catch (Throwable t) {
            LOG.e("Purchase entitlement failed.", t);
        }
    }

    @JavascriptInterface
    public void purchaseSubscription(String jsonObject) {
        LOG.d("Purchase subscription: " + jsonObject);
        try {
            // Besides the item, a subscription requires its term's ASIN and version;
            // ignoreDevicePayment defaults to false, and continuationPriceText is passed on as
            // promotionPrice.
            JSONObject json = new JSONObject(jsonObject);
            String asin = json.getString("itemAsin");
            String version = json.getString("itemVersion");
            String termAsin = json.getString("termAsin");
            String termVersion = json.getString("termVersion");
            String priceValue = json.getString("priceValue");
            String priceCurrency = json.getString("priceCurrency");
            String itemTitle = json.optString("itemTitle", null);
            String formatPrice = json.optString("formatPrice", null);
            boolean ignoreDevicePayment = json.optBoolean("ignoreDevicePayment");
            String promotionTitle = json.optString("promotionTitle", null);
            String promotionPrice = json.optString("continuationPriceText", null);
            fragment.purchaseSubscription(asin, version, termAsin, termVersion, itemTitle, formatPrice, priceValue, priceCurrency, ignoreDevicePayment, promotionTitle, promotionPrice);
        } catch (JSONException e) {
            LOG.e("Attempt to purchase subscription with invalid arguments.", e);
            fragment.onPurchaseFailed(null);
        } catch (Throwable t) {
            LOG.e("Purchase subscription failed.", t);
        }
    }

    /**
     * Starts a new activity.
     * @param argsJson JSON object with the package, class name, etc. of the activity to start
     */
    @JavascriptInterface
    public void startActivity(String argsJson) {
        LOG.d("Start activity: " + argsJson);
        try {
            // An intent is built only if it is explicit with a class and package, has an action,
            // or both. For example, {"intentClass":"C"} uses the current app's package, and
            // {"intentClass":"C","useCurrentPackage":false} without intentPackage is rejected.
            // {"action":"A"} gives an implicit intent.
            JSONObject json = new JSONObject(argsJson);
            String action = json.optString("action", null);
            boolean useCurrentPackage = json.optBoolean("useCurrentPackage", true);
            String intentClass = json.optString("intentClass", null);
            // optString without a fallback yields an empty string when the key is absent, which
            // the blank check below rejects.
            String intentPkg = json.optString("intentPackage");
            boolean foundIntent = false;
            Intent intent = new Intent();
            if (!StringUtils.isBlank(intentClass)) {
                if (useCurrentPackage) {
                    // useCurrentPackage defaults to true, so any intentPackage is replaced unless
                    // the page sets it to false.
                    intentPkg = fragment.getActivity().getPackageName();
                }
                if (!StringUtils.isBlank(intentPkg) ) {
                    LOG.d("Creating intent with package " + intentPkg + " and class " + intentClass);
                    intent.setClassName(intentPkg, intentClass);
                    foundIntent = true;
                }
                else {
                    LOG.e("Intents to start activities must contain intentPackage or set useCurrentPackage to true" + argsJson);
                    // It returns without starting anything; this case is logged here and never
                    // reaches the JSON error handler.
                    return;
                }
            }
            if (!StringUtils.isBlank(action)) {
                intent.setAction(action);
                foundIntent = true;
            }

            if (!foundIntent) {
                LOG.e("Intents to start activities must be explicit or have an action" + argsJson);
                return;
            }
            // data and extras are applied only after the target has been validated; data is parsed
            // as a Uri.
            String data = json.optString("data", null);
            JSONObject extras = json.optJSONObject("extras");
            if (data != null) {
                intent.setData(Uri.parse(data));
            }
            if (extras != null) {
                setIntentExtras(intent, extras);
            }

            fragment.startActivity(intent);
        } catch (JSONException e) {
            LOG.e("Attempt to start activity with invalid arguments.", e);
        } catch (ActivityNotFoundException e)  {
            LOG.e("Attempt to start unfound activity.", e);
        } catch (Throwable t) {
            LOG.e("Start activity failed.", t);
        }
    }

    /**
     * When called the fragment's activity will finish in the next onResume method call.
     */
    @JavascriptInterface
    public void finishActivityInOnResume() {
        LOG.d("Activity finishing on next onResume.");
        try {
            fragment.setFinishInOnResume();
        } catch (Throwable t) {
            LOG.e("Failed to set activity to finish on next onResume.", t);
        }
    }

    /**
     * When called the fragment's activity will call its finish method.
     */
    @JavascriptInterface
    public void finishActivity() {
        LOG.d("Finish activity.");
        try {
            // If the fragment is not attached, getActivity() returns null, and the resulting
            // exception is caught and logged.
            fragment.getActivity().finish();
        } catch (Throwable t) {
            LOG.e("Finish activity failed.", t);
        }
    }

    /**
     * Displays the Zeroes dialog.
     * @param argsJson JSON object containing the package, class name and extras.
     */
    @JavascriptInterface
    public void showZeroesDialog(String argsJson) {
        LOG.d("Show Zeroes Dialog: " + argsJson);
        try {
            JSONObject json = new JSONObject(argsJson);
            Intent intent = new Intent();
            // The target class is resolved in the current app's package from the activity context,
            // and neither intentClass nor intentPackage is read.
            if (USE_BUY_COINS_ACTIVITY) {
                intent.setClassName(fragment.getActivity(), "com.amazon.venezia.zeroes.CoinsPurchaseActivity");
            } else {
                final boolean useCurrentPackage = json.optBoolean("useCurrentPackage", true);
                // Without that class, intentClass is required, and so is intentPackage when
                // useCurrentPackage is false; a missing one throws JSONException and no dialog is
                // shown.
                final String intentClass = json.getString("intentClass");
                String intentPkg;
                if (useCurrentPackage) {
                    intentPkg = fragment.getActivity().getPackageName();
                } else {
                    intentPkg = json.getString("intentPackage");
                }
                LOG.d("Creating intent with package " + intentPkg + " and class " + intentClass);
                intent.setClassName(intentPkg, intentClass);
            }
            // Extras are applied in both cases.
            JSONObject extras = json.optJSONObject("extras");
            if (extras != null) {
                setIntentExtras(intent, extras);
            }
            fragment.showZeroesDialog(intent);
        } catch (JSONException e) {
            LOG.e("Failed to show the Zeroes Dialog due to invalid arguments.", e);
        } catch (Throwable t) {
            LOG.e("Failed to show the Zeroes Dialog.", t);
        }
    }

    /**
     * Copies each JSON entry into the intent, keeping booleans and whole numbers typed and turning
     * every other value into its string form. For example, {"b":true,"n":5,"f":1.5} gives a
     * boolean b, an int n and the string "1.5" for f. Nested objects or arrays become their JSON
     * text.
     */
    private void setIntentExtras(Intent intent, JSONObject extras) {
        Iterator<?> keys = extras.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object object = extras.opt(key);
            if (object instanceof Boolean) {
                intent.putExtra(key, (Boolean) object);
            } else if (object instanceof Integer) {
                intent.putExtra(key, (Integer) object);
            } else if (object instanceof Long) {
                intent.putExtra(key, (Long) object);
            } else {
                // optString covers doubles, strings and nested values alike, so receivers must
                // read these extras as strings.
                intent.putExtra(key, extras.optString(key));
            }
        }
    }

}
