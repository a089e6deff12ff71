/*
 * Builds the name=token cookie that carries the customer's identity token. create picks a cookie
 * name from the preferred marketplace. The constructor injects IapConfig and then replaces that
 * name with an SSR alias when the config maps one, and toString renders the pair.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.mas.client.iap.util.CustomerInfo;
import com.amazon.mas.client.iap.util.CustomerInfoException;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.util.StringUtils;

import java.util.Map;

import javax.inject.Inject;

/**
 * Representation of the X-main cookie.
 */
public class XMainCookie {
    @Inject IapConfig config;

    private final String name;
    private final String token;

    private XMainCookie(String name, String token) {
        // Must run before mapToSSR, which reads config. Without it config is still null, and
        // config.getSSRCookieMapping() would throw NullPointerException.
        DaggerAndroid.inject(this);
        this.name = mapToSSR(name);
        this.token = token;
    }

    /**
     * Gets X-main as a String key-value pair
     * @return the string representation of this object.
     */
    @Override
    public String toString() {
        return name + "=" + token;
    }

    /**
     * Any CustomerInfoException from the CustomerInfo calls propagates to the caller, so no cookie
     * is built.
     */
    public static XMainCookie create(CustomerInfo customerInfo) throws CustomerInfoException {
        return new XMainCookie(getName(customerInfo.getPreferredMarketplace()),
                customerInfo.getIdentityTokenXMain());
    }

    /**
     * Maps the cookie name to the name configured for SSR, if one is configured.
     * @param name cookie name
     * @return mapped SSR cookie name, or the given name if no mapping exists
     */
    private String mapToSSR(String name) {
        Map<String, String> cookieMap = config.getSSRCookieMapping();
        String ssrName = cookieMap.get(name);
        // A mapping that StringUtils.isBlank rejects keeps the original name. For example, with
        // {x-main -> other} a US customer gets other=token, while an empty map leaves
        // x-main=token.
        return (!StringUtils.isBlank(ssrName)) ? ssrName : name;
    }

    /**
     * Gets the name of x-main cookie. results will differ based on preferredMarketplace
     * @param pfm the preferredMarketplace
     * @return name of x-main cookie
     */
    private static String getName(PreferredMarketPlace pfm) {
        String s;
        // A null marketplace throws NullPointerException at this switch. Values without their own
        // case fall back to x-main, the same as US.
        switch (pfm) {
        case US:
            s = "x-main";
            break;
        case UK:
            s = "x-acbuk";
            break;
        case DE:
            s = "x-acbde";
            break;
        case FR:
            s = "x-acbfr";
            break;
        case ES:
            s = "x-acbes";
            break;
        case IT:
            s = "x-acbit";
            break;
        case JP:
            s = "x-acbjp";
            break;
        case CN:
            s = "x-acbcn";
            break;
        case CA:
            s = "x-acbca";
            break;
        case AU:
            s = "x-acbjp";
            break;
        default:
            s = "x-main";
            break;
        }
        return s;
    }
}
