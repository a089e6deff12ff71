/*
 * Declares the operations the setup flow performs against the device over the local network:
 * reading the Wi-Fi networks it can see, holding a registration token and pushing it to the
 * device, sending the chosen network's credentials, and probing whether the device answers within
 * a timeout. setToken must be called before sendToken, and network-list failures are wrapped in
 * DeviceCommunicationException.
 */
package com.amazon.mShop.dash;

import com.amazon.mShop.dash.wifi.DashNetworkInfo;

import java.io.IOException;
import java.util.List;

/**
 * Interface for describing communication with a dash device.  
 */
public interface DashDeviceCommunication {

    /**
     * Exception that is thrown when there is an issue with device communication. 
     */
    @SuppressWarnings("serial")
    class DeviceCommunicationException extends Exception {
        /**
         * Keeps the underlying failure as the cause so callers can log it alongside the short
         * message.
         */
        public DeviceCommunicationException(final String message, final Throwable e) {
            super(message, e);
        }
    }

    /**
     * Gets a list of wifi networks from the dash device.  
     * 
     * @return Returns a list of wifi network descriptions.
     * @throws DeviceCommunicationException is thrown when there is an issue getting the network information. 
     */
    public List<DashNetworkInfo> requestWifiNetworks() throws DeviceCommunicationException;

    /**
     * Sends wifi network information to the dash device.
     * @param ssid the ssid of the network to be sent to the device.
     * @param password the login password for the network.
     * @throws IOException 
     */
    public void sendNetworkInfo(final String ssid, final String password) throws IOException;
    
    /**
     * Sets the token that will be sent to the dash device.
     * @param token
     */
    public void setToken(final String token);
    
    /**
     * Gets the token that is ready to be sent or has been sent to the dash device. 
     * @return the current token.
     */
    public String getToken();
    
    /**
     * Sends the token to the dash device.
     */
    public boolean sendToken() throws IOException, IllegalStateException;
    
    
    /**
     * Indicates whether or now the AP on the ConfigureMe network is reachable.
     * @return, false, if we cannot reach the AP
     */
    public boolean isReachable(int timeout);
}
