/*
 * Immutable image record that crosses process or activity boundaries as a Parcelable, with its
 * fields written and read in one fixed order.
 */
package com.amazon.avod.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a title format: its URL and size in pixels.
 */
public class ImageLink implements Parcelable {
    /**
     * Public final fields; the two strings may be null, which Parcel's writeString and readString
     * carry through.
     */
    public final String mImageType;
    public final String mImageUrl;
    public final int mImageWidthPx;
    public final int mImageHeightPx;

    public ImageLink(final String imageType, final String imageUrl, final int imageWidthPx, final int imageHeightPx) {
        mImageType = imageType;
        mImageUrl = imageUrl;
        mImageWidthPx = imageWidthPx;
        mImageHeightPx = imageHeightPx;
    }

    private ImageLink(final Parcel in) {
        // Reads type, URL, width and height in the same order writeToParcel writes them; changing
        // one side without the other would shift every field.
        this(in.readString(), in.readString(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(mImageType);
        out.writeString(mImageUrl);
        out.writeInt(mImageWidthPx);
        out.writeInt(mImageHeightPx);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImageLink> CREATOR = new Parcelable.Creator<ImageLink>() {
        @Override
        public ImageLink createFromParcel(final Parcel in) {
            return new ImageLink(in);
        }

        @Override
        public ImageLink[] newArray(final int size) {
            return new ImageLink[size];
        }
    };
}
