// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// One step of a command's work.
package com.amazon.venezia.command.action;

import android.os.RemoteException;

public interface CommandAction {
    void execute(CommandActionContext context) throws RemoteException;
}
