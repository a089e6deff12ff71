/*
 * Sorts formats by preferred-image area, largest first.
 */
package com.amazon.avod.core.util;

import com.amazon.avod.core.ImageLink;
import com.amazon.avod.core.TitleFormat;

import java.util.Comparator;

/**
 * Orders formats best image first: a format with a preferred image before one without, then the
 * larger image first.
 */
public class TitleFormatBetterImageComparator implements Comparator<TitleFormat> {
    @Override
    public int compare(final TitleFormat lhs, final TitleFormat rhs) {
        // Swapped arguments give descending order; a missing image counts -1, below even a 0 by 0
        // image.
        return Long.compare(area(rhs.getPreferredImage()), area(lhs.getPreferredImage()));
    }

    private static long area(final ImageLink image) {
        // Casting before multiplying keeps 50000 by 50000 at 2500000000 without int overflow.
        return image == null ? -1L : (long) image.mImageWidthPx * image.mImageHeightPx;
    }
}
