/*
 * Holds one offer of a title, read from a JSON offer object together with the TitleFormat it
 * belongs to, and carried between components as a Parcel. Every field is fixed at construction
 * except the implied-ownership flag, which stays false until setIsImpliedOwned is called. The
 * offer-type checks resolve the raw type string through ContentOffer.Type.lookup, so they ignore
 * case and all return false for a missing or unknown type.
 */
package com.amazon.avod.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.avod.core.purchase.ContentOffer;

import org.json.JSONObject;

/**
 * One offer of a title in one format: its type, price, ownership and, once TitleOffers is
 * normalized, whether ownership is implied by a better owned offer.
 */
public class TitleOffer implements Parcelable {
    /**
     * Compared case-sensitively with the subscription type, unlike the offer type.
     */
    private static final String PRIME = "PRIME";

    private final TitleFormat mTitleFormat;
    private final String mAsin;
    private final String mOfferType;
    private final String mSubscriptionType;
    /**
     * Prices are in cents, with -1 when the JSON omits them.
     */
    private final int mPrice;
    private final int mLowestChildPrice;
    private final int mHighestChildPrice;
    private final boolean mIsBuyable;
    private final boolean mIsOwned;
    /**
     * Both times are in milliseconds, -1 when absent.
     */
    private final long mExpiryFromStart;
    private final long mOfferEnd;
    private final ItemOwnership mItemOwnership;
    /**
     * The only mutable field; no constructor sets it from JSON or a source offer, so it starts
     * false except when read back from a Parcel.
     */
    private boolean mIsImpliedOwned;

    public TitleOffer(final TitleFormat titleFormat, final JSONObject offerObject) {
        mTitleFormat = titleFormat;
        // Missing string keys become null rather than an empty string, so getters and lookup see
        // null.
        mAsin = offerObject.optString("asin", null);
        mOfferType = offerObject.optString("offerType", null);
        mSubscriptionType = offerObject.optString("subscriptionType", null);
        mPrice = offerObject.optInt("priceInCents", -1);
        mLowestChildPrice = offerObject.optInt("lowestChildPriceInCents", -1);
        mHighestChildPrice = offerObject.optInt("highestChildPriceInCents", -1);
        mIsBuyable = offerObject.optBoolean("buyable", false);
        // An offer counts as owned exactly when the JSON has an ownership object; no other flag is
        // read.
        final JSONObject ownershipObject = offerObject.optJSONObject("ownership");
        mItemOwnership = ownershipObject == null ? null : new ItemOwnership(ownershipObject);
        mIsOwned = mItemOwnership != null;
        mExpiryFromStart = offerObject.optLong("expiryFromStartMillis", -1L);
        mOfferEnd = offerObject.optLong("offerEndMillis", -1L);
    }

    /**
     * A copy of the offer with another offer type and ownership, for mocked offers.
     */
    protected TitleOffer(final TitleOffer source, final String offerType, final boolean isOwned) {
        // The implied-ownership flag is not copied and starts false in the copy.
        mTitleFormat = source.mTitleFormat;
        mAsin = source.mAsin;
        mOfferType = offerType;
        mSubscriptionType = source.mSubscriptionType;
        mPrice = source.mPrice;
        mLowestChildPrice = source.mLowestChildPrice;
        mHighestChildPrice = source.mHighestChildPrice;
        mIsBuyable = source.mIsBuyable;
        mIsOwned = isOwned;
        mExpiryFromStart = source.mExpiryFromStart;
        mOfferEnd = source.mOfferEnd;
        // Ownership details are kept only when the copy is owned, so a copy made with isOwned
        // false has null ownership even if the source had one.
        mItemOwnership = isOwned ? source.mItemOwnership : null;
    }

    /**
     * Reads in the same order as writeToParcel, ending with the implied-ownership flag; the two
     * methods must change together.
     */
    private TitleOffer(final Parcel in) {
        mTitleFormat = in.readParcelable(TitleFormat.class.getClassLoader());
        mAsin = in.readString();
        mOfferType = in.readString();
        mSubscriptionType = in.readString();
        mPrice = in.readInt();
        mLowestChildPrice = in.readInt();
        mHighestChildPrice = in.readInt();
        mIsBuyable = in.readInt() == 1;
        mIsOwned = in.readInt() == 1;
        mExpiryFromStart = in.readLong();
        mOfferEnd = in.readLong();
        mItemOwnership = in.readParcelable(ItemOwnership.class.getClassLoader());
        mIsImpliedOwned = in.readInt() == 1;
    }

    public TitleFormat getTitleFormat() {
        return mTitleFormat;
    }

    public String getFormatType() {
        // Null when the offer has no format, which the format comparator then ranks lowest.
        return mTitleFormat == null ? null : mTitleFormat.getFormatType();
    }

    public String getAsin() {
        return mAsin;
    }

    public String getOfferType() {
        return mOfferType;
    }

    public int getPrice() {
        return mPrice;
    }

    public int getLowestChildPrice() {
        return mLowestChildPrice;
    }

    public int getHighestChildPrice() {
        return mHighestChildPrice;
    }

    public boolean isBuyable() {
        return mIsBuyable;
    }

    public boolean isOwned() {
        return mIsOwned;
    }

    public ItemOwnership getItemOwnership() {
        return mItemOwnership;
    }

    public long getExpiryFromStart() {
        return mExpiryFromStart;
    }

    public long getOfferEnd() {
        return mOfferEnd;
    }

    public boolean isAvod() {
        return ContentOffer.Type.lookup(mOfferType) == ContentOffer.Type.AD_SUPPORTED;
    }

    public boolean isFvod() {
        return ContentOffer.Type.lookup(mOfferType) == ContentOffer.Type.FREE;
    }

    public boolean isSubscription() {
        return ContentOffer.Type.lookup(mOfferType) == ContentOffer.Type.SUBSCRIPTION;
    }

    public boolean isPrimeSubscription() {
        // Example: offer type "subscription" with subscription type "PRIME" is true, but
        // subscription type "prime" is false, because only the offer type is matched ignoring
        // case.
        return isSubscription() && PRIME.equals(mSubscriptionType);
    }

    public boolean isImpliedOwned() {
        return mIsImpliedOwned;
    }

    public void setIsImpliedOwned(final boolean isImpliedOwned) {
        mIsImpliedOwned = isImpliedOwned;
    }

    @Override
    public String toString() {
        return String.format("[%s %s %s owned=%s]", mAsin, mOfferType, getFormatType(), mIsOwned);
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeParcelable(mTitleFormat, 0);
        out.writeString(mAsin);
        out.writeString(mOfferType);
        out.writeString(mSubscriptionType);
        out.writeInt(mPrice);
        out.writeInt(mLowestChildPrice);
        out.writeInt(mHighestChildPrice);
        out.writeInt(mIsBuyable ? 1 : 0);
        out.writeInt(mIsOwned ? 1 : 0);
        out.writeLong(mExpiryFromStart);
        out.writeLong(mOfferEnd);
        // Ownership is nested as its own Parcelable and is null when the offer is not owned.
        out.writeParcelable(mItemOwnership, 0);
        out.writeInt(mIsImpliedOwned ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TitleOffer> CREATOR = new Parcelable.Creator<TitleOffer>() {
        @Override
        public TitleOffer createFromParcel(final Parcel in) {
            return new TitleOffer(in);
        }

        @Override
        public TitleOffer[] newArray(final int size) {
            return new TitleOffer[size];
        }
    };
}
