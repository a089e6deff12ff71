package com.amazon.mas.client.account.summary;

/**
 * The AccountSummaryHolder provides a way to store
 * and retrieve an AccountSummary.
 * 
 * Each app may have a unique requirement for where an AccountSummary can be
 * retrieved and how it maintains state. Examples include creating a singleton to hold
 * an immutable account summary, using SharedPreferences or go to a database.
 */
public interface AccountSummaryHolder {

    /**
     * Stores a summary under its directed id. Whether an earlier summary for that id is replaced
     * is up to the implementation.
     */
    public abstract void setAccountSummary(String directedId, AccountSummary accountSummary);

    public abstract void updateSessionAccount(String mainDirectedId);

}
