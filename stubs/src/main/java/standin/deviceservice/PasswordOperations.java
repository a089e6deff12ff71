// Stand-in for the in-app-purchase service's credential check (parental controls), on the
// DeviceServiceStandIn: validateCredentials (POST /service/auth/validateCredentials) answers whether
// the request's password is the one a test set for the account that sends it, the account being the
// registered device whose key signed the request (x-amz-mas-signature). An account with no password
// set, or a request no registered device signed, is refused.
package standin.deviceservice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PasswordOperations {

    private final Map<String, String> passwords = new HashMap<String, String>();

    private PasswordOperations() {
    }

    /** Adds validateCredentials to the stand-in and returns its state. */
    public static PasswordOperations register(final DeviceServiceStandIn deviceService) {
        final PasswordOperations ops = new PasswordOperations();
        deviceService.setOperation("validateCredentials", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                final String deviceToken = deviceService.iap.signerOf(request);
                return new JSONObject().put("isValid", ops.isValid(deviceToken, request.body.optString("password", null)));
            }
        });
        return ops;
    }

    /** Sets the password of the account signed in on the device registered under the token. */
    public synchronized void setPassword(String deviceToken, String password) {
        passwords.put(deviceToken, password);
    }

    private synchronized boolean isValid(String deviceToken, String password) {
        final String expected = deviceToken == null ? null : passwords.get(deviceToken);
        return expected != null && expected.equals(password);
    }
}
