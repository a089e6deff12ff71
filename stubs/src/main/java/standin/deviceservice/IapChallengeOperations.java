// Stand-in device-service and in-app-purchase service operations of the purchase challenge:
// getAsinDetails answers an app's in-app-purchase risk level, as a test gave it for the app's ASIN
// (none given: no level).
package standin.deviceservice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class IapChallengeOperations {

    private final Map<String, String> riskLevels = new HashMap<String, String>();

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
        return ops;
    }

    public synchronized void setRiskLevel(String asin, String riskLevel) {
        riskLevels.put(asin, riskLevel);
    }

    private synchronized JSONObject details(String asin) throws JSONException {
        final JSONObject details = new JSONObject().put("asin", asin);
        if (riskLevels.containsKey(asin)) {
            details.put("iapRiskLevel", riskLevels.get(asin));
        }
        return details;
    }
}
