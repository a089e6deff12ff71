package com.amazon.mas.client.authentication;

/**
 * Provides implementation-specific policies
 * for authentication.
 */
public interface AuthenticationPolicyProvider {

    /**
     * Returns whether CoR/PFM inference is required.
     * @return Boolean value representing whether CoR/PFM inference is required.
     */
    boolean requireCorPfmInference();


    /**
     * Returns whether this implementation should support multiple accounts.
     * @return Boolean value representing whether multiple account is supported.
     */
    boolean isMultipleAccountSupported();

    /**
     * Returns whether the device should be deregistered.
     *
     * @return Boolean value representing whether the device should be deregistered.
     */
    boolean deregisterDevice();
}
