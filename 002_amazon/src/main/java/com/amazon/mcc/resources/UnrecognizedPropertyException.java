/*
 * Unchecked exception carrying only a message; ResourceProvider throws it for unsupported
 * properties.
 */
package com.amazon.mcc.resources;

public class UnrecognizedPropertyException extends RuntimeException
{
    public UnrecognizedPropertyException(String message)
    {
        super(message);
    }
}
