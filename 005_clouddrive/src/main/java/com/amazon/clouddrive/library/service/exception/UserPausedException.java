package com.amazon.clouddrive.library.service.exception;

/** Indicates an upload or download process was paused by the user.
 */
public class UserPausedException extends Exception
{
  /**
   * Checked exception without message or cause; callers must catch or declare it.
   */
  private static final long serialVersionUID = 1933167078758450855L;

}
