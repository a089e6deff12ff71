/*
 * A Robolectric shadow of DropBoxManager whose isTagEnabled reports every tag as enabled;
 * everything else comes from ShadowDropBoxManager.
 */
package com.amazon.mcc.crashreporter.android;

import android.os.DropBoxManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDropBoxManager;

/**
 * The test device's drop box: Robolectric's, with every tag enabled, as on a device that keeps
 * crash entries.
 */
@Implements(DropBoxManager.class)
public class EnabledDropBoxManager extends ShadowDropBoxManager {

    @Implementation
    protected boolean isTagEnabled(String tag) {
        // The tag is never read, so null and unknown tags count as enabled too.
        return true;
    }
}
