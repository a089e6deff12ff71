// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// A choice whose work is done in doChoose when the user picks it.
package com.amazon.venezia.command;

import android.os.RemoteException;

public abstract class ChoiceStub extends Choice.Stub {
    public abstract void doChoose(ChoiceContext context) throws RemoteException;

    @Override
    public final void choose(ChoiceContext context) throws RemoteException {
        doChoose(context);
    }
}
