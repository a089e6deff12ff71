/*
 * Reads the inputs of one IAP command from its CommandActionContext. Ids come from the context's
 * values, the caller's package and data map come from the command, and the app's ASIN and version
 * come from content metadata looked up by content id. Required accessors turn a missing value into
 * IapCommandException, while optional ones return null. Content metadata is fetched lazily once
 * per wrapper and then reused by the ASIN and version getters.
 */
package com.amazon.mas.client.iap.command;

import android.os.RemoteException;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.content.ContentMetadata;
import com.amazon.mas.client.iap.content.ContentMetadataProvider;
import com.amazon.venezia.command.action.CommandActionContext;

import javax.inject.Inject;

public class IapCommandWrapper {
    private final CommandActionContext context;

    @Inject
    ContentMetadataProvider contentMetadataProvider;

    @Inject
    AccountSummaryProvider accountSummaryProvider;

    private ContentMetadata contentMetadata;

    /**
     * Injection runs inside the constructor, so contentMetadataProvider is set before any getter
     * can reach getContentMetadata.
     */
    IapCommandWrapper(CommandActionContext context) {
        this.context = context;

        // Inject properties.
        DaggerAndroid.inject(this);
    }

    public String getContentId() throws IapCommandException {
        final String contentId = (String)context.getValue("com.amazon.venezia.command.security.contentId");
        if (contentId == null) {
            throw new IapCommandException("Expected content id.");
        }
        return contentId;
    }

    public String getDeviceId() throws IapCommandException {
        final String deviceId = (String)context.getValue("com.amazon.venezia.command.login.deviceId");
        if (deviceId == null) {
            throw new IapCommandException("Expected device id.");
        }
        return deviceId;
    }

    public String getAppAsin() throws IapCommandException {
        final String asin = getContentMetadata().getAsin();
        if (asin == null) {
            throw new IapCommandException("Expected ASIN from content metadata.");
        }
        return asin;
    }

    public String getAppVersion() throws IapCommandException {
        final String version = getContentMetadata().getVersion();
        if (version == null) {
            throw new IapCommandException("Expected version from content metadata.");
        }
        return version;
    }

    public String getAppPackage() throws RemoteException, IapCommandException {
        return (context.getCommand().getPackageName());
    }

    public ContentMetadata getContentMetadata() throws IapCommandException {
        // Only a successful lookup is cached; if the provider returns null, the field stays null,
        // so each later call repeats the lookup and throws again.
        if (contentMetadata == null) {
            contentMetadata = contentMetadataProvider.getContentMetadata(context.getContext(), getContentId());
        }

        if (contentMetadata == null) {
            throw new IapCommandException("Expected content metadata.");
        }
        return contentMetadata;
    }

    public String getRequiredString(final String key) throws RemoteException, IapCommandException {
        return getRequiredData(key, String.class);
    }

    public String getOptionalString(final String key) throws RemoteException, IapCommandException {
        return getOptionalData(key, String.class);
    }

    /**
     * Built on getOptionalData, so a missing key and a key mapped to null both end in the same
     * exception naming the key.
     */
    public <T> T getRequiredData(final String key, final Class<T> type) throws RemoteException, IapCommandException {
        T value = getOptionalData(key, type);

        if (value == null) {
            throw new IapCommandException(String.format("Expected value for key (%s) to be non-null.", key));
        }

        return value;
    }

    public <T> T getOptionalData(final String key, final Class<T> type) throws RemoteException, IapCommandException {
        Object value = getOptionalData(key);

        try {
            // Class.cast lets null through, so an absent key returns null here. Only a non-null
            // value of another type fails, for example a String stored under "skus" when
            // Collection is asked for, and the message then names both classes.
            return type.cast(value);
        } catch (ClassCastException e) {
            throw new IapCommandException(
                    String.format("Expected value for key (%s) to be of type %s but it was %s.",
                            key,
                            type,
                            value.getClass()));
        }
    }

    public Object getOptionalData(final String key) throws RemoteException {
        // Reads straight from the command's data map; this untyped lookup underlies both typed
        // accessors above.
        return context.getCommand().getData().get(key);
    }
}
