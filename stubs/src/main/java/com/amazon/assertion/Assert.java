// Stand-in for the maker's assertion library (com.amazon.assertion): argument checks that throw
// AssertionException naming the argument.
package com.amazon.assertion;

import java.util.Collection;

public final class Assert {
    private Assert() {
    }

    public static void fail(String name, String problem) {
        throw new AssertionException(name + " " + problem);
    }

    public static void isTrue(String name, boolean value) {
        if (!value) {
            throw new AssertionException(name + " must be true");
        }
    }

    public static void notNull(String name, Object value) {
        if (value == null) {
            throw new AssertionException(name + " must not be null");
        }
    }

    public static void notEmpty(String name, String value) {
        if (value == null || value.length() == 0) {
            throw new AssertionException(name + " must not be empty");
        }
    }

    public static void notEmpty(String name, Object[] value) {
        if (value == null || value.length == 0) {
            throw new AssertionException(name + " must not be empty");
        }
    }

    public static void notEmpty(String name, Collection<?> value) {
        if (value == null || value.isEmpty()) {
            throw new AssertionException(name + " must not be empty");
        }
    }
}
