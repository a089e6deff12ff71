// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// The failure answer for a command the service refused for want of what it needed.
package com.amazon.venezia.command;

public class InternalServiceFailureResult extends BasicFailureResult {
    public InternalServiceFailureResult(String authToken) {
        super(authToken, "The request could not be completed.");
    }
}
