/*
 * Static helpers for reading Intent extras. getStringExtra throws IllegalArgumentException when
 * the named extra is absent, while getBooleanExtra returns false for a missing extra.
 */
package com.amazon.mas.client.iap.service;

import android.content.Intent;

class IntentUtils {

    private IntentUtils() {
    }

    static String getStringExtra(final Intent intent, final String name) {
        checkForExtra(intent, name);
        return intent.getStringExtra(name);
    }

    static boolean getBooleanExtra(final Intent intent, final String name) {
        return intent.getBooleanExtra(name, false);
    }

    static void checkForExtra(final Intent intent, final String name) {
        if (!intent.hasExtra(name)) {
            throw new IllegalArgumentException("Expected extra: " + name);
        }
    }

}
