// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// The sign-in check: with no account on the device the command is refused; otherwise the device
// id and the customer ids of the signed-in accounts (as the sign-in service keeps them, under
// CUSTOMER_ID_ATTRIBUTE) are handed on to the later steps.
package com.amazon.venezia.command.login;

import android.os.RemoteException;
import android.provider.Settings;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.venezia.command.BasicFailureResult;
import com.amazon.venezia.command.action.CommandAction;
import com.amazon.venezia.command.action.CommandActionChain;
import com.amazon.venezia.command.action.CommandActionContext;

import java.util.ArrayList;

public class CheckLoginAction extends CommandActionChain {
    public static final String DEVICE_ID = "com.amazon.venezia.command.login.deviceId";
    public static final String AUTHENTICATED_CUSTOMER_IDS = "com.amazon.venezia.command.login.authenticatedCustomerIds";
    /** The account attribute holding the account's customer id. */
    public static final String CUSTOMER_ID_ATTRIBUTE = "customerId";

    public CheckLoginAction(CommandAction next) {
        super(next);
    }

    @Override
    public boolean executeAction(CommandActionContext context) throws RemoteException {
        if (new MAPAccountManager(context.getContext()).getAccount() == null) {
            context.getCallback().onFailure(new BasicFailureResult(
                    (String) context.getValue("com.amazon.venezia.command.security.authToken"),
                    "Sign in to continue."));
            return false;
        }
        // The customer ids of the accounts signed in on the device; an account without one is left out.
        final ArrayList<String> customerIds = new ArrayList<String>();
        final CustomerAttributeStore attributes = CustomerAttributeStore.getInstance(context.getContext());
        for (final String directedId : new MAPAccountManager(context.getContext()).getAccounts()) {
            final String customerId = CustomerAttributeStore.getValueOrAttributeDefault(
                    attributes.peekAttribute(directedId, CUSTOMER_ID_ATTRIBUTE));
            if (customerId != null) {
                customerIds.add(customerId);
            }
        }
        context.setValue(AUTHENTICATED_CUSTOMER_IDS, customerIds);
        context.setValue(DEVICE_ID, Settings.Secure.getString(
                context.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        return true;
    }
}
