package com.amazon.clouddrive.library.service.http;

/**
 * Indicates a permanent error occurred, but this error is successfully handled
 */
public class AcceptableTerminalException extends TerminalException
{
  private static final long serialVersionUID = -3962165190379702347L;

  /**
   * A TerminalException subclass, so TerminalException handlers catch it too; catch this type
   * first.
   */
  public AcceptableTerminalException(String detailMessage)
  {
    super(detailMessage);
  }

  public AcceptableTerminalException(String detailMessage, Exception cause)
  {
      super(detailMessage, cause);
  }
}
