// Stand-in for the host app store's account preparer (com.amazon.venezia.auth.AccountPreparer),
// kept in the part rather than in stubs/ because it works on the part's own account types: it asks
// the part's AccountSummaryService to prepare the account summary and tells the caller how that
// ended. Only the members the part calls.
package com.amazon.venezia.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.account.summary.AccountSummaryService;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.mas.client.authentication.AuthenticationStatus;
import com.amazon.mas.client.common.exception.MASClientErrorCode;

public class AccountPreparer {

    public interface AccountPreparationCallbacks {
        void onInsufficientInfoReceived(Intent insufficientInfoIntent);

        void onAccountPreparationComplete();

        void onAccountPreparationError(AuthenticationException authException);
    }

    private final Context context;
    private final AccountPreparationCallbacks callbacks;
    private final AccountSummaryProvider provider;

    public AccountPreparer(Context context, AccountPreparationCallbacks callbacks, AccountSummaryProvider provider) {
        this.context = context;
        this.callbacks = callbacks;
        this.provider = provider;
    }

    public void prepareAccount() {
        if (provider.isAccountPrepared(null)) {
            callbacks.onAccountPreparationComplete();
            return;
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                context.unregisterReceiver(this);
                final Object status = intent.getSerializableExtra(
                        "com.amazon.mas.client.authentication.key.AUTHENTICATION_RESPONSE_STATUS");
                if (AuthenticationStatus.AUTHENTICATION_COMPLETED == status) {
                    callbacks.onAccountPreparationComplete();
                } else {
                    final String code = intent.getStringExtra("com.amazon.mas.client.authentication.key.AUTHENTICATION_ERROR_CODE");
                    callbacks.onAccountPreparationError(new AuthenticationException(
                            new MASClientErrorCode(code == null ? String.valueOf(status) : code)));
                }
            }
        }, new IntentFilter("com.amazon.mas.client.authentication.action.AUTHENTICATION_RESPONSE_ACTION"));
        context.startService(new Intent(context, AccountSummaryService.class)
                .setAction("com.amazon.mas.client.account.summary.AccountSummaryService.PREPARE_ACCOUNT_SUMMARY"));
    }
}
