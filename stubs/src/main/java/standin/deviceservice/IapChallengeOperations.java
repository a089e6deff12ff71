// Stand-in device-service and in-app-purchase service operations of issue 10's purchase challenge:
// getAsinDetails answers an app's in-app-purchase risk level, as a test gave it for the app's ASIN
// (none given: no level); validateCredentials accepts the password a test gave for the account
// signed in on the device, and no other.
package standin.deviceservice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class IapChallengeOperations {

    private final Map<String, String> riskLevels = new HashMap<String, String>();
    private String password;

    private IapChallengeOperations() {
    }

    /** Adds the operations to the stand-in and returns their state. */
    public static IapChallengeOperations register(DeviceServiceStandIn deviceService) {
        final IapChallengeOperations ops = new IapChallengeOperations();
        deviceService.setOperation("getAsinDetails", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return ops.details(request.body.optString("asin"));
            }
        });
        deviceService.setOperation("validateCredentials", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return new JSONObject().put("isValid", ops.isPassword(request.body.optString("password", null)));
            }
        });
        return ops;
    }

    public synchronized void setRiskLevel(String asin, String riskLevel) {
        riskLevels.put(asin, riskLevel);
    }

    /** The password of the account signed in on the device. */
    public synchronized void setPassword(String password) {
        this.password = password;
    }

    private synchronized boolean isPassword(String given) {
        return given != null && given.equals(password);
    }

    private synchronized JSONObject details(String asin) throws JSONException {
        final JSONObject details = new JSONObject().put("asin", asin);
        if (riskLevels.containsKey(asin)) {
            details.put("iapRiskLevel", riskLevels.get(asin));
        }
        return details;
    }
}
