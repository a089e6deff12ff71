// Stand-in for the download-manager system service of the maker's device platform; no such service
// runs here, so getSystemService("amazon_download") gives none. Only the members the app store's
// downloader calls, and the observer callbacks through which the service reports to it, are declared.
package com.amazon.android.app;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public interface IAmazonDownloadManager {

    interface IDownloadStatus {
        long getHttpResponseCode();

        long getReason();

        int getTranslatedStatus();
    }

    interface IDownloadObserver {
        void onStateUpdate(long amazonDownloadId, String appDownloadId, IDownloadStatus status, long timestamp);

        void onHeadersAvailable(String appDownloadId, Map<String, String> headers);
    }

    interface ARequest {
        Uri getUri();

        String getAid();

        ARequest setAppDownloadId(String appDownloadId);

        ARequest setDestinationUri(Uri uri);

        ARequest setVisibleInDownloadsUi(boolean visible);

        ARequest setNotificationVisibility(int visibility);

        ARequest setType(long type);

        ARequest setRequestFlags(long flags);

        ARequest setResponseHeadersToNotify(List<String> headers);

        ARequest setTitle(CharSequence title);

        ARequest setCmsIdentity(String integrationPointId, String contentId);

        ARequest setIconUri(Uri uri);
    }

    interface IQuery {
        IQuery incompleteDownloads();

        IQuery setFilterBySelf();

        IQuery setFilterById(long[] ids);

        ResultSet runQuery();
    }

    interface ResultSet extends IDownloadStatus {
        int getCount();

        boolean moveToFirst();

        String getAppDownloadId();

        long getTimestamp();

        void close();
    }

    ARequest createRequest(Uri uri);

    IQuery createQuery();

    long enqueue(ARequest request);

    void requestProgressUpdates(IDownloadObserver observer, boolean includeCompleted);

    void stopProgressUpdates();

    void pauseByAppId(String[] appIds);

    void resumeByAppId(String[] appIds);

    int removeByAppId(String[] appIds);
}
