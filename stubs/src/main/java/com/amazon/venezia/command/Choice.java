// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// One answer the user may give to a decision.
package com.amazon.venezia.command;

import android.content.Intent;
import android.os.RemoteException;

import java.util.Map;

public interface Choice {
    String getDisplayableName() throws RemoteException;

    Intent getIntent() throws RemoteException;

    Map getExtensionData() throws RemoteException;

    void choose(ChoiceContext context) throws RemoteException;

    abstract class Stub implements Choice {
    }
}
