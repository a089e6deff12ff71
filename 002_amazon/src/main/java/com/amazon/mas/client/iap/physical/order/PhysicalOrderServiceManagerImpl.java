/*
 * Serves associate details (an associate tag plus an app token) for an app by combining a
 * key-value cache with a remote client, and forwards receipt queries straight to that client.
 * getAssociateDetails reads the cache first and calls the service on a miss. It caches results
 * whose tag differs from the configured default, and falls back to that default when nothing is
 * found or the service fails. Each app's details take two cache entries, keyed by the app's id
 * plus a "-token" or "-associateTag" suffix, and both must be present for a hit. Written entries
 * carry an expiration date of now plus the configured time-to-live.
 */
package com.amazon.mas.client.iap.physical.order;

import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.physical.IAPPhysicalClient;
import com.amazon.iap.physical.request.GetAllPhysicalPurchaseReceiptsRequest;
import com.amazon.iap.physical.request.GetAssociateDetailsRequest;
import com.amazon.iap.physical.request.GetPhysicalPurchaseReceiptsRequest;
import com.amazon.iap.physical.response.GetAllPhysicalPurchaseReceiptsResponse;
import com.amazon.iap.physical.response.GetAssociateDetailsResponse;
import com.amazon.iap.physical.response.GetPhysicalPurchaseReceiptsResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.physical.cache.CacheManager;
import com.amazon.mas.client.iap.physical.type.AppIdentifier;
import com.amazon.mas.client.iap.physical.type.AssociateDetails;
import com.amazon.mas.client.iap.physical.type.AssociateTag;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;

import java.util.Date;

import javax.inject.Inject;

import org.apache.commons.lang.ObjectUtils;
import org.json.JSONException;

public class PhysicalOrderServiceManagerImpl implements PhysicalOrderServiceManager
{
    private static final Logger Log = Logger.getLogger( PhysicalOrderServiceManager.class );

    private final IapPhysicalConfiguration config;
    private final IAPPhysicalClient client;
    private final CacheManager cache;

    @Inject
    public PhysicalOrderServiceManagerImpl( IAPPhysicalClient client, IapPhysicalConfiguration config,
            CacheManager cacheManager )
    {
        this.config = config;
        this.client = client;
        this.cache = cacheManager;
    }


    /**
     * Example: configured tag "A", empty cache, service returns tag "B": "B" is cached and
     * returned. If the service returns tag "A" instead, it is returned but not cached, so the next
     * call goes to the service again. Only ServiceException is caught; a JSONException from the
     * service call propagates to the caller.
     */
    @Override
    public AssociateDetails getAssociateDetails( String requestId, AppIdentifier appId ) throws ServiceException,
            JSONException
    {
        // Attempt to create the default associate details from configuration
        // file
        AssociateDetails defaultAd = createDefaultAssociateDetailsFromConfig();

        // Attempt to pull cached details from cache
        AssociateDetails details = getAssociateDetailsFromCache( appId );

        if( details == null ) {
            try {
                // If the details were not found in the cache then make a call
                // to the
                // back-end service to retrieve them
                details = getAssociateDetailsServiceCall( requestId, appId );

                // If the details returned from the server don't match the
                // default ones, store them in the cache
                if( shouldCache( defaultAd, details ) ) {
                    // Writes only when both token and tag are non-null; otherwise the fetched
                    // details are returned without being cached.
                    storeAssociateDetails( appId, details );
                }
            } catch ( ServiceException e ) {
                // If the back-end service call failed, log this issue and
                // fallback to the default
                // configuration associate/token value
                Log.v( "Error retrieving associate details for appId " + appId + " details " + details, e );
            }
        }

        // At this point, if the default associate/token were not found (e.g.
        // error occurred) or the
        // details pulled from the cache/service call were not set, return the
        // default details
        if( details == null ) {
            // Also reached when the client returned a null response, since the service call then
            // yields null.
            details = defaultAd;
        }
        return details;
    }


    @Override
    public GetPhysicalPurchaseReceiptsResponse getPhysicalPurchaseReceipts(
            GetPhysicalPurchaseReceiptsRequest request ) throws ServiceException, JSONException
    {
        // Pure pass-through: receipts are neither cached nor validated here.
        return client.getPhysicalPurchaseReceipts( request );
    }


    @Override
    public GetAllPhysicalPurchaseReceiptsResponse getAllPhysicalPurchaseReceipts(
            GetAllPhysicalPurchaseReceiptsRequest request ) throws ServiceException, JSONException
    {
        return client.getAllPhysicalPurchaseReceipts( request );
    }


    @Override
    public void invalidateCache( AppIdentifier appId, AssociateDetails ad )
    {
        Log.v( "Invalidating cache for " + appId + " , details " + ad );
        // If the passed details lack a token or tag, nothing is removed even when the app has
        // cached entries.
        removeFromCache( appId, ad );
    }


    /**
     * Returns null when the client returns a null response. A ServiceException is logged and
     * rethrown so that getAssociateDetails can fall back to the defaults.
     */
    protected AssociateDetails getAssociateDetailsServiceCall( String requestId, AppIdentifier appId )
            throws ServiceException, JSONException
    {
        AssociateDetails details = null;
        String flattenedAppId = appId.toString();
        GetAssociateDetailsRequest associatesRequest = new GetAssociateDetailsRequest();
        associatesRequest.setAppId( appId );
        associatesRequest.setRequestId( requestId );

        try {
            GetAssociateDetailsResponse response = client.getAssociateDetails( associatesRequest );
            if( response != null ) {
                details = new AssociateDetails( response.getAssociateTag(), response.getAppToken() );
            }
        } catch ( ServiceException e ) {
            Log.e( "Unable get associate details from service for app " + flattenedAppId, e );
            throw e;
        }
        return details;
    }


    protected void storeAssociateDetails( AppIdentifier appId, AssociateDetails details )
    {
        String appToken = details.getAppToken();
        AssociateTag associateTag = details.getAssociateTag();
        if( appToken != null && associateTag != null ) {
            String associateTagString = associateTag.getAssociateTag();
            String appIdTokenKey = createAppIdTokenKey( appId );
            String appIdAssociateTagKey = createAppAssociateTagKey( appId );

            // Each put computes its own expiration date, so the two entries' dates can differ by
            // the time between the two calls.
            cache.put( appIdTokenKey, appToken, createNewExpirationDate() );
            cache.put( appIdAssociateTagKey, associateTagString, createNewExpirationDate() );
        }
    }


    protected AssociateDetails getAssociateDetailsFromCache( AppIdentifier appId )
    {
        AssociateDetails cachedAD = null;
        String appIdTokenKey = createAppIdTokenKey( appId );
        // The cast relies on storeAssociateDetails having written only Strings under these keys.
        String cachedToken = (String) cache.get( appIdTokenKey );
        // The tag is looked up only after a token is found; a token without a tag still counts as
        // a miss and returns null.
        if( cachedToken != null ) {
            // If cached token exists, then retrieve the associate tag
            String appIdAssociateTagKey = createAppAssociateTagKey( appId );
            String cachedAssociateTag = (String) cache.get( appIdAssociateTagKey );
            if( cachedAssociateTag != null ) {
                // The tag is rebuilt from its stored string form.
                cachedAD = new AssociateDetails( new AssociateTag( cachedAssociateTag ), cachedToken );
                Log.v( "Successfully retrieved cached copy of associate details (" + cachedAD + ") for "
                        + appId.toString() );
            }
        }
        return cachedAD;
    }


    protected void removeFromCache( AppIdentifier appId, AssociateDetails details )
    {
        String appToken = details.getAppToken();
        AssociateTag associateTag = details.getAssociateTag();
        if( appToken != null && associateTag != null ) {

            String appIdTokenKey = createAppIdTokenKey( appId );
            String appIdAssociateTagKey = createAppAssociateTagKey( appId );
            cache.remove( appIdTokenKey );
            cache.remove( appIdAssociateTagKey );
        }
    }


    private String createAppAssociateTagKey( AppIdentifier appId )
    {
        // For an app whose getId is "123" this gives "123-associateTag"; both keys use getId, not
        // the toString used in log messages.
        return appId.getId() + "-associateTag";
    }


    private String createAppIdTokenKey( AppIdentifier appId )
    {
        // For the same app this gives "123-token", so the two keys for one app never collide.
        return appId.getId() + "-token";
    }


    private boolean shouldCache( AssociateDetails defaultAd, AssociateDetails details )
    {
        boolean shouldCache = false;
        // Null details, from a null service response, are never cached.
        if( details != null ) {
            // Only the associate tags are compared, null-safely through ObjectUtils.equals; a
            // different token with the default tag does not trigger caching.
            if( !ObjectUtils.equals( defaultAd.getAssociateTag(), details.getAssociateTag() ) ) {
                shouldCache = true;
            } else {
                Log.v( "New associate details retrieved from server matches default value " + details );
            }
        }
        return shouldCache;

    }


    private AssociateDetails createDefaultAssociateDetailsFromConfig()
    {
        // Built fresh from configuration on every getAssociateDetails call, even when the cache
        // hits.
        AssociateDetails details = new AssociateDetails( new AssociateTag( config.associateTagValue() ),
                                                         config.associateTokenValue() );
        return details;
    }


    private Date createNewExpirationDate()
    {
        // Add expiration time to current
        long future = System.currentTimeMillis() + config.associateDetailsTTLInMs();
        return new Date( future );
    }
}
