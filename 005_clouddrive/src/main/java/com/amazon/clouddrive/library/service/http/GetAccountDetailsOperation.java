/*
 * Issues a GET for the customer's account details and flattens the reply into one JSON object.
 * getURI needs only the API path, since the request carries no arguments. buildResponse picks out
 * the matching benefit entry, the customer id and status, and two flags from the primeStatus
 * object. It turns any JSON parsing error into a TerminalException.
 */
package com.amazon.clouddrive.library.service.http;

import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get Account Details Operation
 */
public class GetAccountDetailsOperation extends
        SennaHttpClient.AbstractSennaHttpGetMessage<JSONObject> {
    private static final String TAG = GetAccountDetailsOperation.class.getSimpleName();

    /**
     * The Senna command that we send.
     */
    private static final String REQUEST_URI = "account/details/CUSTOMER_ID/";

    /**
     * The URI API path
     */
    private final String apiPath;

    /**
     * JSON constants
     */
    // Accounts JSON tags
    private static final String KEY_CUSTOMER_ID = "customerId";

    private static final String KEY_ACCOUNT_STATUS = "status";

    private static final String KEY_PRIME_BENEFIT_ID = "benefitId";

    private static final String KEY_PRIME_BENEFIT_AVAILABILITY_STATUS = "available";

    private static final String KEY_PRIME_BENEFIT_ACTIVE_STATUS = "active";

    private static final String KEY_PRIME_BENEFIT_EXPIRATION = "expiration";

    private static final String KEY_HAS_PHOTO_BENEFIT = "hasPhotoBenefit";

    private static final String KEY_PHOTO_BENEFIT_AVAILABLE = "photoBenefitAvailable";

    /**
     * The benefitId value searched for in the response's benefits array; when found, it is copied
     * into the result.
     */
    public static final String PRIME_BENEFIT_ID = "CDSPB00001";

    /**
     * Sets up the account details request.
     *
     * @param apiPath The base API path
     * @param authMethod The Authentication Method
     * @throws InvalidParameterException
     */
    public GetAccountDetailsOperation(String apiPath, AuthenticationMethod authMethod)
            throws InvalidParameterException
    {
        super(authMethod);
        this.apiPath = apiPath;
    }

    @Override
    protected URI getURI() {
        return URI.create(apiPath + REQUEST_URI);
    }

    /**
     * Processes the response from the account details request.
     *
     * @param response The response object retrieved.
     * @return The account details.
     */
    @Override
    protected JSONObject buildResponse(JSONObject response) throws TerminalException {
        try {
            // Both primeStatus and benefits are required: get and getJSONArray throw JSONException
            // when the key is missing, and that becomes a TerminalException.
            JSONObject jsonPrimeStatus = (JSONObject) response.get("primeStatus");
            JSONObject accountDetails = new JSONObject();
            JSONArray jsonBenefitsArray = response.getJSONArray("benefits");

            /* copy the prime benefit details */
            if (jsonBenefitsArray != null)
            {
                // For benefits [{benefitId: other}, {benefitId: CDSPB00001, active: true,
                // available: true, expiration: 5}] the loop skips index 0 and copies index 1's
                // three values.
                for (int iterator = 0; iterator < jsonBenefitsArray.length(); iterator++)
                {
                    JSONObject jsonObject = (JSONObject) jsonBenefitsArray.get(iterator);
                    // Only the first matching entry is copied, because the break skips any later
                    // duplicates. With no match, the benefitId, active, available and expiration
                    // keys are absent from the result.
                    if (jsonObject.getString(KEY_PRIME_BENEFIT_ID).equals(PRIME_BENEFIT_ID))
                    {
                        accountDetails.put(KEY_PRIME_BENEFIT_ID, PRIME_BENEFIT_ID);
                        accountDetails.put(KEY_PRIME_BENEFIT_ACTIVE_STATUS, jsonObject
                                .getBoolean(KEY_PRIME_BENEFIT_ACTIVE_STATUS));
                        accountDetails.put(KEY_PRIME_BENEFIT_AVAILABILITY_STATUS, jsonObject
                                .getBoolean(KEY_PRIME_BENEFIT_AVAILABILITY_STATUS));
                        accountDetails.put(KEY_PRIME_BENEFIT_EXPIRATION, jsonObject
                                .getLong(KEY_PRIME_BENEFIT_EXPIRATION));
                        break;
                    }
                }
            }
            // These four fields are copied unconditionally, so a missing value fails the whole
            // call rather than leaving a gap in the result.
            accountDetails.put(KEY_CUSTOMER_ID, response.getString(KEY_CUSTOMER_ID));
            accountDetails.put(KEY_ACCOUNT_STATUS, response.getString(KEY_ACCOUNT_STATUS));
            accountDetails.put(KEY_HAS_PHOTO_BENEFIT, jsonPrimeStatus
                    .getBoolean(KEY_HAS_PHOTO_BENEFIT));
            accountDetails.put(KEY_PHOTO_BENEFIT_AVAILABLE, jsonPrimeStatus
                    .getBoolean(KEY_PHOTO_BENEFIT_AVAILABLE));
            return accountDetails;
        }
        catch (JSONException e) {
            throw new TerminalException(e);
        }
    }

    @Override
    public String toString() {
        return "GetAccountDetailsOperation []";
    }
}
