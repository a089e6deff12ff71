// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// A caller's command: its version, package and data.
package com.amazon.venezia.command;

import android.os.RemoteException;

import java.util.Map;

public interface Command {
    long getVersion() throws RemoteException;

    String getPackageName() throws RemoteException;

    Map getData() throws RemoteException;
}
