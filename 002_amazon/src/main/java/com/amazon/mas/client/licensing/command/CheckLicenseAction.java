/*
 * Decides whether an authenticated customer on this device holds a usable license for the
 * requested content, as one action in a command action chain. executeAction reads the auth token,
 * content id, device id and customer ids from the shared action context and calls getLicense for
 * each customer in turn. getLicense looks up a content token in the injected token table; if there
 * is none it queries the app locker and may set an "inlocker" flag in the context, which
 * executeAction later reads to choose between a failure and a no-license decision. Otherwise the
 * token is decoded and matched against device and customer ids, then checked for expiry. Each
 * getLicense call records exactly one success or failure metric.
 */
package com.amazon.mas.client.licensing.command;

import android.os.RemoteException;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.licensing.tokens.ContentTokenDetails;
import com.amazon.mas.client.licensing.tokens.ContentTokensTable;
import com.amazon.mas.client.locker.view.AppInfo;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerFactory;
import com.amazon.mas.client.locker.view.AppResultSet;
import com.amazon.mas.client.locker.view.Attribute;
import com.amazon.mas.util.StringUtils;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;
import com.amazon.venezia.command.InternalServiceExceptionResult;
import com.amazon.venezia.command.InternalServiceFailureResult;
import com.amazon.venezia.command.action.CommandAction;
import com.amazon.venezia.command.action.CommandActionChain;
import com.amazon.venezia.command.action.CommandActionContext;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.iharder.encoders.Base64;

public class CheckLicenseAction extends CommandActionChain {
    private static final Logger LOG = Logger.getLogger(CheckLicenseAction.class);

    @Inject
    ContentTokensTable tokenTable;

    @Inject
    AccountSummaryProvider accountSummaryProvider;

    public CheckLicenseAction() {
        this(null);
    }

    public CheckLicenseAction(CommandAction next) {
        super(next);
        // Injection runs in the constructor, so tokenTable is set before executeAction or
        // getLicense can use it.
        DaggerAndroid.inject(this);
    }

    /**
     * Returns true only when some customer yields a license. Every other path reports to the
     * callback and returns false.
     */
    @Override
    public boolean executeAction(CommandActionContext actionContext)
            throws RemoteException {
        LOG.v("Executing command action: " + CheckLicenseAction.class);

        boolean canExecuteNextAction = false;
        String authToken = (String) actionContext
                .getValue("com.amazon.venezia.command.security.authToken");

        // The failure results below all carry the auth token, so without one this path reports
        // through onException with a result that takes no token.
        if (authToken == null) {
            LOG.e("Auth token expected.");
            actionContext.getCallback().onException(
                    new InternalServiceExceptionResult());
        } else {
            String contentId = (String) actionContext
                    .getValue("com.amazon.venezia.command.security.contentId");
            if (contentId == null) {
                LOG.e("Content id expected.");
                actionContext.getCallback().onFailure(new InternalServiceFailureResult(authToken));
            } else {
                String deviceId = (String) actionContext
                        .getValue("com.amazon.venezia.command.login.deviceId");
                if (deviceId == null) {
                    LOG.e("Device id expected.");
                    actionContext.getCallback().onFailure(new InternalServiceFailureResult(authToken));
                } else {
                    LOG.v("Checking for valid license in all context");
                    // We have context for all keys.

                    @SuppressWarnings("unchecked")
                    Collection<String> customerIds = (Collection<String>) actionContext
                            .getValue("com.amazon.venezia.command.login.authenticatedCustomerIds");
                    // A null collection and an empty one are handled the same way.
                    if (customerIds == null || customerIds.isEmpty()) {
                        LOG.e("Customer id(s) expected, no customer is logged in.");
                        actionContext.getCallback().onFailure(new InternalServiceFailureResult(authToken));
                    } else {
                        // Iterate over all customerIds associated with this token
                        // to see if any of them hold a validated license
                        String plainTextLicense = null;
                        // Customers are tried in the collection's iteration order and the first
                        // one with a license wins. For example, with [A, B] where A has no token
                        // and B has a valid one, B is stored as the customer id. An invalid or
                        // expired token for one customer does not stop the loop: getLicense
                        // reports it to the callback and returns null.
                        for (String customerId : customerIds) {
                            plainTextLicense = getLicense(actionContext, contentId, authToken, customerId, deviceId);
                            if (plainTextLicense != null) {
                                // if found, return token
                                actionContext.setValue("com.amazon.venezia.command.login.customerId", customerId);
                                actionContext.setValue("com.amazon.venezia.command.license.license", plainTextLicense);
                                return true;
                            }
                        }
                        // The flag is set by getLicense only when a customer had no token and the
                        // locker held an entry for the content id. Any non-null value counts.
                        if (actionContext.getValue("com.amazon.venezia.command.license.inlocker") != null) {
                            LOG.e("Content Id found in locker but no valid license.");
                            actionContext.getCallback().onFailure(new InternalServiceFailureResult(authToken));
                        } else {
                            LOG.e("Customer(s) not entitled to the app.");
                            // Content absent from the locker leads to a decision result rather
                            // than a failure.
                            customerIsNotEntitled(actionContext);
                        }
                    }
                }
            }
        }

        // Only failure paths reach here, so this is always false.
        return canExecuteNextAction;
    }

    /**
     * Get a license for a customerId, and determine whether to proceed
     * @param actionContext command context
     * @param contentId id of the content being requested
     * @param authToken authorization token
     * @param customerId associated with the authToken
     * @param deviceId associated with the request
     * @return plain text license, or null if none found
     * @throws RemoteException
     */
    protected String getLicense(CommandActionContext actionContext, String contentId, String authToken,
                                  String customerId, String deviceId) throws RemoteException {
        // Starts false so that every early exit, and any exception thrown in the try block,
        // reports a failure metric through the finally block. Looping over three customers
        // therefore sends three metrics.
        boolean sendSuccessMetric = false;
        try {
            ContentTokenDetails tokenDetails = tokenTable.getContentToken(customerId, contentId);
            // A missing detail record and an empty token string both lead to the locker lookup
            // instead of validation.
            if (tokenDetails == null || StringUtils.isEmpty(tokenDetails.getToken())) {
                LOG.v("Content token expected.");
                AppLocker appProvider = AppLockerFactory.getAppLocker(actionContext.getContext());
                // Asks the locker for apps whose installed content id equals contentId. Only
                // whether the returned list is null, empty or non-empty is used.
                AppResultSet result = appProvider.getApps(
                        Arrays.asList(Attribute.INSTALLED_CONTENT_ID),
                        Attribute.INSTALLED_CONTENT_ID.getValue() + " = ?",
                        new String[]{contentId},
                        0,
                        1);
                if (result != null) {
                    List<AppInfo> apps = result.getResults();
                    // This reports a failure but still returns null, so executeAction goes on to
                    // the next customer.
                    if (apps == null){
                        LOG.v("Locker query returned a response with a null result.");
                        actionContext.getCallback().onFailure(new InternalServiceFailureResult(authToken));
                    } else if (!apps.isEmpty()) {
                        LOG.v("Locker query returned an entry for this content id.");
                        // The flag stays in the context for later customers and for the check in
                        // executeAction.
                        actionContext.setValue("com.amazon.venezia.command.license.inlocker", Boolean.TRUE);
                    } else {
                        LOG.v("Locker did not contain an entry for content id.");
                    }
                } else {
                    LOG.v("Locker query returned null response.");
                }
            } else {
                // The device and customer match is checked before expiry, so a mismatched token is
                // reported as a generic failure even if it has also expired.
                if (!isTokenValid(tokenDetails.getToken(), deviceId, customerId)) {
                    actionContext.getCallback().onFailure(new InternalServiceFailureResult(authToken));
                    LOG.v("Content token is not valid.");
                } else {
                    // Check for expiration
                    Date expirationDate = tokenDetails.getExpirationDate();
                    // A null expiration date is treated as expired. Otherwise the date is compared
                    // with the device clock at the moment of the call.
                    if (expirationDate == null || expirationDate.before(new Date())) {
                        LOG.v("Content token is expired: " + expirationDate);
                        actionContext.getCallback().onFailure(new ExpiredLicenseFailureResult(authToken));
                    } else {
                        // This is set before the return so that the finally block reports success.
                        sendSuccessMetric = true;
                        // The token is returned in its stored form, which isTokenValid treated as
                        // Base64-encoded.
                        return tokenDetails.getToken();
                    }
                }
            }
        } finally {
            sendMetric(sendSuccessMetric);
        }
        return null;
    }

    /**
     * Both the device id and the customer id in the decoded token must exactly equal the given
     * values, case included. For example, a token that decodes to "deviceId=D1,customerId=C9" is
     * valid only for device D1 and customer C9. A decode failure (IOException) yields false.
     */
    private static boolean isTokenValid(String token, String deviceId, String customerId) {
        boolean isValid = false;
        try {
            byte[] data = Base64.decode(token);
            // The bytes are decoded with the platform default charset.
            String plaintText = new String(data);
            HashMap<String, String> licenseMap = splitToken(plaintText);
            String licenseDeviceId = licenseMap.get("deviceId");
            // Calling equals on the token's value makes a missing key count as a mismatch.
            if (licenseDeviceId != null && licenseDeviceId.equals(deviceId)) {
                String licenseCustomerId = licenseMap.get("customerId");
                if (licenseCustomerId != null && licenseCustomerId.equals(customerId)) {
                    isValid = true;
                } else {
                    LOG.v("License customerId: " + licenseCustomerId + " did not match actual customerId: " + customerId);
                }
            } else {
                LOG.v("License deviceId: " + licenseDeviceId + " did not match actual deviceId: " + deviceId);
            }
        } catch (IOException e) {
            LOG.v("Could not validate token.", e);
        }
        return isValid;
    }

    /**
     * Splits on commas, then splits each piece at its first '='. Pieces without '=' are dropped,
     * and for a repeated key the later value wins. For example, "a=1,b=x=y,c" gives {a=1, b=x=y},
     * and an empty string gives an empty map.
     */
    private static HashMap<String, String> splitToken(String plaintText) {
        String[] pairs = plaintText.split(","); //$NON-NLS-1$
        HashMap<String, String> map = new HashMap<String, String>();
        for (String pair : pairs) {
            String[] elements = pair.split("=", 2);
            if (elements.length == 2) {
                map.put(elements[0], elements[1]);
            }
        }
        return map;
    }

    private void sendMetric(boolean success) {
        // A new logger is built on every call.
        RecordLogger metricsLogger = new RecordLogger(new DeviceContext());
        String metricsEventName;
        if (success) {
            LOG.d("reporting success event metric");
            metricsEventName = "Appstore.Metrics.Kiwi.Success";
        } else {
            LOG.d("reporting failure event metric");
            metricsEventName = "Appstore.Metrics.Kiwi.Failure";
        }
        Record metricsEvent = new Record(metricsEventName);
        metricsLogger.record(metricsEvent);
    }

    /**
     * Instantiate a new decision result, for customers who are known not to be
     * entitled to a license. This method is called when one or more customers
     * have been authenticated on the device, but none of those customers has a
     * valid license in the token cache.
     *
     * @param actionContext
     *            command context
     */
    protected void customerIsNotEntitled(CommandActionContext actionContext) throws RemoteException {
        // The decision result receives this action's next action, so a positive choice or an
        // expiry with the default reason can carry on with the rest of the chain.
        actionContext.getCallback().onDecide(
                new NoLicenseDecisionResult(actionContext, getNext()));
    }
}
