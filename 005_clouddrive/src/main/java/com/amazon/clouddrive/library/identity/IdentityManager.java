package com.amazon.clouddrive.library.identity;

import android.content.Context;
import android.util.Log;

import com.amazon.clouddrive.device.config.Configuration;
import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.CloudDriveUtilities;
import com.amazon.clouddrive.library.authentication.AccountStateReceiver;
import com.amazon.clouddrive.library.database.CloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.service.UploadServiceDelegate;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.mShop.android.platform.dex.SecondDexEntry;

import java.lang.reflect.Method;

public class IdentityManager {
    private static final String TAG = IdentityManager.class.getSimpleName();
    private static final String MSHOP_SSO_UTIL = "com.amazon.mShop.sso.SSOUtil"; // SSO util class in mShop

    // Use the following constants to determine which authentication pool the user is using
    private static final int AUTH_POOL_US = 1;
    private static final int AUTH_POOL_CN = 2;
    private static final int AUTH_POOL_JP = 3;

    private Context mContext;
    
    public IdentityManager(Context context) {
        mContext = context;
    }

    public String getAccountToken() {
        String token = null;
        // Asks mShop's SSO helper through the second dex class loader; any exception, such as a
        // missing class or method, falls back to the MAP account.
        try {
            ClassLoader classLoader = SecondDexEntry.getInstance().getClassLoader();
            Class<?> cls = Class.forName(MSHOP_SSO_UTIL, true, classLoader);
            Method mth = cls.getDeclaredMethod("getCurrentAccount", Context.class);
            // Static method, so the class passed as the receiver is ignored.
            token = (String) mth.invoke(cls, mContext.getApplicationContext());
        } catch (Exception e) {
            MAPAccountManager accountManager = new MAPAccountManager(mContext);
            token = accountManager.getAccount();
        }
        return token;
    }
    
    /**
     * True only when a non-empty account is stored and it still equals the current account token.
     */
    public boolean signedIn() {
        CloudDrivePreferencesManager pref = 
                CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
        String accountSignedIn = pref.getSignInAccount();
        if (accountSignedIn != null && accountSignedIn.length() > 0 &&      // User is already signed in
            accountSignedIn.equals(getAccountToken())) {  // Account used to sign in is still valid
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Does nothing unless all of these hold: not already signed in, same auth pool, a non-empty
     * account, and auto save acknowledged.
     */
    public void signIn() {              
        String account = getAccountToken();
        CloudDriveUtilities cloudDriveUtilities = 
                CloudDriveLibrary.getInstance().getCloudDriveUtilities();
        CloudDrivePreferencesManager prefsMgr = 
                CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();

        Log.d(TAG, "MAP account = " + account);
        Log.d(TAG, "CD account = " + prefsMgr.getSignInAccount());

        boolean sameAuthPoolSignIn = isCurrentMShopLocaleInCDAuthPool();

        Log.d(TAG, "sameAuthPoolSignIn = " + sameAuthPoolSignIn);
        if (!signedIn() &&
            sameAuthPoolSignIn &&
            account != null && account.length() > 0 &&
            prefsMgr.isAutoSaveAcknowledged()) {
            Log.d(TAG, "Signing-in..");
            // Stored first, so signedIn() reports true from here on while the account token stays
            // the same.
            prefsMgr.setSignInAccount(account);
            CloudDrivePhotosDatabase.initialize(CloudDriveLibrary.getInstance().getAppContext(), cloudDriveUtilities, prefsMgr);            
            AccountStateReceiver.initialAccountSetup(null);
        }   
    }
    
    /**
     * Clears the stored account, reinitializes the database, wipes account data and the customer
     * id, then cancels uploads.
     */
    public void signOut() {
        CloudDrivePreferencesManager pref = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
        CloudDriveUtilities cloudDriveUtilities = CloudDriveLibrary.getInstance().getCloudDriveUtilities();

        pref.clearSignInAccount();
        CloudDrivePhotosDatabase.initialize(CloudDriveLibrary.getInstance().getAppContext(), cloudDriveUtilities, pref);
        AccountStateReceiver.clearAccountData(mContext);
        
        // The customer id is cleared both in the shared configuration and in the stored
        // preferences.
        Configuration.getInstance().setCustomerId("");
        pref.putCustomerId("");
        
        CloudDriveLibrary.getInstance().getTransferStateManager().cancelUploads(mContext);
    }
    
    public void handleSignInStatus(CloudDrivePreferencesManager prefs) {
        if (prefs.isAutoSaveAcknowledged()) {
            String mapAccount = getAccountToken();
            if (mapAccount != null && mapAccount.length() > 0) {
                // Sign in again if not signed in or signed in with a different account
                if (!signedIn() || !prefs.getSignInAccount().equals(mapAccount)) {
                    signIn();
                }   
            }
        }       
    }
    
    /**
     * Does nothing until auto save is acknowledged; it compares auth pools, not exact locales.
     */
    public void handleMShopLocaleSwitch(String mShopLocale) {
        TransferStateManager transferStateMgr = CloudDriveLibrary.getInstance().getTransferStateManager();
        CloudDrivePreferencesManager preferences = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
        
        if (preferences.isAutoSaveAcknowledged()) {
            String cdLocale = preferences.getCloudDriveLocale();
            // Two locales with the same suffix, such as two ending in JP, count as the same pool,
            // so uploads resume.
            if (getAuthPool(mShopLocale) == getAuthPool(cdLocale)) {
                // If mShop switch to same auth pool - resume upload
                preferences.setAutoSavePausedLocale(false);
                transferStateMgr.resumeUserPausedUploads(mContext);
            } else {
                // If mShop switch to different auth pool
                transferStateMgr.userPauseUploads(mContext);
                // Mark auto save as paused due to locale
                preferences.setAutoSavePausedLocale(true);
                // Remove any notifications
                UploadServiceDelegate.clearAllNotifications(CloudDriveLibrary.getInstance().getAppContext());
            }
        }
    }

    /**
     * @return True if mshop current locale is in the same auth pool as the signed in CD user
     */
    public boolean isCurrentMShopLocaleInCDAuthPool() {
        CloudDriveUtilities utils =
                CloudDriveLibrary.getInstance().getCloudDriveUtilities();
        String mShopLocale = utils.getMShopCurrentLocale();
        
        CloudDrivePreferencesManager preferences =
                CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
        String cdLocale = preferences.getCloudDriveLocale();

        // An empty CD locale is treated as matching any mShop locale.
        if ((cdLocale.equals("")) || (getAuthPool(mShopLocale) == getAuthPool(cdLocale))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param locale mShop locale or CD region
     * @return Auth pool for the input locale
     */
    private int getAuthPool(String locale) {
        // Only the suffix before any "#" script part decides: "zh_CN" and "zh_CN_#Hans" give the
        // CN pool, "ja_JP" gives the JP pool, and anything else gives the US pool.
        String region = locale.replaceFirst("_?#.*$", "");
        if (region.endsWith("CN")) {
            return AUTH_POOL_CN;
        } else if (region.endsWith("JP")) {
            return AUTH_POOL_JP;
        } else {
            return AUTH_POOL_US;
        }
    }
}
