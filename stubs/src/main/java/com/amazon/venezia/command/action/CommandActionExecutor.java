// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// Runs a command through its chain of actions with a fresh context.
package com.amazon.venezia.command.action;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.venezia.command.Command;
import com.amazon.venezia.command.CommandExecutor;
import com.amazon.venezia.command.ResultCallback;

public class CommandActionExecutor implements CommandExecutor {
    private final CommandAction action;

    public CommandActionExecutor(CommandAction action) {
        this.action = action;
    }

    @Override
    public void execute(Context context, Command command, ResultCallback callback) throws RemoteException {
        action.execute(new CommandActionContext(context, command, callback));
    }
}
