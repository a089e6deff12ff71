// Stand-in for the host app store's download helpers (com.amazon.venezia.pdi.Downloads): sizes of
// downloads written for people. Only the member the part calls.
package com.amazon.venezia.pdi;

import java.util.Locale;

public final class Downloads {
    private Downloads() {
    }

    /** A byte count in B, KB, MB or GB, with one decimal above bytes. */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        final String[] units = {"KB", "MB", "GB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
