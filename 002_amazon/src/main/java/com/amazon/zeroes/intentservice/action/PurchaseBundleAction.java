package com.amazon.zeroes.intentservice.action;

import com.amazon.zeroes.intentservice.ZeroesService;

/**
 * The coins bundle-purchase answer that the balance fetcher listens for; this service has no such action, so
 * only its response action is named.
 */
public final class PurchaseBundleAction {
    public static final String ACTION_RESPONSE = ZeroesService.BASE_PACKAGE_NAME + ".PurchaseBundleResponse";

    private PurchaseBundleAction() {
    }
}
