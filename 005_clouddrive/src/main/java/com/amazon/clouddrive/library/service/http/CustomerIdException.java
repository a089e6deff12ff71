package com.amazon.clouddrive.library.service.http;

/** Indicates that a Senna request used a bad customer id for authentication
 */
public class CustomerIdException extends TransientException
{
  /**
   * Extends TransientException, unlike the terminal exceptions in this package.
   */
  private static final long serialVersionUID = 1L;
}
