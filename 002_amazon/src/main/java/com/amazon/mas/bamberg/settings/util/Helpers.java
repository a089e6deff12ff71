/*
 * Static helpers for the settings screens. They fetch the gift card balance through the device
 * service client, build a currency formatter for a currency code, and read an installed package's
 * version name. getGiftCardBalance relies on currencyFormatter to turn the returned amount into
 * display text.
 */
package com.amazon.mas.bamberg.settings.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mcc.resources.ResourceCache;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public final class Helpers
{
    private final static Logger LOG = Logger.getLogger("BambergSettings", Helpers.class);

    @Inject
    ResourceCache resourceCache;

    /**
     * Returns null when the response has no "amount" object; otherwise it formats that object's
     * "value" in the currency named by "unit". For value "25.5" and unit "USD" in a US default
     * locale the result is "$25.50". A missing value gives an empty string, which new BigDecimal
     * rejects with NumberFormatException.
     */
    public static String getGiftCardBalance(final MasDsClient masDsClient) throws MasDsException, JSONException
    {
        String gcBalance = null;
        WebResponse rawBalanceObject  = masDsClient.invoke("getGiftCardBalance", "{}");
        JSONObject assetAvailabilityObject = new JSONObject(rawBalanceObject.getEntityBody());
        JSONObject balanceObject = assetAvailabilityObject.optJSONObject("amount");

        if (balanceObject == null)
        {
            gcBalance = null;
        }
        else
        {
            final String numericString = balanceObject.optString("value");
            final String currencyCode  = balanceObject.optString("unit");
            final NumberFormat format = currencyFormatter(currencyCode);
            BigDecimal balance = new BigDecimal(numericString);
            gcBalance = format.format(balance);
        }
        return gcBalance;
    }

    /**
     * Starts from the default locale's currency format, so grouping and symbol placement follow
     * the device locale, then fixes the fraction digits to the currency's usual count, for example
     * 2 for USD and 0 for JPY. Currency.getInstance throws IllegalArgumentException for an unknown
     * code, including the empty string that optString returns for a missing unit.
     */
    static NumberFormat currencyFormatter(final String currencyCode)
    {

        final NumberFormat format = NumberFormat.getCurrencyInstance();

        final Currency currency = Currency.getInstance(currencyCode);
        if (currency != null)
        {
            format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
            format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        }

        if (!format.getCurrency().equals(currency))
        {
            format.setCurrency(currency);
        }

        if("CAD".equals(currencyCode))
        {

            // getDecimalFormatSymbols returns a copy, so the changed symbols must be set back on
            // the format for the CDN$ symbol to take effect.
            final DecimalFormatSymbols symbols = ((DecimalFormat) format).getDecimalFormatSymbols();
            symbols.setCurrencySymbol("CDN$");
            ((DecimalFormat) format).setDecimalFormatSymbols(symbols);
        }

        return format;
    }

    private Helpers()
    {

    }


    static public String getAndroidVersionForPackage(final FragmentActivity activity, final String packageName)
    {
        LOG.i("Getting version name for package: " + packageName);

        PackageManager manager = activity.getPackageManager();
        LOG.i("Got package manager.");
        String version = "";

        try
        {
            // Flags of 0 ask for basic package info only; a package that is not installed lands in
            // the catch, and the method returns an empty string.
            PackageInfo info = manager.getPackageInfo(
                    packageName, 0);
            LOG.i( "Got package info: " + info + " with version name: " + info.versionName);
            version = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Leave version as empty string
        }

        return version;
    }


}
