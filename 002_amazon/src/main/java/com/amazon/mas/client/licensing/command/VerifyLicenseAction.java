package com.amazon.mas.client.licensing.command;

import android.os.RemoteException;

import com.amazon.venezia.command.action.CommandAction;
import com.amazon.venezia.command.action.CommandActionContext;

/**
 * Determines whether the user should be allowed to run the target app.
 */
class VerifyLicenseAction extends CheckLicenseAction {

    /**
     * Creates an instance.
     */
    VerifyLicenseAction() {
        // There is no next action; the entitled path is handled by CheckLicenseAction.
        this(null);
    }

    /**
     * Creates an instance.
     *
     * @param next
     *            The next action. May be <code>null</code>.
     */
    VerifyLicenseAction(final CommandAction next) {
        super(next);
    }

    @Override
    protected void customerIsNotEntitled(final CommandActionContext context) throws RemoteException {
        // A customer who is not entitled ends the command with a failure that carries the
        // context's auth token.
        context.getCallback().onFailure(new NoLicenseFailureResult(context));
    }

}
