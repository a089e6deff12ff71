/*
 * Fetches cookie strings for an account and domain from the token-management service and returns
 * them as a list. getCookies validates its input, rewrites the domain with getMapDomain, and asks
 * for cookies without forcing a refresh. It then blocks on the returned future and reads either an
 * error code or the cookie array from the result bundle.
 */
package com.amazon.mas.client.identity;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.MAPCallbackErrorException;
import com.amazon.identity.auth.device.api.MAPFuture;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.logging.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

public class MAPCookieRetriever {

    private static final Logger logger = Logger.getLogger(MAPCookieRetriever.class);

    @Inject TokenManagement tokenManagement;

    public MAPCookieRetriever() {
        
    }
    
    public List<String> getCookies(String directedId, String domain) 
    		throws MAPCallbackErrorException, InterruptedException, ExecutionException {
    	
        // Stays null unless a future arrives and its bundle carries no error code, so callers must
        // handle a null result.
        List<String> cookies = null;

        if (StringUtils.isBlank(directedId)) {
            throw new IllegalArgumentException("directedId can not be blank.");
        }

        if (StringUtils.isBlank(domain)) {
            throw new IllegalArgumentException("domain can not be blank.");
        }
    	
        Bundle options = new Bundle();
        options.putBoolean("com.amazon.identity.auth.device.api.cookiekeys.options.forcerefresh", false);

        final MAPFuture<Bundle> future = tokenManagement.getCookies(directedId, getMapDomain(domain), options, null);
        if(future != null) {
            // Blocks the calling thread until the result is ready; interruption and failure
            // surface as the declared exceptions.
            Bundle bundle = future.get();
            if (bundle.containsKey("com.amazon.dcp.sso.ErrorCode")) {
                int errorCode = bundle.getInt("com.amazon.dcp.sso.ErrorCode");
                String errorMessage = bundle.getString("com.amazon.dcp.sso.ErrorMessage");
                logger.e(String.format("Error retrieving cookies. errorCode: %s, errorMessage: %s",
                        errorCode, errorMessage));
            } else {
                // Arrays.asList gives a fixed-size list backed by the bundle's array.
                cookies = Arrays.asList(bundle.getStringArray("com.amazon.identity.auth.device.api.cookiekeys.all"));
            }
        }
        return cookies;
    }
    
    private String getMapDomain(String domain) {    
    	if (!domain.startsWith("www")) {
    		return "www" + domain;
    	} else {
    		return domain;
    	}
    }
}
