package com.amazon.mas.client.iap.type;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Currency;

import org.apache.commons.lang.Validate;

/**
 * Price of something: a non-negative numeric value and the associated currency.
 */
public class Price implements Serializable {
    final private BigDecimal value;
    final private Currency currency;

    /**
     * Sets the price of a product (BigDecimal, Currency)
     *
     * @param price
     *            BigDecimal representing the quantity of Currency the product costs.
     * @param locCurrency
     *            Currency that the product is in.
     */
    public Price(final BigDecimal price, final Currency locCurrency) {
        // Zero is accepted and only a negative value fails the signum check. Each failed check
        // throws IllegalArgumentException.
        Validate.notNull(price, String.format("%s can not be null.", "value"));
        Validate.isTrue(price.signum() >= 0, String.format("%s can not be negative.", "value"));
        Validate.notNull(locCurrency, String.format("%s can not be null.", "currency"));
        this.value = price;
        this.currency = locCurrency;
    }

    /**
     * Returns the price's value of this price object
     *
     * @return the price's value of this price object
     */
    public BigDecimal getValue() {
        return value;
    }

    /**
     * Overrides equals method for this object
     *
     * @param other
     *            Another price to compare this price object to
     * @return a boolean reflecting if the two price objects are equal, that is, if all their attributes are also equal
     */
    @Override
    public boolean equals(final Object other) {
        // Starts true so the same-instance case needs no further work. A null argument fails
        // instanceof and gives false.
        boolean isEqual = true;
        if (this != other) {
            if (!(other instanceof Price)) {
                isEqual = false;
            } else {
                final Price locOther = (Price) other;
                // BigDecimal.equals also compares scale, so 1.0 and 1.00 in the same currency are
                // not equal.
                if (this.value.equals(locOther.value) && this.currency.equals(locOther.currency)) {
                    isEqual = true;
                } else {
                    isEqual = false;
                }
            }
        }
        return isEqual;
    }

    /**
     * Gives the hashcode for this object
     *
     * @return the hashcode for this object
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined as (17*31 + value hash)*31 + currency hash.
        // BigDecimal's hash also depends on scale, which keeps it consistent with equals.
        final int prime = 31;
        int hash = 17 * prime;
        hash += this.value.hashCode();
        hash *= prime;
        hash += this.currency.hashCode();
        return hash;
    }

    /**
     * Returns the currency of this price
     *
     * @return the currency of this price
     */
    public Currency getCurrency() {
        return this.currency;
    }

    /**
     * Returns a string representation of this price
     *
     * @return a string representation of this price
     */
    @Override
    public String toString() {
        return "value=" + this.value + ",currency=" + this.currency;
    }

}
