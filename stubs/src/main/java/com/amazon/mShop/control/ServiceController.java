/*
 * Stand-in for the shopping app's service controller (outside code): it hands out the one
 * shopping service of the process.
 */
package com.amazon.mShop.control;

import com.amazon.rio.j2me.client.services.mShop.MShopService;

public class ServiceController {
    private static final MShopService sMShopService = new MShopService();

    public static MShopService getMShopService() {
        return sMShopService;
    }
}
