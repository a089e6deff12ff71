/*
 * Listens for account-change broadcasts and an authentication-success broadcast, and hands each
 * matching intent on to AuthenticationChangeService; any other action is logged and dropped.
 */
package com.amazon.mas.client.authentication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public class AuthenticationChangeReceiver extends BroadcastReceiver {
    private final static Logger LOG = Logger.getLogger(AuthenticationChangeReceiver.class);
    private static final String[] MAP_ACCOUNT_ACTIONS = new String[] {
        "com.amazon.dcp.sso.action.account.added",
        "com.amazon.dcp.sso.action.account.removed",
        "com.amazon.dcp.sso.action.secondary.account.added",
        "com.amazon.dcp.sso.action.secondary.account.removed",
        "com.amazon.identity.action.ACCOUNT_FOR_PACKAGE_CHANGED"
    };
    private static final Collection<String> DCP_SERVICE_ACTION_SET = new HashSet<String>(Arrays.asList(MAP_ACCOUNT_ACTIONS));

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // A null action matches neither test, so it is logged as unrecognized.
        if (DCP_SERVICE_ACTION_SET.contains(action) ||
            "com.amazon.mas.client.authentication.action.AUTHENTICATION_SUCCESS_ACTION".equals(action)) {
            LOG.v("Received broadcast intent action '" + action + "'. Routing to AuthenticationChange Service.");
            // The same intent is reused with an explicit target class, so the service receives the
            // original action and extras.
            intent.setClass(context, AuthenticationChangeService.class);
            context.startService(intent);
        } else {
            LOG.e("Received unrecognized intent action '" + action + "'. Ignoring.");
        }
    }
}
