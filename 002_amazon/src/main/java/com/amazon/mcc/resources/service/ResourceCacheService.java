/*
 * Handles each started intent on the IntentService worker thread: it injects its dependency and
 * then asks the update cache to refresh resources.
 */
package com.amazon.mcc.resources.service;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mcc.resources.UpdateResourceCache;

import javax.inject.Inject;

/**
 * {@link android.app.IntentService} that refreshes the resource cache.
 */
public class ResourceCacheService extends IntentService {
    @Inject
    UpdateResourceCache resourceCache;

    public ResourceCacheService() {
        super(ResourceCacheService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Injection runs on every intent, before the field is read, because the constructor does
        // not inject.
        DaggerAndroid.inject(this);
        resourceCache.refreshResources();
    }
}
