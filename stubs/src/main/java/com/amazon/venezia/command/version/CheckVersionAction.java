// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// The version check: a command newer than the executor's highest version is refused.
package com.amazon.venezia.command.version;

import android.os.RemoteException;

import com.amazon.venezia.command.BasicFailureResult;
import com.amazon.venezia.command.action.CommandAction;
import com.amazon.venezia.command.action.CommandActionChain;
import com.amazon.venezia.command.action.CommandActionContext;

public class CheckVersionAction extends CommandActionChain {
    private final double maxVersion;

    public CheckVersionAction(double maxVersion, CommandAction next) {
        super(next);
        this.maxVersion = maxVersion;
    }

    @Override
    public boolean executeAction(CommandActionContext context) throws RemoteException {
        if (context.getCommand().getVersion() > maxVersion) {
            context.getCallback().onFailure(new BasicFailureResult(
                    (String) context.getValue("com.amazon.venezia.command.security.authToken"),
                    "This command version is not supported."));
            return false;
        }
        return true;
    }
}
