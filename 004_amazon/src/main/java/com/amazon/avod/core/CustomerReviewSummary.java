/*
 * Parcelable with no fields: writeToParcel writes nothing and CREATOR returns a new instance, so a
 * trip through a Parcel always yields a new empty summary.
 */
package com.amazon.avod.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The summary that travels with a CustomerReviewCollection.
 */
public class CustomerReviewSummary implements Parcelable {
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CustomerReviewSummary> CREATOR = new Parcelable.Creator<CustomerReviewSummary>() {
        @Override
        public CustomerReviewSummary createFromParcel(final Parcel in) {
            return new CustomerReviewSummary();
        }

        @Override
        public CustomerReviewSummary[] newArray(final int size) {
            // Returns an array of nulls of the requested size, as the Parcelable.Creator contract
            // expects.
            return new CustomerReviewSummary[size];
        }
    };
}
