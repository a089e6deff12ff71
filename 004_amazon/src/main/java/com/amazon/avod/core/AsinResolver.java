package com.amazon.avod.core;

import com.amazon.avod.util.DLog;
import com.google.common.base.Strings;

public class AsinResolver {

    /**
     * Retrieves the ASIN to use for download.
     * <p>
     * In cases where there is no download ASIN available from the title offers, the
     * video title ASIN is used as the download ASIN.
     */
    public String getDownloadAsinToUse(final Item item) {
        final String downloadAsin = item.getTitleOffers().getContentDownloadASIN();
        // Null and empty both count as absent, and then the item's own ASIN is used. A non-empty
        // download ASIN always wins.
        if (Strings.isNullOrEmpty(downloadAsin)) {
            final String titleAsin = item.getAsin();
            DLog.devf("No content download asin available, using item's asin: %s", titleAsin);
            return titleAsin;
        }
        return downloadAsin;
    }
}
