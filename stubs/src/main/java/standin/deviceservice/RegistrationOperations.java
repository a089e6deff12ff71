// Stand-in for the device registration of the app-store device service (issue 9's part of the
// DeviceServiceStandIn): appstoreOnlyRegisterDevice gives the registering device new credentials
// (a device token and an RSA key pair, whose public half the service keeps to check the device's
// signed requests) and echoes the customer's locale preferences it was sent.
package standin.deviceservice;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationOperations {
    private final DeviceServiceStandIn deviceService;
    private int registrations;

    RegistrationOperations(DeviceServiceStandIn deviceService) {
        this.deviceService = deviceService;
        deviceService.setOperation("appstoreOnlyRegisterDevice", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return register(request.body);
            }
        });
    }

    private synchronized JSONObject register(JSONObject body) throws JSONException {
        final int number = ++registrations;
        final String deviceToken = "device-token-" + number;
        final KeyPair keys;
        try {
            final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
            deviceService.registerDevice(deviceToken, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        final JSONObject answer = new JSONObject()
                .put("deviceToken", deviceToken)
                .put("deviceKey", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()))
                .put("deviceDescriptorId", body.getString("deviceType") + "-" + number)
                .put("deviceAuthExpiration", 691200000L)
                .put("customerInfo", new JSONObject().put("id", "customer-" + number));
        if (body.has("customerLocalePrefs")) {
            answer.put("customerLocalePrefs", body.getJSONObject("customerLocalePrefs"));
        }
        return answer;
    }
}
