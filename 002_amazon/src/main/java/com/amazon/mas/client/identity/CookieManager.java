/*
 * Contract for fetching an account's cookie strings for a device and marketplace.
 */
package com.amazon.mas.client.identity;

import java.util.List;

public interface CookieManager {

    List<String> getCookies(String directedId, String deviceId, String marketplace) throws IdentityException;

}
