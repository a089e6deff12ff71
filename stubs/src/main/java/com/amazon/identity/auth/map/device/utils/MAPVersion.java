// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// A sign-in library version, handed over in bundles.
package com.amazon.identity.auth.map.device.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class MAPVersion implements Parcelable {
    private final int[] parts;

    public MAPVersion(int[] parts) {
        this.parts = parts.clone();
    }

    public int[] getParts() {
        return parts.clone();
    }

    @Override
    public String toString() {
        final StringBuilder text = new StringBuilder();
        for (int part : parts) {
            text.append(text.length() == 0 ? "" : ".").append(part);
        }
        return text.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MAPVersion && Arrays.equals(parts, ((MAPVersion) other).parts);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(parts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(parts);
    }

    public static final Creator<MAPVersion> CREATOR = new Creator<MAPVersion>() {
        @Override
        public MAPVersion createFromParcel(Parcel source) {
            return new MAPVersion(source.createIntArray());
        }

        @Override
        public MAPVersion[] newArray(int size) {
            return new MAPVersion[size];
        }
    };
}
