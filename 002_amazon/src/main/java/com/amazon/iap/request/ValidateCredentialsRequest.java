/*
 * Builds the body of a credentials check on the dfatEvents-capable base, putting the given
 * password under the password key of the inherited object and returning this for chaining.
 */
package com.amazon.iap.request;

import com.amazon.logging.Logger;

import org.json.JSONException;

/**
 * To validate the credentials of the calling account
 *
 */
public class ValidateCredentialsRequest extends DfatSupplyingPayloadRequest {

    private static final Logger Log = Logger.getLogger(ValidateCredentialsRequest.class);

    public ValidateCredentialsRequest setPassword(final String password) {
        try {
            object.put("password", password);
        } catch (final JSONException e) {
            Log.e("failed to set password", e);
        }
        return this;
    }

}
