// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// Where a command's result goes back to the caller.
package com.amazon.venezia.command;

import android.os.RemoteException;

public interface ResultCallback {
    void onSuccess(SuccessResult result) throws RemoteException;

    void onFailure(FailureResult result) throws RemoteException;

    void onException(ExceptionResult result) throws RemoteException;

    void onDecide(DecisionResult result) throws RemoteException;
}
