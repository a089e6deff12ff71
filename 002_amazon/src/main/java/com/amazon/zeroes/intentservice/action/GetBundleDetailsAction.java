package com.amazon.zeroes.intentservice.action;

import com.amazon.zeroes.intentservice.ZeroesService;

/**
 * The coins bundle-details answer that the balance fetcher listens for; this service has no such action, so
 * only its response action is named.
 */
public final class GetBundleDetailsAction {
    public static final String ACTION_RESPONSE = ZeroesService.BASE_PACKAGE_NAME + ".GetBundleDetailsResponse";

    private GetBundleDetailsAction() {
    }
}
