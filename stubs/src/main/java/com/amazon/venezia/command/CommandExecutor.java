// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// Runs one named command for a caller.
package com.amazon.venezia.command;

import android.content.Context;
import android.os.RemoteException;

public interface CommandExecutor {
    void execute(Context context, Command command, ResultCallback callback) throws RemoteException;
}
