// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// Handed to the choice the user took.
package com.amazon.venezia.command;

public class ChoiceContext {
}
