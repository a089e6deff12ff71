// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// Why a decision shown to the user ran out.
package com.amazon.venezia.command;

import android.os.RemoteException;

public interface DecisionExpirationContext {
    String getReason() throws RemoteException;
}
