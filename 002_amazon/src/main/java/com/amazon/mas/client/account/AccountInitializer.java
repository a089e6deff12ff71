package com.amazon.mas.client.account;

import android.content.Context;

import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.authentication.AuthenticationStatus;

/**
 * Enforces methods that need to be implemented to properly prepare an account.
 */
public interface AccountInitializer {

    /**
     * Called when user provides credentials.
     */
    public void setCredentials(String username, String password);

    /**
     * Perform the necessary clean up for deregistration.
     * 
     * @param context
     * @param directedId associated with the account being deregistered.
     * @param userTriggered true if the direct call to deregistration came from the user.
     */
    public void deregistrationCleanUp(Context context, String directedId, boolean userTriggered);

    /**
     * Method to check whether the account is preferred over other accounts
     * 
     * @param directedId associated with the account being checked.
     * @return true if the account is preferred over all other accounts
     *         that may exist on the device.
     */
    public boolean isPrimaryAccount(String directedId);

    /**
     * This method performs additional tasks necessary to make the account fully usable
     * within the Appstore.
     * 
     * @param directedId associated with the account being prepared.
     * @return an account summary when successful, otherwise return null.
     */
    public AccountSummary prepareAccount(String directedId);

    /**
     * Calling this method assumes an account is not prepared, and determines if it is in a state
     * that can be used, and performs additional preparation tasks to make the account
     * usable within the Appstore.
     *
     * @param directedId associated with the account being prepared.
     * @return true, if successful
     */
    public boolean isAccountReady(String directedId);

    /**
     * Unlike the other methods, this takes no directedId. The implementation chooses which account
     * the status describes, so callers should not assume it matches the id passed to
     * prepareAccount or isAccountReady.
     */
    public AuthenticationStatus getAuthenticationStatus();

    /**
     * Initialize functionality which handles registration.
     */
    public void registerWithCredentials();
}
