/*
 * Ownership record built from a JSON object and passed between components as a Parcelable. The
 * JSON constructor fills in defaults for missing keys. The parcel constructor reads the fields
 * back in the order writeToParcel writes them.
 */
package com.amazon.avod.core;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The customer's ownership of an offer: the owned ASIN and, for a rental, its expiry and whether it has started.
 */
public class ItemOwnership implements Parcelable {
    private final String mAsin;
    private final long mRentalExpiryFromNowMillis;
    private final boolean mIsRentalStarted;

    public ItemOwnership(final JSONObject ownershipObject) {
        // optString with a null fallback leaves the ASIN null when the key is missing.
        mAsin = ownershipObject.optString("asin", null);
        // A missing key gives 0.
        mRentalExpiryFromNowMillis = ownershipObject.optLong("rentalExpiryFromNowMillis", 0L);
        // A missing key gives false.
        mIsRentalStarted = ownershipObject.optBoolean("rentalStarted", false);
    }

    private ItemOwnership(final Parcel in) {
        mAsin = in.readString();
        mRentalExpiryFromNowMillis = in.readLong();
        // The boolean travels as an int: 1 reads back as true and any other value as false.
        mIsRentalStarted = in.readInt() == 1;
    }

    public String getAsin() {
        return mAsin;
    }

    public long getRentalExpiryFromNowValue() {
        return mRentalExpiryFromNowMillis;
    }

    public boolean isRentalStarted() {
        return mIsRentalStarted;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(mAsin);
        out.writeLong(mRentalExpiryFromNowMillis);
        // Written as 1 or 0 to match the int the parcel constructor reads back.
        out.writeInt(mIsRentalStarted ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ItemOwnership> CREATOR = new Parcelable.Creator<ItemOwnership>() {
        @Override
        public ItemOwnership createFromParcel(final Parcel in) {
            return new ItemOwnership(in);
        }

        @Override
        public ItemOwnership[] newArray(final int size) {
            return new ItemOwnership[size];
        }
    };
}
