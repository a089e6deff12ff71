/*
 * Holds constants for service config and cannot be instantiated. The default backoff list is
 * unmodifiable, so calling add or set on it throws UnsupportedOperationException. Its entries are
 * three, four and five seconds.
 */
package com.amazon.mas.client.serviceconfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ServiceConfigConstants {

    /**
     * The retry backoffs used where no remote service config gives any.
     */
    public static final List<Long> LOCAL_DEFAULT_BACKOFF_MILLIS_FOR_RETRY =
            Collections.unmodifiableList(Arrays.asList(3000L, 4000L, 5000L));

    private ServiceConfigConstants() {
    }
}
