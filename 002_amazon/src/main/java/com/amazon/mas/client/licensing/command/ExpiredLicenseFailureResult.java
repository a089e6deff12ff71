/*
 * A failure result sent when a customer's content token is missing its expiration date or has
 * expired. It keeps the auth token given at construction and reads its name, message and button
 * label from the injected resource cache by key.
 */
package com.amazon.mas.client.licensing.command;

import android.os.RemoteException;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.command.FailureResult;

import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;

public class ExpiredLicenseFailureResult extends FailureResult.Stub {

    @Inject
    ResourceCache cache;

    private final String authToken;

    public ExpiredLicenseFailureResult(String authToken) {
        // Injection must finish before any getter uses cache.
        DaggerAndroid.inject(this);
        this.authToken = authToken;
    }

    @Override
    public String getAuthToken() throws RemoteException {
        return authToken;
    }

    @Override
    public String getDisplayableName() throws RemoteException {
        return (String) cache.getText("cmdsvc_expiredlicense_f_name");
    }

    @Override
    public String getDisplayableMessage() throws RemoteException {
        return (String) cache.getText("cmdsvc_expiredlicense_f_message");
    }

    @Override
    public String getButtonLabel() throws RemoteException {
        return (String) cache.getText("cmdsvc_expiredlicense_f_button");
    }

    @Override
    public boolean show() throws RemoteException {
        // Always asks for the failure to be shown.
        return true;
    }

    @Override
    public Map getExtensionData() throws RemoteException {
        return Collections.emptyMap();
    }
}
