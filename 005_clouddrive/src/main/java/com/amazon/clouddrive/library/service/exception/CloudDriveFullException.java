package com.amazon.clouddrive.library.service.exception;

/**
 * Exception used to indicate CloudDrive is out of space.
 */
public class CloudDriveFullException extends Exception
{
  /**
   * Only the implicit no-argument constructor exists, so no message or cause.
   */
  private static final long serialVersionUID = 8508671546311261272L;
}
