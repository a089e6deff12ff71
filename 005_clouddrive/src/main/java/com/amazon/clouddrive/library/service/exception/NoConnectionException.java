package com.amazon.clouddrive.library.service.exception;

/** An exception which indicates there is no network connection
 */
public class NoConnectionException extends Exception
{
  /**
   * The type itself is the signal; no message or cause is attached.
   */
  private static final long serialVersionUID = -3496506706305288019L;
}
