/*
 * Carries a download's HTTP response code, reason and translated status across a Parcel, so it can
 * be handed out as an IAmazonDownloadManager.IDownloadStatus. Instances are built only from a
 * Parcel, and the constructor reads the fields in the same order writeToParcel writes them.
 */
package com.amazon.mas.client.download.data.adm;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.android.app.IAmazonDownloadManager;

public final class ParcelableAdmDownloadStatus implements Parcelable, IAmazonDownloadManager.IDownloadStatus {

    public static final Parcelable.Creator<ParcelableAdmDownloadStatus> CREATOR = new Parcelable.Creator<ParcelableAdmDownloadStatus>() {
        public ParcelableAdmDownloadStatus createFromParcel(final Parcel in) {
            return new ParcelableAdmDownloadStatus(in);
        }

        public ParcelableAdmDownloadStatus[] newArray(final int size) {
            return new ParcelableAdmDownloadStatus[size];
        }
    };

	private final long httpResponseCode;
	private final long reason;
	private final int translatedStatus;
	
	/**
	 * Reads long, long, then int. Changing this order without also changing writeToParcel would
	 * shift every later value in the parcel, including values of any object that embeds this one.
	 */
	public ParcelableAdmDownloadStatus(Parcel in) {
		httpResponseCode = in.readLong();
		reason = in.readLong();
		translatedStatus = in.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(httpResponseCode);
		out.writeLong(reason);
		out.writeInt(translatedStatus);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags apply.
		return 0;
	}
	
	
	@Override
	public long getHttpResponseCode() {
		return httpResponseCode;
	}

	@Override
	public long getReason() {
		return reason;
	}

	@Override
	public int getTranslatedStatus() {
		return translatedStatus;
	}
}
