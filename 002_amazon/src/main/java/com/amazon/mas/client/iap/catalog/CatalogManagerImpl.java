/*
 * Serves catalog lookups by ASIN or by vendor SKU through one shared path that reads a cache first
 * and asks the IAP service only for the misses. Each public getItems picks a CatalogOperation. The
 * private getItems checks the preferred marketplace, collects cache hits, and passes the misses to
 * that operation, which fetches them and writes them back to the cache. prevPfm is the only
 * mutable state; every non-empty lookup compares and updates it to decide when the whole cache
 * must be discarded.
 */
package com.amazon.mas.client.iap.catalog;

import com.amazon.iap.IAP;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.request.GetProductsByAsinRequest;
import com.amazon.iap.request.GetProductsByVendorSkuRequest;
import com.amazon.iap.response.GetProductsByAsinResponse;
import com.amazon.iap.response.GetProductsByVendorSkuResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.cache.Cache;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.Flavor;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains the logic for retrieving catalog item information from the appstore, 
 * using a cache that is cleared when the preferred marketplace changes.
 */
public class CatalogManagerImpl implements CatalogManager
{
    private static final Logger LOG = IapLogger.getLogger(CatalogManagerImpl.class);
    
    private final IAP service;
    private final Cache cache;
    private final AccountSummaryProvider accounts;
    /**
     * Marketplace seen at the last lookup; a change or a null value clears the cache and forces a
     * service fetch.
     */
    private String prevPfm;
    
   
    public CatalogManagerImpl( IAP service, Cache cache, 
            AccountSummaryProvider accounts )
    {
        if ( service == null )
        {
            throw new IllegalArgumentException( String.format( "%s can not be null.", "iapServiceClient" ) );
        }
        if ( cache == null )
        {
            throw new IllegalArgumentException( String.format( "%s can not be null.", "cache" ) );
        }
        
        this.service = service;
        this.cache = cache;
        this.accounts = accounts;
        
        // Seeded at construction, so the first lookup clears the cache only if the marketplace has
        // changed since then or is unknown.
        prevPfm =  getPfm();
    }

    @Override
    public Map<String, CatalogItem> getItems( ProductIdentifier parentApp,
            List<String> vendorSkus, Flavor flavor, boolean forceRefresh )
                    throws CatalogRequestException
    {
        return getItems( new GetProductsByVendorSku(), parentApp, vendorSkus,
                         flavor, forceRefresh );
    }

    @Override
    public Map<String, CatalogItem> getItems( List<String> asins, Flavor flavor,
            boolean forceRefresh ) throws CatalogRequestException
    {
        // A null parent app makes the key builder use the bare ASIN, matching the keys that
        // GetProductsByAsin writes.
        return getItems( new GetProductsByAsin(), null, asins, flavor, forceRefresh );
    }
    
    private Map<String, CatalogItem> getItems( CatalogOperation op,
            ProductIdentifier parentApp, List<String> ids, Flavor flavor,
            boolean forceRefresh ) throws CatalogRequestException
    {
        final Map<String, CatalogItem> catalogItems;
        // Null or empty input returns an immutable empty map without touching the cache, the
        // marketplace check or the service.
        if ( ids == null || ids.isEmpty() )
        {
            catalogItems = Collections.emptyMap();
        }
        else
        {
            catalogItems = new HashMap<String, CatalogItem>( ids.size() * 2 );
            
            final List<String> cacheMisses = new ArrayList<String>();
            final String pfm = getPfm();
            // A null marketplace counts as a change, so while no account is prepared, every call
            // empties the cache and goes to the service. For example, prevPfm A and current B
            // clears the cache, stores B, and sends all ids to the service.
            if (pfm == null || !pfm.equals(prevPfm)) {
                    cache.cleanup();
                    prevPfm = pfm;
                    forceRefresh = true;
            }
            
            if ( !forceRefresh )
            {   
                for ( String id : ids )
                {
                    // A fresh builder is used for each id, and its key must match the ones the
                    // operations put, so SKU lookups are prefixed with the parent app ASIN.
                    final KeyBuilder keyBuilder = new KeyBuilder();
                    keyBuilder.withFlavor( flavor );
                    if ( parentApp == null )
                    {
                        keyBuilder.withIdentifier( id );
                    }
                    else
                    {
                        keyBuilder.withIdentifier( id, parentApp );
                    }
                    final String key = keyBuilder.build();
                    
                    CatalogItem item = 
                            (CatalogItem) cache.get( key );
                    
                    if ( item != null )
                    {
                        // Hits are stored under the id the caller asked for, not under the item's
                        // own ASIN.
                        catalogItems.put(id, item);
                    }
                    else
                    {
                        cacheMisses.add( id );
                    }
                }
            }
            else
            {
                cacheMisses.addAll( ids );
            }
            LOG.v( "Cache Misses : " + cacheMisses );
            
            // Fetch information from the service
            if ( !cacheMisses.isEmpty() )
            {   
                try
                {
                    // Service results are merged over the cache hits, using the response map's own
                    // keys rather than the requested ids.
                    catalogItems.putAll( op.getItems( parentApp, cacheMisses, flavor ));
                }
                catch ( ServiceException e )
                {
                    // On failure, any cache hits already gathered are dropped along with the call.
                    throw new CatalogRequestException( e );
                }
            }
        }
        return catalogItems;
    }

    /**
     * Returns the user's preferred marketplace.
     * @return - String
     */
    private String getPfm() {
        String pfm =  null;
        // The marketplace stays null unless the account is prepared.
        if(accounts.isAccountPrepared(null)){
            pfm = accounts.getAccountSummary().getPreferredMarketplace();
        }
        return pfm;
    }

    
    /**
     * Look up catalog items via their Amazon ASIN
     */
    private class GetProductsByAsin implements CatalogOperation
    {
        @Override 
        public Map<String, CatalogItem> getItems( ProductIdentifier parentApp, List<String> asins,
                    Flavor flavor )  throws ServiceException
        {
            // Fetch information from the service
            GetProductsByAsinRequest request = new GetProductsByAsinRequest();
            request.setAsinList( asins.toArray( new String[ asins.size() ] ) );
            request.setFlavor( flavor.toString() );
            
            GetProductsByAsinResponse response = service.getProductsByAsin( request );
            Map<String, CatalogItem> items = response.getAsinToCatalogItemMap();
            for ( CatalogItem item : items.values() )
            {
                // Cached under the ASIN taken from the returned item, so a later ASIN lookup for
                // it hits.
                final String key = new KeyBuilder()
                            .withFlavor( flavor )
                            .withIdentifier( item.getId().getAsin() )
                            .build();
                cache.put( key, item );
            }
            
            return items;
        }
    }

    /**
     * Look up catalog items via their vendor SKUs
     */
    private class GetProductsByVendorSku implements CatalogOperation
    {

        @Override
        public Map<String, CatalogItem> getItems( ProductIdentifier parentApp,
                List<String> vendorSkus, Flavor flavor )
                        throws ServiceException
        {
            // Fetch information from the service
            GetProductsByVendorSkuRequest request = new GetProductsByVendorSkuRequest();
            request.setVendorSkuList( vendorSkus.toArray( new String[ vendorSkus.size() ] ) );
            // parentApp is dereferenced here, so the SKU path needs a non-null parent app.
            request.setItem( parentApp.getAsin(), parentApp.getVersion() );
            request.setFlavor( flavor.toString() );
            
            GetProductsByVendorSkuResponse response = service.getProductsByVendorSku( request );
            Map<String, CatalogItem> items = response.getSkuToCatalogItemMap();
            
      
            for ( CatalogItem item : items.values() )
            {   
                // Each item is cached twice, under its ASIN and under the parent app plus its
                // vendor SKU, so later lookups by either path find it.
                final String key = new KeyBuilder()
                                    .withFlavor( flavor )
                                    .withIdentifier( item.getId().getAsin() )
                                    .build();
                cache.put( key, item);
                final String vendorSkuKey = new KeyBuilder()
                                    .withFlavor( flavor )
                                    .withIdentifier( item.getVendorSku(),  parentApp )
                                    .build();
                cache.put( vendorSkuKey, item);
            }
            
            return items;
        }
                
    }

    /**
     * Interface representing an operation to perform with the IapService.
     */
    private interface CatalogOperation
    {
        /**
         * Implementations fetch the ids from the service and cache what comes back as a side
         * effect; ServiceException is left for the caller to wrap.
         */
        Map<String, CatalogItem> getItems( ProductIdentifier parentApp, 
                    List<String> ids, Flavor flavor )  throws ServiceException;
    }
}
