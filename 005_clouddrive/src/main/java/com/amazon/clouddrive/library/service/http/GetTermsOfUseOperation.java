package com.amazon.clouddrive.library.service.http;

import com.amazon.clouddrive.library.model.TermsOfUse;
import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get Terms of Use Operation
 */
public class GetTermsOfUseOperation extends
        SennaHttpClient.AbstractSennaHttpGetMessage<List<TermsOfUse>> {
    private static final String TAG = "GetTermsOfUseOperation";

    /**
     * The Senna command that we send.
     */
    private static final String REQUEST_URI = "account/termsOfUse";

    /**
     * The URI API path
     */
    private final String apiPath;

    /**
     * Sets up the terms of use request.
     *
     * @param apiPath The base API path
     * @param authMethod The Authentication Method
     * @throws InvalidParameterException
     */
    public GetTermsOfUseOperation(String apiPath, AuthenticationMethod authMethod)
            throws InvalidParameterException {
        super(authMethod);
        this.apiPath = apiPath;
    }

    @Override
    protected URI getURI() {
        // No customer segment and no trailing slash, so apiPath must end in '/', as in
        // "/photos/api/account/termsOfUse".
        return URI.create(apiPath + REQUEST_URI);
    }

    /**
     * Processes the response from the terms of use request.
     *
     * @param response The response object retrieved.
     * @return List of terms of use.
     */
    @Override
    protected List<TermsOfUse> buildResponse(JSONObject response) throws TerminalException {
        try {
            // get the TOU JSON array and initialize the terms list
            JSONArray jsonTermsOfUse = (JSONArray) response.get("termsOfUseList");
            // Sized to the array length, so adding entries never makes it grow.
            List<TermsOfUse> terms = new ArrayList<TermsOfUse>(jsonTermsOfUse.length());
            for (int iterator = 0; iterator < jsonTermsOfUse.length(); iterator++) {
                JSONObject jsonTerm = (JSONObject) jsonTermsOfUse.get(iterator);
                // version and url must be present on every entry, or the whole list fails.
                String version = (String)jsonTerm.get("version");
                String url = (String)jsonTerm.get("url");
                terms.add(new TermsOfUse(version,url));
            }
            return terms;
        }
        catch (JSONException e) {
            throw new TerminalException(e);
        }
    }

    @Override
    public String toString() {
        return "GetTermsOfUseOperation []";
    }
}
