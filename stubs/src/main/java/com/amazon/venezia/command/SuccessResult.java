// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// A successful answer: the caller's auth token and the data.
package com.amazon.venezia.command;

import android.os.RemoteException;

import java.util.Map;

public interface SuccessResult {
    String getAuthToken() throws RemoteException;

    Map getData() throws RemoteException;

    abstract class Stub implements SuccessResult {
    }
}
