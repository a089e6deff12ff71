/*
 * Gathers CustomerReview objects and an optional CustomerReviewSummary, lets callers iterate the
 * reviews and sends both through a Parcel. Reviews are added one at a time. writeToParcel writes
 * them as a typed array followed by the summary, and the Parcel constructor reads them back in
 * that same order into a LinkedList.
 */
package com.amazon.avod.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A collection of customer reviews
 */
public class CustomerReviewCollection implements Parcelable, Iterable<CustomerReview> {

    private final List<CustomerReview> mCustomerReviews;

    private CustomerReviewSummary mCustomerReviewSummary;

    public CustomerReviewCollection() {
        mCustomerReviews = new ArrayList<>();
    }

    /**
     * CTOR to construct from a parcel
     */
    public CustomerReviewCollection(final Parcel in) {
        mCustomerReviews = new LinkedList<>();
        // The CustomerReview class loader lets the parcel recreate each element as a
        // CustomerReview so the cast below succeeds.
        Parcelable[] mCustomerReviewsArray = in.readParcelableArray(CustomerReview.class.getClassLoader());
        for (Parcelable customerReview : mCustomerReviewsArray) {
            mCustomerReviews.add((CustomerReview)customerReview);
        }
        // The summary is read after the array because writeToParcel writes it second; it may come
        // back null if none was set.
        mCustomerReviewSummary = in.readParcelable(CustomerReviewSummary.class.getClassLoader());
    }

    /**
     * Adds a customer review to the collection
     */
    public void addCustomerReview(final CustomerReview customerReview) {
        mCustomerReviews.add(customerReview);
    }

    /**
     * Sets the customer review summary
     */
    public void setCustomerReviewSummary(final CustomerReviewSummary customerReviewSummary) {
        this.mCustomerReviewSummary = customerReviewSummary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeParcelableArray(mCustomerReviews.toArray(new CustomerReview[mCustomerReviews.size()]), 0);
        // A null summary is allowed here; writeParcelable records the null and the reading side
        // gets null back.
        out.writeParcelable(mCustomerReviewSummary, 0);
    }

    @Override
    public Iterator<CustomerReview> iterator() {
        // The unmodifiable view makes the iterator's remove throw, so reviews can only be added
        // through addCustomerReview and never removed.
        return Collections.unmodifiableCollection(mCustomerReviews).iterator();
    }

    public static final Parcelable.Creator<CustomerReviewCollection> CREATOR = new Parcelable.Creator<CustomerReviewCollection>() {
        @Override
        public CustomerReviewCollection createFromParcel(final Parcel in) {
            return new CustomerReviewCollection(in);
        }

        @Override
        public CustomerReviewCollection[] newArray(final int size) {
            return new CustomerReviewCollection[size];
        }
    };


}
