package com.amazon.clouddrive.library.service.exception;

/** Indicates an upload or download failed because the battery is too low for the current
 * settings.
 */
public class LowBatteryException extends Exception
{
  /**
   * No explicit constructors, so instances carry no message or cause.
   */
  private static final long serialVersionUID = -6665603895865480249L;

}
