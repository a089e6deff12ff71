package com.amazon.mas.client.iap.web;

import android.util.DisplayMetrics;
import android.view.WindowManager;

class FontUtils {

    /**
     * Computes the root font size in pixels from the screen diagonal.
     * The diagonal in pixels is divided by a number of rems that depends on the diagonal in inches:
     * - under 5"          => 10 rem
     * - from 5" up to 8"  => 8 rem
     * - 8" and above      => 7.5 rem
     * A result of 15px or less is replaced by 16px.
     */
    static int getRootFontSize(final WindowManager manager) {

        float rootFontSize = 0;

        final DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);

        // Getting raw-resolution and DPI
        final float dpiX = metrics.xdpi;
        final float dpiY = metrics.ydpi;
        final int resX = metrics.widthPixels;
        final float diaX = resX / dpiX;
        final int resY = metrics.heightPixels;
        final float diaY = resY / dpiY;
        final double totalPixels = Math.sqrt(Math.pow(resX, 2) + Math.pow(resY, 2));
        final double screenMetric = Math.sqrt(Math.pow(diaX, 2) + Math.pow(diaY, 2));
        double rootFontMultiplier = 10;

        // A NaN diagonal matches no branch and keeps the initial multiplier of 10.
        if (screenMetric < 5) {
            rootFontMultiplier = 10;
        } else if (screenMetric < 8) {
            rootFontMultiplier = 8;
        } else if (screenMetric >= 8) {
            rootFontMultiplier = 7.5;
        }
        // Example: 1080x1920 at 480 dpi gives a 2.25"x4" screen, 4.59" diagonal, 2202.9 px
        // diagonal, so 2202.9 / (10 * 4.59) = 48. With equal xdpi and ydpi this reduces to dpi /
        // multiplier. Truncation happens before the threshold check.
        rootFontSize = (int) (totalPixels / (rootFontMultiplier * screenMetric));

        // The result is therefore never below 16.
        if (rootFontSize <= 15) {
            rootFontSize = 16;
        }

        return (int) rootFontSize;
    }

}
