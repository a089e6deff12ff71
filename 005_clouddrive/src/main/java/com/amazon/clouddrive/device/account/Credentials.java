package com.amazon.clouddrive.device.account;

/**
 * This class is passed to the {@link com.amazon.clouddrive.device.account.auth.AuthClient} to link a new device.
 * 
 */
public interface Credentials {

    /**
     * Returns the user's account email address.
     */
    public String getEmailAddress();

    /**
     * Returns the user's account password.
     */
    public String getPassword();

    /**
     * Returns the device type.
     */
    public String getDeviceType();

    /**
     * Returns the device's ID, sent as its serial number.
     */
    public String getDeviceId();

    /**
     * Returns the device's display name.
     */
    public String getDeviceName();

    /**
     * Returns the device company associate tag.
     */
    public String getAssociateTag();

}
