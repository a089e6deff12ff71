package com.amazon.mcc.resources;

import android.content.Context;
import android.content.res.Resources;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Resource cache without any caching: looks up the value from the app resources every time.
 */
@Singleton
public class CachelessResourceCache implements ResourceCache {

    private final Context context;

    @Inject
    public CachelessResourceCache(final Context context) {
        this.context = context;
    }


    @Override
    public CharSequence getText(final String stringKey) {
        final Resources resources = context.getResources();

        // An unknown name resolves to identifier 0, and Resources.getText then throws
        // NotFoundException.
        return resources.getText(resources.getIdentifier(stringKey, "string", context.getPackageName()));
    }

    @Override
    public String getStaticContentVersion() {
        // No static content bundle backs this cache, so no version exists.
        return null;
    }
}
