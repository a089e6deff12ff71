/*
 * Base class for client-specific purchase settings and hooks: subclasses must define
 * isZeroesEnabled and may override the rest. Default flags are false except password challenge and
 * parental-control settings, which are true. The cookie, map and intent getters return null, and
 * the dialog methods do nothing.
 */
package com.amazon.mas.client.iap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

public abstract class IAPClientPreferences {

	public abstract boolean isZeroesEnabled();
	
	public boolean shouldControlJSTimers() {
		return false;
	}
	
	public boolean useAndroidWebview() {
		return false;
	}
	
	/**
	 * A null return means the client supplies no extra cookies, so callers need a null check.
	 */
	public List<String> getPurchaseDialogCookies() {
		return null;
	}
	
	public Map<String, String> getAppendedDeviceInfoCookies() {
		return null;
	}
	
	public Intent createClientBlockingIntent(final Bundle iapPurchaseInfo){
	    return null;
	}

	public boolean enablePasswordChallenge() {
		return true;
	}

	public boolean useSimpleParentalControls() {
		return false;
	}

	public boolean enableParentalControlsSettings() {
		return true;
	}

    public boolean isTrapZLoggingEnabled() {
        return false;
    }

    public boolean isChildAccount(Context context){
        return false;
    }

    public boolean shouldUseNativeView(){
    	return false;
    }

    public void showTermsOfUseDialog(Activity activity) {
    }

    public void showCoinsPurchaseDialog(Activity activity, long coinsGiven,
            long coinsForItem) {
    }

    public boolean shouldUseMapAuthentication() {
        return false;
    }
}
