package com.amazon.mas.client.licensing.command;

import android.os.RemoteException;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.command.FailureResult;
import com.amazon.venezia.command.action.CommandActionContext;

import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;

/**
 * Tells the user they need to purchase the title to use the feature, but does not perform any action.
 */
class NoLicenseFailureResult extends FailureResult.Stub {

    @Inject
    ResourceCache cache;

    private final String authToken;

    /**
     * Creates an instance;
     *
     * @param context The action context. Cannot be <code>null</code>.
     */
    NoLicenseFailureResult(final CommandActionContext context) {

        /*
         * The auth token is taken from the action context and passed on with
         * the failure result.
         */
        this((String) context.getValue("com.amazon.venezia.command.security.authToken"));
        // Injection runs after the delegated constructor, so cache is filled only for instances
        // built from a context. An instance built with the String constructor keeps a null cache,
        // and the text getters would throw NullPointerException.
        DaggerAndroid.inject(this);
    }

    /**
     * Creates an instance.
     *
     * @param authToken
     *            The auth token from the action context, if available.
     */
    NoLicenseFailureResult(final String authToken) {
        this.authToken = authToken;
    }

    @Override
    public String getAuthToken() throws RemoteException {
        // This is the token from the action context, or null if the context had none.
        return authToken;
    }

    @Override
    public String getDisplayableName() throws RemoteException {
        // Each call reads the text from the cache again; nothing is stored here.
        return (String) cache.getText("cmdsvc_contentnotowned_f_name");
    }

    @Override
    public String getDisplayableMessage() throws RemoteException {
        return (String) cache.getText("cmdsvc_contentnotowned_f_message");
    }

    @Override
    public String getButtonLabel() throws RemoteException {
        return (String) cache.getText("cmdsvc_contentnotowned_f_button");
    }

    @Override
    public boolean show() throws RemoteException {
        // Always true, so this failure is always shown to the user.
        return true;
    }

    @Override
    public Map getExtensionData() throws RemoteException {
        return Collections.emptyMap();
    }
}
