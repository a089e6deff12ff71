// Stand-in for the host shopping app's platform: runs work later on the main thread.
package com.amazon.mShop.platform;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void invokeLater(Runnable runnable) {
        handler.post(runnable);
    }

    public static final class Factory {
        private static Platform instance;

        private Factory() {
        }

        public static synchronized Platform getInstance() {
            if (instance == null) {
                instance = new Platform();
            }
            return instance;
        }
    }
}
