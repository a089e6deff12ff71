// Stand-in for the host shopping app's navigation drawer: one adapter for the process.
package com.amazon.mShop.gno;

public class GNODrawer {

    private static final GNOItemAdapter ADAPTER = new GNOItemAdapter();

    public static GNOItemAdapter getGNOItemAdapter() {
        return ADAPTER;
    }
}
