/*
 * Immutable holder for the session ID, device ID and platform label that PISAMetricsManager adds
 * to request URLs.
 */
package com.a9.pisa.metrics;

public class PISAMetricsParams {
    private String sessionId;
    private String uniqueDeviceId;
    private String appPlatform;

    public PISAMetricsParams(String sessionId, String uniqueDeviceId, AppPlatform appPlatform) {
        this.sessionId = sessionId;
        this.uniqueDeviceId = uniqueDeviceId;
        // Stores the enum's label, so TABLET becomes 'AndroidTablet'; a null platform throws here.
        this.appPlatform = appPlatform.value;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    public String getAppPlatform() {
        return appPlatform;
    }

    public enum AppPlatform {
        PHONE("AndroidPhone"),
        TABLET("AndroidTablet");

        private String value;

        AppPlatform(String value) {
            this.value = value;
        }
    }
}
