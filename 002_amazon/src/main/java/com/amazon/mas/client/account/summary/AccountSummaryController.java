/*
 * Fetches PFM or COR customer attributes for the current MAP account and writes token values into
 * encrypted shared preferences. Each public call looks up the account afresh through
 * MAPAccountManager and does nothing when there is no account. refreshToken fetches through
 * MASClientCustomerAttributeStore, then reuses updateToken to save. Each save also passes whether
 * the account is primary, as reported by the injected provider.
 */
package com.amazon.mas.client.account.summary;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.logging.Logger;
import com.amazon.mas.client.authentication.AuthUtils;
import com.amazon.mas.client.authentication.MASClientCustomerAttributeStore;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class AccountSummaryController {

    private final static Logger LOG = Logger.getLogger(AccountSummaryController.class);

    private final Context context;

    private final AccountSummaryProvider provider;

    private final EncryptedPreferences encryptedPreferences;

    private final MAPAccountManager mapAccountManager;

    @Inject
    public AccountSummaryController(final @Named("encrypted") SharedPreferences sharedPreferences, final Context aContext,
            final AccountSummaryProvider aProvider) {

        final ProfilerScope methodScope = Profiler.methodScopeStart(AccountSummaryController.class, "<init>");

        context = aContext;
        provider = aProvider;
        // The cast requires the encrypted-named binding to be an EncryptedPreferences; any other
        // SharedPreferences makes construction fail with ClassCastException.
        encryptedPreferences = (EncryptedPreferences) sharedPreferences;
        // Built once here and reused by getAccount on every call.
        mapAccountManager = new MAPAccountManager(context);

        Profiler.scopeEnd(methodScope);

    }

    /**
     * Retrieve latest token from {@link MASClientCustomerAttributeStore}
     * and save it to {@link EncryptedPreferences}
     * 
     * @param tokenType
     *            {@link AccountSummaryTokenType} - Type of token to retrieve.
     * @param forceRefresh
     *            Whether the attribute should be force refreshed
     * @return retrieved token
     */
    public String refreshToken(final AccountSummaryTokenType tokenType, final boolean forceRefresh) {
        // With no account there is no fetch and no save, and the method returns null.
        final String directedId = this.getAccount();
        String newTokenValue = null;
        if (directedId != null) {
            boolean updateAvailable = false;
            final MASClientCustomerAttributeStore masClientCustomerAttributeStore = new MASClientCustomerAttributeStore(context);
            try {
                switch (tokenType) {
                case TOKEN_PFM:
                    newTokenValue = masClientCustomerAttributeStore.getAttribute("PFM", directedId, forceRefresh);
                    updateAvailable = true;
                    break;
                case TOKEN_COR:
                    newTokenValue = masClientCustomerAttributeStore.getAttribute("COR", directedId, forceRefresh);
                    updateAvailable = true;
                    break;
                // Any other token type throws before anything is fetched or saved, and the
                // IllegalStateException is not caught here.
                default:
                    LOG.w("Only PFM and COR are supported.");
                    throw new IllegalStateException("Invalid token type.Only PFM and COR are supported.");
                }
            } catch (InterruptedException ie) {
                // The interruption is logged and swallowed. updateAvailable is still false, so
                // nothing is saved and null is returned.
                LOG.e("Failed to update AccountSummaryToken", ie);
            }
            // A fetched null is still saved, because only an interruption leaves updateAvailable
            // false.
            if (updateAvailable) {
                // updateToken looks up the account again and does not reuse directedId.
                this.updateToken(tokenType, newTokenValue);
            }
        }
        return newTokenValue;
    }

    /**
     * @return retrieved account
     */
    private String getAccount() {

        // The scope is tagged with MAPAccountManager, so the timing is credited to the account
        // lookup.
        final ProfilerScope getAccountScope = Profiler.methodScopeStart(MAPAccountManager.class, "getAccount");

        final String account = mapAccountManager.getAccount();

        Profiler.scopeEnd(getAccountScope);

        return account;
    }

    /**
     * Update token in {@link EncryptedPreferences}
     * 
     * @param tokenType
     *            {@link AccountSummaryTokenType} to update
     * @param newTokenValue
     *            {@link String} - token value to set
     */
    public void updateToken(final AccountSummaryTokenType tokenType, final String newTokenValue) {
        // Reads the current account at call time; with none, the value is silently dropped.
        final String directedId = this.getAccount();
        if (directedId != null) {
            // Primary status is asked of the provider on every save and passed to AuthUtils along
            // with the value.
            boolean isPrimary = provider.isPrimaryAccount(directedId);
            AuthUtils.saveAcccountSummaryTokenInSharedPrefs(encryptedPreferences, directedId, isPrimary, tokenType, newTokenValue);
        }
    }

    /**
     * Update token in {@link EncryptedPreferences}
     * 
     * @param tokenType
     *            {@link AccountSummaryTokenType} to update
     * @param newTokenValue
     *            {@link Long} token value to set
     */
    public void updateToken(final AccountSummaryTokenType tokenType, final Long newTokenValue) {
        // Same path as the String overload; a Long argument selects this one.
        final String directedId = this.getAccount();
        if (directedId != null) {
            boolean isPrimary = provider.isPrimaryAccount(directedId);
            AuthUtils.saveAcccountSummaryTokenInSharedPrefs(encryptedPreferences, directedId, isPrimary, tokenType, newTokenValue);
        }
    }
}
