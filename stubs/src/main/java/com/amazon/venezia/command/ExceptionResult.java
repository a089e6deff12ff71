// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// A command that could not be run.
package com.amazon.venezia.command;

public interface ExceptionResult {
    abstract class Stub implements ExceptionResult {
    }
}
