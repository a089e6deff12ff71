/*
 * Models a request to add a download and converts it between an Android Intent, a Builder and a
 * ContentValues row. fromIntent reads the prefixed extras, checks that the URL and location are
 * present, and keeps the rest of the intent, without its component or prefixed extras, as a
 * serialized URI string. toIntent rebuilds an intent from that string and adds the request fields
 * back, while toContentValues flattens the fields and packs the three flags into one bit field.
 * Every field is final and set only from a Builder, and each method except toIntent() brackets its
 * work in a profiler scope that is closed in a finally block.
 */
package com.amazon.mas.client.download.request;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.logging.Logger;
import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.util.SerializationUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * An object of this class contains a request to add a new download. It is either turned into an intent or a content 
 * value: <br /><br />
 *
 * - DownloadAddRequest request = new DownloadAddRequest.Builder(...).build(); <br />
 * - Intent intent = request.toIntent(); <br />
 * - ContentValues contentValues = request.toContentValues() <br />
 *
 * To create a DownloadAddRequest from an intent the following method is provided:
 *
 * - DownloadAddRequest.fromIntent(Intent intent) <br />
 *
 * The intent keys used for this purpose are prefixed with MACS.downloadservice.
 */
public class DownloadAddRequest implements Serializable {

    private static final Logger LOG = Logger.getLogger(DownloadAddRequest.class);
    private final URI url;
    private final String description;
    private final String fileLocation;
    private final int allowedNetworkTypes;
    private final String intentURI;
    private final boolean isForeground;
    private final boolean isSilent;
    private final boolean wifiLock;
    private final String title;

    /**
     * Creates a request from the given intent.
     * 
     * @param intent
     *            The intent describing the download.
     */
    public static DownloadAddRequest fromIntent(final Intent intent) {
        // The scope is ended in the finally block, so it also closes when a missing or unparsable
        // URL throws.
        final ProfilerScope profilerScope = Profiler.methodScopeStart(DownloadAddRequest.class, "fromIntent");
        try {
            final String uriStr = intent.getStringExtra("MACS.downloadservice.downloadUrl");
            final String location = intent.getStringExtra("MACS.downloadservice.location");
            final String description = intent.getStringExtra("MACS.downloadservice.description");
            // -1 is the fallback when the extra is absent; it is only compared here, never stored.
            final int allowedTypes = 
                    intent.getIntExtra(
                            "MACS.downloadservice.allowedNetworkTypes", 
                            -1);
            final boolean isForeground = intent.getBooleanExtra("MACS.downloadservice.foreground", false);
            final boolean isSilent = intent.getBooleanExtra("MACS.downloadservice.silent", false);
            final boolean wifiLock = intent.getBooleanExtra("MACS.downloadservice.wifiLock", false);
            final String title = intent.getStringExtra("title");
    
            // Both values are needed by the Builder constructor, so a request without them is
            // rejected here rather than built half-filled.
            if (uriStr == null || location == null) {
                throw new IllegalArgumentException("Both URI and location are required.");
            }
    
            URI url = null;
            try {
                url = new URI(uriStr);
            } catch (URISyntaxException e) {
                // A URL that does not parse gets the same message as a missing one, with the parse
                // error attached as the cause.
                throw new IllegalArgumentException("Both URI and location are required.", e);
            }
    
            Builder builder = new DownloadAddRequest.Builder(url, location);
    
            if (description != null) {
                builder.setDescription(description);
            }
    
            // -1 means the extra was not given
            if (-1 != allowedTypes) {
                // When the extra is absent, the Builder's default of 0 is kept, not -1.
                builder.setAllowedNetworkTypes(allowedTypes);
            }
    
            builder.setForeground(isForeground);
            builder.setSilent(isSilent);
            builder.setWifiLock(wifiLock);
    
            // serialize the intent for reconstruction when creating an intent from this request object
            final Intent intentClone = (Intent) intent.clone();
            intentClone.setComponent(null); // the component is not stored
            final Bundle extras = intent.getExtras();
            if (null != extras) {
                // Keys are read from the original intent's extras and removed from the clone. The
                // extra "title" has no prefix, so it stays in the serialized intent as well as in
                // the title field.
                for (final String key : extras.keySet()) {
                    if (key.startsWith("MACS.downloadservice.")) {
                        intentClone.removeExtra(key);
                    }
                }
            }
            final String intentURI = SerializationUtils.serializeIntentToURI(intentClone);
            builder.setIntentURI(intentURI);
            // A missing title leaves the Builder default, an empty string, so the built request
            // never holds a null title on this path.
            if (title != null) {
                builder.setTitle(title);
            }
    
            return builder.build();
        } finally {
            Profiler.scopeEnd(profilerScope);
        }
    }

    /**
     * Fields are copied one by one, so later calls on the same Builder do not affect a request
     * already built.
     */
    private DownloadAddRequest(Builder builder) {
        ProfilerScope profilerScope = Profiler.methodScopeStart(DownloadAddRequest.class, "<init>");
        try {
            url = builder.url;
            description = builder.description;
            fileLocation = builder.fileLocation;
            allowedNetworkTypes = builder.allowedNetworkTypes;
            intentURI = builder.intentURI;
            isForeground = builder.isForeground;
            isSilent = builder.isSilent;
            wifiLock = builder.wifiLock;
            title = builder.title;
        } finally {
            Profiler.scopeEnd(profilerScope);
        }
    }

    /**
     * Creates an intent from this request to start a new download.
     * 
     * @see #toIntent(Context)
     */
    @Deprecated
    public Intent toIntent() {
        // With a null context, the intent names no class and is resolved only by its action.
        return toIntent(null);
    }

    /**
     * Creates an intent from this request to start a new download.
     * 
     * @param context
     *            If provided, the intent will be explicit, and will start the {@link DownloadService} in this context
     * @return the intent
     */
    public Intent toIntent(final Context context) {
        final ProfilerScope profilerScope = Profiler.methodScopeStart(DownloadAddRequest.class, "toIntent");
        try {
            Intent intent;
            try {
                // If the stored string cannot be parsed, the method falls back to an empty intent
                // instead of failing, and the request's own extras are still added below.
                intent = SerializationUtils.deserializeIntentFromURI(intentURI);
            } catch (URISyntaxException e) {
                intent = new Intent();
            }
    
            if (null != context) {
                intent.setClass(context, DownloadService.class);
            }
            // The action is set after deserializing, so it replaces any action carried over from
            // the stored intent.
            intent.setAction("com.amazon.mas.client.download.REQUEST_DOWNLOAD");
    
            // The URL and location are always written; description and title only when non-null,
            // and the network types only when not -1.
            intent.putExtra("MACS.downloadservice.downloadUrl", url.toString());
            intent.putExtra("MACS.downloadservice.location", fileLocation);
            if (description != null) {
                intent.putExtra("MACS.downloadservice.description", description);
            }
            if (-1 != allowedNetworkTypes) {
                intent.putExtra("MACS.downloadservice.allowedNetworkTypes", allowedNetworkTypes);
            }
            if (null != title) {
                intent.putExtra("title", title);
            }
            
            return intent;
        } finally {
            Profiler.scopeEnd(profilerScope);
        }
    }

    public ContentValues toContentValues() {
        final ProfilerScope profilerScope = Profiler.methodScopeStart(DownloadAddRequest.class, "toContentValues");
        try {
            final ContentValues values = new ContentValues();
            // The id is put as an explicit null, so the row carries the key without a value.
            values.put("_id", (String) null);
            values.put("url", url.toString());
            values.put("description", description);
            values.put("fileLocation", fileLocation);
            values.put("allowedNetworkTypes", allowedNetworkTypes);
            values.put("title", title);
            // Each flag sets its own bit: foreground 2, silent 4, wifiLock 8. For example, a
            // foreground request with a wifi lock stores 2 | 8 = 10, and one with no flags stores
            // 0.
            int userFlags = 0;
            if (isForeground) {
                userFlags |= 2;
            }
            if (isSilent) {
                userFlags |= 4;
            }
            if (wifiLock) {
                userFlags |= 8;
            }
            values.put("userFlags", userFlags);
            values.put("intentURI", intentURI);
            
            return values;
        } finally {
            Profiler.scopeEnd(profilerScope);
        }
    }

    /**
     * Only the URL and location are required at construction; every setter returns this, so calls
     * can be chained before build().
     */
    public static class Builder {

        private final URI url;
        private final String fileLocation;
        /**
         * An unset description or title stays an empty string, which toIntent still writes as an
         * extra.
         */
        private String description = "";
        /**
         * Defaults to 0, not -1, so toIntent writes this extra for any request whose network types
         * were never set.
         */
        private int allowedNetworkTypes = 0;
        private boolean isForeground;
        private boolean isSilent;
        private boolean wifiLock;
        /**
         * Stays null unless set; fromIntent always sets it, but a request built directly may not.
         */
        private String intentURI;
        private String title = "";

        /**
         * Builder for a new {@link DownloadAddRequest} instance.
         * 
         * @param url
         *            The URL to download.
         * @param fileLocation
         *            The local location of the downloaded file.
         */
        public Builder(URI url, String fileLocation) {
            this.url = url;
            this.fileLocation = fileLocation;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setAllowedNetworkTypes(int allowedNetworkTypes) {
            this.allowedNetworkTypes = allowedNetworkTypes;
            return this;
        }

        public Builder setForeground(boolean foreground) {
            this.isForeground = foreground;
            return this;
        }

        public Builder setSilent(boolean silent) {
            this.isSilent = silent;
            return this;
        }

        public Builder setWifiLock(boolean wifiLock) {
            this.wifiLock = wifiLock;
            return this;
        }

        public Builder setIntentURI(final String intentURI) {
            this.intentURI = intentURI;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DownloadAddRequest build() {
            // build() can be called more than once; each call returns a new request holding the
            // Builder's current values.
            return new DownloadAddRequest(this);
        }
    }
}
