/*
 * Contract for looking up, preparing and deregistering account summaries, and for tracking the
 * session account; init takes a Context.
 */
package com.amazon.mas.client.account.summary;

import android.content.Context;

import java.util.Collection;

/**
 * Enforces methods that need to be implemented to retrieve an account summary.
 */
public interface AccountSummaryProvider {

    /**
     * Deprecated, yet AccountSummaryController still calls it to decide how each token is saved.
     */
    @Deprecated
    public boolean isPrimaryAccount(String directedId);

    @Deprecated
    public AccountSummary getPrimaryAccountSummary();

    /**
     * Three deregisterAccount overloads. One takes an id and a user-triggered flag and returns
     * nothing. The other two take an id or a summary and return an AccountSummary.
     */
    public void deregisterAccount(final String directedId, final boolean userTriggered);

    public AccountSummary deregisterAccount(final String directedId);

    public AccountSummary deregisterAccount(final AccountSummary accountSummary);

    public AccountSummary getAccountSummary();

    public AccountSummary getAccountSummary(String accountSummaryId);

    public AccountSummary getAccountSummaryByCustomerId(String directedId);

    public Collection<AccountSummary> getAccountSummaries();

    public boolean isAccountPrepared(String directedId);

    public boolean isAccountReady();

    public boolean isAccountReady(String directedId);

    public boolean isAuthenticationAlmostComplete();

    public String getSessionAccount();

    public void updateSessionAccount(String directedId);

    public void init(Context context);
}
