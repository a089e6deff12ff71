/*
 * Names each auth cookie and lists the name prefixes it is matched by: one prefix for SESSION_ID,
 * two for each of the others.
 */
package com.amazon.mas.client.authentication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Auth cookies and the name prefixes they are known by. */
public enum AuthCookie {
    AT_MAIN("at-main", "at-acb"), X_MAIN("x-main", "x-acb"), UBID_MAIN("ubid-main", "ubid-acb"), SESSION_ID("session-id"), SESSION_AT_MAIN(
            "sess-at-main", "sess-at-acb");

    private List<String> prefixPatterns;

    private AuthCookie(final String... prefixes) {
        // Wrapped as unmodifiable, so callers of getPrefixes cannot change a constant's shared
        // prefix list.
        this.prefixPatterns = Collections.unmodifiableList(Arrays.asList(prefixes));
    }

    public List<String> getPrefixes() {
        return prefixPatterns;
    }
}
