/*
 * Resolves the base origin URL for the server-side store pages. create builds a one-off instance
 * whose constructor injects a ServiceConfigLocator, then reads the URI of the 'ssr' service
 * defaults. When that entry or its URI is missing, it falls back to a fixed origin chosen by the
 * customer's preferred marketplace.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.mas.client.iap.util.CustomerInfo;
import com.amazon.mas.client.iap.util.CustomerInfoException;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import javax.inject.Inject;

public class AppstoreOrigin {

    public static String create() {
        // Each call makes a new instance, so injection and lookup repeat every time and nothing is
        // cached.
        return new AppstoreOrigin().getAppstoreOrigin();
    }

    private static final Logger LOG = IapLogger.getLogger(AppstoreOrigin.class);

    @Inject
    ServiceConfigLocator serviceConfigLocator;

    private AppstoreOrigin() {
        // Injection has to finish here, before getAppstoreOrigin reads serviceConfigLocator.
        DaggerAndroid.inject(this);
    }

    private String getAppstoreOrigin() {
        String appstoreOrigin;
        // getServiceDefaults("ssr") can be called three times: once per null check and once more
        // for the read.
        if ((serviceConfigLocator.getServiceDefaults("ssr") != null)
                && (serviceConfigLocator.getServiceDefaults("ssr").getServiceURI() != null)) {
            appstoreOrigin = serviceConfigLocator.getServiceDefaults("ssr").getServiceURI().toString();
        } else {
            LOG.w("Unabled to locate 'ssr' in serviceConfig, using default URL.");
            appstoreOrigin = createDefaultAppstoreOrigin();
        }
        return appstoreOrigin;
    }

    private String createDefaultAppstoreOrigin() {
        CustomerInfo customerInfo = new CustomerInfo();
        final String defaultAppstoreOrigin = "https://mas-ssr.amazon.com";
        final String euDefaultAppstoreOrigin = "https://mas-ssr-eu.amazon.com";
        final String feDefaultAppstoreOrigin = "https://mas-ssr-fe.amazon.com";
        final String cnDefaultAppstoreOrigin = "https://mas-ssr.amazon.cn";
        PreferredMarketPlace pfm;
        try {
            // A CustomerInfoException here returns the default origin rather than propagating, and
            // so does a null marketplace below.
            pfm = customerInfo.getPreferredMarketplace();
        } catch (CustomerInfoException ex) {
            return defaultAppstoreOrigin;
        }

        if (pfm == null) {
            return defaultAppstoreOrigin;
        }

        // US, CA, MX and BR use the default origin; UK, DE, FR, ES, IT and IN use the EU one; JP
        // and AU use the FE one; CN uses the CN one. For example, pfm IN returns the EU origin.
        switch (pfm) {
            case US:
            case CA:
            case MX:
            case BR:
                return defaultAppstoreOrigin;
            case UK:
            case DE:
            case FR:
            case ES:
            case IT:
            case IN:
                return euDefaultAppstoreOrigin;
            case JP:
            case AU:
                return feDefaultAppstoreOrigin;
            case CN:
                return cnDefaultAppstoreOrigin;
            // Any marketplace not listed above also falls back to the default origin.
            default:
                return defaultAppstoreOrigin;
        }
    }
}
