package com.amazon.mas.client.parentalcontrols;

import android.content.Context;
import android.content.Intent;

/**
 * An interface for the various parental controls features, designed to centralize access to all of that functionality through one injectable point, rather than
 * having to dig through android.* to find the thing you need.
 */
public interface ParentalControlsHelper {

    /**
     * @return whether or not a PIN is set
     */
    boolean isPINOn();

    /**
     * @return the current PIN
     */
    String getPIN();

    /**
     * Sets the new PIN.
     *
     * @param pin
     *            a 4-digit numeric String.
     */
    void setPIN(final String pin);

    /**
     * @return whether purchases are protected by parental controls
     */
    boolean isPurchaseProtected();

    /**
     * @return {@code true} if the device provides its own parental controls
     */
    boolean isDeviceParentalControlsSupported();

    /**
     * @return An Intent that will bring up the device parental controls challenge, showing the given dialog texts where supported.
     */
    Intent createIntentForDeviceParentalControls(String dialogTitle, String dialogDescription, String dialogSummary);

    /**
     * @return An Intent that will bring up the device parental controls challenge.
     */
    Intent createIntentForDeviceParentalControls();

    /**
     * @return the appropriate parental controls settings intent
     */
    Intent createIntentForParentalControlsSettings();

    /**
     * @return Whatever Intent is most appropriate based on what type of parental controls security is enabled, if any. May return {@code null}.
     */
    Intent createIntentForDefaultParentalControls();

    /**
     * BasicParentalControlsHelper answers this from a separate class with the same simple name,
     * not from the stored PIN settings.
     */
    boolean doesParentalPasswordExist(Context context);

    /**
     * In BasicParentalControlsHelper, true only when the secure setting "parental_control" equals
     * 1. A missing setting counts as off.
     */
    boolean isParentalPINOn(Context context);

}
