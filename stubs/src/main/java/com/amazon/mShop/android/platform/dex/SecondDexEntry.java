/*
 * Stand-in for the host shopping app's second-dex entry point (outside code). There is no second
 * dex here: its class loader is the one that loaded this class.
 */
package com.amazon.mShop.android.platform.dex;

public class SecondDexEntry {

    private static final SecondDexEntry INSTANCE = new SecondDexEntry();

    public static SecondDexEntry getInstance() {
        return INSTANCE;
    }

    public ClassLoader getClassLoader() {
        return SecondDexEntry.class.getClassLoader();
    }
}
