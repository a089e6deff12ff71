/*
 * Turns the error fields of a result Bundle into a thrown AuthenticationException. handleError
 * reads the integer code and message, maps the integer to a RegistrationError, converts that into
 * a MAPError holding a client error code and message, and hands it to throwError, which always
 * throws. The conversion has only two outcomes: an invalid-credentials error for four account and
 * authentication codes, and a generic unknown error for everything else, null included.
 */
package com.amazon.mas.client.authentication.mapr5sso;

import android.os.Bundle;

import com.amazon.assertion.Assert;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPAccountManager.RegistrationError;
import com.amazon.logging.Logger;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.mas.client.common.exception.MASClientErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class MAPR5SSOErrorHandler {

    private static final Logger LOG = Logger.getLogger(MAPR5SSOErrorHandler.class);

    public void handleError(Bundle result) {

        // A Bundle without this key yields UNRECOGNIZED's value, so a missing code is handled like
        // an unrecognized one rather than as zero.
        int mapErrorCode = result.getInt("com.amazon.dcp.sso.ErrorCode",MAPAccountManager.RegistrationError.UNRECOGNIZED.value());
        final String mapErrorMsg = result.getString("com.amazon.dcp.sso.ErrorMessage");
        RegistrationError registrationError;
        try {
            registrationError = RegistrationError.fromValue(mapErrorCode);
        } catch (IndexOutOfBoundsException e){
            LOG.e("MAPAccountManager error out of bounds: " + e.getMessage());
            // An integer outside the enum's range stops here with only a log line: the method
            // returns normally and no exception reaches the caller.
            return;
        }
        LOG.e(String.format("RegError Code %d \nError code: %d \nError Message: %s",registrationError.value(), mapErrorCode, mapErrorMsg));

        MAPError mapError = convertRegistrationErrorToMasClient(registrationError);
        Assert.notNull("MAPError",mapError);
        throwError(mapError.getErrorMessage(),mapError.getMasClientErrorCode());
    }

    /**
     * Always throws; the constructor that takes a message is used only when one exists, and the
     * JSON fallback paths leave the message unset.
     */
    protected void throwError(final String errorMsg, final MASClientErrorCode masClientErrorCode) {
        if(errorMsg != null){
            throw new AuthenticationException(errorMsg,masClientErrorCode);
        }
        throw new AuthenticationException(masClientErrorCode);
    }
    /*
        This method will convert the MAP RegError Code in to a MASSClient Error Code with message.
     */
    protected MAPError convertRegistrationErrorToMasClient(final RegistrationError regError) {

        if(regError == null){
            return returnTemporaryError();
        }

        // These four codes are the only ones reported as invalid credentials.
        if(RegistrationError.NO_ACCOUNT == regError ||
           RegistrationError.ACCOUNT_ALREADY_EXISTS == regError ||
           RegistrationError.AUTHENTICATION_FAILED == regError ||
           RegistrationError.CUSTOMER_NOT_FOUND == regError){

            return invalidCredentials();

        }

        // This list and the final return give the same result, so any code other than the four
        // above, whether listed here or not, ends as the generic unknown error.
        if(regError == RegistrationError.UI_NOT_FOUND ||
           regError == RegistrationError.UNRECOGNIZED ||
           regError == RegistrationError.REGISTER_FAILED ||
           regError == RegistrationError.ALREADY_DEREGISTERED ||
           regError == RegistrationError.DEVICE_ALREADY_REGISTERED ||
           regError == RegistrationError.DUPLICATE_DEVICE_NAME ||
           regError == RegistrationError.DEREGISTER_FAILED ||
           regError == RegistrationError.PARSE_ERROR ||
           regError == RegistrationError.NETWORK_FAILURE ||
           regError == RegistrationError.BAD_REQUEST ||
           regError == RegistrationError.BAD_SECRET){
            return returnTemporaryError();
        }

        return returnTemporaryError();
    }

    /**
     * Builds the invalid-credentials error with JSON metadata naming the exception; if putting the
     * metadata fails, it falls back to the generic amznErrorType code with no metadata and no
     * message, so throwError then uses the code-only constructor.
     */
    protected MAPError invalidCredentials(){
        MAPError mapError = new MAPError();
        try {
            JSONObject metadata = new JSONObject();
            metadata.putOpt("message", "InvalidCredentialsException");
            mapError.setErrorCode(new MASClientErrorCode("Authentication.errorCode.deviceService.invalidCredentials", metadata));
            mapError.setErrorMessage("Invalid Credentials. Incorrect UserID or Password");
            return mapError;
        } catch (JSONException jsonException) {
            // fall back to an error code without metadata
        }
        mapError.setErrorCode(new MASClientErrorCode("Authentication.errorCode.deviceService.amznErrorType"));
        return mapError;
    }

    /**
     * Same shape as invalidCredentials but with the generic amznErrorType code and an
     * unknown-error message; its fallback is identical to that method's.
     */
    protected MAPError returnTemporaryError(){
        MAPError mapError = new MAPError();

        try {
            JSONObject metadata = new JSONObject();
            metadata.putOpt("message", "UnknownError");
            mapError.setErrorCode(new MASClientErrorCode("Authentication.errorCode.deviceService.amznErrorType", metadata));
            mapError.setErrorMessage("Unknown Error");
            return mapError;
        } catch (JSONException jsonException) {
          // fall back to an error code without metadata
        }

        mapError.setErrorCode(new MASClientErrorCode("Authentication.errorCode.deviceService.amznErrorType"));
        return mapError;
    }
}
