/*
 * Ranks two offers by format, then offer type, reusing the other comparators' rank methods.
 */
package com.amazon.avod.core.util;

import com.amazon.avod.core.TitleOffer;

import java.util.Comparator;

/**
 * Orders offers from worse to better: a null offer is worst, then the better video format wins,
 * then the better offer type.
 */
public class TitleOfferBetterOfferComparator implements Comparator<TitleOffer> {
    @Override
    public int compare(final TitleOffer lhs, final TitleOffer rhs) {
        if (lhs == null || rhs == null) {
            // Two nulls are equal.
            return lhs == rhs ? 0 : (lhs == null ? -1 : 1);
        }
        final int byFormat = Integer.compare(TitleOfferFormatTypeComparator.rank(lhs), TitleOfferFormatTypeComparator.rank(rhs));
        // Format decides first. Example: HD free against SD purchase gives a positive result,
        // since HD ranks 1 and SD 0.
        return byFormat != 0 ? byFormat
                : Integer.compare(TitleOfferOfferTypeComparator.rank(lhs), TitleOfferOfferTypeComparator.rank(rhs));
    }
}
