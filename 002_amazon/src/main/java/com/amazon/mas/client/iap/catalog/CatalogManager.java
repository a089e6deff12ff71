package com.amazon.mas.client.iap.catalog;

import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.Flavor;
import com.amazon.mas.client.iap.type.ProductIdentifier;

import java.util.List;
import java.util.Map;

/**
 * Provides access to catalog item information.
 */
public interface CatalogManager
{
    /**
     * <p>
     * Queries If Cached.
     * <p>
     * If pfm is specified in accounts then it attempts to look up in the cache.
     * </p>
     * 
     * @param parentApp
     *            The application.
     * @param vendorSkus
     *            The vendor SKUs
     * @throws CatalogRequestException
     */
    Map<String, CatalogItem> getItems(ProductIdentifier parentApp, List<String> vendorSkus,
            Flavor flavor, boolean forceRefresh) throws CatalogRequestException;

    /**
     * Queries the catalog for items by ASIN.
     */
    Map<String, CatalogItem> getItems(List<String> asins, Flavor flavor, boolean forceRefresh)
            throws CatalogRequestException;
}
