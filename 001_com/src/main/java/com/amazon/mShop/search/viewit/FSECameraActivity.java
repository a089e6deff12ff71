/*
 * Gives camera screens the credentials that their visual-search calls use, building them afresh
 * each time they are asked for.
 */
package com.amazon.mShop.search.viewit;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.vision.util.VisionConfigUtils;
import com.a9.mobile.api.auth.ClientAccountInfo;

/**
 * Base of the camera search screens: it holds the credentials the visual-search services are
 * called with, the app's package as the application and the visual-search account.
 */
public class FSECameraActivity extends AmazonActivity
{
    /**
     * Reads the account info that VisionConfigUtils supplies for this context on every call.
     */
    public FSECredentials getCredentials()
    {
        ClientAccountInfo account = VisionConfigUtils.getA9VSClientAccountInfo(this);
        // The package name serves as the application key, paired with the account's user and
        // secret.
        return new FSECredentials(getPackageName(), account.getUser(), account.getSecret());
    }

    /**
     * Immutable holder: all three values are fixed in the constructor and only read afterwards.
     */
    public static class FSECredentials
    {
        private final String mApplicationKey;
        private final String mUser;
        private final String mSecret;

        public FSECredentials(String applicationKey, String user, String secret)
        {
            mApplicationKey = applicationKey;
            mUser = user;
            mSecret = secret;
        }

        public String getApplicationKey()
        {
            return mApplicationKey;
        }

        public String getUser()
        {
            return mUser;
        }

        public String getSecret()
        {
            return mSecret;
        }
    }
}
