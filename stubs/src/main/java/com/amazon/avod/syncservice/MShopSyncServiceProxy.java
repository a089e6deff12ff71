// Stand-in for the host shopping app's sync service entry point, named to the sync dispatcher.
package com.amazon.avod.syncservice;

public final class MShopSyncServiceProxy {
    private MShopSyncServiceProxy() {
    }
}
