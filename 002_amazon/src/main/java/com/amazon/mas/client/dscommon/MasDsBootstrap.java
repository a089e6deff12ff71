/*
 * Works out the base HTTPS URI of the service endpoint for the current account's marketplace. The
 * no-argument getBaseUri initializes the MAP library and reads the account's PFM attribute from
 * the CustomerAttributeStore. It then maps that PFM through a static table of marketplace ids to
 * host names. The other overload takes the PFM directly. On any build that is not RELEASE, a
 * non-blank value from the mas.ds.bootstrap.url property helper replaces the computed URI.
 */
package com.amazon.mas.client.dscommon;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPInit;
import com.amazon.logging.Logger;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.BuildType;
import com.amazon.mas.client.SysPropHelper;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MasDsBootstrap {
    private static final Logger LOG = Logger.getLogger(MasDsBootstrap.class);

    private final Context context;
    private final BuildDetector detector;
    private final SysPropHelper helper;

    /**
     * Keyed by each marketplace's EMID, and several marketplaces share one host: UK, DE, FR, IT
     * and ES all map to the eu host. Ids missing from the table fall back to the same host as US.
     */
    private static Map<String, String> prodEndpointsByPFM = new HashMap<String, String>();
    static{
        prodEndpointsByPFM.put(PreferredMarketPlace.US.getEMID(), "mas-ext.amazon.com");
        prodEndpointsByPFM.put(PreferredMarketPlace.JP.getEMID(), "mas-ext-fe.amazon.com");
        prodEndpointsByPFM.put(PreferredMarketPlace.CN.getEMID(), "mas-ext-cn.amazon.cn");
        prodEndpointsByPFM.put(PreferredMarketPlace.UK.getEMID(), "mas-ext-eu.amazon.com");
        prodEndpointsByPFM.put(PreferredMarketPlace.DE.getEMID(), "mas-ext-eu.amazon.com");
        prodEndpointsByPFM.put(PreferredMarketPlace.FR.getEMID(), "mas-ext-eu.amazon.com");
        prodEndpointsByPFM.put(PreferredMarketPlace.IT.getEMID(), "mas-ext-eu.amazon.com");
        prodEndpointsByPFM.put(PreferredMarketPlace.ES.getEMID(), "mas-ext-eu.amazon.com");
        prodEndpointsByPFM.put(PreferredMarketPlace.BR.getEMID(), "mas-ext.amazon.com");
        prodEndpointsByPFM.put(PreferredMarketPlace.AU.getEMID(), "mas-ext-fe.amazon.com");
        prodEndpointsByPFM.put(PreferredMarketPlace.MX.getEMID(), "mas-ext.amazon.com");
    }

    @Inject
    public MasDsBootstrap(Context aContext, BuildDetector detector) {
        this.context = aContext;
        this.detector = detector;
        helper = SysPropHelper.get("mas.ds.bootstrap.url");
    }

    public String getBaseUri() {
        // Ensure that the MAP library is initialized, so we can request data from the CustomerAttributeStore
        MAPInit mapInitHelper = MAPInit.getInstance(this.context);
        mapInitHelper.initialize();

        // pfm is null when there is no account or when the store reports an error, and
        // selectEndpointForPFM then returns the default host.
        final String pfm = peekValueFromCustomerAttributeStoreKey("PFM");
        String result = "https://" + selectEndpointForPFM(pfm);
        if (detector.getBuildType() != BuildType.RELEASE) {
            String override = helper.getValue();
            if (!StringUtils.isBlank(override)) {
                result = override;
            }
        }
        return result;
    }
    
    public String getBaseUri(final String pfm) {
        String result = "https://" + selectEndpointForPFM(pfm);
        if (detector.getBuildType() != BuildType.RELEASE) {
            String override = helper.getValue();
            if (!StringUtils.isBlank(override)) {
                result = override;
            }
        }
        return result;
    }
    
    private String peekValueFromCustomerAttributeStoreKey(final String key) {

        final ProfilerScope methodScope = Profiler.methodScopeStart(
                MasDsBootstrap.class, "peekValueFromCustomerAttributeStoreKey");

        LOG.d("fetching value from customerAttributeStore for key: " + key);
        String returnValue = null;

        final CustomerAttributeStore customerAttributeStore = CustomerAttributeStore
                .getInstance(this.context);
        final MAPAccountManager accountManager = new MAPAccountManager(this.context);
        final String directedId = accountManager.getAccount();

        // Without an account there is no directed id to query, so the lookup ends with null.
        if (directedId == null) {
            return returnValue;
        }

        final Bundle resultBundle = customerAttributeStore.peekAttribute(directedId,
                key);

        // The store reports failure through an error-code entry in the bundle rather than an
        // exception. The code is logged, with -1 if it is not an int, and null is returned.
        if (resultBundle.containsKey("com.amazon.dcp.sso.ErrorCode")) {
            final int errorCode = resultBundle.getInt(
                    "com.amazon.dcp.sso.ErrorCode", -1);
            LOG.e("Error in fetching attribute from CustomerAttributeStore."
                    + " ErrorCode: " + errorCode);
        } else {
            returnValue = CustomerAttributeStore
                    .getValueOrAttributeDefault(resultBundle);
        }
        Profiler.scopeEnd(methodScope);
        return returnValue;
    }
    
    /**
     * Exact-match lookup on the EMID; for example, a PFM absent from the table resolves to
     * mas-ext.amazon.com.
     */
    private String selectEndpointForPFM(final String emId) {
        if (emId != null && prodEndpointsByPFM.containsKey(emId)) {
            return prodEndpointsByPFM.get(emId);
        }
        return "mas-ext.amazon.com";
    }
}
