// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// Reads a dotted version string.
package com.amazon.identity.auth.device.utils;

public final class MAPVersionHelper {
    private MAPVersionHelper() {
    }

    /** "1.3.0" gives {1, 3, 0}; a part that is not a number reads as 0. */
    public static int[] getVersionInfo(String version) {
        final String[] parts = version.split("\\.");
        final int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                numbers[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                numbers[i] = 0;
            }
        }
        return numbers;
    }
}
