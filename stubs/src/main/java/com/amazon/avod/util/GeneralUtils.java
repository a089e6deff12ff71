// Stand-in for the video app's shared utilities: the Amazon rating (stored times ten, 0..50) on
// the five-star rating bar's scale.
package com.amazon.avod.util;

public final class GeneralUtils {
    private GeneralUtils() {
    }

    public static float convertAmazonRatingToRatingBarScale(final int amazonRating) {
        return amazonRating / 10f;
    }
}
