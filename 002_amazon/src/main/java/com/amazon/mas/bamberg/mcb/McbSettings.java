/*
 * Exposes carrier billing settings to the UI as one facade. The enabled flag, registration state,
 * polling retry count, registration MIC and payment instrument id are all read and written through
 * McbAccountManager, while the carrier name and eligibility come from the carrierBilling feature
 * configuration. The account manager is held behind Lazy, so it is created on the first accessor
 * call, not at injection.
 */
package com.amazon.mas.bamberg.mcb;

import android.text.TextUtils;

import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.venezia.mcb.billingaccount.McbAccountManager;
import com.amazon.venezia.mcb.registration.RegistrationStatus;

import dagger.Lazy;

import javax.inject.Inject;

public class McbSettings {


    private final FeatureConfigLocator featureConfigLocator;

    private final Lazy<McbAccountManager> acctManager;

    @Inject
    public McbSettings(final FeatureConfigLocator fcLocator,
                       final Lazy<McbAccountManager> acctMgr) {
        this.acctManager = acctMgr;
        this.featureConfigLocator = fcLocator;
    }

    public boolean isMcbEnabled() {
        return acctManager.get().getMcbEnabled();
    }


    public void setMcbEnabled(boolean enabled) {
        acctManager.get().setMcbEnabled(enabled);
    }


    /**
     * Eligibility depends only on the feature configuration, not on any stored account state.
     * TextUtils.isEmpty treats a null or an empty carrier name alike as not eligible.
     */
    public boolean isMcbEligible() {
        return !TextUtils.isEmpty(getCarrierBillingValue("carrierName"));
    }


    public void setPollingRetryCount(int count) {
        acctManager.get().setPollingRetryCount(count);
    }


    public int getPollingRetryCount() {
        return acctManager.get().getPollingRetryCount();
    }

    public void setMcbRegMic(String mic) {
        acctManager.get().setMcbRegMic(mic);
    }


    public String getMcbRegMic() {
        return acctManager.get().getMcbRegMic();
    }


    public String getCarrierName() {
        return getCarrierBillingValue("carrierName");
    }


    public void setPaymentInstrumentId(String id) {
        acctManager.get().setPaymentInstrumentId(id);
    }

    public String getPaymentInstrumentId() {
        return acctManager.get().getPaymentInstrumentId();
    }


    public boolean hasUserRegistered() {
        return  acctManager.get().getMcbHasRegistered();
    }


    public void setUserRegistered(boolean hasRegistered) {
        acctManager.get().setMcbHasRegistered(hasRegistered);
    }


    /**
     * The value is looked up fresh on each call, so a change to the carrierBilling configuration
     * shows in the next getCarrierName or isMcbEligible call.
     */
    private String getCarrierBillingValue(final String key) {
        return featureConfigLocator.getFeatureConfig("carrierBilling").getConfigurationData().optString(key);
    }

    /** @return The current registration status. */
    public RegistrationStatus getRegistrationStatus() {
        return acctManager.get().getRegistrationStatus();
    }


    public void setRegistrationStatus(final RegistrationStatus status) {
        acctManager.get().setRegistrationStatus(status);
    }


    public void clearRegistrationStatus() {
        acctManager.get().clearRegistrationStatus();
    }

}
