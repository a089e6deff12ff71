package com.amazon.mas.client.deleteservice.archive;

import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared server call for delete and undelete. Subclasses supply the logger so messages carry their
 * own class.
 */
public abstract class EntitlementStateDelegate {
    private final MasDsClient dsClient;

    public EntitlementStateDelegate(MasDsClient dsClient) {
        this.dsClient = dsClient;
    }

    /**
     * @param asin              the asin to operate on
     * @param newState          The new state to apply
     * @param action            A string representing the action (delete or undelete)
     *                          being performed.
     * @return true if the entitlement state was updated successfully
     */
    protected boolean makeDsCall(final String asin, final AppState newState, final String action) {
        // Each failure path logs with the action name and returns false instead of throwing.
        boolean success = true;
        final JSONObject arguments = new JSONObject();
        try {
            arguments.put("asin", asin);
            // Sends the enum name, e.g. {"asin":"B00X","newState":"ARCHIVED"}.
            arguments.put("newState", newState.toString());
            getLogger().i("arguments = " + arguments.toString());
        } catch (JSONException e) {
            getLogger().e("Could not produce arguments object when preparing to " + action
                    + " asin", e);
            return false;
        }
        WebResponse response;
        try {
            // Only MasDsException is caught here; other runtime exceptions reach the caller.
            response = dsClient.invoke("updateEntitlementState", arguments);
        } catch (MasDsException e1) {
            getLogger().e("Could not " + action + " ASIN from cloud", e1);
            return false;
        }
        // The status code is read only for the log, e.g. a 500 response logs a failure with status
        // code 500.
        if (!response.wasSuccessful()) {
            getLogger()
                    .e(String
                            .format("Attempt to  " + action + " ASIN failed with status code %d",
                                    response.getResponse().getStatusLine().getStatusCode()));
            success = false;
        }
        return success;
    }

    /**
     * @return the Logger for our subclass.
     */
    protected abstract Logger getLogger();
}
