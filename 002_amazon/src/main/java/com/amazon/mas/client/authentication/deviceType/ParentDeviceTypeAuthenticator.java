/*
 * Registers the device with the device service for an account and turns the response plus customer
 * attributes into a saved AccountSummary. getAccountSummary runs the steps in a fixed order.
 * performSSO picks a marketplace base URI, sends the register request and starts a builder from
 * the JSON reply. setForceRefresh, called from performSSO, compares the reply's locale preferences
 * with cached attribute values and sets two static flags. completeAccountSummaryCreation then
 * reads COR and PFM using those flags, along with device name and username. Finally the summary is
 * written to encrypted preferences.
 */
package com.amazon.mas.client.authentication.deviceType;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.authentication.AccountSummaryBuilder;
import com.amazon.mas.client.authentication.AuthUtils;
import com.amazon.mas.client.authentication.AuthenticationPolicyProvider;
import com.amazon.mas.client.authentication.InferredCorPfm;
import com.amazon.mas.client.authentication.MASClientCustomerAttributeStore;
import com.amazon.mas.client.authentication.deviceservice.DeviceServiceSSOClient;
import com.amazon.mas.client.authentication.deviceservice.DeviceServiceSSORequest;
import com.amazon.mas.client.authentication.deviceservice.DeviceServiceSSOResponse;
import com.amazon.mas.client.authentication.deviceservice.OptionalRegistrationMetadata;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.dscommon.MasDsBootstrap;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentDeviceTypeAuthenticator {

    private final DeviceInspector deviceInspector;
    private final MasDsBootstrap masDsBootstrap;
    private final EncryptedPreferences sharedPreferences;
    private final MASClientCustomerAttributeStore masClientCustomerAttributeStore;
    private final AuthenticationPolicyProvider authenticationPolicyProvider;
    private final InferredCorPfm inferredCorPfm;
    private final OptionalRegistrationMetadata optionalRegistrationMetadata;
    private final Provider<DeviceServiceSSOClient> clientProvider;
    private static final Logger LOG = Logger
            .getLogger(ParentDeviceTypeAuthenticator.class);

    /**
     * Flag for setting force refresh while fetching data from CustomerAttributeStore for COR
     */
    private static boolean forceRefreshCor = true;
    /**
     * Flag for setting force refresh while fetching data from CustomerAttributeStore for PFM
     */
    private static boolean forceRefreshPfm = true;

    @Inject
    public ParentDeviceTypeAuthenticator(Context aContext,
            DeviceInspector aDeviceInspector,
            MasDsBootstrap aMasDsBootstrap,
            @Named("encrypted") SharedPreferences aSharedPreferences,
            AuthenticationPolicyProvider authenticationPolicyProvider,
            InferredCorPfm inferredCorPfm,
            OptionalRegistrationMetadata optionalRegistrationMetadata,
            Provider<DeviceServiceSSOClient> clientProvider) {
        deviceInspector = aDeviceInspector;
        masDsBootstrap = aMasDsBootstrap;
        // The cast throws ClassCastException if the encrypted binding supplies a different
        // SharedPreferences type.
        sharedPreferences = (EncryptedPreferences) aSharedPreferences;
        // The attribute store wrapper is created here from the context rather than injected.
        masClientCustomerAttributeStore = new MASClientCustomerAttributeStore(aContext);
        this.authenticationPolicyProvider = authenticationPolicyProvider;
        this.inferredCorPfm = inferredCorPfm;
        this.optionalRegistrationMetadata = optionalRegistrationMetadata;
        this.clientProvider = clientProvider;
    }



    public AccountSummary getAccountSummary(String aDirectedId, boolean isPrimaryAccount)
            throws JSONException, InterruptedException {
        final ProfilerScope m = Profiler.methodScopeStart(
                ParentDeviceTypeAuthenticator.class, "getAccountSummary");

        // Must run before completeAccountSummaryCreation, because it sets the static force-refresh
        // flags that step reads.
        AccountSummaryBuilder summaryBuilder = performSSO(aDirectedId, "appstoreOnlyRegisterDevice");

        summaryBuilder = completeAccountSummaryCreation(summaryBuilder, aDirectedId);
        summaryBuilder.withDirectedId(aDirectedId);

        final AccountSummary summary = summaryBuilder.build();

        // Nothing is written to preferences if any earlier step throws.
        saveAccountSummaryInSharedPreferences(summary, aDirectedId, isPrimaryAccount);

        Profiler.scopeEnd(m);
        return summary;
    }

    private AccountSummaryBuilder performSSO(String aDirectedId, String aOperationName)
            throws JSONException, InterruptedException {
        final ProfilerScope m = Profiler.methodScopeStart(
                ParentDeviceTypeAuthenticator.class, "performSSO");

        // PFM is read with forced refresh, so the base URI choice uses a freshly fetched value.
        String pfm = masClientCustomerAttributeStore.getAttribute("PFM", aDirectedId,true);
        String correctPfm = null;
        String correctCor = null;
        // Inferred values are used only when the policy requires inference and a previous
        // inference succeeded. Otherwise correctCor and correctPfm stay null and are passed as
        // null into the request.
        if(authenticationPolicyProvider.requireCorPfmInference()
                && inferredCorPfm.getInferenceStatus() == InferredCorPfm.InferenceStatus.SUCCEEDED){
            correctCor = inferredCorPfm.getCor();
            correctPfm = inferredCorPfm.getPfm();

            // Example: if the stored PFM equals the CN marketplace's EMID, the base URI stays on
            // CN even when the inferred PFM differs, while any other stored PFM is replaced by the
            // inferred one. Either way, the inferred COR and PFM are still sent in the request.
            final boolean storedPfmIsForCn =
                    pfm.equals(PreferredMarketPlace.CN.getEMID());
            if(!storedPfmIsForCn){
                pfm = correctPfm;
            }
        }
        final String baseUri = masDsBootstrap.getBaseUri(pfm);
        LOG.d("baseUri for appstoreOnlyRegisterDevice: " + baseUri);
        DeviceServiceSSOClient client = clientProvider.get();
        // The endpoint is the marketplace base URI, a slash and the operation name, which is
        // "appstoreOnlyRegisterDevice" when called from getAccountSummary.
        DeviceServiceSSORequest request = new DeviceServiceSSORequest(baseUri + "/" + aOperationName, 
                deviceInspector.getDeviceType(), deviceInspector.getDeviceInfo(),
                optionalRegistrationMetadata.getMetadata(), correctCor, correctPfm);
        DeviceServiceSSOResponse response = client.call(aDirectedId,request);


        final JSONObject jsonObj = response.toJSONObject();
        final AccountSummaryBuilder summaryBuilder = new AccountSummaryBuilder()
                .withJSONObject(jsonObj);

        // Runs after the response is parsed because it compares the response's locale preferences
        // with the stored attributes.
        setForceRefresh(aDirectedId,jsonObj);

        Profiler.scopeEnd(m);
        return summaryBuilder;
    }

    private void setForceRefresh(String aDirectedId, JSONObject jsonObj) throws InterruptedException {

        String dmsCor = null, dmsPfm = null;
        // optJSONObject and optString return null rather than throwing when the section or field
        // is absent.
        JSONObject jsonObject = jsonObj.optJSONObject("customerLocalePrefs");
        if (null != jsonObject) {
            dmsCor = jsonObject.optString("countryOfResidence", null);
            dmsPfm = jsonObject.optString("preferredMarketplace", null);

        }

        // These reads skip the ForceRefresh option, so the comparison is against the store's
        // current values rather than a new fetch.
        String cor = masClientCustomerAttributeStore.getAttribute("COR", aDirectedId, false);
        String pfm = masClientCustomerAttributeStore.getAttribute("PFM", aDirectedId, false);
        // Example: a response COR of "US" with a stored COR of "US" clears forceRefreshCor, so the
        // later COR read does not force a refresh. A stored "GB" leaves the flag true, and the
        // later read forces one.
        forceRefreshCor = true;
        forceRefreshPfm = true;
        // A missing or empty response value leaves the flag set.
        if (!TextUtils.isEmpty(dmsCor) && dmsCor.equals(cor)) {
            // The flags are static and shared by every instance in the process. They are set
            // back to true above on each call.
            forceRefreshCor = false;
        }

        if (!TextUtils.isEmpty(dmsPfm) && dmsPfm.equals(pfm)) {
            forceRefreshPfm = false;
        }
    }
    private AccountSummaryBuilder completeAccountSummaryCreation(AccountSummaryBuilder aBuilder, String aDirectedId) throws InterruptedException {
        final ProfilerScope m = Profiler.methodScopeStart(
                ParentDeviceTypeAuthenticator.class, "completeAccountSummaryCreation");

        // Each flag is true unless setForceRefresh found the response value and the stored value
        // equal.
        final String countryOfResidence = masClientCustomerAttributeStore.getAttribute("COR", aDirectedId,
                forceRefreshCor);
        final String preferredMarketPlace = masClientCustomerAttributeStore.getAttribute("PFM", aDirectedId,
                forceRefreshPfm);

        // Device name and username are read without forced refresh.
        final String deviceName = masClientCustomerAttributeStore.getAttribute("com.amazon.dcp.sso.token.device.deviceserialname",
                aDirectedId);
                final String serialNumber = masClientCustomerAttributeStore.getAttribute(
                        "com.amazon.dcp.sso.property.username", aDirectedId);
                final String lastName = "";
        // The serial name attribute goes into the device id and the username property into the
        // first name. The last name is always the empty string.
        aBuilder = aBuilder.withCountryOfResidence(countryOfResidence);
        aBuilder = aBuilder.withPreferredMarketplace(preferredMarketPlace);
        aBuilder = aBuilder.withDeviceId(deviceName);
        aBuilder = aBuilder.withFirstName(serialNumber);
        aBuilder = aBuilder.withLastName(lastName);

        Profiler.scopeEnd(m);
        return aBuilder;
    }

    private void saveAccountSummaryInSharedPreferences(AccountSummary summary,
                                                       String aDirectedId, boolean isPrimaryAccount) {
        final ProfilerScope m = Profiler.methodScopeStart(
                ParentDeviceTypeAuthenticator.class, "saveAccountSummaryInSharedPreferences");

        // The directed id and isPrimaryAccount are passed unchanged to AuthUtils along with the
        // encrypted preferences.
        AuthUtils.saveAccountSummary(summary, sharedPreferences, aDirectedId, isPrimaryAccount);

        Profiler.scopeEnd(m);
    }

}
