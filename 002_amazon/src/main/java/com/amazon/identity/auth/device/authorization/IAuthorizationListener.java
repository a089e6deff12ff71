/*
 * The three ends of an authorization attempt. Each may fail with RemoteException, the way a call
 * across a binder can.
 */
package com.amazon.identity.auth.device.authorization;

import android.os.Bundle;
import android.os.RemoteException;

import com.amazon.identity.auth.device.AuthError;

/**
 * The authorization activity's way back to the service that started it.
 */
public interface IAuthorizationListener
{
  void onSuccess(Bundle response) throws RemoteException;

  void onError(AuthError error) throws RemoteException;

  void onCancel(Bundle cause) throws RemoteException;
}
