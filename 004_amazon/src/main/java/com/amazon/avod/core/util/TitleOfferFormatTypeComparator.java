/*
 * Ranks offers by format ordinal; its rank helper is also used by TitleOfferBetterOfferComparator.
 */
package com.amazon.avod.core.util;

import com.amazon.avod.core.TitleOffer;
import com.amazon.avod.core.purchase.ContentOffer;

import java.util.Comparator;

/**
 * Orders offers by video format, SD below HD below UHD; a null offer or unknown format ranks lowest.
 */
public class TitleOfferFormatTypeComparator implements Comparator<TitleOffer> {
    @Override
    public int compare(final TitleOffer lhs, final TitleOffer rhs) {
        return Integer.compare(rank(lhs), rank(rhs));
    }

    static int rank(final TitleOffer offer) {
        // Example: format "hd" gives 1; a null offer, null format or "4K" gives -1, so they tie
        // below SD.
        final ContentOffer.Format format = offer == null ? null : ContentOffer.Format.lookup(offer.getFormatType());
        return format == null ? -1 : format.ordinal();
    }
}
