package com.amazon.mas.client.account.summary;

import java.util.Date;

/**
 * The AccountSummary interface includes methods which expose information required
 * to authenticate and represent data for each account, individually.
 */
public interface AccountSummary {

    /**
     * Identifies the account. AccountInitializer and AccountSummaryProvider key their per-account
     * calls by this directed id.
     */
    public String getDirectedId();
    public String getDeviceDescriptorId();
    public String getDeviceId();
    public String getDeviceKey();
    public String getDeviceToken();
    public Date getDeviceTokenExpiration();
    public String getFirstName();
    public String getLastName();
    public String getPreferredMarketplace();
    public String getCountryOfResidence();
    public String getAmznCustomerId();
    public String getIdentityTokenXMain();
}
