/*
 * Fetches one SKU's detailed catalog item and its small icon on the calling thread, storing both
 * in the injected PurchaseFragmentResources before returning the item. The resources are reset on
 * every call, since the item is written even when null and the bitmap is cleared first. A failed
 * load therefore never leaves the previous item's data behind.
 */
package com.amazon.mas.client.iap.purchase;

import android.graphics.BitmapFactory;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.catalog.CatalogRequestException;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.Flavor;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;

/**
 * Loads what the native purchase screen shows: the item of the app's SKU from the catalog and its
 * icon, into the shared PurchaseFragmentResources. Runs off the main thread.
 */
public class PurchaseFragmentNativeController {

    private static final Logger LOG = IapLogger.getLogger(PurchaseFragmentNativeController.class);

    @Inject
    CatalogManager catalogManager;

    @Inject
    PurchaseFragmentResources resources;

    public PurchaseFragmentNativeController() {
        DaggerAndroid.inject(this);
    }

    /**
     * @return the item, or null when the catalog has none for the SKU
     */
    CatalogItem loadItem(final String appAsin, final String appVersion, final String sku) {
        CatalogItem item = null;
        try {
            // Asks for a single SKU under the app's ASIN and version with the Details flavor.
            final Map<String, CatalogItem> items = catalogManager.getItems(new ProductIdentifier(appAsin, appVersion),
                    Collections.singletonList(sku), Flavor.Details, false);
            // A null map and a map without the SKU both give a null item.
            item = items == null ? null : items.get(sku);
        } catch (final CatalogRequestException e) {
            LOG.e("Failed to load the item for " + sku, e);
        }
        resources.setItemInfo(item);
        // Cleared before the download, so a missing or failed icon leaves null instead of the
        // previous image.
        resources.setBitmap(null);
        // The icon is fetched only when the item has a description with a non-blank small icon
        // URL.
        if (item != null && item.getDescription() != null
                && !StringUtils.isBlank(item.getDescription().getSmallIconUrl())) {
            try {
                final InputStream in = new URL(item.getDescription().getSmallIconUrl()).openStream();
                try {
                    // decodeStream gives null for data it cannot decode, and that null is stored
                    // as it is.
                    resources.setBitmap(BitmapFactory.decodeStream(in));
                } finally {
                    // Closed in finally, so the stream is closed even when decoding throws.
                    in.close();
                }
            } catch (final IOException e) {
                // An icon failure only logs a warning; the item is still returned, with a null
                // bitmap.
                LOG.w("Failed to load the icon for " + sku, e);
            }
        }
        return item;
    }
}
