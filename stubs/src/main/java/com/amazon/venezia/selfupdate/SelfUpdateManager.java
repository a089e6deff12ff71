// Stand-in for the host appstore app's self-update manager: asks the app's self-update service
// (com.amazon.mas.client.selfupdate.SelfUpdateService, with the intent action below) to check for a
// newer client.
package com.amazon.venezia.selfupdate;

import android.content.Context;
import android.content.Intent;

public class SelfUpdateManager {

    public static final String ACTION_CHECK_FOR_UPDATE = "com.amazon.mas.client.selfupdate.CHECK_FOR_UPDATE";

    private final Context context;
    private boolean inBackground;

    public SelfUpdateManager(Context context) {
        this.context = context;
    }

    public static void checkForUpdate(Context context) {
        context.startService(new Intent(ACTION_CHECK_FOR_UPDATE)
                .setClassName(context, "com.amazon.mas.client.selfupdate.SelfUpdateService"));
    }

    /** Whether an update found runs without asking (in the background) or is offered first. */
    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public boolean isInBackground() {
        return inBackground;
    }
}
