/*
 * Copies an offer keeping its own offer type but passing false, where the owned ad-supported
 * variant passes true; fromTitleOffer is the only way to build one.
 */
package com.amazon.avod.ads;

import com.amazon.avod.core.TitleOffer;

/**
 * An unowned copy of an offer, for titles whose AVOD ownership is mocked.
 */
public class MockUnownedTitleOffer extends TitleOffer {
    private MockUnownedTitleOffer(final TitleOffer titleOffer) {
        super(titleOffer, titleOffer.getOfferType(), false);
    }

    public static TitleOffer fromTitleOffer(final TitleOffer titleOffer) {
        return new MockUnownedTitleOffer(titleOffer);
    }
}
