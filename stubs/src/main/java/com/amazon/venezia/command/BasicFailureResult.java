// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// A failure answer with the caller's auth token and a reason, for the chain's checks.
package com.amazon.venezia.command;

import java.util.Collections;
import java.util.Map;

public class BasicFailureResult extends FailureResult.Stub {
    private final String authToken;
    private final String message;

    public BasicFailureResult(String authToken, String message) {
        this.authToken = authToken;
        this.message = message;
    }

    @Override
    public String getAuthToken() {
        return authToken;
    }

    @Override
    public String getDisplayableMessage() {
        return message;
    }

    @Override
    public String getDisplayableName() {
        return null;
    }

    @Override
    public String getButtonLabel() {
        return null;
    }

    @Override
    public boolean show() {
        return true;
    }

    @Override
    public Map getExtensionData() {
        return Collections.emptyMap();
    }
}
