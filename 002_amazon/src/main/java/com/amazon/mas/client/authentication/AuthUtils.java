package com.amazon.mas.client.authentication;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryTokenType;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that keep account summaries in SharedPreferences, one key per field. Keys are
 * formed by prefKey from getAccountPrefix, so every read, write and removal of one account must
 * use the same directedId and isPrimary.
 */
public final class AuthUtils {
    private static final Logger LOG = Logger.getLogger(AuthUtils.class);

    private AuthUtils() {
    }

    /**
     * Convenience method that populates a {@link JSONObject} from a {@link Map}.
     * 
     * @param map
     *            The map with which to populate the object.
     * @param baseObject
     *            The {@link JSONObject} to populate.
     * @return A populated {@link JSONObject} version of the {@link Map}.
     * @throws JSONException
     *             if an entry cannot be put into the object.
     */
    public static JSONObject populateJsonObjectFromMap(final Map<String, String> map, final JSONObject baseObject) throws JSONException {
        ProfilerScope methodScope = Profiler.methodScopeStart(AuthUtils.class, "populateJsonObjectFromMap");

        JSONObject resultObj;
        // If either argument is null, baseObject is returned unchanged, which may be null.
        if (map == null || baseObject == null) {
            LOG.w("Map was null, returning empty object!");
            resultObj = baseObject;
        } else {
            resultObj = baseObject;
            // baseObject is filled in place and returned, not copied. putOpt skips entries whose
            // key or value is null and overwrites keys already present.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                LOG.d("Adding entry " + entry.getKey());
                resultObj.putOpt(entry.getKey(), entry.getValue());
            }

            Profiler.scopeEnd(methodScope);
        }
        return resultObj;
    }

    /**
     * Saves and writes an account summary to the shared preferences.
     * 
     * @param accountSummary
     *            The account summary.
     * @param pref
     *            A {@link SharedPreferences} instance.
     * @param directedId
     *            The directed id.
     * @param isPrimary
     *            if this is the primary account
     */
    public static void saveAccountSummary(final AccountSummary accountSummary, final SharedPreferences pref, final String directedId,
            final boolean isPrimary) {
        ProfilerScope methodScope = Profiler.methodScopeStart(AuthUtils.class, "saveAccountSummary");

        String prefix = getAccountPrefix(directedId, isPrimary);
        LOG.d("saveAccountSummary LoggedIn Key: " + prefKey(".loggedIn", prefix));
        // All fields go into one editor and one synchronous commit, so the whole summary is stored
        // together. Both login flags are set to true, and the expiration is stored as epoch
        // milliseconds.
        pref.edit().putBoolean(prefKey(".loggedIn", prefix), true)
            .putBoolean(prefKey(".mapLoggedIn", prefix), true)
            .putString(prefKey(".amazonCustomerID", prefix), accountSummary.getAmznCustomerId())
            .putString(prefKey(".CoR", prefix), accountSummary.getCountryOfResidence())
            .putString(prefKey(".deviceDescriptorId", prefix), accountSummary.getDeviceDescriptorId())
            .putString(prefKey(".deviceId", prefix), accountSummary.getDeviceId())
            .putString(prefKey(".deviceToken", prefix), accountSummary.getDeviceToken())
            .putLong(prefKey(".deviceTokenExpiration", prefix), accountSummary.getDeviceTokenExpiration().getTime())
            .putString(prefKey(".deviceKey", prefix), accountSummary.getDeviceKey())
            .putString(prefKey(".firstName", prefix), accountSummary.getFirstName())
            .putString(prefKey(".lastName", prefix), accountSummary.getLastName())
            .putString(prefKey(".PFM", prefix), accountSummary.getPreferredMarketplace())
            .putString(prefKey(".identityTokenXMain", prefix), accountSummary.getIdentityTokenXMain())
            .putString(prefKey(".directedId", prefix), accountSummary.getDirectedId())
        .commit();

        Profiler.scopeEnd(methodScope);
    }

    /**
     * Convenience method that creates an {@link AccountSummary} from stored values in {@link SharedPreferences}.
     * 
     * @param pref
     *            The {@link SharedPreferences} to read from.
     * @param context
     *            The context used for obtaining legacy {@link SharedPreferences}.
     * @param directedId
     *            The directed id.
     * @param isPrimary
     *            if this is the primary account
     * @return An {@link AccountSummary}, or null if not logged in.
     */
    public static AccountSummary getAccountSummaryFromSharedPreferences(final SharedPreferences pref, final Context context,
            final String directedId, boolean isPrimary) {
        ProfilerScope methodScope = Profiler.methodScopeStart(AuthUtils.class, "getAccountSummaryFromSharedPreferences");

        AccountSummary accountSummary = null;
        String prefix = getAccountPrefix(directedId, isPrimary);

        String accountPFM = prefKey(".PFM", prefix);
        String accountCOR = prefKey(".CoR", prefix);

        LOG.d("getAccountSummaryFromSharedPrefs LoggedIn Key: " + prefKey(".loggedIn", prefix));

        // Without the loggedIn flag this returns null, even if other keys for the account are
        // present.
        if (pref.getBoolean(prefKey(".loggedIn", prefix), false)) {
            LOG.d("getAccountSummaryFromSharedPreferences: PREF_LOGGED_IN is true");
            String cor = pref.getString(accountCOR, null);
            String pfm = pref.getString(accountPFM, null);

            // Get value from old shared prefs if we don't have them already
            if (cor == null) {
                // CoR is moved from the legacy "default" file into pref. The legacy key is removed
                // even when it held nothing.
                SharedPreferences legacySharedPrefs = context.getSharedPreferences("default", Context.MODE_PRIVATE);

                cor = legacySharedPrefs.getString(accountCOR, null);
                if (cor != null) {
                    // Save it to the new place
                    pref.edit().putString(accountCOR, cor).commit();
                }
                // Remove it from the old place
                legacySharedPrefs.edit().remove(accountCOR).commit();
            }

            // Same migration for the marketplace.
            if (pfm == null) {
                SharedPreferences legacySharedPrefs = context.getSharedPreferences("default", Context.MODE_PRIVATE);

                // Save pfm to new and delete from old place
                pfm = legacySharedPrefs.getString(accountPFM, null);
                if (pfm != null) {
                    // Save it to the new place
                    pref.edit().putString(accountPFM, pfm).commit();
                }
                // Remove it from the old place
                legacySharedPrefs.edit().remove(accountPFM).commit();
            }

            // If either value is still missing, both are reset to the US defaults and persisted.
            // This overwrites the one that was present, so CoR and PFM always come from the same
            // source.
            if (cor == null || pfm == null) {
                // Default to US if we can't figure it out for some reason
                cor = PreferredMarketPlace.US.getSupportedCORs()[0];
                pref.edit().putString(accountCOR, cor).commit();

                pfm = PreferredMarketPlace.US.getEMID();
                pref.edit().putString(accountPFM, pfm).commit();
            }

            // Missing keys read as null. A missing expiration reads as 0, which is the start of
            // the epoch.
            accountSummary = (new AccountSummaryBuilder()).withAmznCustomerId(pref.getString(prefKey(".amazonCustomerID", prefix), null))
                                                          .withCountryOfResidence(cor)
                                                          .withDeviceDescriptorId(pref.getString(prefKey(".deviceDescriptorId", prefix), null))
                                                          .withDeviceId(pref.getString(prefKey(".deviceId", prefix), null))
                                                          .withDeviceKey(pref.getString(prefKey(".deviceKey", prefix), null))
                                                          .withDeviceToken(pref.getString(prefKey(".deviceToken", prefix), null))
                                                          .withDeviceTokenExpiration(
                                                                  new Date(pref.getLong(prefKey(".deviceTokenExpiration", prefix), 0)))
                                                          .withFirstName(pref.getString(prefKey(".firstName", prefix), null))
                                                          .withLastName(pref.getString(prefKey(".lastName", prefix), null))
                                                          .withPreferredMarketplace(pfm)
                                                          .withIdentityTokenXMainCookie(
                                                                  pref.getString(prefKey(".identityTokenXMain", prefix), null))
                                                          .withDirectedId(pref.getString(prefKey(".directedId", prefix), null)).build();
        } else {
            LOG.d("getAccountSummaryFromSharedPreferences: PREF_LOGGED_IN is false");
        }

        Profiler.scopeEnd(methodScope);
        return accountSummary;
    }

    /**
     * Primary accounts, and any account whose directedId is null or empty, share the unprefixed
     * keys. Others get "." plus the directedId; for example, a secondary "abc" gets ".abc".
     */
    private static String getAccountPrefix(final String directedId, boolean isPrimary) {
        String prefix = "";

        if (!isPrimary && directedId != null && !directedId.equals("")) {
            prefix = "." + directedId;
        }

        return prefix;
    }

    private static String getStringValueFromSharedPrefs(SharedPreferences pref, final String directedId, boolean isPrimary, final String prefKey) {
        ProfilerScope methodScope = Profiler.methodScopeStart(AuthUtils.class, "getStringValueFromSharedPrefs");

        String prefix = getAccountPrefix(directedId, isPrimary);

        String result = pref.getString(prefKey(prefKey, prefix), null);

        Profiler.scopeEnd(methodScope);
        return result;
    }

    private static boolean getBooleanValueFromSharedPrefs(SharedPreferences pref, final String directedId, boolean isPrimary, final String prefKey) {
        ProfilerScope methodScope = Profiler.methodScopeStart(AuthUtils.class, "getBooleanValueFromSharedPrefs");

        String prefix = getAccountPrefix(directedId, isPrimary);

        boolean result = pref.getBoolean(prefKey(prefKey, prefix), false);

        Profiler.scopeEnd(methodScope);
        return result;
    }

    private static String prefKey(String key, String directedIdPrefix) {
        // CoR and PFM live under "CustomerData" and all other fields under the class-name base.
        // For example, prefKey(".PFM", ".abc") gives "CustomerData.abc.PFM", and
        // prefKey(".loggedIn", "") gives
        // "com.amazon.mas.client.framework.AccountSummaryImpl.loggedIn". Changing either base or
        // the key strings leaves data already stored under the old keys unread.
        String base = key.equals(".CoR") || key.equals(".PFM") ? "CustomerData" : "com.amazon.mas.client.framework.AccountSummaryImpl";
        return base + directedIdPrefix + key;
    }

    private static void putStringValueIntoSharedPrefs(SharedPreferences pref, final String directedId, boolean isPrimary, final String prefKey,
            String value) {
        ProfilerScope methodScope = Profiler.methodScopeStart(AuthUtils.class, "putStringValueIntoSharedPrefs");

        String prefix = getAccountPrefix(directedId, isPrimary);

        pref.edit().putString(prefKey(prefKey, prefix), value).commit();

        Profiler.scopeEnd(methodScope);
    }

    private static void putLongValueIntoSharedPrefs(SharedPreferences pref, final String directedId, boolean isPrimary, final String prefKey,
            long value) {
        ProfilerScope methodScope = Profiler.methodScopeStart(AuthUtils.class, "putStringValueIntoSharedPrefs");

        String prefix = getAccountPrefix(directedId, isPrimary);

        pref.edit().putLong(prefKey(prefKey, prefix), value).commit();

        Profiler.scopeEnd(methodScope);
    }

    /**
     * Retrieves the device token from shared prefs.
     * 
     * @param pref
     *            A {@link SharedPreferences} instance.
     * @param directedId
     *            The directed id.
     * @param isPrimary
     *            if this is the primary account
     * @return
     *         The device token if available, null if not
     */
    public static String getDeviceTokenFromSharedPrefs(SharedPreferences pref, final String directedId, boolean isPrimary) {
        return getStringValueFromSharedPrefs(pref, directedId, isPrimary, ".deviceToken");
    }

    /**
     * Retrieves the ECID from shared prefs.
     * 
     * @param pref
     *            A {@link SharedPreferences} instance.
     * @param directedId
     *            The directed id.
     * @param isPrimary
     *            if this is the primary account
     * @return
     *         The ECID if available, null if not
     */
    public static String getEcidFromSharedPrefs(SharedPreferences pref, final String directedId, boolean isPrimary) {
        return getStringValueFromSharedPrefs(pref, directedId, isPrimary, ".amazonCustomerID");
    }

    /**
     * Checks whether the account is registered with the Appstore.
     * 
     * @param pref
     *            A {@link SharedPreferences} instance.
     * @param directedId
     *            The directed id.
     * @param isPrimary
     *            if this is the primary account
     * @return
     *         The register state if available, false if not
     */
    public static boolean getIsAppstoreRegistered(SharedPreferences pref, final String directedId, boolean isPrimary) {
        // Reads .mapLoggedIn, which saveAccountSummary always sets together with .loggedIn and
        // removeAccountSummaryFromSharedPrefs clears.
        return getBooleanValueFromSharedPrefs(pref, directedId, isPrimary, ".mapLoggedIn");
    }

    /**
     * Updates the account summary data into the sharedPreferences.
     * 
     * @param pref
     *            A {@link SharedPreferences} instance.
     * @param tokenType
     *            The token type.
     * @param tokenVal
     *            The token value in string
     */
    public static void saveAcccountSummaryTokenInSharedPrefs(final SharedPreferences pref, final String directedId, boolean isPrimary, AccountSummaryTokenType tokenType, String tokenVal) {
        // Only the marketplace, country and device descriptor id can be updated one by one as
        // strings. Any other type is logged and dropped.
        if (tokenType == AccountSummaryTokenType.TOKEN_PFM) {
            putStringValueIntoSharedPrefs(pref, directedId, isPrimary, ".PFM", tokenVal);
        } else if (tokenType == AccountSummaryTokenType.TOKEN_COR) {
            putStringValueIntoSharedPrefs(pref, directedId, isPrimary, ".CoR", tokenVal);
        } else if (tokenType == AccountSummaryTokenType.TOKEN_DDI) {
            putStringValueIntoSharedPrefs(pref, directedId, isPrimary, ".deviceDescriptorId", tokenVal);
        } else {
            LOG.w("Unsupported token type. Ignoring");
        }
    }

    /**
     * Updates the account summary data into the sharedPreferences.
     * 
     * @param pref
     *            A {@link SharedPreferences} instance.
     * @param tokenType
     *            The token type.
     * @param tokenVal
     *            The token value in long
     */
    public static void saveAcccountSummaryTokenInSharedPrefs(final SharedPreferences pref, final String directedId, boolean isPrimary, AccountSummaryTokenType tokenType, Long tokenVal) {
        // Only the expiry date is accepted here. tokenVal must not be null, because it is unboxed
        // to a long.
        if (tokenType == AccountSummaryTokenType.TOKEN_EXPIRY_DATE) {
            putLongValueIntoSharedPrefs(pref, directedId, isPrimary, ".deviceTokenExpiration", tokenVal);
        } else {
            LOG.w("Unsupported token type. Ignoring");
        }
    }

    /**
     * Removes the account summary from the shared preferences.
     * 
     * @param pref
     *            A {@link SharedPreferences} instance.
     * @param directedId
     *            The directed id.
     * @param isPrimary
     *            if this is the primary account
     */
    public static void removeAccountSummaryFromSharedPrefs(final SharedPreferences pref, final String directedId, boolean isPrimary) {
        String prefix = getAccountPrefix(directedId, isPrimary);

        // Removes every key saveAccountSummary writes, in a single commit. The legacy "default"
        // file is not touched.
        pref.edit().remove(prefKey(".loggedIn", prefix))
            .remove(prefKey(".mapLoggedIn", prefix))
            .remove(prefKey(".amazonCustomerID", prefix))
            .remove(prefKey(".CoR", prefix))
            .remove(prefKey(".deviceDescriptorId", prefix))
            .remove(prefKey(".deviceId", prefix))
            .remove(prefKey(".deviceKey", prefix))
            .remove(prefKey(".deviceToken", prefix))
            .remove(prefKey(".deviceTokenExpiration", prefix))
            .remove(prefKey(".directedId", prefix))
            .remove(prefKey(".firstName", prefix))
            .remove(prefKey(".identityTokenXMain", prefix))
            .remove(prefKey(".lastName", prefix))
            .remove(prefKey(".PFM", prefix))
        .commit();
    }
}
