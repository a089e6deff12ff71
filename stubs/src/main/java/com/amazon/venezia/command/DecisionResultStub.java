// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// A DecisionResult whose expire() runs doExpire().
package com.amazon.venezia.command;

import android.os.RemoteException;

public abstract class DecisionResultStub implements DecisionResult {
    @Override
    public final void expire(DecisionExpirationContext decisionExpirationContext) throws RemoteException {
        doExpire(decisionExpirationContext);
    }

    public abstract void doExpire(DecisionExpirationContext decisionExpirationContext) throws RemoteException;
}
