package com.amazon.banjo.common;

/**
 * Provides the policy related to whether the device is sufficient to run
 * Banjo and whether a particular app is enabled.
 *
 */
public interface BanjoPolicy {

    /**
     * Provides a brief summary of a given app and its level of support of Banjo.
     */
    public static final class BanjoAppInfo {

        /** Banjo status when banjo policy determines device does not support Banjo. */
        public static final BanjoAppInfo NOT_ENROLLED = new BanjoPolicy.BanjoAppInfo(
                AppEnrollment.NOT_ENROLLED, "");

        /** The application's enrollment. */
        private final AppEnrollment enrollment;

        /** The app id. */
        private final String appId;

        /**
         * Default constructor.
         *
         * @param enrollment the enrollment
         * @param appId the supported app id
         */
        public BanjoAppInfo(AppEnrollment enrollment, String appId) {
            // Neither argument is checked. A null enrollment comes back unchanged from
            // getAppEnrollment.
            this.enrollment = enrollment;
            this.appId = appId;
        }

        /** @return the app's enrollment level */
        public AppEnrollment getAppEnrollment() {
            // For the shared NOT_ENROLLED constant this is always AppEnrollment.NOT_ENROLLED.
            return enrollment;
        }
    }

    /**
     * Whether Banjo should be supported on this device.
     */
    boolean supportsBanjo();

    /**
     * Returns the {@link BanjoAppInfo} object which contains Banjo app enrollment info
     * for the provided app identifier.
     *
     * @param appDesignator the application ASIN
     *
     * @return the BanjoAppInfo for the corresponding app's ASIN
     */
    BanjoAppInfo getBanjoStatusByASIN(String appDesignator);
}
