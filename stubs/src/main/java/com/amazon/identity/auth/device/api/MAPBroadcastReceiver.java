// Stand-in for the maker's device sign-in library (com.amazon.identity.auth.device.api): a plain
// in-process sign-in service that lets the code run; no real accounts or servers.
// The account broadcasts, which need no translation here.
package com.amazon.identity.auth.device.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MAPBroadcastReceiver extends BroadcastReceiver {
    public static Intent constructBackwardsCompatibleIntent(Context context, Intent intent) {
        return new Intent(intent);
    }
}
