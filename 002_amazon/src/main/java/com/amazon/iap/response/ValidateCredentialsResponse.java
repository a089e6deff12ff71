/*
 * Reads the credential check's JSON reply once, on fromJson, and keeps only its isValid flag.
 */
package com.amazon.iap.response;

import org.json.JSONObject;

import com.amazon.iap.client.response.Unmarshallable;

/**
 * A response class for ValidateCredentials: {@code isValid} tells whether the service accepted the
 * password (absent: not accepted).
 */
public class ValidateCredentialsResponse extends Unmarshallable {

    private boolean isValid;

    @Override
    public void fromJson(JSONObject object) {
        super.fromJson(object);
        // Reads the inherited field, not the parameter, so the super call has to run first.
        isValid = this.object.optBoolean("isValid", false);
    }

    public boolean getIsValid() {
        return isValid;
    }
}
