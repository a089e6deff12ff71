/*
 * Holds permission names as string constants in a nested permission class, so code refers to them
 * as Manifest.permission followed by the constant name. Every member is a public static final
 * String set from a literal, so each is a compile-time constant that callers inline at build time.
 */
package com.amazon.mas.banjo.snuffy.integration;

public final class Manifest {
    public static final class permission {
        public static final String venezia = "com.amazon.mas.client.malware.blockedapp.BLOCKED_APP_PROVIDER_WRITE-com.amazon.venezia";
        public static final String NOTIFY = "com.amazon.device.iap.physical.Permission.NOTIFY";
        public static final String SDK_ACCESS = "com.amazon.avod.SDK_ACCESS";
        public static final String SETTING_CHANGE_BROADCAST_PERMISSION = "com.amazon.mas.client.settings.SETTING_CHANGE_BROADCAST_PERMISSION";
        public static final String READ_SETTINGS = "com.amazon.dcp.settings.permission.READ_SETTINGS";
        public static final String CONTENT_PROVIDER_ACCESS = "com.amazon.CONTENT_PROVIDER_ACCESS";
    }
}
