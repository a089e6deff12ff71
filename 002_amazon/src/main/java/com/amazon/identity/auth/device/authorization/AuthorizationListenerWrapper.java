/*
 * Adapts an AuthorizationListener to IAuthorizationListener by forwarding each callback unchanged.
 * In a parcel, the wrapper travels only as a binder reference to itself, so the listener's own
 * state is never flattened. That is why it can be read back only in the same process.
 */
package com.amazon.identity.auth.device.authorization;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;

/**
 * Carries the service's listener in the activity's intent. Parcelled, it travels as a binder of this
 * process, and is read back as the same wrapper.
 */
public final class AuthorizationListenerWrapper implements IAuthorizationListener, Parcelable
{
  private final AuthorizationListener mListener;

  public AuthorizationListenerWrapper(final AuthorizationListener listener)
  {
    mListener = listener;
  }

  @Override
  public void onSuccess(final Bundle response)
  {
    mListener.onSuccess(response);
  }

  @Override
  public void onError(final AuthError error)
  {
    mListener.onError(error);
  }

  @Override
  public void onCancel(final Bundle cause)
  {
    mListener.onCancel(cause);
  }

  @Override
  public int describeContents()
  {
    // Zero, since the parcel holds a binder and no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags)
  {
    // A fresh Holder is written each time. It keeps a strong reference to this wrapper for as long
    // as the parcel's binder is alive.
    dest.writeStrongBinder(new Holder(this));
  }

  private static final class Holder extends Binder
  {
    private final AuthorizationListenerWrapper mWrapper;

    Holder(final AuthorizationListenerWrapper wrapper)
    {
      mWrapper = wrapper;
    }
  }

  public static final Creator<AuthorizationListenerWrapper> CREATOR = new Creator<AuthorizationListenerWrapper>()
  {
    @Override
    public AuthorizationListenerWrapper createFromParcel(final Parcel source)
    {
      final IBinder binder = source.readStrongBinder();
      // Within this process, readStrongBinder returns the very Holder that was written, so the
      // original wrapper comes back. From another process the binder is a proxy, and the result is
      // null.
      return (binder instanceof Holder) ? ((Holder) binder).mWrapper : null;
    }

    @Override
    public AuthorizationListenerWrapper[] newArray(final int size)
    {
      return new AuthorizationListenerWrapper[size];
    }
  };
}
