/*
 * Looks up the auth-portal cookies for an account in a given marketplace. getCookies maps the
 * marketplace to an auth-portal domain through the physical-IAP configuration, hands the account
 * id and that domain to MAPCookieRetriever, and turns its checked failures into IdentityException.
 * The constructor validates every dependency and creates its own AuthPortalClient from the device
 * inspector and configuration, so each service owns one HTTP client.
 */
package com.amazon.mas.client.identity;

import com.amazon.identity.auth.device.api.MAPCallbackErrorException;
import com.amazon.logging.Logger;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.iap.physical.cache.CacheManager;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.util.encryption.Obfuscator;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

/**
 * Retrieves cookies for a directed id in the auth portal domain of a marketplace.
 */
public class CookieService implements CookieManager {

    private static final Logger logger = Logger.getLogger(CookieService.class);

    private final AuthPortalClient client;

    private final CacheManager cacheManager;

    private final Obfuscator obfuscator;

    private final IapPhysicalConfiguration iapPhysicalConfig;

    private final DeviceInspector deviceInspector;

    private final MAPCookieRetriever cookieRetriever;

    @Inject
    public CookieService(CacheManager cacheManager,
                         DeviceInspector deviceInspector,
                         IapPhysicalConfiguration physicalConfig,
                         Obfuscator obfuscator,
                         MAPCookieRetriever cookieRetriever) {
        
        // Dependencies are checked in parameter order, so when several are null the message names
        // the first one.
        if (cacheManager == null) {
            throw new IllegalArgumentException("cacheManager can not be null.");
        }
        if (deviceInspector == null) {
            throw new IllegalArgumentException(
                    "deviceInspector can not be null.");
        }
        if (physicalConfig == null) {
            throw new IllegalArgumentException("physicalConfig can not be null.");
        }
        if (obfuscator == null) {
            throw new IllegalArgumentException("obfuscator can not be null.");
        }
        if (cookieRetriever == null) {
            throw new IllegalArgumentException("cookieRetriever can not be null.");
        }
        // Created only after all checks pass; AuthPortalClient repeats the null checks on the two
        // values it receives.
        client = new AuthPortalClient(deviceInspector, physicalConfig);
        this.cacheManager = cacheManager;
        iapPhysicalConfig = physicalConfig;
        this.obfuscator = obfuscator;
        this.deviceInspector = deviceInspector;
        this.cookieRetriever = cookieRetriever;
    }

    /**
     * Returns whatever MAPCookieRetriever returns, including null when the token layer reports an
     * error code or yields no future. A blank account id or domain raises
     * IllegalArgumentException, which is not caught here and reaches the caller unchanged.
     */
    @Override
    public List<String> getCookies(String directedId, String deviceId, String marketplace)
            throws IdentityException {
        try {
        	String domain = getDomain(marketplace);
            return cookieRetriever.getCookies(directedId, domain);
        } catch (MAPCallbackErrorException e) {
            logger.e("MAPCallbackErrorException while getting cookies.", e);
            throw new IdentityException("Error occured getting cookies.", e);
        } catch (InterruptedException e) {
            logger.e("InterruptedException while getting cookies.", e);
            throw new IdentityException("Error occured getting cookies.", e); 
        } catch (ExecutionException e) {
            logger.e("ExecutionException while getting cookies.", e);
            throw new IdentityException("Error occured getting cookies.", e);
        }
    }

    private String getDomain(String marketplace) {
        final String domain = iapPhysicalConfig.marketPlaceToAuthPortalDomain(
                marketplace);
        return domain;
    }

}
