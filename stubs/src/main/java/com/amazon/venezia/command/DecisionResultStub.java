// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// A decision whose work on running out is done in doExpire.
package com.amazon.venezia.command;

import android.os.RemoteException;

public abstract class DecisionResultStub implements DecisionResult {
    public abstract void doExpire(DecisionExpirationContext context) throws RemoteException;

    @Override
    public final void expire(DecisionExpirationContext context) throws RemoteException {
        doExpire(context);
    }
}
