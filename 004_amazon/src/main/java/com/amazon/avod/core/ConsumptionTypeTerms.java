package com.amazon.avod.core;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the expiration terms of a title ownership.
 */
public class ConsumptionTypeTerms implements Parcelable {
    // The expiration is -1 when it does not exist, in null state
    private final long mExpirationFromStartMillis;
    private final long mExpirationMillis;

    /**
     * Construct a non-null instance with Expiration dates set to -1.
     */
    private ConsumptionTypeTerms() {
        // -1 marks an absent expiration. ANY is the only instance built by this constructor.
        mExpirationFromStartMillis = -1;
        mExpirationMillis = -1;
    }

    /**
     * Construct a ConsumptionTypeTerms from a JSON object.
     */
    public ConsumptionTypeTerms(final JSONObject termsObject) throws JSONException {
        // Both keys are required. getLong throws JSONException when either is missing or not
        // numeric, so no partly filled instance is created.
        mExpirationMillis = termsObject.getLong("expiration");
        mExpirationFromStartMillis = termsObject.getLong("expirationFromStart");
    }

    /**
     * Construct a ConsumptionTypeTerms from a parcel.
     */
    public ConsumptionTypeTerms(final Parcel in) {
        // Reads in the order writeToParcel writes, expiration first. Swapping either side would
        // silently exchange the two values.
        mExpirationMillis = in.readLong();
        mExpirationFromStartMillis = in.readLong();
    }

    // This is a ConsumptionTypeTerms that means ANY, null, no info
    public static final ConsumptionTypeTerms ANY = new ConsumptionTypeTerms();

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeLong(mExpirationMillis);
        out.writeLong(mExpirationFromStartMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ConsumptionTypeTerms> CREATOR = new Parcelable.Creator<ConsumptionTypeTerms>() {
        @Override
        public ConsumptionTypeTerms createFromParcel(final Parcel in) {
            return new ConsumptionTypeTerms(in);
        }

        @Override
        public ConsumptionTypeTerms[] newArray(final int size) {
            return new ConsumptionTypeTerms[size];
        }
    };
}
