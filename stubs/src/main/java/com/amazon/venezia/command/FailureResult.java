// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// A refused command: the caller's auth token, and a message for the user.
package com.amazon.venezia.command;

import android.os.RemoteException;

import java.util.Map;

public interface FailureResult {
    String getAuthToken() throws RemoteException;

    String getDisplayableName() throws RemoteException;

    String getDisplayableMessage() throws RemoteException;

    String getButtonLabel() throws RemoteException;

    boolean show() throws RemoteException;

    Map getExtensionData() throws RemoteException;

    abstract class Stub implements FailureResult {
    }
}
