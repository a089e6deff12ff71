package com.amazon.clouddrive.library.service.http;

/**
 * Indicates that the attempt failed because the app was moved to an authpool that doesn't have
 * access to the clouddrive service.
 */
public class AuthPoolChangeTerminalException extends TerminalException
{
  private static final long serialVersionUID = 5065227464444082383L;

  /**
   * Any handler for TerminalException also catches this one, so a catch meant only for this type
   * must come before it.
   */
  public AuthPoolChangeTerminalException(String detailMessage)
  {
    super(detailMessage);
  }

  public AuthPoolChangeTerminalException(String detailMessage,
                                         Exception cause)
  {
    super(detailMessage, cause);
  }
}
