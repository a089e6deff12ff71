/*
 * A TerminalException subtype that adds no state; its three constructors pass an empty,
 * message-only or message-and-cause call straight to the matching superclass constructor.
 */
package com.amazon.clouddrive.library.service.http;

/**
 * Indicates that the file already exists in the cloud.
 */
public class CloudPhotoExistsException extends TerminalException
{
  private static final long serialVersionUID = 6692980499878033541L;

  public CloudPhotoExistsException()
  {
    super();
  }
  public CloudPhotoExistsException(String detailMessage)
  {
    super(detailMessage);
  }

  public CloudPhotoExistsException(String detailMessage,
                                         Exception cause)
  {
    super(detailMessage, cause);
  }
}
