/*
 * A checked exception carrying no message, cause or state of its own.
 */
package com.amazon.clouddrive.library.service.exception;

public class CanceledException extends Exception
{
    private static final long serialVersionUID = -1874988608961850713L;

}
