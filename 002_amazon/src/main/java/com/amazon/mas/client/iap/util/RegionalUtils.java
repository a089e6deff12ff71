/*
 * Formats prices and answers regional questions using the locale of the account's preferred
 * marketplace. When that marketplace is unknown it falls back to the device default locale. The
 * static formatter does the currency work, and the instance methods supply the marketplace locale.
 */
package com.amazon.mas.client.iap.util;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class RegionalUtils {
    @Inject
    AccountSummaryProvider accountSummaryProvider;

    @Inject
    IapConfig iapConfig;

    public static final List<String> EU_COUNTRIES = new ArrayList<String>();

    static {
        // Matched exactly against Locale.getCountry, which gives upper case codes, so both UK and
        // GB are listed.
        EU_COUNTRIES.add("UK");
        EU_COUNTRIES.add("GB");
        EU_COUNTRIES.add("FR");
        EU_COUNTRIES.add("DE");
        EU_COUNTRIES.add("IT");
        EU_COUNTRIES.add("ES");
    }

    public RegionalUtils() {
        DaggerAndroid.inject(this);
    }

    public static String formatPrice(Double price, String currencyType, Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        NumberFormat priceFormatter = NumberFormat.getCurrencyInstance(locale);

        // Currency.getInstance throws IllegalArgumentException for an unknown code; the fraction
        // digits follow the currency, for example two for USD and zero for JPY.
        Currency currency = Currency.getInstance(currencyType);
        priceFormatter.setCurrency(currency);
        priceFormatter.setMaximumFractionDigits(currency.getDefaultFractionDigits());

        // set default currency symbol to $ for Canada and Australia
        if (currencyType.equals("CAD") || currencyType.equals("AUD")) {
            // Assumes the currency formatter is a DecimalFormat; with the override, 2.5 CAD in a
            // US locale prints as $2.50.
            DecimalFormat df = (DecimalFormat) priceFormatter;
            DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
            symbols.setCurrencySymbol("$");
            df.setDecimalFormatSymbols(symbols);
        }

        return priceFormatter.format(price);
    }

    public String formatPrice(Double price, String currencyType) {
        // A negative price gives null instead of a formatted string.
        if (price < 0.0) {
            return null;
        }

        Locale locale = getLocale();
        return formatPrice(price, currencyType, locale);
    }

    public boolean shouldShowVAT() {
        String countryCode = getLocale().getCountry();
        if (EU_COUNTRIES.contains(countryCode)) {
            return true;
        }
        return false;
    }

    public boolean shouldShowReturnPolicy() {
        return !getLocale().getCountry().equals("US");
    }

    public Locale getLocale() {
        // Reads the account summary on every call, so each regional check reflects the current
        // preferred marketplace.
        final String emid = accountSummaryProvider.getAccountSummary().getPreferredMarketplace();
        final PreferredMarketPlace pfm = PreferredMarketPlace.fromEMID(emid);
        final Locale result;
        if (null != pfm) {
            result = pfm.getLocale();
        } else {
            result = Locale.getDefault();
        }
        return result;
    }
}
