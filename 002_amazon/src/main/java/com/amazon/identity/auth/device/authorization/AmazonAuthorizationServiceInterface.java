/*
 * Declares the authorization service's four Bundle-returning calls. Stub ties an implementation to
 * a binder under DESCRIPTOR. asInterface turns a binder back into the interface, and this works
 * only within one process.
 */
package com.amazon.identity.auth.device.authorization;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The authorization service's interface, as bound by apps of this process.
 */
public interface AmazonAuthorizationServiceInterface extends IInterface
{
  Bundle getToken(Bundle options, String packageName, String[] scopes) throws RemoteException;

  Bundle authorize(Bundle options, String packageName, String[] scopes) throws RemoteException;

  Bundle getMetaData() throws RemoteException;

  Bundle clearAuthorizationState(Bundle options, String packageName) throws RemoteException;

  abstract class Stub extends Binder implements AmazonAuthorizationServiceInterface
  {
    private static final String DESCRIPTOR = AmazonAuthorizationServiceInterface.class.getName();

    public Stub()
    {
      // Registers this object under DESCRIPTOR, which lets queryLocalInterface in asInterface find
      // it again.
      attachInterface(this, DESCRIPTOR);
    }

    public static AmazonAuthorizationServiceInterface asInterface(final IBinder binder)
    {
      if (binder == null)
      {
        return null;
      }
      // queryLocalInterface yields the Stub only for a binder of this process and yields null for
      // a remote one. So calls never cross processes through this interface.
      return (AmazonAuthorizationServiceInterface) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }
  }
}
