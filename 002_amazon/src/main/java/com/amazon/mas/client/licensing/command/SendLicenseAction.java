/*
 * Command action that reads the auth token, customer id, device id and license from the action
 * context and reports exactly one result through the context callback. Values are checked in
 * order, and the first missing one ends the call. Only when all four are present does the caller
 * get a SendLicenseSuccessResult holding them.
 */
package com.amazon.mas.client.licensing.command;

import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.venezia.command.InternalServiceExceptionResult;
import com.amazon.venezia.command.InternalServiceFailureResult;
import com.amazon.venezia.command.action.CommandAction;
import com.amazon.venezia.command.action.CommandActionContext;

/**
 * Sends a license to the caller.
 */
class SendLicenseAction implements CommandAction {

    private static final Logger LOG = Logger.getLogger(SendLicenseAction.class);

    @Override
    public void execute(final CommandActionContext context) throws RemoteException {

        String authToken;
        String customerId;
        String deviceId;
        String license;

        authToken = (String) context.getValue("com.amazon.venezia.command.security.authToken");
        // The token is checked first because every failure result below carries it; without one,
        // only an exception result can be sent.
        if (null == authToken) {
            LOG.v("Auth token expected.");
            context.getCallback().onException(new InternalServiceExceptionResult());
            return;
        }

        customerId = (String) context.getValue("com.amazon.venezia.command.login.customerId");
        if (null == customerId) {
            LOG.v("Customer id expected.");
            // For example, with a token but no customer id, one failure is sent and the device id
            // and license are never read.
            context.getCallback().onFailure(new InternalServiceFailureResult(authToken));
            return;
        }

        deviceId = (String) context.getValue("com.amazon.venezia.command.login.deviceId");
        if (null == deviceId) {
            LOG.v("Device id expected.");
            context.getCallback().onFailure(new InternalServiceFailureResult(authToken));
            return;
        }

        license = (String) context.getValue("com.amazon.venezia.command.license.license");
        if (null == license) {
            LOG.v("Content license expected.");
            context.getCallback().onFailure(new InternalServiceFailureResult(authToken));
            return;
        }

        context.getCallback().onSuccess(new SendLicenseSuccessResult(authToken, customerId, deviceId, license));
    }

}
