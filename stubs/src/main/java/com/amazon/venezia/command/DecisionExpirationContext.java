// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// Handed to an expiring decision: the name of a DecisionExpirationReason.
package com.amazon.venezia.command;

public class DecisionExpirationContext {
    private final String reason;

    public DecisionExpirationContext(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
