// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// One answer to a decision put to the user: its label, an optional screen, and what choosing it does.
package com.amazon.venezia.command;

import android.content.Intent;
import android.os.RemoteException;

import java.util.Map;

public interface Choice {
    String getDisplayableName() throws RemoteException;

    Intent getIntent() throws RemoteException;

    Map getExtensionData() throws RemoteException;

    void choose(ChoiceContext choiceContext) throws RemoteException;

    abstract class Stub implements Choice {
    }
}
