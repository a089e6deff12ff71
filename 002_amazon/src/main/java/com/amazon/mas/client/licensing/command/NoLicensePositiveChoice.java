package com.amazon.mas.client.licensing.command;

import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.command.ChoiceContext;
import com.amazon.venezia.command.ChoiceStub;
import com.amazon.venezia.command.action.CommandAction;
import com.amazon.venezia.command.action.CommandActionContext;

import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;

/**
 * If the user is not entitled to the target app, prompts the user to purchase
 * the app.
 */
class NoLicensePositiveChoice extends ChoiceStub {

    @Inject
    ResourceCache cache;

    private final CommandActionContext context;

    private final CommandAction next;

    /**
     * Creates an instance.
     *
     * @param context
     *            The command action context. Cannot be <code>null</code>.
     * @param next
     *            The next action to be executed after confirming that the user
     *            is entitled to the target item.
     */
    NoLicensePositiveChoice(final CommandActionContext context, final CommandAction next) {
        this.context = context;
        this.next = next;
        // Inject last so cache is set before getDisplayableName can be called.
        DaggerAndroid.inject(this);
    }

    @Override
    public String getDisplayableName() throws RemoteException {
        return (String) cache.getText("cmdsvc_topurchase_dp_posname");
    }

    @Override
    public Intent getIntent() throws RemoteException {

        /* Opens the Appstore page of the item so that the user may purchase it. */

        Intent intent;

        intent = new Intent();

        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TOP finishes any activities above an existing instance of the target in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setData(Uri.parse(String.format("amzn://apps/android?p=%s", context.getCommand().getPackageName())));
        intent.setAction(Intent.ACTION_VIEW);

        return intent;
    }

    @Override
    public Map getExtensionData() throws RemoteException {
        return Collections.emptyMap();
    }

    @Override
    public void doChoose(ChoiceContext choiceContext) throws RemoteException {
        // Runs the license check again with the same next action. If the customer is still not
        // entitled, VerifyLicenseAction reports a NoLicenseFailureResult.
        new VerifyLicenseAction(next).execute(context);
    }

}
