/*
 * Stand-in for the device sign-in service's account manager (outside code). The signed-in account
 * is the value of the system property "map.account" (none when unset): a plain stand-in that lets
 * the code run.
 */
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class MAPAccountManager {

    public enum RegistrationError {
        UNRECOGNIZED(0), NETWORK_FAILURE(3), AUTHENTICATION_FAILED(4);

        private final int mValue;

        RegistrationError(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }

        public static RegistrationError fromValue(int value) {
            for (RegistrationError error : values()) {
                if (error.mValue == value) {
                    return error;
                }
            }
            return UNRECOGNIZED;
        }
    }

    public MAPAccountManager(Context context) {
    }

    public String getAccount() {
        return System.getProperty("map.account");
    }
}
