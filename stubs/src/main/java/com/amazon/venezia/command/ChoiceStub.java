// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// A Choice whose choose() runs doChoose().
package com.amazon.venezia.command;

import android.os.RemoteException;

public abstract class ChoiceStub extends Choice.Stub {
    @Override
    public final void choose(ChoiceContext choiceContext) throws RemoteException {
        doChoose(choiceContext);
    }

    public abstract void doChoose(ChoiceContext choiceContext) throws RemoteException;
}
