/*
 * Carries an asin, a package name and an optional customer ID across process boundaries in a
 * Parcel. writeToParcel writes the three strings in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two must change together.
 * The customer ID has no getter and is null when the two-argument constructor is used.
 */
package com.amazon.mas.client.locker.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.logging.Logger;

/**
 * Parcelable wrapper class to include asin, packageName and customerID.
 */
public class ParcelableLockerNotification implements Parcelable {
    private static final Logger LOG = Logger.getLogger(ParcelableLockerNotification.class);
    /**
     * Android looks up this static field by name to rebuild instances when unmarshalling; newArray
     * only allocates the array.
     */
    public static final Parcelable.Creator<ParcelableLockerNotification> CREATOR
        = new Parcelable.Creator<ParcelableLockerNotification>() {

            @Override
            public ParcelableLockerNotification createFromParcel(Parcel in) {
                return new ParcelableLockerNotification(in);
            }

            @Override
            public ParcelableLockerNotification[] newArray(int size) {
                return new ParcelableLockerNotification[size];
            }
    };

    private final String asin;

    private final String packageName;

    private final String customerID;

    public ParcelableLockerNotification(String asin, String packageName, String customerID) {
        this.asin = asin;
        this.packageName = packageName;
        this.customerID = customerID;
    }

    public ParcelableLockerNotification(String asin, String packageName) {
        this.asin = asin;
        this.packageName = packageName;
        this.customerID = null;
    }

    public ParcelableLockerNotification(Parcel in) {
        this.asin = in.readString();
        this.packageName = in.readString();
        // A null customerID written with writeString is read back here as null.
        this.customerID = in.readString();
    }

    public String getAsin() {
        return this.asin;
    }

    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        LOG.v("writeToParcel with flag=" + flags);
        out.writeString(asin);
        out.writeString(packageName);
        out.writeString(customerID);
    }
}
