/*
 * Stand-in for the shopping app's platform interface (outside code): the host app sets up one
 * platform for the process (AppPlatform here) and the app's code reaches it through the Factory.
 */
package com.amazon.mShop.platform;

public interface Platform {

    Object getApplicationContext();

    DataStore getDataStore();

    void invokeLater(Runnable runnable);

    class Factory {
        private static Platform sInstance;

        public static synchronized Platform getInstance() {
            if (sInstance == null) {
                throw new IllegalStateException("The host app has not set up the platform");
            }
            return sInstance;
        }

        public static synchronized void setInstance(Platform platform) {
            sInstance = platform;
        }
    }
}
