/*
 * A decision offered when the logged-in customers have no license and the content is not in the
 * locker. It keeps the command context and the next action from CheckLicenseAction. The positive
 * choice receives both, the negative choice only the context. Its texts come from the injected
 * resource cache. When the decision expires, doExpire chooses an outcome from the expiration
 * reason.
 */
package com.amazon.mas.client.licensing.command;

import android.os.RemoteException;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.command.Choice;
import com.amazon.venezia.command.DecisionExpirationContext;
import com.amazon.venezia.command.DecisionResultStub;
import com.amazon.venezia.command.action.CommandAction;
import com.amazon.venezia.command.action.CommandActionContext;
import com.amazon.venezia.command.action.DecisionExpirationFailureResult;
import com.amazon.venezia.command.action.DecisionExpirationReason;

import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;

class NoLicenseDecisionResult extends DecisionResultStub {
    @Inject
    ResourceCache cache;

    private final CommandActionContext context;
    private final CommandAction next;

    NoLicenseDecisionResult(CommandActionContext context, CommandAction next) {
        this.context = context;
        this.next = next;
        // Fields are assigned before injection, and cache is used only by the getters.
        DaggerAndroid.inject(this);
    }

    @Override
    public String getAuthToken() throws RemoteException {
        // The token is read from the context on each call, so it reflects the context's current
        // value.
        return (String) context
                .getValue("com.amazon.venezia.command.security.authToken");
    }

    @Override
    public String getDisplayableName() throws RemoteException {
        return (String) cache.getText("cmdsvc_topurchase_dp_name");
    }

    @Override
    public String getDescription() throws RemoteException {
        return (String) cache.getText("cmdsvc_topurchase_dp_description");
    }

    @Override
    public Choice getPositiveChoice() throws RemoteException {
        return new NoLicensePositiveChoice(context, next);
    }

    @Override
    public Choice getNeutralChoice() throws RemoteException {
        // Null means no neutral choice is offered.
        return null;
    }

    @Override
    public Choice getNegativeChoice() throws RemoteException {
        return new NoLicenseNegativeChoice(context);
    }

    @Override
    public Map getExtensionData() throws RemoteException {
        return Collections.emptyMap();
    }

    @Override
    public long getDecisionDurationInSeconds() throws RemoteException {
        return 60l;
    }

    @Override
    public void doExpire(DecisionExpirationContext decisionExpirationContext)
            throws RemoteException {
        DecisionExpirationReason reason;
        try {
            // The reason string is matched to an enum constant by name, and unknown names fall
            // back to DEFAULT_REASON.
            reason = DecisionExpirationReason.valueOf(decisionExpirationContext.getReason());
        } catch (IllegalArgumentException e) {
            reason = DecisionExpirationReason.DEFAULT_REASON;
        }
        switch (reason) {
            case ACTIVITY_IS_SINGLE_INSTANCE:
                context.getCallback().onFailure(new NoLicenseFailureResult(context));
                break;

            case DEFAULT_REASON:
                // With the default reason, instead of failing, the license is verified again on
                // the same context and next action.
                new VerifyLicenseAction(next).execute(context);
                break;

            default:
                // Any other reason gets a generic expiration failure that carries the token from
                // the context.
                context.getCallback().onFailure(new DecisionExpirationFailureResult(getAuthToken()));
                break;
        }
    }
}
