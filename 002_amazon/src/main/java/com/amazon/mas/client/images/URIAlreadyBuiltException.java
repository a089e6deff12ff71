package com.amazon.mas.client.images;

/**
 * A runtime exception to be thrown if toURI() has already been called to build the URI being
 * processed and a code is added afterwards.
 */
public class URIAlreadyBuiltException  extends RuntimeException {
    public URIAlreadyBuiltException() {}

    /**
     * The message uses the enum name, e.g. "BGCOLOR code cannot be added. URI already created."
     */
    public URIAlreadyBuiltException(final String code) {
        super(code + " code cannot be added. URI already created.");
    }
}
