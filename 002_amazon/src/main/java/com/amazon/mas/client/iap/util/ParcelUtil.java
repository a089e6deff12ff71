/*
 * Flattens product identifiers, prices and subscriptions into an Android Parcel as a sequence of
 * strings, and rebuilds them by reading the strings back in the same order. Each writer marks a
 * null object with one null string. readFromParcel reads one string first and stops there when it
 * is null, or blank for subscriptions. A subscription is written as its own string fields
 * interleaved with nested identifier and price writes. Its reader must consume the slots in
 * exactly that sequence, because reordering either side shifts every later field.
 */
package com.amazon.mas.client.iap.util;

import android.os.Parcel;

import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.Subscription;
import com.amazon.mas.util.StringUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;

/**
 * Utility Class to help with {@link com.amazon.mas.client.iap.type}
 * Parcelable classes
 */
public class ParcelUtil {

    /**
     * Uses two string slots for a non-null identifier, asin then version, and one slot for null.
     */
    public static void writeToParcel(Parcel dest, ProductIdentifier productIdentifier) {
        if (productIdentifier == null) {
            dest.writeString(null);
        } else {
            dest.writeString(productIdentifier.getAsin());
            dest.writeString(productIdentifier.getVersion());
        }
    }

    public static void writeToParcel(Parcel dest, Price price) {
        if (price == null) {
            dest.writeString(null);
        } else {
            // BigDecimal.toString keeps the scale, so 4.99 is written as 4.99 and the string
            // constructor rebuilds it exactly on read.
            dest.writeString(price.getValue().toString());
            dest.writeString(price.getCurrency().getCurrencyCode());
        }
    }

    public static void writeToParcel(Parcel dest, Subscription subscription) {
        if (subscription == null) {
            dest.writeString(null);
        } else {
            // The pattern has no zone or milliseconds, so dates are written in the default time
            // zone to the second.
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

            dest.writeString(subscription.getSubscriptionId());
            writeToParcel(dest, subscription.getAppId());
            writeToParcel(dest, subscription.getTermsId());
            dest.writeString(subscription.getStatus().toString());
            // Stored as the text true or false; on read, any text other than true, ignoring case,
            // becomes false.
            dest.writeString(Boolean.toString(subscription.getAutorenew()));
            writeToParcel(dest, subscription.getNextBillAmount());
            // A missing date is written as a null slot rather than skipped, which keeps the parent
            // app id that follows in its position.
            String d = null;
            if (subscription.getNextBillDate() != null) {
                d = formatter.format(subscription.getNextBillDate());
            }
            dest.writeString(d);
            writeToParcel(dest, subscription.getParentAppId());

            d = null;
            if (subscription.getStatusStartDate() != null) {
                d = formatter.format(subscription.getStatusStartDate());
            }
            dest.writeString(d);
        }
    }

    /**
     * Returns null without reading anything when clazz is not one of the three supported types.
     */
    @SuppressWarnings("unchecked")
    public static <T> T readFromParcel(Parcel source, Class<T> clazz) throws ParseException {
        T value = null;
        if (clazz.equals(ProductIdentifier.class)) {
            String asin = source.readString();
            if (asin == null) {
                value = null;
            } else {
                // The version is read only after a non-null asin, matching the single null slot
                // the writer uses for a missing identifier.
                value = clazz.cast(new ProductIdentifier(asin, source.readString()));
            }
        } else if (clazz.equals(Price.class)) {
            String priceString = source.readString();
            if (priceString == null) {
                value = null;
            } else {
                // Currency.getInstance throws IllegalArgumentException for a currency code it does
                // not know.
                value = clazz.cast(new Price(new BigDecimal(priceString), Currency.getInstance(source.readString())));
            }
        } else if (clazz.equals(Subscription.class)) {
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            String subId = source.readString();
            if (StringUtils.isBlank(subId)) {
                value = null;
            } else {
                // Nested fields reuse this method recursively, and each call consumes its own one
                // or two slots.
                ProductIdentifier appId = readFromParcel(source, ProductIdentifier.class);
                ProductIdentifier termsId = readFromParcel(source, ProductIdentifier.class);
                Subscription.SubscriptionStatus status = Subscription.SubscriptionStatus.toEnum(source
                        .readString());
                boolean autoRenew = Boolean.parseBoolean(source.readString());
                Price nextBillAmount = readFromParcel(source, Price.class);
                String readValue = source.readString();
                Date nextBillDate;
                // A null or blank date slot gives a null date; other text that does not match the
                // pattern raises ParseException to the caller.
                if (StringUtils.isBlank(readValue)) {
                    nextBillDate = null;
                } else {
                    nextBillDate = formatter.parse(readValue);
                }
                ProductIdentifier parentAppId = readFromParcel(source, ProductIdentifier.class);

                readValue = source.readString();
                Date statusStartDate;
                if (StringUtils.isBlank(readValue)) {
                    statusStartDate = null;
                } else {
                    statusStartDate = formatter.parse(readValue);
                }
                value = clazz.cast(new Subscription.Builder().setSubscriptionId(subId).setId(appId)
                        .setTermsId(termsId).setStatus(status).setAutoRenew(autoRenew)
                        .setNextBillAmount(nextBillAmount).setNextBillDate(nextBillDate)
                        .setParentAppId(parentAppId).setStatusStartDate(statusStartDate).build());
            }
        }
        return value;
    }
}
