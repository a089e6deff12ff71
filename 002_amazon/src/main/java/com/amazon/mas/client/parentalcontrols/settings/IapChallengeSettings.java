package com.amazon.mas.client.parentalcontrols.settings;

import com.amazon.logging.Logger;
import com.amazon.mas.client.settings.UserPreferences;

/**
 * Typed wrapper over UserPreferences for the parental-control flags, the PIN and the IAP order and
 * challenge times. Each getter returns the caller's default when its key is absent.
 */
public class IapChallengeSettings
{
    private static final Logger LOG = Logger.getLogger(IapChallengeSettings.class);

    /**
     * These strings are the stored key names. Changing one leaves values already saved under the
     * old name unreachable and uncleared.
     */
    private static final String LAST_ORDER_TIME = "com.amazon.venezia.iap.IapProvider.lastOrderTime";

    private static final String LAST_PHYSICAL_ORDER_TIME = "com.amazon.venezia.iap.IapProvider.lastPhysicalOrderTime";

    private static final String LAST_CHALLENGE_TIME = "com.amazon.venezia.iap.IapProvider.lastChallengeTime";

    /**
     * This key reads SettingService, while the keys below read SettingsService. The exact text is
     * what gets stored, so keep it as written.
     */
    private static final String FIRST_TIME_SETTING_KEY = "com.amazon.mas.client.framework.SettingService.firstTime";

    private static final String PARENTAL_CONTROLS_ENABLED = "com.amazon.mas.client.framework.SettingsService.parentalControlsEnabled";

    private static final String USE_PIN = "com.amazon.mas.client.framework.SettingsService.usePin";

    private static final String PIN_VALUE = "com.amazon.mas.client.framework.SettingsService.pinValue";

    UserPreferences userPreferences;

    public IapChallengeSettings(UserPreferences userPreferences)
    {
        this.userPreferences = userPreferences;
    }

    /**
     * Set the first time setting to complete
     * @param complete - true if complete
     */
    public void setFirstTimeComplete(boolean complete)
    {
        userPreferences.setBoolean(FIRST_TIME_SETTING_KEY, complete);
    }

    /**
     * Whether the first time setting is complete
     * @return true if complete, false otherwise
     */
    public boolean isFirstTimeComplete()
    {
        // An absent key counts as not complete. Unlike the other getters, the default is fixed at
        // false.
        return userPreferences.getBoolean(FIRST_TIME_SETTING_KEY, false);
    }

    /**
     * Get the last time of an order request
     * @param defaultTime - default time
     * @return - the time value or default time if not set
     */
    public long getLastOrderTime(long defaultTime)
    {
        // No unit or range is enforced. The stored long is returned exactly as a setter wrote it.
        return userPreferences.getLong(LAST_ORDER_TIME, defaultTime);
    }

    /**
     * Set the last order time
     * @param time - the time
     */
    public void setLastOrderTime(long time)
    {
        userPreferences.setLong(LAST_ORDER_TIME, time);
    }

    /**
     * Get the last time of a physical order request
     * @param defaultTime - default time
     * @return - the time value or default time if not set
     */
    public long getLastPhysicalOrderTime(long defaultTime)
    {
        return userPreferences.getLong(LAST_PHYSICAL_ORDER_TIME, defaultTime);
    }

    /**
     * Set the last physical order time
     * @param time - the time of a physical request
     */
    public void setLastPhysicalOrderTime(long time)
    {
        userPreferences.setLong(LAST_PHYSICAL_ORDER_TIME, time);
    }

    /**
     * Get the time of the last challenge
     * @param defaultTime - default time
     * @return - the time value or default time if not set
     */
    public long getLastChallengeTime(long defaultTime)
    {
        return userPreferences.getLong(LAST_CHALLENGE_TIME, defaultTime);
    }

    /**
     * Set the time of the last challenge
     * @param time - the time of the last challenge
     */
    public void setLastChallengeTime(long time)
    {
        userPreferences.setLong(LAST_CHALLENGE_TIME, time);
    }

    /**
     * Get if parental controls are enabled
     * @param defaultValue - the default value
     * @return - the enabled value or default
     */
    public boolean isParentalControlsEnabled(boolean defaultValue)
    {
        return userPreferences.getBoolean(PARENTAL_CONTROLS_ENABLED, defaultValue);
    }

    /**
     * Get if pin is enabled
     * @param defaultValue - the default value
     * @return - value of is pin enabled or actual value from settings
     */
    public boolean isPinEnabled(boolean defaultValue)
    {
        return userPreferences.getBoolean(USE_PIN, defaultValue);
    }


    /**
     * Get the pin value
     * @param defaultValue - the default value
     * @return - pin value or actual from settings
     */
    public String getPin(String defaultValue)
    {
        // After clearAll, or before any setPin, this returns defaultValue.
        return userPreferences.getString(PIN_VALUE, defaultValue);
    }

    /**
     * Set the pin
     * @param pin - set the parental controls pin
     */
    public void setPin(String pin)
    {
        userPreferences.setString(PIN_VALUE, pin);
    }

    /**
     * Clear all preferences stored. Cleared when account is deregistered.
     */
    public void clearAll()
    {
        // Removes every key this class reads or writes. Afterwards each getter returns its
        // caller's default, and isFirstTimeComplete returns false. Any new key needs a matching
        // removal here.
        LOG.v("Clearing all IapChallengeSettings");
        userPreferences.remove(LAST_ORDER_TIME);
        userPreferences.remove(LAST_PHYSICAL_ORDER_TIME);
        userPreferences.remove(LAST_CHALLENGE_TIME);
        userPreferences.remove(FIRST_TIME_SETTING_KEY);
        userPreferences.remove(PARENTAL_CONTROLS_ENABLED);
        userPreferences.remove(USE_PIN);
        userPreferences.remove(PIN_VALUE);
    }
}
