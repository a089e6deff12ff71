/*
 * Serializable value holder for a network's SSID, security type, optional password and signal
 * strength; only the SSID can change after construction.
 */
package com.amazon.mShop.dash.wifi;

import java.io.Serializable;

public class DashNetworkInfo implements Serializable
{

    private final int mStrength;
    private final String mSecurityType;
    private final String mPassword;
    private String mSsid;

    public DashNetworkInfo(String ssid, String securityType, int strength) {
        // The three-argument form leaves the password null.
        this(ssid, securityType, null, strength);
    }

    public DashNetworkInfo(String ssid, String securityType, String password, int strength) {
        mSsid = ssid;
        mSecurityType = securityType;
        mStrength = strength;
        mPassword = password;
    }

    public String getSsid() {
        return mSsid;
    }

    /**
     * The only setter; the other fields are final.
     */
    public void setSsid(String ssid) {
        this.mSsid = ssid;
    }
    public String getSecurityType() {
        return mSecurityType;
    }

    public String getPassword() {
        return mPassword;
    }

    public int getStrength() {
        return mStrength;
    }
}
