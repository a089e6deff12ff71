// Stand-in for the device registration of the app-store device service (part of the
// DeviceServiceStandIn): appstoreOnlyRegisterDevice gives the registering device new credentials
// (a device token and an RSA key pair, whose public half the service keeps to check the device's
// signed requests) for the account that the request's access token names (a test adds the accounts
// the service knows): its customer info, and identity tokens with the X-Main cookie made for this
// registration; the device token is then known as that customer's. It echoes the customer's locale
// preferences it was sent.
package standin.deviceservice;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationOperations {
    private final DeviceServiceStandIn deviceService;
    private int registrations;
    /** The customer id and name of each account the service knows, by the account's access token. */
    private final Map<String, String[]> accounts = new HashMap<String, String[]>();

    RegistrationOperations(DeviceServiceStandIn deviceService) {
        this.deviceService = deviceService;
        deviceService.setOperation("appstoreOnlyRegisterDevice", new DeviceServiceStandIn.Operation() {
            @Override
            public JSONObject answer(DeviceServiceStandIn.Request request) throws JSONException {
                return register(request.body, request.headers.get("x-amz-access-token"));
            }
        });
    }

    /** Makes an account known to the service: its sign-in access token, customer id and first name. */
    public synchronized void addAccount(String accessToken, String customerId, String firstName) {
        accounts.put(accessToken, new String[] { customerId, firstName });
    }

    private synchronized JSONObject register(JSONObject body, String accessToken) throws JSONException {
        final String[] account = accounts.get(accessToken);
        if (account == null) {
            throw new JSONException("No account for the access token");
        }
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
                .put("customerInfo", new JSONObject().put("id", account[0]).put("firstName", account[1])
                        .put("lastName", ""))
                .put("identityTokens", new JSONArray().put(new JSONObject().put("name", "x-cookie")
                        .put("value", "x-main-" + Integer.toHexString((account[0] + deviceToken).hashCode()))));
        deviceService.locker.addCustomer(deviceToken, account[0]);
        if (body.has("customerLocalePrefs")) {
            answer.put("customerLocalePrefs", body.getJSONObject("customerLocalePrefs"));
        }
        return answer;
    }
}
