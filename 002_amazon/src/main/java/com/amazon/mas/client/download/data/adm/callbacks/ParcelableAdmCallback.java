/*
 * Parcels a download ID and an app-specific ID string. The package-private constructor and getters
 * let the download-complete callback embed it. Reading and writing use the same order: the long,
 * then the string.
 */
package com.amazon.mas.client.download.data.adm.callbacks;

import android.os.Parcel;
import android.os.Parcelable;

class ParcelableAdmCallback implements Parcelable {
	
	public static final Creator<ParcelableAdmCallback> CREATOR = new Creator<ParcelableAdmCallback>() {
        public ParcelableAdmCallback createFromParcel(Parcel in) {
            return new ParcelableAdmCallback(in);
        }

        public ParcelableAdmCallback[] newArray(int size) {
            return new ParcelableAdmCallback[size];
        }
    };
	
	private final long downloadId;
	private final String appSpecificId;
	
	ParcelableAdmCallback(Parcel in) {
		downloadId = in.readLong();
		// If writeString was given null, readString returns null here, so getAppSpecificId can
		// return null.
		appSpecificId = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(downloadId);
		out.writeString(appSpecificId);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	long getDownloadId(){
		return downloadId;
	}
	
	String getAppSpecificId(){
		return appSpecificId;
	}
}
