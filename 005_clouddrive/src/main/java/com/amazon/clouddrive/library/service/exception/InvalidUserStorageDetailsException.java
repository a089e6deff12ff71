package com.amazon.clouddrive.library.service.exception;

/**
 * Signals that marketplace information is invalid.
 */

public class InvalidUserStorageDetailsException extends Exception
{
  /**
   * Checked exception; only the no-argument constructor exists, so no message.
   */
  private static final long serialVersionUID = 1702060057101615563L;

}
