/*
 * Holds one customer review taken from a JSON object and passes it between Android components as a
 * Parcel. The JSON constructor fills in a default for any missing key. The Parcel constructor
 * reads the fields back in exactly the order writeToParcel writes them. Title, text and author
 * display name go through MarkupUtils.format, while author name, location and language code are
 * stored as given.
 */
package com.amazon.avod.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.avod.util.MarkupUtils;

import org.json.JSONObject;

/**
 * Represents an Amazon customer review.
 */
public class CustomerReview implements Parcelable {

    private final int mNumHelpfulVotes;
    private final int mNumTotalVotes;
    private final long mSubmittedDateInMillis;
    private final String mTitle;
    private final String mText;
    private final String mAuthorDisplayName;
    private final String mAuthorName;
    private final String mAuthorLocation;
    private final String mWrittenLanguageCode;
    private final double mReviewRating;

    /**
     * CTOR to construct from a JSON object.
     */
    public CustomerReview(final JSONObject review) {
        // A missing vote count becomes 0, so a review with no vote data reads as 0 of 0 helpful
        // rather than failing.
        mNumHelpfulVotes = review.optInt("helpfulVotes", 0);
        mNumTotalVotes = review.optInt("totalVotes", 0);

        // -1 marks a review whose submission date is absent, since any real timestamp is zero or
        // greater.
        mSubmittedDateInMillis =  review.optLong("submittedDate", -1);

        // A missing rating falls back to 4.0, not to 0, so such a review still shows a rating.
        mReviewRating = review.optDouble("overallRating", 4.);

        // optString with "" as fallback keeps every string field non-null after JSON parsing.
        mTitle = MarkupUtils.format(review.optString("title", ""));

        mText = MarkupUtils.format(review.optString("text", ""));

        mAuthorDisplayName = MarkupUtils.format(review.optString("authorDisplayName", ""));

        mAuthorName = review.optString("authorName", "");

        mAuthorLocation = review.optString("authorLocation", "");

        mWrittenLanguageCode = review.optString("writtenLanguageCode", "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(mNumHelpfulVotes);
        out.writeInt(mNumTotalVotes);
        out.writeLong(mSubmittedDateInMillis);
        out.writeString(mTitle);
        out.writeString(mText);
        out.writeString(mAuthorDisplayName);
        out.writeString(mAuthorName);
        out.writeString(mAuthorLocation);
        out.writeString(mWrittenLanguageCode);
        // The double is written last, so the parcel layout is two ints, one long, six strings and
        // one double.
        out.writeDouble(mReviewRating);
    }

    /**
     * The reads must match writeToParcel field for field; swapping any two reads of the same type
     * would silently shift values into the wrong fields.
     */
    public CustomerReview(final Parcel in) {
        mNumHelpfulVotes = in.readInt();
        mNumTotalVotes = in.readInt();
        mSubmittedDateInMillis = in.readLong();
        mTitle = in.readString();
        mText = in.readString();
        mAuthorDisplayName = in.readString();
        mAuthorName = in.readString();
        mAuthorLocation = in.readString();
        mWrittenLanguageCode = in.readString();
        mReviewRating = in.readDouble();
    }

    public static final Parcelable.Creator<CustomerReview> CREATOR = new Parcelable.Creator<CustomerReview>() {
        @Override
        public CustomerReview createFromParcel(final Parcel in) {
            return new CustomerReview(in);
        }

        @Override
        public CustomerReview[] newArray(final int size) {
            return new CustomerReview[size];
        }
    };

}
