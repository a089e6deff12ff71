package com.amazon.mas.client.images;

/**
 * A runtime exception to be thrown if a code has already been added to the URI building process. This is thrown
 * because we do not currently have support for multiple use of the same code and therefore it would be considered
 * an error to use the same code multiple times.
 */
public class CodeAlreadyAddedException extends RuntimeException {
    public CodeAlreadyAddedException() {}

    /**
     * The message uses the enum name, e.g. "SCALED was already added." when a second scaling call
     * is made.
     */
    public CodeAlreadyAddedException(final String code) {
        super(code + " was already added.");
    }
}
