package com.amazon.clouddrive.library.service.exception;

/** Indicate an upload or download process failed because the app is configured to not use WAN
 */
public class WanTransferNotAllowedException extends Exception
{
  /**
   * Fixed serial version keeps serialized instances compatible across builds of the class.
   */
  private static final long serialVersionUID = 3064737974616285213L;
}
