/*
 * Resolves the cloud-drive service endpoint, makes sure the account is set up, then classifies the
 * account's status and reports the outcome to a callback, all on one worker thread launched by
 * start(). The thread first installs an endpoint via setSennaEndpoint, which Devo mode skips, and
 * a failed lookup sends onFailure to the listener. It then either hands off to
 * AccountStateReceiver.initialAccountSetup when the endpoint's customer does not exist, or marks
 * setup finished and schedules the auto-save alarm directly. Finally it fetches account details
 * synchronously, maps them to one of four status codes, records a metric for that code and calls
 * onSuccess.
 */
package com.amazon.clouddrive.library.authentication;

import android.content.Context;

import com.amazon.clouddrive.device.config.Configuration;
import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.alarms.RepeatingAutoSaveAlarm;
import com.amazon.clouddrive.library.display.CloudDriveUploadFragment;
import com.amazon.clouddrive.library.metrics.MetricsHelper;
import com.amazon.clouddrive.library.service.http.CustomerIdException;
import com.amazon.clouddrive.library.service.http.Endpoint;
import com.amazon.clouddrive.library.service.http.SennaClient;
import com.amazon.clouddrive.library.service.http.TerminalException;
import com.amazon.clouddrive.library.service.http.TransientException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountStatusChecker {

    /**
     * Status codes returned by getCloudDriveAccountStatus. UNKNOWN is also the initial value and
     * the fallback when the details cannot be read.
     */
    public static final int ACCOUNT_STATUS_CREATED = 0;
    public static final int ACCOUNT_STATUS_PRECREATED = 1;
    public static final int ACCOUNT_STATUS_NEW = 2;
    public static final int ACCOUNT_STATUS_UNKNOWN = 3;

    private static final Logger logger = LoggerFactory.getLogger(AccountStatusChecker.class);
    private AccountStatusCheckerCallback mListener;
    private AccountStatusCheckerThread mAccountStatusCheckerThread;
    /**
     * Written by the worker thread after the status lookup; starts as UNKNOWN.
     */
    private int mAccountStatus;

    /**
     * Creates the worker thread but does not start it; call start() to run the check.
     */
    public AccountStatusChecker(final Context appContext, final AccountStatusCheckerCallback callback) {
        mListener = callback;
        mAccountStatus = AccountStatusChecker.ACCOUNT_STATUS_UNKNOWN;
        mAccountStatusCheckerThread = new AccountStatusCheckerThread();
    }

    /**
     * A Thread may be started only once, so a second start() on the same checker throws
     * IllegalThreadStateException.
     */
    public void start() {
        mAccountStatusCheckerThread.start();
    }

    /**
     * Both methods are invoked from the worker thread, not from the thread that called start().
     */
    public interface AccountStatusCheckerCallback {
        /**
         * Call back which will be called when the detail operation has succeeded
         */
        void onSuccess();

        /**
         * Call back which will be called when the detail operation has failed
         */
        void onFailure();
    }

    /**
     * run() does nothing when isCancelled is true at entry.
     */
    private class AccountStatusCheckerThread extends Thread {
        boolean isCancelled = false;

        @Override
        public void run() {
            if (!isCancelled) {
                final boolean result = setSennaEndpoint();
                if (!result) {
                    mListener.onFailure();
                } else {
                    // When the customer does not exist, setup is delegated. The Runnable below
                    // marks setup finished and schedules auto-save, but it runs from
                    // setupSennaAccount's success handler, and not at all if setup fails.
                    if (!CloudDriveLibrary.getInstance().getSennaClient().getEndpoint().customerExists()) {
                        AccountStateReceiver.initialAccountSetup(new Runnable() {
                            @Override
                            public void run() {
                                CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setAccountSetupFinished(true);
                                final Context appContext = CloudDriveLibrary.getInstance().getAppContext();
                                // The app context may be null, in which case setup is marked
                                // finished but no alarm is scheduled.
                                if (appContext != null) {
                                    RepeatingAutoSaveAlarm.setupRepeatingAlarm(appContext);
                                }
                            }
                        });
                    } else {
                        // Existing customer: the same effect as the delegated path, done inline,
                        // plus the view-storage link.
                        CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setAccountSetupFinished(true);
                        CloudDriveUploadFragment.displayViewStorageLink();
                        final Context appContext = CloudDriveLibrary.getInstance().getAppContext();
                        if (appContext != null) {
                            RepeatingAutoSaveAlarm.setupRepeatingAlarm(appContext);
                        }
                    }
                    // Reached on both branches; the status decides which metric is recorded.
                    mAccountStatus = getCloudDriveAccountStatus();
                    boolean check = false;
                    // Each status returned by getCloudDriveAccountStatus matches a case here. For
                    // example, a CustomerIdException yields NEW, which records
                    // recordCloudDriveAccountNew and then calls onSuccess.
                    switch (mAccountStatus) {
                        case ACCOUNT_STATUS_CREATED:
                            MetricsHelper.recordCloudDriveAccountCreated();
                            check = true;
                            break;
                        case ACCOUNT_STATUS_PRECREATED:
                            MetricsHelper.recordCloudDriveAccountPrecreated();
                            check = true;
                            break;
                        case ACCOUNT_STATUS_NEW:
                            MetricsHelper.recordCloudDriveAccountNew();
                            check = true;
                            break;
                        case ACCOUNT_STATUS_UNKNOWN:
                            MetricsHelper.recordCloudDriveAccountUnknown();
                            check = true;
                            break;
                        default:
                            break;
                    }
                    if (!check) {
                        mListener.onFailure();
                    } else {
                        mListener.onSuccess();
                    }
                }
            }
        }

        /**
         * Returns true in Devo mode without touching the client's endpoint. Otherwise it returns
         * true only when the lookup gave a non-null endpoint, which is then installed on the
         * client.
         */
        private boolean setSennaEndpoint() {
            boolean success = false;
            boolean useDevo = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().checkDebugConfigureServiceMode("Devo");
            if (useDevo) {
                // In devo mode the endpoint is not looked up
                success = true;
            } else {
                Endpoint endpoint = getSennaEndpoint();
                if (endpoint != null) {
                    CloudDriveLibrary.getInstance().getSennaClient().setEndpoint(endpoint);
                    success = true;
                }
            }
            return success;
        }

        /**
         * Runs the endpoint operation synchronously with get() on the worker thread. Terminal and
         * transient failures are logged and turn into a null result.
         */
        private Endpoint getSennaEndpoint() {
            final SennaClient sennaClient = CloudDriveLibrary.getInstance().getSennaClient();
            Endpoint endpoint = null;
            try {
                endpoint = (Endpoint) sennaClient.getEndpointSennaOperation().get();
                logger.debug("endpoint: {}", endpoint.getHttpHost().toHostString());
            } catch (TerminalException exception) {
                logger.error("Unable to get endpoint");
                logger.debug("TerminalException during getSennaEndpoint", exception);
            } catch (TransientException exception) {
                logger.error("Unable to get senna endpoint");
                logger.debug("TransientException during getSennaEndpoint", exception);
            }
            return endpoint;
        }

        /**
         * Blocks on the account-details operation and maps its "status" string. "NEW" and
         * "PRECREATED" map to their own codes and any other value maps to CREATED. Null details or
         * a missing key leave UNKNOWN.
         */
        private int getCloudDriveAccountStatus() {
            int accountStatus = ACCOUNT_STATUS_UNKNOWN;
            final SennaClient sennaClient = CloudDriveLibrary.getInstance().getSennaClient();
            try {
                JSONObject accountDetails = (JSONObject) sennaClient.getAccountDetailsOperation().get();
                if (accountDetails != null && accountDetails.has("status")) {
                    String status = accountDetails.getString("status");
                    if (status.equals("NEW")) {
                        accountStatus = ACCOUNT_STATUS_NEW;
                    } else if (status.equals("PRECREATED")) {
                        accountStatus = ACCOUNT_STATUS_PRECREATED;
                    } else {
                        accountStatus = ACCOUNT_STATUS_CREATED;
                    }

                    // getString throws JSONException when customerId is absent, but the status set
                    // just above survives because that catch leaves accountStatus untouched. For
                    // example, {"status":"NEW"} alone returns NEW without storing an id.
                    String customerId = accountDetails.getString("customerId");
                    if (customerId != null) {
                        // The id is stored both in the device configuration and in the library's
                        // preferences.
                        Configuration.getInstance().setCustomerId(customerId);
                        CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().putCustomerId(customerId);
                    }
                    logger.debug("Account status: {}", accountStatus);
                }
            } catch (final TerminalException exception) {
                logger.error("Unable to get account details - TerminalException");
                logger.debug("TerminalException during getAccountDetailsOperation", exception);
            } catch (TransientException exception) {
                logger.error("Unable to get account details - TransientException");
                logger.debug("TransientException during getAccountDetailsOperation", exception);
                // A CustomerIdException is read as a new account rather than an unknown one.
                if (exception instanceof CustomerIdException) {
                    accountStatus = ACCOUNT_STATUS_NEW;
                }
            } catch (JSONException exception) {
                logger.error("Unable to get account details - JSONException");
                logger.debug("TransientException during getAccountDetailsOperation", exception);
            }
            return accountStatus;
        }

    }

}
