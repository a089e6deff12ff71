// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// Why a decision expired, as named in its DecisionExpirationContext.
package com.amazon.venezia.command.action;

public enum DecisionExpirationReason {
    DEFAULT_REASON,
    ACTIVITY_IS_SINGLE_INSTANCE
}
