/*
 * Hands download-queue entries to the Amazon download manager service obtained from the Context,
 * and feeds its callbacks back into the app. addDownloadTask loads the queue row and skips it if
 * its stored manager id still maps to the same entry. Otherwise it builds a request with a
 * partial-GET header probe, a cached notification icon and a CMS identity, enqueues it, and writes
 * the manager's id back into the row. A static observer routes state and header callbacks to
 * onStateUpdate and onHeadersAvailable, which share static maps of probe responses and icon paths
 * across instances. onCleanupAction deletes cached icons whose download id no longer appears in
 * the queue.
 */
package com.amazon.mas.client.download.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.android.app.IAmazonDownloadManager;
import com.amazon.assertion.Assert;
import com.amazon.kindle.cms.api.AppItem;
import com.amazon.logging.Logger;
import com.amazon.mas.client.download.policy.DownloadPolicyProvider;
import com.amazon.mas.client.download.query.AmazonDownloadInfo;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.http.AbstractWebRequest;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpException;
import com.amazon.mas.client.http.WebRequestFactory;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloader backed by the Amazon download manager (ADM).
 */
public class AmazonDownloader implements Downloader
{
    private static final Logger LOG = Logger.getLogger(AmazonDownloader.class);

    /**
     * Holds the latest response per app download id. It is static so the static callbacks can
     * reach it. saveProbeHeaders creates an entry, and onHeadersAvailable only replaces an
     * existing one.
     */
    private static final ConcurrentMap<String, HttpResponse> RECEIVED_HEADERS
        = new ConcurrentHashMap<String, HttpResponse>();

    /**
     * Maps an id to the absolute path of its cached notification icon. It is written with the
     * request's getAid value. onStateUpdate reads it by app-specific id, and onCleanupAction by
     * the id parsed from a file name.
     */
    private static Map<String, String> cachedIcons = new HashMap<>();

    private final IAmazonDownloadManager amazonDownloadManager;
    private final DownloadStatusUpdater downloadStatusUpdater;
    private final WebHttpClient httpClient;
    private final WebRequestFactory requestFactory;
    private final DownloadPolicyProvider policyProvider;
    private final ExecutorService reader;
    private final Context context;
    /**
     * This is a subdirectory of the external cache. downloadIconToLocalFile creates it on first
     * use, so cleanup must cope with it not existing yet.
     */
    private final File cacheDir;

    /**
     * Guards registerObserver so that only one observer is registered until shutdownNow clears the
     * flag.
     */
    private boolean isObserving = false;

    /**
     * Keeps only the status updater and forwards each callback to the static handlers, so it holds
     * no reference to a downloader instance.
     */
    static class DownloadObserver implements IAmazonDownloadManager.IDownloadObserver
    {
        private final DownloadStatusUpdater statusUpdater;

        public DownloadObserver(final DownloadStatusUpdater statusUpdater)
        {
            this.statusUpdater = statusUpdater;
        }

        @Override
        public void onStateUpdate(final long amazonDownloadId, final String appSpecificId,
                                  final IAmazonDownloadManager.IDownloadStatus downloadStatus,
                                  final long timestamp)
        {
            AmazonDownloader.onStateUpdate(statusUpdater, amazonDownloadId, appSpecificId, downloadStatus, timestamp);
        }

        @Override
        public void onHeadersAvailable(final String appSpecificId, final Map<String, String> headerMap)
        {
            AmazonDownloader.onHeadersAvailable(appSpecificId, headerMap);
        }
    }

    @Inject
    public AmazonDownloader(final Context context,
                            final DownloadStatusUpdater downloadStatusUpdater,
                            @Named("nonconsuming") final WebHttpClient httpClient,
                            final WebRequestFactory requestFactory,
                            final DownloadPolicyProvider policyProvider)
    {
        LOG.i("new amazon downloader created");
        this.context = context;
        // Every manager call in this class goes through this instance, fetched as the system
        // service named amazon_download.
        this.amazonDownloadManager = (IAmazonDownloadManager)
                context.getSystemService("amazon_download");
        this.downloadStatusUpdater = downloadStatusUpdater;
        this.httpClient = httpClient;
        this.requestFactory = requestFactory;
        this.policyProvider = policyProvider;
        this.cacheDir = new File(context.getExternalCacheDir(), "downloadNotifIcons");

        // This must come after downloadStatusUpdater is assigned, because the new observer
        // captures that field.
        registerObserver();

        // Single-threaded executor with minimum priority in which the download queue is read.
        reader = Executors.newSingleThreadExecutor(new MinPriorityThreadFactory(getClass().getSimpleName()));
        // This must follow the reader assignment above, since it submits to reader. The read runs
        // on that thread, so the constructor does not wait for the queue.
        startReadingQueueFromContentProvider();
    }

    /**
     * Creates and registers a new observer only while none is active. Calling it again after
     * shutdownNow registers a fresh one.
     */
    void registerObserver()
    {
        if (!isObserving)
        {
            LOG.i("Observer not registered, registering download observer");
            DownloadObserver observer = new DownloadObserver(downloadStatusUpdater);
            amazonDownloadManager.requestProgressUpdates(observer, true);
            isObserving = true;
        }
    }

    @Override
    public boolean isIdle()
    {
        // A null result set leaves result false, so the downloader reports idle only when the
        // query returns zero incomplete rows. The finally block closes the set even if getCount
        // throws.
        boolean result = false;
        IAmazonDownloadManager.ResultSet incompleteDownloads = null;
        try
        {
            IAmazonDownloadManager.IQuery query = amazonDownloadManager.createQuery();
            query.incompleteDownloads();
            incompleteDownloads = query.runQuery();

            if (null != incompleteDownloads)
            {
                result = (0 == incompleteDownloads.getCount());
            }
        }
        finally
        {
            if (null != incompleteDownloads)
            {
                incompleteDownloads.close();
            }
        }
        return result;
    }

    /**
     * Check if the request for the provided app specific id is already in progress.
     *
     * @param localDownloadId the id of the entry in the download queue
     * @param admDownloadId the ADM download id stored for that entry
     */
    boolean isDuplicateRequest(final String localDownloadId,
            final String admDownloadId)
    {
        // addDownloadTask stores the manager id only after enqueueing. A missing id therefore
        // means this row has no recorded enqueue, and a non-numeric id is also treated as no
        // duplicate.
        if (null == admDownloadId)
        {
            LOG.d("No ADM downloadId found in download queue.");
            return false;
        }
        long dmDownloadId;
        try
        {
            dmDownloadId = Long.parseLong(admDownloadId);
        }
        catch (NumberFormatException ex)
        {
            LOG.w("Not a valid ADM downloadId format.");
            return false;
        }
        // Looks up that manager id among this app's own downloads. It counts as a duplicate only
        // if that download's app id still equals localDownloadId, so a row whose stored id belongs
        // to another entry is enqueued again.
        IAmazonDownloadManager.IQuery query = amazonDownloadManager.createQuery();
        query.setFilterBySelf();
        query.setFilterById(new long[]{dmDownloadId});
        IAmazonDownloadManager.ResultSet results = query.runQuery();
        if (null != results)
        {
            try
            {
                // Zero rows means the manager no longer has this id, so the method falls through
                // to false. On a match, the result set itself serves as the status for
                // onStateUpdate. That replays a finished, failed or paused state to the updater
                // before returning true.
                if (results.getCount() == 0)
                {
                    // Go-through, no duplicate request found
                }
                else if (results.moveToFirst()
                         && (TextUtils.equals(results.getAppDownloadId(), localDownloadId)))
                {
                    // Duplicate ADM request found with the provided app download ID.
                    onStateUpdate(this.downloadStatusUpdater,
                            dmDownloadId,
                            localDownloadId,
                            results,
                            results.getTimestamp());
                    LOG.w("Duplicate request found for localDownloadId " + localDownloadId + "; " +
                            "translated status=" + results.getTranslatedStatus() + "; " +
                            "reason=" + results.getReason());
                    return true;
                }
            }
            finally
            {
                if (null != results)
                {
                    results.close();
                }
            }
        }
        return false;
    }

    @Override
    public synchronized boolean addDownloadTask(final long downloadId)
    {
        // The method is synchronized, so two calls on one instance cannot both pass the duplicate
        // check for the same id before the first stores its manager id.
        ProfilerScope scope = Profiler.methodScopeStart(AmazonDownloader.class, "addDownloadTask");
        // The queue row id, as a string, is also the manager's app download id. That ties
        // callbacks, pause, resume and cancel back to the row.
        final String localDownloadId = String.valueOf(downloadId);
        try
        {
            LOG.v("Adding task with id " + downloadId);

            final AmazonDownloadInfo downloadInfo =
                AmazonDownloadInfo.getNewDownloadInfo(context, localDownloadId);

            if (downloadInfo != null)
            {
                if (isDuplicateRequest(localDownloadId, downloadInfo.getAmazonDMDownloadId()))
                {
                    LOG.w("Request with app ID " + localDownloadId + " already in" +
                          " progress.  Not enqueuing. ");
                    return false;
                }

                // A silent foreground download is hidden from the downloads UI and notifications,
                // is marked muted with the status updater, and skips the icon and CMS identity.
                final boolean isForegroundSilent =
                    UserFlagsUtils.checkSilentFlag(downloadInfo.getUserFlags());

                final IAmazonDownloadManager.ARequest request =
                    createAndConfigureRequest(downloadInfo, isForegroundSilent);
                // A null request means the row has no URL. Nothing is muted, enqueued or written
                // back in that case.
                if(null == request) {
                    return false;
                }
                // Muting happens before enqueue, so the updater knows the id before the manager
                // can report on it.
                if (isForegroundSilent)
                {
                    downloadStatusUpdater.addMutedDownloadId(downloadId);
                }
                long dmDownloadId = amazonDownloadManager.enqueue(request);

                // save dmDownloadId value in our download queue so we can avoid queuing a duplicate
                ContentValues dmValues = new ContentValues();
                dmValues.put("dmDownloadId", String.valueOf(dmDownloadId));
                ContentResolver contentResolver = context.getContentResolver();
                // Matches the row by _id equal to the local id. If no row matches, the manager id
                // is not recorded anywhere.
                contentResolver.update(
                    DownloadQueueProvider.getDownloadContentUri(context),
                    dmValues,
                    "_id = ?",
                    new String[] { localDownloadId });

                return true;
            }
            else
            {
                LOG.e("DownloadInfo is null for " + downloadId);
            }
            return false;
        }
        finally
        {
            // Ends the profiler scope on every return path, including the duplicate and
            // null-request exits.
            Profiler.scopeEnd(scope);
        }
    }

    /**
     * Returns null only when the row has no download URL. A failed header probe or icon fetch is
     * logged, and the request is still returned.
     */
    private IAmazonDownloadManager.ARequest createAndConfigureRequest(
        final AmazonDownloadInfo downloadInfo, boolean isForegroundSilent)
    {
        ProfilerScope scope = Profiler.methodScopeStart(AmazonDownloader.class, "createAndConfigureRequest");
        try
        {
            final String localDownloadId = downloadInfo.getLocalDownloadId();

            final String url = downloadInfo.getDownloadUrl();
            if (url == null)
            {
                LOG.e("download url is null");
                return null;
            }
            LOG.d("download url is " + url);

            final IAmazonDownloadManager.ARequest request = amazonDownloadManager.createRequest(Uri.parse(url));
            // This app id is what the pauseByAppId, resumeByAppId and removeByAppId calls address
            // later.
            request.setAppDownloadId(localDownloadId);

            // make an effort to get http headers, but failing on this is non-fatal
            try {
                final HttpResponse httpResponse =
                        getHttpHeaders(request.getUri().toString());
                // The probe response seeds RECEIVED_HEADERS. Later onHeadersAvailable calls, which
                // only replace existing entries, then have something to update.
                saveProbeHeaders(localDownloadId, httpResponse);
            } catch (IOException e) {
                LOG.e("Could not fetch httpResponse at this time");
            }

            final String destinationUri = downloadInfo.getDestinationFileUri();
            // Only a non-null destination is turned into a file URI. Otherwise no destination is
            // set on the request.
            if (destinationUri!=null)
            {
                final File fileUri = new File(destinationUri);
                request.setDestinationUri(Uri.fromFile(fileUri));
            }

            request.setVisibleInDownloadsUi(!isForegroundSilent);

            // extras may be null. setNotificationIcon and the CMS branch below each check for
            // that.
            Bundle extras = downloadInfo.getIntent().getExtras();
            if (isForegroundSilent)
            {
                request.setNotificationVisibility(2);
            }
            else
            {
                request.setNotificationVisibility(0);
                // The icon is fetched only on the non-silent path, so silent downloads never write
                // to the icon cache.
                setNotificationIcon(request, extras);
            }

            final boolean foreground = UserFlagsUtils.checkForegroundFlag(downloadInfo.getUserFlags());
            if (foreground)
            {
                request.setType(1L);
            }
            else
            {
                request.setType(2L);
            }

            // Set CMS identity on request unless this is an auto update.
            long requestFlags = 192L;
            // Example: a non-silent request whose updateType is missing or anything other than
            // AutoUpdate gets 192 | 1 = 193 and a CMS identity attempt. Silent requests,
            // AutoUpdate requests and requests without extras keep 192.
            if (!isForegroundSilent)
            {
                if (extras != null)
                {
                    final String updateType = extras.getString("com.amazon.mas.client.appupdateservice.updateType");
                    if (!"AutoUpdate".equals(updateType))
                    {
                        requestFlags |= 1L;
                        setCmsIdentity(request, extras);
                    }
                }
                else
                {
                    LOG.w("Not setting CMS identity because extras not present.");
                }
            }
            request.setRequestFlags(requestFlags);

            // Asks the manager to report these response headers, which reach onHeadersAvailable
            // through the observer.
            request.setResponseHeadersToNotify(Downloader.INTERESTED_HEADERS);
            String title = downloadInfo.getTitle();
            // An empty or null title leaves the request's title unset.
            if (!TextUtils.isEmpty(title))
            {
                request.setTitle(title);
            }
            return request;
        } finally {
            Profiler.scopeEnd(scope);
        }
    }

    /**
     * Sets the identity only when both asin and packageName are non-empty. For example, asin B0X
     * and package com.example.app give the content id B0X$com.example.app, under the AppItem
     * library URI.
     */
    void setCmsIdentity(final IAmazonDownloadManager.ARequest request, final Bundle extras)
    {
        String asin = extras.getString("com.amazon.mas.client.purchaseservice.PurchaseRequest.asin");
        String packageName = extras.getString("packageName");
        if (TextUtils.isEmpty(asin))
        {
            LOG.w("Could not set CMS identity. Missing or empty asin extra.");
        }
        else if (TextUtils.isEmpty(packageName))
        {
            LOG.w("Could not set CMS identity. Missing or empty packageName extra.");
        }
        else
        {
            String integrationPointId = AppItem.getLibraryUri().toString();
            String contentId = String.format("%s$%s", asin, packageName);
            LOG.d("Setting CmsIdentity to: " + integrationPointId + ", " + contentId);
            request.setCmsIdentity(integrationPointId, contentId);
        }
    }

    /**
     * downloadId must not be null, which is asserted. A null response is ignored and leaves any
     * earlier entry, while a non-null one overwrites the entry for that id.
     */
    static void saveProbeHeaders(String downloadId, final HttpResponse response)
    {
        Assert.notNull("downloadId", downloadId);
        if (response != null)
        {
            RECEIVED_HEADERS.put(downloadId, response);
        }
    }

    @Override
    public void pauseDownloadTask(final long downloadId)
    {
        // The download is addressed by its app id string, so no manager id lookup is needed. The
        // same holds for resume and cancel.
        final String appSpecificId = String.valueOf(downloadId);
        amazonDownloadManager.pauseByAppId(new String[] { appSpecificId });
    }

    @Override
    public void resumeDownloadTask(final long downloadId)
    {
        final String appSpecificId = String.valueOf(downloadId);
        amazonDownloadManager.resumeByAppId(new String[] { appSpecificId });
    }

    @Override
    public void shutdownNow()
    {
        LOG.i("Shutting download AmazonDownloader, unregistering download observer");
        // Clearing the flag lets a later registerObserver call register again.
        isObserving = false;
        amazonDownloadManager.stopProgressUpdates();
    }

    /**
     * No-op; nothing needs to be done once initialization is complete.
     */
    @Override
    public void doneInitializing()
    {
    }

    @Override
    public void cancelDownloadTask(long downloadId)
    {
        String appSpecificId = String.valueOf(downloadId);
        // The removed count is only logged. Zero, for example for an id never enqueued, causes no
        // error.
        int numRemoved = amazonDownloadManager.removeByAppId(new String[]{appSpecificId});
        LOG.v("removeByAppId(" + appSpecificId + ") returned " + numRemoved);
    }

    void startReadingQueueFromContentProvider()
    {
        ProfilerScope scope =
            Profiler.methodScopeStart(BasicDownloader.class,
                                      "startReadingQueueFromContentProvider");
        try
        {
            LOG.i("start reading queue");
            // Queues a QueueReaderTask on the single minimum-priority reader thread. This method
            // returns as soon as the task is submitted.
            reader.submit(new QueueReaderTask(this, context));
            LOG.i("queue read job submitted");
        }
        finally
        {
            Profiler.scopeEnd(scope);
        }
    }

    /**
     * Creates an equivalent {@link HttpResponse} from the provided headers and replaces any
     * existing {@link HttpResponse} for the provided download id.
     *
     * @param appSpecificDownloadId the id used in the queue when scheduling the download
     * @param headerMap the received response headers
     */
    public static void onHeadersAvailable(
            final String appSpecificDownloadId, final Map<String, String> headerMap)
    {
        // Builds an HTTP/1.1 200 response that carries every received header. replace updates only
        // an existing entry, so headers for an id with no saved probe response are dropped.
        HttpResponse response = new BasicHttpResponse(
                new ProtocolVersion("HTTP", 1, 1),
                200,
                "SUCCESS"
        );
        for(final Map.Entry<String, String> entry : headerMap.entrySet()) {
            response.addHeader(entry.getKey(), entry.getValue());
        }
        RECEIVED_HEADERS.replace(appSpecificDownloadId, response);
    }

    /**
     * Reports a finished, failed or paused download to the status updater; running downloads
     * are ignored. Removes the cached notification icon of a successful download.
     */
    public static void onStateUpdate(final DownloadStatusUpdater statusUpdater,
                                     final long amazonDownloadId,
                                     final String appSpecificId,
                                     final IAmazonDownloadManager.IDownloadStatus downloadStatus,
                                     final long timestamp)
    {
        // Parsing happens first, so a non-numeric appSpecificId throws even for a running
        // download. A status outside 2, 4, 8 and 16 matches no branch and is ignored.
        long localDownloadId = Long.parseLong(appSpecificId);
        if (downloadStatus.getTranslatedStatus() == 2)
        {
            LOG.d("IAmazonDownloadManager.STATUS_RUNNING -- ignoring");
        }
        else if (downloadStatus.getTranslatedStatus() == 8
            || downloadStatus.getTranslatedStatus() == 16
            || downloadStatus.getTranslatedStatus() == 4)
        {
            LOG.i("download completed for id: " + appSpecificId
                  + " with status: " + downloadStatus.getReason());

            // Status 16 takes this branch too, and getStatus maps it to FAILED. The reason code as
            // text is passed as both message arguments.
            CompletionStatus completionStatus = getStatus(downloadStatus.getTranslatedStatus());
            String notificationMessage = String.valueOf(downloadStatus.getReason());

            statusUpdater.finish(
                    localDownloadId,
                    completionStatus,
                    notificationMessage,
                    0,
                    0,
                    false,
                    notificationMessage);

            // Only status 8, SUCCEEDED in getStatus, deletes the icon. Failed and paused downloads
            // keep the file and its map entry until onCleanupAction finds the id gone from the
            // queue.
            if(downloadStatus.getTranslatedStatus() == 8) {
                String cachedIcon = cachedIcons.remove(appSpecificId);
                if(!TextUtils.isEmpty(cachedIcon)) {
                    File cachedIconFile = new File(cachedIcon);
                    if(!cachedIconFile.delete()) {
                        LOG.w("Failed to delete notification icon file: " + cachedIcon);
                    }
                }
            }
            
        }
    }

    /**
     * 8 maps to SUCCEEDED and 4 to PAUSED. Any other value, including 16, maps to FAILED.
     */
    static CompletionStatus getStatus(final int admStatus)
    {
        if (admStatus == 8)
        {
            return CompletionStatus.SUCCEEDED;
        }
        if (admStatus == 4)
        {
            return CompletionStatus.PAUSED;
        }
        return CompletionStatus.FAILED;
    }

    HttpResponse getHttpHeaders(final String url) throws IOException
    {
        try
        {
            // mimic a head request by specifying a range header limited to 100 bytes
            final AbstractWebRequest request = requestFactory.fromJSON(getRequestObject(url));
            final WebResponse apacheResponse = httpClient.invoke(request);
            // The body is read before the status check. A failed status becomes a WebHttpException
            // that the catch below wraps, so callers see only IOException, as they do for JSON
            // errors.
            apacheResponse.getEntityBody();
            HttpResponse response = apacheResponse.getResponse();
            if (!apacheResponse.wasSuccessful())
            {
                final StatusLine statusLine = response.getStatusLine();
                throw new WebHttpException(new Throwable(
                    String.format("Failed to get download size for %s; status=%d; %s",
                                  url,
                                  statusLine.getStatusCode(),
                                  statusLine.getReasonPhrase())
                ));
            }
            return response;
        }
        catch (WebHttpException exception)
        {
            throw new IOException(exception);
        }
        catch (JSONException e)
        {
            throw new IOException("Error trying to construct request object.", e);
        }
    }

    /**
     * Produces the JSON shape read by requestFactory.fromJSON: an endpoint, a method and a headers
     * object. The range 0-99 is inclusive, which is 100 bytes.
     */
    private JSONObject getRequestObject(final String url) throws JSONException
    {
        final JSONObject request = new JSONObject();
        request.put("endpoint", url);
        request.put("method", "GET");

        JSONObject header = new JSONObject();
        header.put("Range", "bytes=0-99");
        request.put("headers", header);

        return request;
    }

    /**
     * Deletes icon files whose download id has no queue row. Names look like
     * iconImage_<id>_<hash><ext>, so iconImage_42_ab12.png splits into three tokens with id 42.
     * Names with any other token count are logged and never deleted.
     */
    @Override
    public void onCleanupAction()
    {

        String[] iconFileNames = cacheDir.list(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String filename)
            {
                return filename.startsWith("iconImage");
            }
        });

        // the cache directory may not exist yet
        if (iconFileNames == null)
        {
            return;
        }

        LOG.d("Total number of cached notification icons: " + iconFileNames.length);

        if (iconFileNames.length == 0)
        {
            return;
        }

        // If two files carry the same id, only the last one listed stays in this map, so only that
        // file is deleted in this pass.
        Map<String,String> iconFileDownloadId = new HashMap<>();
        for (int i=0; i<iconFileNames.length; i++)
        {
            String fileNameTokens[] = iconFileNames[i].split("_");
            if (fileNameTokens.length == 3)
            {
                String downloadId = fileNameTokens[1];
                LOG.d("Existing notification icon for downloadId: " + downloadId);
                iconFileDownloadId.put(downloadId, iconFileNames[i]);
            }
            else
            {
                LOG.w("Not a valid notification icon filename. Ignoring...");
            }
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = DownloadQueueProvider.getDownloadContentUri(context);
        // Every _id in the queue is removed from the candidates below, which leaves only icons
        // whose download has left the queue.
        Cursor cursor = contentResolver.query(uri,
                new String[] { "_id" },
                null,
                null,
                null);
        
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    String downloadId = cursor.getString(0);
                    iconFileDownloadId.remove(downloadId);
                    LOG.d("Existing downloadId in download queue: " + downloadId + " Skip deleting...");
                } while(cursor.moveToNext());
            }
        }
        finally
        {
            cursor.close();
        }

        for (Map.Entry<String,String> e : iconFileDownloadId.entrySet())
        {
            // cachedIcons uses the same id that is embedded in the file name, so the entry is
            // dropped along with the file.
            cachedIcons.remove(e.getKey());
            File fileToDelete = new File(cacheDir, e.getValue());
            if (fileToDelete.delete())
            {
                LOG.d("Removed cached notification icon file for downloadId : " + e.getKey());
            }
            else
            {
                LOG.w("Failed to delete notification icon file for downloadId: " + e.getKey());
            }
        }
    }

    /**
     * Missing extras or imageUrl skip the icon. Any IOException from fetching, decoding or writing
     * is logged, and the request continues without an icon.
     */
    private void setNotificationIcon(final IAmazonDownloadManager.ARequest request, Bundle extras)
    {
        try
        {
            if (null == extras)
            {
                LOG.w("Could not set download notification icon. Missing or empty extras.");
            }
            else
            {
                String imageUrl = extras.getString("imageUrl");
                if (TextUtils.isEmpty(imageUrl))
                {
                    LOG.w("Could not set download notification icon. Missing or empty imageUrl extra.");
                }
                else
                {
                    // The id passed here is request.getAid(), and it becomes both the cachedIcons
                    // key and the middle token of the file name.
                    File imageFile = downloadIconToLocalFile(imageUrl,request.getAid());
                    request.setIconUri(Uri.fromFile(imageFile));
                }
            }
        }
        catch (IOException e)
        {
            LOG.w("Could not set download notification icon: ", e);
        }
    }

    private File downloadIconToLocalFile(String imageUrl, String downloadId) throws IOException
    {
        File imageFile;
        BufferedOutputStream bos = null;
        try
        {

            if (!cacheDir.exists())
            {
                if (!cacheDir.mkdirs())
                {
                    throw new IOException("failed to create directory: " + cacheDir.toString());
                }
            }
            final Bitmap icon = getBitmap(Uri.parse(imageUrl));
            // Example: downloadId 42 and an imageUrl ending in /icon.png give iconImage_42_
            // followed by sha256 of "42" plus imageUrl, then .png. The extension is the URL text
            // from its last dot.
            String fileName = "iconImage_" + downloadId + "_"  +
                    StringUtils.sha256(downloadId + imageUrl) +
                    imageUrl.substring(imageUrl.lastIndexOf("."));

            imageFile = new File(cacheDir, fileName);
            // The path is recorded so that onStateUpdate can delete the file once the download
            // succeeds.
            cachedIcons.put(downloadId, imageFile.getAbsolutePath());
            bos = new BufferedOutputStream(new FileOutputStream(imageFile));
            // The bytes are always PNG, whatever extension the file name took from the URL.
            icon.compress(Bitmap.CompressFormat.PNG, 100, bos);
        }
        finally
        {
            if (null != bos)
            {
                try
                {
                    bos.close();
                }
                catch (IOException ioe)
                {
                    LOG.w("Could not close bitmap output stream.", ioe);
                }
            }
        }
        return imageFile;
    }

    /**
     * Wraps the HTTP entity stream in a 16 KB buffer and decodes it at full size. A null decode
     * becomes an IOException, so callers never receive a null bitmap, and the stream is closed on
     * every path.
     */
    private Bitmap getBitmap(final Uri imageUrl) throws IOException
    {
        InputStream is = null;
        Bitmap bitmap;
        try
        {
            is = new BufferedInputStream(connect(imageUrl), 16 * 1024);
            final BitmapFactory.Options options = createOptions();
            bitmap = BitmapFactory.decodeStream(is, null, options);
            if (bitmap == null)
            {
                throw new IOException("bitmap could not be decoded");
            }
        }
        finally
        {
            if (null != is)
            {
                try
                {
                    is.close();
                }
                catch (IOException ioe)
                {
                    LOG.w("Could not close bitmap input stream.");
                }
            }
        }
        return bitmap;
    }

    private BitmapFactory.Options createOptions()
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 1 and inScaled false keep the source pixel size. inTempStorage gives the
        // decoder its own 16 KB scratch buffer.
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inScaled = false;
        options.inTempStorage = new byte[16 * 1024];
        return options;
    }

    private InputStream connect(final Uri imageUrl) throws IOException
    {
        try
        {
            // Issues a plain GET through the nonconsuming client. The caller owns the returned
            // stream and must close it, as getBitmap does, and a WebHttpException is rethrown as
            // IOException.
            final AbstractWebRequest request = requestFactory.fromMethodUrl("GET", imageUrl.toString());
            final WebResponse response = httpClient.invoke(request);
            return response.getEntityStream();
        }
        catch (WebHttpException exception)
        {
            throw new IOException(exception);
        }
    }

}
