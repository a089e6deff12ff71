/*
 * Builds a snapshot of a customer's ownership of a title from the title's TitleOffers. OfferData
 * reads the lowest price, the subscription status and the rental and format details of the best
 * owned bought offer. A deprecated static method passes download ASIN lookups to one shared
 * AsinResolver. The best-owned offers that OfferData reads are set by TitleOffers.normalize() or
 * restored from a parcel. Until then they are null, and OfferData reports no ownership.
 */
package com.amazon.avod.core;

import com.amazon.avod.core.constants.ContentType;
import com.amazon.avod.core.constants.SubscriptionInfo;

/**
 * This class serves the predetermined ownership data for a given customer and title.
 */
public class TitleOwnershipModel {
    private static final AsinResolver mAsinResolver = new AsinResolver();
    public static Factory FACTORY = new Factory();

    /**
     * Indicates ownership status for a piece of content owned by a customer.
     */
    public static class OfferData {
        public final int mLowestPrice;
        public final SubscriptionInfo mSubscription;
        public final long mRentalExpiryFromNow;
        public final boolean mIsRentalStarted;
        public final long mRentalExpiryFromStart;
        public final String mFormatType;
        public final String mOfferType;

        public OfferData(final Item item) {
            final TitleOffers titleOffers = item.getTitleOffers();

            if (ContentType.isSeason(item.getContentType())) {
                final TitleOffer lowestOffer = titleOffers.getLowestChildOffer();
                // For a season, the offer is chosen by its child prices, with non-free offers
                // preferred and a free one as fallback, but the value stored is that offer's own
                // getPrice; -1 means no SD or HD offer matched.
                mLowestPrice = (lowestOffer != null) ? lowestOffer.getPrice() : -1;
            } else {
                // Other content uses the cheapest purchase or rental offer in SD or HD that is
                // buyable, and stores -1 when none matches.
                final TitleOffer lowestOffer = titleOffers.getLowestBuyableOffer();
                mLowestPrice = (lowestOffer != null) ? lowestOffer.getPrice() : -1;
            }

            mSubscription = determineSubscriptionStatus(titleOffers);

            final TitleOffer bestBoughtOffer = titleOffers.getBestOwnedBoughtOffer();
            // Rental state comes only from the item ownership of the best owned bought offer;
            // without one, expiry from now is 0 and the rental counts as not started.
            final ItemOwnership itemOwnership = (bestBoughtOffer == null) ? null : bestBoughtOffer.getItemOwnership();
            if (itemOwnership != null) {
                mRentalExpiryFromNow = itemOwnership.getRentalExpiryFromNowValue();
                mIsRentalStarted = itemOwnership.isRentalStarted();
            } else {
                mRentalExpiryFromNow = 0L;
                mIsRentalStarted = false;
            }
            if (bestBoughtOffer != null) {
                mRentalExpiryFromStart = bestBoughtOffer.getExpiryFromStart();
                mFormatType = bestBoughtOffer.getFormatType();
                mOfferType = bestBoughtOffer.getOfferType();
            } else {
                // With no owned bought offer, expiry from start is -1 and format and offer type
                // are null, unlike the 0 used for expiry from now.
                mRentalExpiryFromStart = -1L;
                mFormatType = null;
                mOfferType = null;
            }

        }

            /**
             * An owned subscription offer comes first and gives PRIME_ENROLLED or
             * UNKNOWN_ENROLLED, by whether it is Prime. With none owned, any subscription offer
             * gives PRIME_AVAILABLE if a Prime one exists, else UNKNOWN_AVAILABLE. No subscription
             * offer gives UNAVAILABLE.
             */
            private SubscriptionInfo determineSubscriptionStatus(TitleOffers titleOffers) {
                SubscriptionInfo subInfo;
                if (titleOffers.getBestOwnedViaSubsOffer() != null) {
                    subInfo = titleOffers.getBestOwnedViaSubsOffer().isPrimeSubscription()
                            ? SubscriptionInfo.PRIME_ENROLLED
                            : SubscriptionInfo.UNKNOWN_ENROLLED;
                } else if (titleOffers.hasValidSubscriptionOffer()) {
                    subInfo = titleOffers.hasValidPrimeSubscriptionOffer()
                            ? SubscriptionInfo.PRIME_AVAILABLE
                            : SubscriptionInfo.UNKNOWN_AVAILABLE;
                } else {
                    subInfo = SubscriptionInfo.UNAVAILABLE;
                }
                return subInfo;
            }
    }

    @Deprecated
    public static String getDownloadAsinToUse(final Item baseItem) {
        return mAsinResolver.getDownloadAsinToUse(baseItem);
    }


  /**
   * Factory for TitleOwnershipModel.
   */
  public static class Factory {
      /**
       * The constructor is private, so the FACTORY field holds the only instance made.
       */
      private Factory() { }
  }

}
