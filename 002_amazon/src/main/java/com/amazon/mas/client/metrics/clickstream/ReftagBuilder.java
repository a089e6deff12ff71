package com.amazon.mas.client.metrics.clickstream;

import android.text.TextUtils;

import com.amazon.logging.Logger;

public final class ReftagBuilder {
    private static final Logger LOG =
            Logger.getLogger(ReftagBuilder.class);

    /**
     * Build a reftag using the widgetRef and pageRef provided. If either widgetRef or pageRef are
     * either null or empty, this method throws an IllegalArgumentException.
     *
     * @param widgetRef
     * @param pageRef
     * @return non-empty String
     */
    public static String buildReftag(String widgetRef, String pageRef) {
        // A bare null becomes a null varargs array, which the three-argument overload treats as
        // "no selections".
        return buildReftag(widgetRef, pageRef, null);
    }

    /**
     * Build a reftag using the widgetRef and pageRef provided and an optional set of
     * widgetSelections. If either widgetRef or pageRef are either null or empty, this method throws
     * an IllegalArgumentException.
     *
     * @param widgetRef
     * @param pageRef
     * @param widgetSelections
     * @return non-empty String
     */
    public static String buildReftag(String widgetRef, String pageRef, String... widgetSelections) {
        // Both parts are required; null and "" are rejected alike.
        if (TextUtils.isEmpty(widgetRef)) {
            throw new IllegalArgumentException("widgetRef must not be empty");
        } else if (TextUtils.isEmpty(pageRef)) {
            throw new IllegalArgumentException("pageRef must not be empty");
        }

        // The parts are joined with underscores, e.g. ("w", "p") gives "w_p".
        StringBuilder reftag = new StringBuilder();
        reftag.append(widgetRef);
        reftag.append("_");
        reftag.append(pageRef);

        if (widgetSelections != null) {
            for (String aSelection : widgetSelections) {
                // Null or empty selections are skipped, so no doubled underscores appear: ("w",
                // "p", "a", "", "b") gives "w_p_a_b".
                if (!TextUtils.isEmpty(aSelection)) {
                    reftag.append("_");
                    reftag.append(aSelection);
                }
            }
        }

        return reftag.toString();
    }

    /**
     * Only static methods; instances are never created.
     */
    private ReftagBuilder() {}
}
