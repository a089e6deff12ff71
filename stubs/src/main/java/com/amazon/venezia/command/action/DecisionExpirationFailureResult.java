// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// The failure answered when a decision put to the user expired without a choice.
package com.amazon.venezia.command.action;

import com.amazon.venezia.command.BasicFailureResult;

public class DecisionExpirationFailureResult extends BasicFailureResult {
    public DecisionExpirationFailureResult(String authToken) {
        super(authToken, "No choice was made in time.");
    }
}
