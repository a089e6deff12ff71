// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// A question put to the user instead of an answer: text, up to three choices, and how long it lasts.
package com.amazon.venezia.command;

import android.os.RemoteException;

import java.util.Map;

public interface DecisionResult {
    String getAuthToken() throws RemoteException;

    String getDisplayableName() throws RemoteException;

    String getDescription() throws RemoteException;

    Choice getPositiveChoice() throws RemoteException;

    Choice getNeutralChoice() throws RemoteException;

    Choice getNegativeChoice() throws RemoteException;

    Map getExtensionData() throws RemoteException;

    long getDecisionDurationInSeconds() throws RemoteException;

    void expire(DecisionExpirationContext decisionExpirationContext) throws RemoteException;
}
