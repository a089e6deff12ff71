package com.amazon.mas.client.licensing.command;

import android.content.Intent;
import android.os.RemoteException;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.command.Choice;
import com.amazon.venezia.command.ChoiceContext;
import com.amazon.venezia.command.action.CommandActionContext;

import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;

/**
 * If the user is not entitled to the target app, tells the user they need the
 * app to use the requested feature, but does not perform any action.
 */
class NoLicenseNegativeChoice extends Choice.Stub {

    @Inject
    ResourceCache cache;

    private final CommandActionContext context;

    /**
     * Creates an instance.
     *
     * @param context
     *            The command action context. Cannot be <code>null</code>.
     */
    NoLicenseNegativeChoice(final CommandActionContext context) {
        this.context = context;
        // Inject before any getter runs, because getDisplayableName reads cache.
        DaggerAndroid.inject(this);
    }

    @Override
    public String getDisplayableName() throws RemoteException {
        return (String) cache.getText("cmdsvc_topurchase_dp_negname");
    }

    @Override
    public Intent getIntent() throws RemoteException {
        // With no intent, choosing this option opens nothing and only runs choose.
        return null;
    }

    @Override
    public Map getExtensionData() throws RemoteException {
        return Collections.emptyMap();
    }

    @Override
    public void choose(ChoiceContext choiceContext) throws RemoteException {
        // The failure result reads the auth token from the same context, so the token goes back to
        // the caller.
        context.getCallback().onFailure(new NoLicenseFailureResult(context));
    }
}
