/*
 * Stand-in for the camera library's flash helper (outside code): the device has a flash when its
 * package manager says so.
 */
package com.a9.cameralibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraFlashUtil {

    public static boolean supportsFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
