/*
 * Caches web responses by each request's cache key in an in-memory map, backed by one JSON file
 * per key under the app cache directory. A response is stored only when the request's
 * cache-control JSON has type "manual", enabled true and a ttl. It is copied into a
 * CachedHttpResponse with its body read as a string, put in memory and written through to disk
 * with its expiry time. Lookups check memory first and then disk, promote disk hits into memory,
 * and return nothing once the expiry has passed. cleanStaleCache deletes unreadable and expired
 * files, and one static lock guards the map and the files across all instances.
 */
package com.amazon.mas.client.http.cache;

import android.content.Context;

import com.amazon.logging.Logger;
import com.amazon.mas.client.http.AbstractWebRequest;
import com.amazon.mas.client.http.HttpRequestCache;
import com.amazon.mas.client.http.WebResponse;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicDiskCache implements HttpRequestCache {
    private static final Logger LOG = Logger.getLogger(BasicDiskCache.class);

    /**
     * Static, so all instances share it even though each has its own map. It serializes map access
     * and every file read, write and delete done by the methods below.
     */
    private static final Object LOCK = new Object();

    private final Context context;

    private final File cacheDir;

    /**
     * A plain HashMap, so every access goes through LOCK. Entries are added or replaced here but
     * never removed; expired ones stay and are filtered out at lookup.
     */
    private final Map<String, CacheEntry> inMemCache;

    /**
     * Pairs an absolute expiry time in epoch milliseconds with the response that will be served
     * until then.
     */
    protected static final class CacheEntry {
        private long expiry;

        private WebResponse response;

        protected CacheEntry(long expiry, WebResponse response) {
            this.expiry = expiry;
            this.response = response;
        }
    }

    public BasicDiskCache(Context context) {
        this.context = context;
        this.inMemCache = new HashMap<String, BasicDiskCache.CacheEntry>();
        // If the directory can't be created, cacheDir stays null. Memory caching still works, but
        // disk writes, disk reads and cleanup are all skipped.
        File dir = new File(context.getCacheDir(), "MasClientHttpClient");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                LOG.e("Could not create missing cache directory.");
                cacheDir = null;
            } else {
                cacheDir = dir;
            }
        } else {
            cacheDir = dir;
        }
    }

    @Override
    public boolean isCacheable(AbstractWebRequest request) {
        // Only checks that a cache-control string is present; cacheResponse decides whether its
        // contents actually allow caching.
        return request.getCacheControl() != null;
    }

    @Override
    public WebResponse getCachedResponse(AbstractWebRequest request) {
        CacheEntry entry = getUnexpiredFromMemoryOrDisk(request.getCacheKey());
        return entry == null ? null : entry.response;
    }

    @Override
    public boolean cacheResponse(AbstractWebRequest request, WebResponse webResponse) {
        boolean cached = false;
        if (isCacheable(request)) {
            try {
                JSONObject cacheControl = new JSONObject(request.getCacheControl());
                // Example: {"type":"manual","enabled":true,"ttl":60000} is stored for one minute.
                // A missing type becomes "unknown" and is rejected, and a missing enabled flag
                // counts as false.
                if (!"manual".equals(cacheControl.optString("type", "unknown"))) {
                    LOG.w("Cache entry not for this kind of cache, ignoring");
                } else if (!cacheControl.optBoolean("enabled", false)) {
                    LOG.w("Caching explicitly disabled for this request, ignoring");
                } else {
                    // A ttl of -1, whether given or defaulted, means none. Any other value,
                    // including 0 or a negative, is added to the current time, so ttl 0 gives an
                    // entry that is already expired at the next lookup.
                    long ttl = cacheControl.optLong("ttl", -1);
                    if (ttl == -1) {
                        LOG.w("TTL must be specified, none given so ignoring");
                    } else {
                        // Now create a cacheable response
                        HttpResponse cachedResponse = createCacheableResponse(webResponse);
                        CacheEntry entry = new CacheEntry(System.currentTimeMillis() + ttl, new WebResponse(
                                cachedResponse));
                        String key = request.getCacheKey();
                        // The map update and the disk write share one lock hold, so a concurrent
                        // lookup or cleanup never sees the file half written. cached becomes true
                        // even if the disk write fails, because the memory entry is already in
                        // place.
                        synchronized (LOCK) {
                            inMemCache.put(key, entry);
                            writeThrough(key, entry);
                            cached = true;
                        }
                    }
                }
            } catch (JSONException e) {
                LOG.e("Error parsing cache control string", e);
            }
        }

        return cached;
    }

    @Override
    public void cleanStaleCache() {
        if (cacheDir == null) {
            LOG.e("Missing cache directory. Cannot clean cache files.");
            return;
        }

        final String[] filenamesSnapshot;

        synchronized (LOCK) {
            String[] fileNames = cacheDir.list();
            if (fileNames == null) {
                LOG.e("Missing cache directory. Cannot clean cache files.");
                return;
            }
            // The file list is copied under the lock, then each file is rechecked and handled
            // under its own lock acquisition, so other cache calls can run between files.
            filenamesSnapshot = fileNames.clone();
        }

        LOG.i("Start to clean up cache files. Total number of files in cache directory: "
                + String.valueOf(filenamesSnapshot.length));

        for (final String fileName : filenamesSnapshot) {
            File cacheFile = new File(cacheDir, fileName);
            synchronized (LOCK) {
                if (cacheFile.exists()) {
                    JSONObject obj = loadFromFile(cacheFile);
                    // A file that can't be read or parsed is deleted outright.
                    if (obj == null) {
                        if (!cacheFile.delete()) {
                            LOG.e("Failed to delete cache file. file name: " + cacheFile.getName());
                        }
                    } else {
                        long expiry = obj.optLong("expires", -1);
                        // A file is kept only if it has a non-negative expires value still in the
                        // future. A missing expiry defaults to -1, so that file is deleted.
                        if (expiry >= 0 && System.currentTimeMillis() < expiry) {
                            // The file is not expired. Do not delete the file.
                        } else if (!cacheFile.delete()) {
                            LOG.e("Failed to delete an expired cached file. file name: " + cacheFile.getName());
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns null on a miss or on an expired entry. A disk hit goes into memory before the expiry
     * check, so even an expired one stays in the map for later lookups of that key.
     */
    protected CacheEntry getUnexpiredFromMemoryOrDisk(String key) {
        synchronized (LOCK) {
            CacheEntry result = inMemCache.get(key);
            boolean isReadBack = false;
            if (result == null) {
                if ((result = readBack(key)) != null) {
                    isReadBack = true;
                }
            }
            if (result == null) {
                return null;
            } else {
                if (isReadBack) {
                    inMemCache.put(key, result);
                }
                if (isCacheExpired(result)) {
                    // Expired entries are left in place; cleanStaleCache() deletes expired files.
                    result = null;
                }
            }
            return result;
        }
    }

    protected CachedHttpResponse createCacheableResponse(WebResponse webResponse) {
        HttpResponse response = webResponse.getResponse();
        CachedHttpEntity cEntity = createCacheableEntity(webResponse);
        ArrayList<Header> headers = new ArrayList<Header>();
        for (HeaderIterator itor = response.headerIterator(); itor.hasNext();) {
            headers.add(itor.nextHeader());
        }
        // copyOf returns its argument as is, so the cached response shares the original's protocol
        // version and status line objects.
        return new CachedHttpResponse(cEntity, copyOf(response.getProtocolVersion()), copyOf(response.getStatusLine()),
                headers);
    }

    /**
     * getEntityBody reads the whole entity into a UTF-8 string if that hasn't happened yet, so
     * afterwards the original response's getEntityStream throws IllegalStateException. If the read
     * fails, the cached body is null.
     */
    protected CachedHttpEntity createCacheableEntity(WebResponse webResponse) {
        HttpEntity entity = webResponse.getResponse().getEntity();
        CachedHttpEntity cEntity = new CachedHttpEntity(webResponse.getEntityBody(), entity.getContentType(),
                entity.getContentEncoding(), webResponse.getEntityBodyCharSet(), entity.getContentLength());
        return cEntity;
    }

    protected ProtocolVersion copyOf(ProtocolVersion pv) {
        return pv;
    }

    protected StatusLine copyOf(StatusLine sl) {
        return sl;
    }

    /**
     * Writes {"expires": ..., "response": ...} as UTF-8 JSON to the file for the key, creating or
     * overwriting it. The cast holds because cacheResponse builds every entry it writes from
     * createCacheableResponse.
     */
    protected void writeThrough(String key, CacheEntry cacheEntry) {

        OutputStream out = null;
        try {
            if (cacheDir == null) {
                LOG.e("Could not create cache file.");
                return;
            }

            // The file need not exist yet; the stream below creates it.
            File cacheFile = getCacheFile(key, false);

            out = new FileOutputStream(cacheFile);
            JSONObject j = new JSONObject();
            j.put("expires", cacheEntry.expiry);
            j.put("response", ((CachedHttpResponse) cacheEntry.response.getResponse()).toJSON());
            out.write(j.toString().getBytes(HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            LOG.w("Huh, this platform doesn't suport UTF-8, that shouldn't happen", e);
            // we can't salvage this file.
            deleteCacheFile(key);
        } catch (IOException e) {
            LOG.e("Exception trying to persist cache entry to disk", e);
            // we can't salvage this file.
            deleteCacheFile(key);
        } catch (JSONException e) {
            LOG.e("Exception trying to persist cache entry to disk", e);
            // we can't salvage this file.
            deleteCacheFile(key);
        } finally {
            safelyClose(out);
        }
    }

    /**
     * Returns null when there is no file, the file can't be parsed, or it lacks a non-negative
     * expires value. Expiry itself is not checked here.
     */
    protected CacheEntry readBack(String key) {
        CacheEntry entry = null;
        File cacheFile = getCacheFile(key);
        if (cacheFile == null) {
            LOG.v("readBack(), file not found on disk");
        } else {
            JSONObject obj = loadFromFile(cacheFile);
            if (obj != null) {
                long expiry = obj.optLong("expires", -1);
                if (expiry >= 0) {
                    CachedHttpResponse response = CachedHttpResponse.fromJson(obj.optJSONObject("response"));
                    entry = new CacheEntry(expiry, new WebResponse(response));
                }
            }
        }
        return entry;
    }

    protected JSONObject loadFromFile(File cacheFile) {
        InputStream in = null;
        try {
            in = new FileInputStream(cacheFile);
            // Sizes the buffer from the file length, then decodes the bytes as UTF-8 and parses
            // them as JSON. Any read, decode or parse failure returns null.
            byte[] buffer = new byte[(int) cacheFile.length()];
            in.read(buffer);

            String obj;
            try {
                obj = new String(buffer, HTTP.UTF_8);
                return new JSONObject(obj);
            } catch (UnsupportedEncodingException e) {
                LOG.w("Huh, this platform doesn't suport UTF-8, that shouldn't happen", e);
            } catch (JSONException e) {
                LOG.e("Exception trying to parse string from cache", e);
            }
        } catch (IOException e) {
            LOG.e("Failed to read cached data", e);
        } finally {
            safelyClose(in);
        }
        return null;
    }

    /**
     * Returns true when there is nothing to delete, either because there is no cache directory or
     * because no file exists for the key.
     */
    protected boolean deleteCacheFile(String key) {
        File cacheFile = getCacheFile(key);
        if (cacheFile == null) {
            return true;
        } else {
            return cacheFile.delete();
        }
    }

    protected File getCacheFile(String key, boolean checkIfFileExisted) {
        File cacheFile = null;
        if (cacheDir != null) {
            // File names are the decimal hashCode of the key; for example, a key hashing to -12345
            // maps to file "-12345". Distinct keys with equal hash codes therefore map to the same
            // file.
            String diskKey = String.valueOf(key.hashCode());
            cacheFile = new File(cacheDir, diskKey);
            if (checkIfFileExisted && !cacheFile.exists()) {
                // Make sure the caller of this method always check if the
                // returned value is null.
                cacheFile = null;
            }
        }
        return cacheFile;
    }

    protected File getCacheFile(String key) {
        return getCacheFile(key, true);
    }

    protected void safelyClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LOG.e("Exception trying to close closable", e);
            }
        }
    }

    /**
     * An entry counts as expired from the exact millisecond of its expiry onward.
     */
    protected static boolean isCacheExpired(CacheEntry entry) {
        return System.currentTimeMillis() >= entry.expiry;
    }

}
