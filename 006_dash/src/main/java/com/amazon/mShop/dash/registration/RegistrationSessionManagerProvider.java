package com.amazon.mShop.dash.registration;

/**
 * Use this interface to obtain the {@link RegistrationSessionManager} from the
 * system.
 */
public interface RegistrationSessionManagerProvider
{
    /**
     * Returns {@link RegistrationSessionManager}
     */
    public RegistrationSessionManager getRegistrationSessionManager();
}
