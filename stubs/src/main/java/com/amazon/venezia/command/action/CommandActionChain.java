// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// A check in front of the next step: the next step runs only when the check passes.
package com.amazon.venezia.command.action;

import android.os.RemoteException;

public abstract class CommandActionChain implements CommandAction {
    private final CommandAction next;

    protected CommandActionChain(CommandAction next) {
        this.next = next;
    }

    public CommandAction getNext() {
        return next;
    }

    public abstract boolean executeAction(CommandActionContext context) throws RemoteException;

    @Override
    public final void execute(CommandActionContext context) throws RemoteException {
        if (executeAction(context) && next != null) {
            next.execute(context);
        }
    }
}
