/*
 * Checks a password and hands the outcome to a ValidatePasswordListener on the UI thread.
 * validatePassword uses IAPClientPreferences to pick a route: MAP account authentication with a
 * success or error callback, or an IAP validateCredentials call run on an AsyncTask background
 * thread. Both routes end in onFinishedAuthentication. The injected fields are filled in the
 * constructor, before any validation can read them.
 */
package com.amazon.mas.client.parentalcontrols.dialogs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.iap.IAP;
import com.amazon.iap.request.ValidateCredentialsRequest;
import com.amazon.iap.response.ValidateCredentialsResponse;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.SigninOption;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IAPClientPreferences;

import javax.inject.Inject;

public class ValidatePasswordHelper
{
    @Inject
    IAPClientPreferences iapClientPrefs;

    @Inject
    IAP iap;

    public interface ValidatePasswordListener
    {
        /**
         * Receives true for a valid password and false otherwise, always on the UI thread.
         */
        public void onValidateFinished(Boolean result);
        public boolean getResult();
        public boolean getRequirePassword();
    }

    final private Logger LOG = Logger.getLogger(ValidatePasswordHelper.class);

    // Context to start map validation from
    private final Activity mActivity;
    private final ValidatePasswordListener validatePasswordListener;

    public ValidatePasswordHelper(ValidatePasswordListener validatePasswordListener, Activity activity)
    {
        // Must come first so iapClientPrefs and iap are set before validatePassword reads them.
        DaggerAndroid.inject(this);
        this.validatePasswordListener = validatePasswordListener;
        this.mActivity = activity;
    }

    public void validatePassword(String password)
    {
        if (iapClientPrefs.shouldUseMapAuthentication()) {
            validatePasswordUsingMap(password);
        } else {
            // API level 11 and later can run the task on the thread pool
            if (Build.VERSION.SDK_INT >= 11) {
                // executeOnExecutor exists only from API 11. From that level on, plain execute
                // runs tasks one at a time, so the thread pool keeps this check from waiting
                // behind other AsyncTasks.
                new ValidatePasswordAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, password);
            } else {
                new ValidatePasswordAsyncTask().execute(password);
            }
        }
    }

    public void validatePasswordUsingMap(final String password)
    {
        MAPAccountManager mapAccountManager = new MAPAccountManager(mActivity);

        // Grab the Directed ID
        final String directedId = mapAccountManager.getAccount();
        Bundle option = new Bundle();
        option.putString("com.amazon.dcp.sso.property.account.acctId", directedId);
        option.putString("password", password);
        // The Bundle carries the account id under the MAP property key along with the password.
        // onSuccess maps to true and onError to false, and both go through
        // onFinishedAuthentication to reach the UI thread.
        mapAccountManager.authenticateAccount(mActivity, SigninOption.WebviewConfirmCredentials,
                option, null, new Callback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        onFinishedAuthentication(true);
                    }

                    public void onError(Bundle bundle) {
                        onFinishedAuthentication(false);
                    }
                });
    }

    /**
     * Blocks on a remote call, so it is run from doInBackground. Any exception, including a null
     * response, is logged and yields false.
     */
    public Boolean validatePasswordUsingIapCall(String password) {
        boolean isValid = false;
        ValidateCredentialsRequest iapRequest = null;
        try {
            iapRequest = new ValidateCredentialsRequest();
            iapRequest.setPassword(password);
            ValidateCredentialsResponse iapResponse = iap
                    .validateCredentials(iapRequest);
            isValid = iapResponse.getIsValid();
        } catch (Exception e) {
            LOG.w("Error in calling validateCredentials: ", e);
        }
        return isValid;
    }

    public void onFinishedAuthentication(final boolean succeeded) {
        // runOnUiThread runs the listener at once when already on the UI thread, as it is from
        // onPostExecute, and otherwise posts it there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                validatePasswordListener.onValidateFinished(Boolean.valueOf(succeeded));
            }
        });
    }

    class ValidatePasswordAsyncTask extends AsyncTask<String, Integer, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params)
        {
            // params[0] is the single password passed to execute or executeOnExecutor.
            return Boolean.valueOf(validatePasswordUsingIapCall(params[0]));
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            onFinishedAuthentication(result);
        }
    }
}
