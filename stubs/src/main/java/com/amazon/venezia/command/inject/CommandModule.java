// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// The framework's module: the set of executor maps that the parts' command modules add to.
package com.amazon.venezia.command.inject;

@dagger.Module(complete = false, library = true)
public class CommandModule {
}
