// Stand-in for the host shopping app's drawer menu controller: keeps the last Fresh navigation
// config it is given, for the host to rebuild its menu from.
package com.amazon.mShop.gno;

public class GNOMenuItemController {

    private static final GNOMenuItemController INSTANCE = new GNOMenuItemController();

    private volatile Object freshConfig;

    public static GNOMenuItemController getInstance() {
        return INSTANCE;
    }

    public void updateMenuWithFresh(Object config) {
        freshConfig = config;
    }

    public Object getFreshConfig() {
        return freshConfig;
    }
}
