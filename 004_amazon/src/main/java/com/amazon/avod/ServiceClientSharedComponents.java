/*
 * Process-wide singleton where setup code stores the authentication type and the collaborators
 * that service clients share: the metrics collector, marketplace manager, device properties,
 * account manager and session manager. The authentication type has its own setter and the rest are
 * set together by initialize, so the two calls are independent and may come in either order. Every
 * field stays null until its setter runs.
 */
package com.amazon.avod;

import android.content.Context;

import com.amazon.avod.identity.DeviceProperties;
import com.amazon.avod.identity.Identity;
import com.amazon.avod.metrics.DcmDcpCompatibleServiceMetricsCollector;
import com.amazon.avod.session.SessionManager;
import com.amazon.identity.auth.device.api.AuthenticationType;

/**
 * Holds what every service client shares: the authentication type, the metrics collector and the
 * account, device and session they send with each request.
 */
public class ServiceClientSharedComponents {
    private static final ServiceClientSharedComponents INSTANCE = new ServiceClientSharedComponents();

    /**
     * All fields are volatile so values written during setup on one thread are visible to service
     * clients on other threads.
     */
    private volatile AuthenticationType mAuthenticationType;
    private volatile DcmDcpCompatibleServiceMetricsCollector mMetricsCollector;
    private volatile Identity.MarketplaceManager mMarketplaceManager;
    private volatile DeviceProperties mDeviceProperties;
    private volatile Identity.AccountManager mAccountManager;
    private volatile SessionManager mSessionManager;

    public static ServiceClientSharedComponents getInstance() {
        return INSTANCE;
    }

    public void setAuthenticationType(final AuthenticationType authenticationType) {
        mAuthenticationType = authenticationType;
    }

    /**
     * Stores each collaborator as passed, without null checks; calling it again replaces all five
     * together.
     */
    public void initialize(final Context context,
                           final DcmDcpCompatibleServiceMetricsCollector metricsCollector,
                           final Identity.MarketplaceManager marketplaceManager,
                           final DeviceProperties deviceProperties,
                           final Identity.AccountManager accountManager,
                           final SessionManager sessionManager) {
        mMetricsCollector = metricsCollector;
        mMarketplaceManager = marketplaceManager;
        mDeviceProperties = deviceProperties;
        mAccountManager = accountManager;
        mSessionManager = sessionManager;
    }
}
