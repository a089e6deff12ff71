// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// The failure answered when the app store itself could not carry out a command.
package com.amazon.venezia.command;

public class InternalServiceFailureResult extends BasicFailureResult {
    public InternalServiceFailureResult(String authToken) {
        super(authToken, "The command could not be carried out.");
    }
}
