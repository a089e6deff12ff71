// Stand-in for the host shopping app's network-change service entry point.
package com.amazon.avod.syncservice;

public final class MShopNetworkInfoIntentServiceProxy {
    private MShopNetworkInfoIntentServiceProxy() {
    }
}
