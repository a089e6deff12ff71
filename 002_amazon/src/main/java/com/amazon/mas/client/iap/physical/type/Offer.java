/*
 * Immutable offer for an item: its condition, price, Prime and super saver shipping flags and
 * listing id, all fixed at construction.
 */
package com.amazon.mas.client.iap.physical.type;

public class Offer {

    /**
     * Only amount and the Prime flag have getters. condition, the super saver flag and
     * offerListingId are reachable only through toString.
     */
    private final String condition;
    private final Price amount;
    private final boolean isPrimeEligible;
    private final boolean isSuperSaverShippingEligible;
    private final String offerListingId;

    /**
     * @param condition
     * @param amount
     * @param isPrimeEligible
     * @param isSuperSaverShippingEligible
     * @param offerListingId
     */
    public Offer(final String condition, final Price amount, final boolean isPrimeEligible, final boolean isSuperSaverShippingEligible,
            final String offerListingId) {
        // Values are stored as given with no checks. A null amount is kept and later prints as
        // amount=null.
        this.condition = condition;
        this.amount = amount;
        this.isPrimeEligible = isPrimeEligible;
        this.isSuperSaverShippingEligible = isSuperSaverShippingEligible;
        this.offerListingId = offerListingId;
    }

    public Price getAmount() {
        return amount;
    }

    public boolean isPrimeEligible() {
        return isPrimeEligible;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("condition=").append(condition);
        builder.append(",amount=").append(amount);
        builder.append(",isPrimeEligible=").append(isPrimeEligible);
        builder.append(",isSuperSaverShippingEligible=").append(isSuperSaverShippingEligible);
        builder.append(",offerListingId=").append(offerListingId);

        return builder.toString();
    }

}
