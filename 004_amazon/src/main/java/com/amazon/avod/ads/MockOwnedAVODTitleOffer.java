/*
 * Wraps an existing offer as an owned ad-supported copy, passing the offer, the type
 * "AD_SUPPORTED" and true to the TitleOffer constructor; fromTitleOffer is the only way to build
 * one.
 */
package com.amazon.avod.ads;

import com.amazon.avod.core.TitleOffer;

/**
 * An owned ad-supported copy of an owned offer, for titles whose AVOD ownership is mocked.
 */
public class MockOwnedAVODTitleOffer extends TitleOffer {
    private MockOwnedAVODTitleOffer(final TitleOffer titleOffer) {
        super(titleOffer, "AD_SUPPORTED", true);
    }

    public static TitleOffer fromTitleOffer(final TitleOffer titleOffer) {
        return new MockOwnedAVODTitleOffer(titleOffer);
    }
}
