// Stand-in for the video app's shared utilities: a checked cast that gives null instead of throwing.
package com.amazon.avod.util;

public final class CastUtils {
    private CastUtils() {
    }

    public static <T> T castTo(final Object object, final Class<T> type) {
        return type.isInstance(object) ? type.cast(object) : null;
    }
}
