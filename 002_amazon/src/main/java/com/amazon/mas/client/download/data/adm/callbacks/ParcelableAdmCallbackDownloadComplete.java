/*
 * Parcels a download-complete event: the download's IDs, its status, a destination file name and a
 * timestamp. The constructor and writeToParcel nest the callback and status objects in one Parcel,
 * and each reads its own fields in turn. The four parts must therefore keep the same order on both
 * sides.
 */
package com.amazon.mas.client.download.data.adm.callbacks;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.android.app.IAmazonDownloadManager;
import com.amazon.mas.client.download.data.adm.ParcelableAdmDownloadStatus;

public class ParcelableAdmCallbackDownloadComplete implements Parcelable {

    public static final Parcelable.Creator<ParcelableAdmCallbackDownloadComplete> CREATOR = new Parcelable.Creator<ParcelableAdmCallbackDownloadComplete>() {
        public ParcelableAdmCallbackDownloadComplete createFromParcel(final Parcel in) {
            return new ParcelableAdmCallbackDownloadComplete(in);
        }

        public ParcelableAdmCallbackDownloadComplete[] newArray(final int size) {
            return new ParcelableAdmCallbackDownloadComplete[size];
        }
    };

    private final ParcelableAdmCallback admCallbackData;
    private final ParcelableAdmDownloadStatus status;
	private final String destinationFileName;
	private final long timestamp;

	public ParcelableAdmCallbackDownloadComplete(Parcel in) {
		// The callback data consumes a long and a string, then the status consumes long, long and
		// int, and the file name and timestamp follow. For example, a parcel holding 7, "a", 200,
		// 0, 8, "f", 1000 gives downloadId 7, response code 200 and timestamp 1000.
		admCallbackData = new ParcelableAdmCallback(in);
		status = new ParcelableAdmDownloadStatus(in);
		destinationFileName = in.readString();
		timestamp = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Must mirror the constructor's order. The nested writes append to this same Parcel rather
		// than writing separate objects.
		admCallbackData.writeToParcel(out, flags);
		status.writeToParcel(out, flags);
		out.writeString(destinationFileName);
		out.writeLong(timestamp);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

    /**
     * Both ID getters delegate to the embedded callback data.
     */
    public long getDownloadId(){
        return admCallbackData.getDownloadId();
    }

    public String getAppSpecificId(){
        return admCallbackData.getAppSpecificId();
    }

    public IAmazonDownloadManager.IDownloadStatus getDownloadStatus(){
        return this.status;
    }

    public long getTimestamp(){
        return timestamp;
    }
}
