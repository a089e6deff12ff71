package com.amazon.mas.client.iap.util;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;

import javax.inject.Inject;

/**
 * Resolves the account summary lazily and caches it per instance. Every getter below goes through
 * getAccountSummary, so each throws CustomerInfoException until the account is ready.
 */
public class CustomerInfo {

    private AccountSummary accountSummary;

    @Inject
    AccountSummaryProvider accountSummaryProvider;

    /**
     * getAccountSummary
     * @returns the AccountSummary object used for this customer. The value is cached after the first
     * successful lookup.
     * throws CustomerInfoException if the account summary object could not be obtained
     */
    public AccountSummary getAccountSummary() throws CustomerInfoException {

        // Return the cached value;
        if (accountSummary != null) {
            return accountSummary;
        }

        // Inject the provider on demand if it has not been injected yet
        if  (accountSummaryProvider == null) {
            // An instance built with new has no provider until it is injected here, so callers may
            // create CustomerInfo directly.
            DaggerAndroid.inject(this);
        }

        // Need to be sure the account is ready before we request the AccountSummary
        if  (!accountSummaryProvider.isAccountReady(null)) {
            throw new CustomerInfoException("Account is not ready.");
        }

        // A null summary is stored but then rejected, so the cache check above misses and the next
        // call retries.
        accountSummary = accountSummaryProvider.getAccountSummary();
        if (accountSummary == null) {
            throw new CustomerInfoException("Account summary is null.");
        }
        return accountSummary;
    }

    /**
     * @returns the device descriptor ID used with this customer.
     */
    public String getDeviceDescriptorId() throws CustomerInfoException {
        return getAccountSummary().getDeviceDescriptorId();
    }

    /**
     * @returns the country of residence for this account
     */
    public String getCountryOfResidence() throws CustomerInfoException {
        return getAccountSummary().getCountryOfResidence();
    }

    /**
     * @returns the customers marketplace ID
     */
    public String getMarketplaceId() throws CustomerInfoException {
        return getAccountSummary().getPreferredMarketplace();
    }

    /**
     * Returns a PreferredMarketplace for the customer.
     * Throws CustomerInfoException if the one that we get from the account summary isn't known.
     *
     * getMarketplaceId() is preferred, in case we add a new marketplace we don't know about.
     */
    public PreferredMarketPlace getPreferredMarketplace() throws CustomerInfoException{
        String marketplaceId = getMarketplaceId();
        // A null from fromEMID is treated as an unknown id and turned into an exception rather
        // than returned.
        PreferredMarketPlace pfm = PreferredMarketPlace.fromEMID(marketplaceId);
        if (pfm == null) {
            throw new CustomerInfoException("Unknown marketplace: " + marketplaceId);
        }
        return pfm;
    }

    /**
     * @returns the identity token (x-main) that should be used with this customer.
     * throws CustomerInfoException if the token is null
     */
    public String getIdentityTokenXMain() throws CustomerInfoException {
        // A null token is rejected with an exception that has no message.
        String token = getAccountSummary().getIdentityTokenXMain();
        if (token == null) {
            throw new CustomerInfoException();
        }
        return token;
    }

}
