package com.amazon.mas.client.iap.service;

import android.content.Context;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.TestApplication;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;

/**
 * The test application with one more module, whose injects let the IAP tests read the IAP
 * database and purchase events from the graph.
 */
public class IapStoreApplication extends TestApplication {

    @Override
    protected Object[] getModules() {
        final Object[] modules = super.getModules();
        final Object[] result = new Object[modules.length + 1];
        // Example: three parent modules give a four-slot array with IapStoreModule at index 3.
        System.arraycopy(modules, 0, result, 0, modules.length);
        result[modules.length] = new IapStoreModule();
        return result;
    }

    /**
     * Gives the device the OpenGL extensions the app keeps once its GL activity has reported them.
     * The host here launches no activity, so without them each read of the device's information
     * (every IAP metric does one, off the main thread) waits 10 s for that activity's answer.
     */
    public static void keepOpenGlExtensions(final Context context) {
        new EncryptedPreferences(context.getSharedPreferences("encryptedPreferences", Context.MODE_PRIVATE),
                DaggerAndroid.getObjectGraph().get(Obfuscator.class)).edit()
                .putString("com.amazon.mas.openglExtensions", "GL_OES_compressed_ETC1_RGB8_texture").commit();
    }
}
