package com.amazon.mas.client.selfupdate.ds;

import android.content.Context;

import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.common.exception.MASClientErrorCode;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.selfupdate.SelfUpdateDependencyException;
import com.amazon.mas.client.selfupdate.SelfUpdateException;
import com.amazon.mas.client.selfupdate.UpdateDetails;

import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class performs a JSON RPC call to the DS via the MAS DS client service.
 * It also converts the output of that call to an UpdateDetails object
 */
public class CheckForUpdateClient
{

    private final MasDsClient dsClient;
    private final DeviceInspector deviceInspector;
    private final Context context;

    @Inject
    public CheckForUpdateClient(final Context context,
            final DeviceInspector deviceInspector,
            final MasDsClient dsClient) {
        this.context = context;
        this.deviceInspector = deviceInspector;
        this.dsClient = dsClient;
    }

    /**
     * Asks the DS whether a newer client exists and wraps the reply in UpdateDetails. It never
     * returns null. DS invocation errors and unparsable bodies both surface as
     * SelfUpdateDependencyException, with distinct error codes.
     */
    public UpdateDetails call() {
        JSONObject request;
        request = createRequest();  // build the request for DS

        try { // to invoke the check update service
            final WebResponse response = dsClient.invoke("checkForMASClientUpdate", request);

            final String body = response.getEntityBody();
            // A body that is not a JSON object fails here and takes the badJsonResponse path.
            final JSONObject responseJSON = new JSONObject(body);
            return new UpdateDetails(responseJSON);

        } catch (MasDsException e) {
            // failed to invoke remote service operation
            throw new SelfUpdateDependencyException(
                    "Could not successfully invoke request",
                    e,
                    new MASClientErrorCode("masDsClientFailure"));
        }
        catch (JSONException e) {
            // failed to parse response
            // could be caused by invalid response type or unparsable JSON
            throw new SelfUpdateDependencyException(
                    "Could not parse response, invalid JSON",
                    e,
                    new MASClientErrorCode("badJsonResponse"));
        }
    }
    
    /**
     * Construct the JSON post data that we supply with our request
     */
    private JSONObject createRequest() {
        JSONObject response = new JSONObject();
        String versionName = getVersionName();
        Map<String, String> deviceInfoMap = deviceInspector.getSimpleDeviceInfo();
        // org.json's JSONObject(Map) rejects a null key, so any such entry is dropped first. This
        // mutates the map from getSimpleDeviceInfo, so that map must be modifiable.
        deviceInfoMap.remove(null);
        JSONObject deviceInfo = new JSONObject(deviceInfoMap);
        try {
            response.put("currentVersion", versionName);
            response.put("deviceInfo", deviceInfo);
            // The request always identifies this package and its current version, and is marked
            // unauthenticated.
            response.put("packageName", context.getPackageName());
            response.put("authenticated", false);
        }
        catch (JSONException e) {
            // should never ever happen
            throw new SelfUpdateException(
                    "Could not construct JSON request to check for update",
                    e,
                    new MASClientErrorCode("badJsonRequest"));
        }
        return response;
    }

    private String getVersionName() {
        return ApplicationHelper.getSuitableVersionNameOfCurrentPackage(context);
    }
}
