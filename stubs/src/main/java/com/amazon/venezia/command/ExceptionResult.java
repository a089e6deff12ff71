// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// A command that could not be run: an error code and extras.
package com.amazon.venezia.command;

import android.os.RemoteException;

import java.util.Map;

public interface ExceptionResult {
    String getErrorCode() throws RemoteException;

    Map getExtensionData() throws RemoteException;

    abstract class Stub implements ExceptionResult {
    }
}
