/*
 * Maps rating strings to restriction levels, with UNKNOWN as the fallback.
 */
package com.amazon.avod.core.constants;

/**
 * FSK age ratings that restrict playback or purchase.
 */
public enum RestrictionType {
    UNKNOWN,
    FSK0,
    FSK6,
    FSK12,
    FSK16,
    FSK18;

    /**
     * Case-insensitive lookup by name, ignoring '_' and '-'; UNKNOWN when nothing matches.
     */
    public static RestrictionType forTypeString(final String type) {
        // The argument must not be null. Example: "fsk_18" and "FSK-18" both normalize to match
        // FSK18; "FSK21" gives UNKNOWN.
        final String normalized = type.replace("_", "").replace("-", "");
        for (final RestrictionType restrictionType : values()) {
            if (restrictionType.name().equalsIgnoreCase(normalized)) {
                return restrictionType;
            }
        }
        return UNKNOWN;
    }
}
