/*
 * Tests single bits of the stored user flags: bit value 2 for foreground and bit value 4 for
 * silent. For example, flags 6 make both checks true.
 */
package com.amazon.mas.client.download.service;

/**
 * Reads the user flags a download request stores (see DownloadAddRequest.toContentValues).
 */
final class UserFlagsUtils {
    private UserFlagsUtils() {
    }

    static boolean checkForegroundFlag(final int userFlags) {
        return (userFlags & 2) != 0;
    }

    static boolean checkSilentFlag(final int userFlags) {
        return (userFlags & 4) != 0;
    }
}
