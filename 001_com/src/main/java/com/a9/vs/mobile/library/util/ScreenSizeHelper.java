/*
 * Classifies the device by its configured screen size.
 */
package com.a9.vs.mobile.library.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenSizeHelper {

    /**
     * A device whose screen is large or extra large counts as a tablet.
     */
    public static boolean isTabletDevice(Context context) {
        // The mask keeps only the size bits of screenLayout.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size constants rise with size, so extra large screens pass too.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
