// Stand-in for the host appstore app's JavaScript bridge request: the page's command, as JSON
// {"callback": name of the page function to answer, "parameters": {...}}.
package com.amazon.venezia.js;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptRequest {
    private final String callback;
    private final JSONObject parameters;

    public JavaScriptRequest(String commandJson) throws JSONException {
        final JSONObject command = new JSONObject(commandJson);
        this.callback = command.optString("callback", null);
        final JSONObject params = command.optJSONObject("parameters");
        this.parameters = params == null ? new JSONObject() : params;
    }

    public String getCallback() {
        return callback;
    }

    /** The parameter's JSON value (String, Integer, JSONArray, ...), or null when absent. */
    public Object getParameter(String name) {
        return parameters.isNull(name) ? null : parameters.opt(name);
    }
}
