/*
 * Scans the offers once, keeping the best owned offer whose format has encoded content, ranked by
 * TitleOfferBetterOfferComparator; the download variant also skips ad-supported offers.
 */
package com.amazon.avod.core;

import com.amazon.avod.core.util.TitleOfferBetterOfferComparator;

import java.util.Comparator;
import java.util.List;

/**
 * Chooses, among a title's offers, the owned offer with encoded content to play, and the one to
 * download (ad-supported offers are streamed only).
 */
public class TitleOfferResolver {
    private final Comparator<TitleOffer> mBetterOfferComparator = new TitleOfferBetterOfferComparator();

    public TitleOffer getContentPlaybackOffer(final List<TitleOffer> titleOffers) {
        return best(titleOffers, true);
    }

    public TitleOffer getContentDownloadableOffer(final List<TitleOffer> titleOffers) {
        return best(titleOffers, false);
    }

    private TitleOffer best(final List<TitleOffer> titleOffers, final boolean includeAvod) {
        TitleOffer best = null;
        for (final TitleOffer titleOffer : titleOffers) {
            // Any offer beats the initial null, and ties keep the earlier offer. Example: owned SD
            // purchase, then owned HD rental: HD ranks higher, so the rental wins.
            if (titleOffer.isOwned() && titleOffer.getTitleFormat() != null
                    && titleOffer.getTitleFormat().getContentHasEncode()
                    && (includeAvod || !titleOffer.isAvod())
                    && mBetterOfferComparator.compare(titleOffer, best) > 0) {
                best = titleOffer;
            }
        }
        // Null when no offer qualifies.
        return best;
    }
}
