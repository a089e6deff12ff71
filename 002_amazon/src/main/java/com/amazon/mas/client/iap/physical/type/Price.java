package com.amazon.mas.client.iap.physical.type;

import java.math.BigDecimal;
import java.util.Currency;

import org.apache.commons.lang.ObjectUtils;

/**
 * A price with its value, its currency and a formatted price string for
 * display.
 */
public class Price extends com.amazon.mas.client.iap.type.Price {

    private final String formattedPrice;


    /**
     * Creates a new price.
     *
     * @param price the numeric value of the price
     * @param currency the currency of the price
     * @param formattedPrice the formatted price string
     */
    public Price(BigDecimal price, Currency currency, String formattedPrice) {
        super(price, currency);
        this.formattedPrice = formattedPrice;
    }


    public String getFormattedPrice() {
        return formattedPrice;
    }

    /**
     * super.equals must hold first. After that, o must also be this Price type, and the formatted
     * strings must match, where two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = super.equals(o);
        if (equal) {
            if (o instanceof Price) {
                Price value = (Price) o;
                equal = equal && ObjectUtils.equals(formattedPrice, value.formattedPrice);
            } else {
                equal = false;
            }
        }
        return equal;
    }

    /**
     * The hash is h + 527 (17 * 31) when formattedPrice is null, where h is super.hashCode().
     * Otherwise it is (h + 527) * 31 + formattedPrice.hashCode(). Equal objects therefore always
     * get equal hashes.
     */
    @Override
    public int hashCode() {
        final int hashMult = 31;
        int hashCode = super.hashCode() + 17 * hashMult;
        if (formattedPrice != null) {
            hashCode = hashCode * hashMult + formattedPrice.hashCode();
        }
        return hashCode;
    }


    @Override
    public String toString() {
        return super.toString()
                + ",formattedPrice=" + this.formattedPrice;
    }
}
