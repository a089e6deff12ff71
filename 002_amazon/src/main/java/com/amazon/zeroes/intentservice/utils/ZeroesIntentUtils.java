/*
 * Builds the coins service's response broadcasts and reads how many retries a request allows. Each
 * response is a new intent with the given action that first takes a copy of all the request's
 * extras and only then gets its own flags, so the caller sees everything it sent along with the
 * outcome. A success carries the success flag and, optionally, a result string; a failure carries
 * the flag set to false and an error key.
 */
package com.amazon.zeroes.intentservice.utils;

import android.content.Intent;

import com.amazon.zeroes.intentservice.ZeroesService;

/**
 * The coins service's intents: the extras of requests and the response broadcasts, which carry
 * the request's own extras back (its request id among them) with the result or the error key.
 */
public final class ZeroesIntentUtils {
    public static final String EXTRA_INVALIDATE_CACHE = ZeroesService.BASE_PACKAGE_NAME + ".invalidateCache";
    public static final String EXTRA_RETRY_COUNT = ZeroesService.BASE_PACKAGE_NAME + ".retryCount";
    public static final String EXTRA_SUCCESS = ZeroesService.BASE_PACKAGE_NAME + ".success";
    public static final String EXTRA_RESULT = ZeroesService.BASE_PACKAGE_NAME + ".result";
    public static final String EXTRA_ERROR_KEY = ZeroesService.BASE_PACKAGE_NAME + ".errorKey";

    /**
     * Used when a request carries no retry-count extra, so a plain request reads as 2.
     */
    private static final int DEFAULT_RETRY_COUNT = 2;

    private ZeroesIntentUtils() {
    }

    public static int getRetryCount(Intent intent) {
        return intent.getIntExtra(EXTRA_RETRY_COUNT, DEFAULT_RETRY_COUNT);
    }

    public static Intent createSuccessIntent(String action, Intent source) {
        return response(action, source).putExtra(EXTRA_SUCCESS, true);
    }

    /**
     * Builds on the one-argument success intent, so the response holds the echoed extras, success
     * set to true and then the result string.
     */
    public static Intent createSuccessIntent(String action, Intent source, String result) {
        return createSuccessIntent(action, source).putExtra(EXTRA_RESULT, result);
    }

    public static Intent createFailureIntent(String action, Intent source, String errorKey) {
        return response(action, source).putExtra(EXTRA_SUCCESS, false).putExtra(EXTRA_ERROR_KEY, errorKey);
    }

    /**
     * The request's extras are copied before the success, result and error-key extras are put, so
     * if a request already holds one of those keys, the response's value replaces it.
     */
    private static Intent response(String action, Intent source) {
        Intent intent = new Intent(action);
        // A request with no extras gives null here; the check skips the copy, and the response
        // starts with only its action.
        if (source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        return intent;
    }
}
