// Stand-in for the host appstore app's JavaScript bridge response: the answer to one request, handed
// to the page's callback as JSON {"response": {...}} or {"error": message}.
package com.amazon.venezia.js;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptResponse {
    private final JavaScriptRequest request;
    private final JSONObject body;

    private JavaScriptResponse(JavaScriptRequest request, JSONObject body) {
        this.request = request;
        this.body = body;
    }

    public JavaScriptRequest getRequest() {
        return request;
    }

    public JSONObject toJSON() {
        return body;
    }

    public static class Builder {
        private final JavaScriptRequest request;
        private final JSONObject body = new JSONObject();

        public Builder(JavaScriptRequest request) {
            this.request = request;
        }

        public Builder withResponse(JSONObject response) {
            return put("response", response);
        }

        public Builder withError(String message) {
            return put("error", message);
        }

        private Builder put(String name, Object value) {
            try {
                body.put(name, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public JavaScriptResponse build() {
            return new JavaScriptResponse(request, body);
        }
    }
}
