/*
 * Answers each identity question by forwarding it to the account summary, which is fetched again
 * on every call. The returned values therefore always reflect the provider's current account.
 * MetricContext checks isIdentityProviderReady before it reads the marketplace or country.
 */
package com.amazon.mas.client.metrics.inject;

import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk.IdentityProvider;

import javax.inject.Inject;

/**
 * The identity of the current account, for the measurements.
 */
public class AccountIdentityProvider implements IdentityProvider {

    private final AccountSummaryProvider provider;

    @Inject
    public AccountIdentityProvider(final AccountSummaryProvider provider) {
        this.provider = provider;
    }

    private AccountSummary account() {
        return provider.getAccountSummary();
    }

    @Override
    public String getDeviceId() {
        return account().getDeviceId();
    }

    @Override
    public String getDeviceDescriptorId() {
        return account().getDeviceDescriptorId();
    }

    @Override
    public String getCustomerId() {
        return account().getAmznCustomerId();
    }

    @Override
    public String getCountryOfResidence() {
        return account().getCountryOfResidence();
    }

    @Override
    public String getPreferredMarketplace() {
        return account().getPreferredMarketplace();
    }

    @Override
    public boolean isIdentityProviderReady() {
        // Readiness comes from the summary provider itself rather than from a summary, so it can
        // be checked without fetching an account.
        return provider.isAccountReady();
    }
}
