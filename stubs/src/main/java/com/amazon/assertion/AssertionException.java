// Stand-in for the maker's assertion library (com.amazon.assertion): the failure it throws.
package com.amazon.assertion;

public class AssertionException extends RuntimeException {
    public AssertionException(String message) {
        super(message);
    }
}
