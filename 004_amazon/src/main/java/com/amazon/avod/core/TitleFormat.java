/*
 * Immutable value for one video format of a title, built either from parsed values or from a
 * Parcel, and written back by writeToParcel in the same field order that the Parcel constructor
 * reads: format type, encode flag, preferred image. The preferred image may be null;
 * writeParcelable and readParcelable carry that null through.
 */
package com.amazon.avod.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video format of a title (SD, HD, ...): whether content is encoded for it and its preferred image.
 */
public class TitleFormat implements Parcelable {
    private final String mFormatType;
    private final boolean mContentHasEncode;
    private final ImageLink mPreferredImage;

    public TitleFormat(final String formatType, final boolean contentHasEncode, final ImageLink preferredImage) {
        mFormatType = formatType;
        mContentHasEncode = contentHasEncode;
        mPreferredImage = preferredImage;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other misreads every later field.
     */
    private TitleFormat(final Parcel in) {
        mFormatType = in.readString();
        // Booleans travel as 1 or 0, and only 1 reads back as true.
        mContentHasEncode = in.readInt() == 1;
        mPreferredImage = in.readParcelable(ImageLink.class.getClassLoader());
    }

    public String getFormatType() {
        return mFormatType;
    }

    public boolean getContentHasEncode() {
        return mContentHasEncode;
    }

    public ImageLink getPreferredImage() {
        return mPreferredImage;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(mFormatType);
        out.writeInt(mContentHasEncode ? 1 : 0);
        out.writeParcelable(mPreferredImage, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TitleFormat> CREATOR = new Parcelable.Creator<TitleFormat>() {
        @Override
        public TitleFormat createFromParcel(final Parcel in) {
            return new TitleFormat(in);
        }

        @Override
        public TitleFormat[] newArray(final int size) {
            return new TitleFormat[size];
        }
    };
}
