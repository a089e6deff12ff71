/*
 * Ranks offers by offer-type ordinal; TitleOfferBetterOfferComparator reuses its rank helper as
 * the tie-breaker after format.
 */
package com.amazon.avod.core.util;

import com.amazon.avod.core.TitleOffer;
import com.amazon.avod.core.purchase.ContentOffer;

import java.util.Comparator;

/**
 * Orders offers by offer type, free below ad-supported, subscription, rental and purchase; a null
 * offer or unknown type ranks lowest.
 */
public class TitleOfferOfferTypeComparator implements Comparator<TitleOffer> {
    @Override
    public int compare(final TitleOffer lhs, final TitleOffer rhs) {
        return Integer.compare(rank(lhs), rank(rhs));
    }

    static int rank(final TitleOffer offer) {
        // Example: "rental" gives 3, "purchase" 4; a null offer or missing type gives -1, below
        // FREE at 0.
        final ContentOffer.Type type = offer == null ? null : ContentOffer.Type.lookup(offer.getOfferType());
        return type == null ? -1 : type.ordinal();
    }
}
