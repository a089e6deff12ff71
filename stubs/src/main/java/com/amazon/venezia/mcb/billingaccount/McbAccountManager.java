// Stand-in for the host appstore app's carrier-billing account manager: keeps the registration
// status in the app's preferences.
package com.amazon.venezia.mcb.billingaccount;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.venezia.mcb.registration.RegistrationStatus;

import javax.inject.Inject;

public class McbAccountManager {

    private static final String KEY = "mcbRegistrationStatus";

    private final SharedPreferences preferences;

    @Inject
    public McbAccountManager(Context context) {
        preferences = context.getSharedPreferences("mcbAccount", Context.MODE_PRIVATE);
    }

    public RegistrationStatus getRegistrationStatus() {
        return RegistrationStatus.valueOf(preferences.getString(KEY, RegistrationStatus.NOT_REGISTERED.name()));
    }

    public void setRegistrationStatus(RegistrationStatus status) {
        preferences.edit().putString(KEY, status.name()).commit();
    }

    public void clearRegistrationStatus() {
        preferences.edit().remove(KEY).commit();
    }

    public boolean getMcbEnabled() {
        return preferences.getBoolean("mcbEnabled", false);
    }

    public void setMcbEnabled(boolean enabled) {
        preferences.edit().putBoolean("mcbEnabled", enabled).commit();
    }

    public int getPollingRetryCount() {
        return preferences.getInt("pollingRetryCount", 0);
    }

    public void setPollingRetryCount(int count) {
        preferences.edit().putInt("pollingRetryCount", count).commit();
    }

    public String getMcbRegMic() {
        return preferences.getString("mcbRegMic", null);
    }

    public void setMcbRegMic(String mic) {
        preferences.edit().putString("mcbRegMic", mic).commit();
    }

    public String getPaymentInstrumentId() {
        return preferences.getString("paymentInstrumentId", null);
    }

    public void setPaymentInstrumentId(String id) {
        preferences.edit().putString("paymentInstrumentId", id).commit();
    }

    public boolean getMcbHasRegistered() {
        return preferences.getBoolean("mcbHasRegistered", false);
    }

    public void setMcbHasRegistered(boolean hasRegistered) {
        preferences.edit().putBoolean("mcbHasRegistered", hasRegistered).commit();
    }
}
