/*
 * Returns the AppLockerImplementation held by the process's object graph, which must already be
 * set up.
 */
package com.amazon.mas.client.locker.view;

import android.content.Context;

import com.amazon.android.dagger.DaggerAndroid;

/**
 * Gives callers that are not injected the locker query API of the process's object graph.
 */
public final class AppLockerFactory {
    private AppLockerFactory() {
    }

    public static AppLocker getAppLocker(final Context context) {
        return DaggerAndroid.getObjectGraph().get(AppLockerImplementation.class);
    }
}
