/*
 * Asks the service where the customer's endpoint is and reads the JSON reply into an Endpoint. It
 * supplies only the relative request path and the reply parser to its SennaHttpClient GET message
 * base type, which sends the request.
 */
package com.amazon.clouddrive.library.service.http;

import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the customer's service endpoint on the current host. The reply names the "endpoint"
 * URL, the customer's "userDomain" and whether the customer already exists there.
 */
public class GetEndpointOperation extends SennaHttpClient.AbstractSennaHttpGetMessage<Endpoint> {

    private static final String REQUEST_URI = "/photos/api/endpoint";

    public GetEndpointOperation(final AuthenticationMethod authMethod) throws InvalidParameterException {
        super(authMethod);
    }

    @Override
    protected URI getURI() {
        return URI.create(REQUEST_URI);
    }

    @Override
    protected Endpoint buildResponse(final JSONObject response) throws TerminalException {
        try {
            // A missing "endpoint" or "userDomain" makes getString throw, and that surfaces as a
            // TerminalException. "customerExists" is read with optBoolean, so its absence means
            // false.
            return new Endpoint(response.getString("endpoint"), response.getString("userDomain"),
                    response.optBoolean("customerExists"));
        } catch (JSONException e) {
            throw new TerminalException(e);
        }
    }

    @Override
    public String toString() {
        return "GetEndpointOperation []";
    }
}
