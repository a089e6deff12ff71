// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// The sign-in check: with no account on the device the command is refused; otherwise the device
// id is handed on to the later steps.
package com.amazon.venezia.command.login;

import android.os.RemoteException;
import android.provider.Settings;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.venezia.command.BasicFailureResult;
import com.amazon.venezia.command.action.CommandAction;
import com.amazon.venezia.command.action.CommandActionChain;
import com.amazon.venezia.command.action.CommandActionContext;

import java.util.Collections;

public class CheckLoginAction extends CommandActionChain {
    public static final String DEVICE_ID = "com.amazon.venezia.command.login.deviceId";
    public static final String AUTHENTICATED_CUSTOMER_IDS = "com.amazon.venezia.command.login.authenticatedCustomerIds";

    public CheckLoginAction(CommandAction next) {
        super(next);
    }

    @Override
    public boolean executeAction(CommandActionContext context) throws RemoteException {
        final String account = new MAPAccountManager(context.getContext()).getAccount();
        if (account == null) {
            context.getCallback().onFailure(new BasicFailureResult(
                    (String) context.getValue("com.amazon.venezia.command.security.authToken"),
                    "Sign in to continue."));
            return false;
        }
        context.setValue(DEVICE_ID, Settings.Secure.getString(
                context.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        context.setValue(AUTHENTICATED_CUSTOMER_IDS, Collections.singletonList(account));
        return true;
    }
}
