// Stand-in for the host app store's reinstallation service
// (com.amazon.venezia.reinstallationservice): it would remove an app and install it again; the host
// is absent here, so a request is only logged. Only the members the part calls.
package com.amazon.venezia.reinstallationservice;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class ReinstallationService extends IntentService {
    public static final String EXTRA_REINSTALL = "com.amazon.venezia.reinstallationservice.REINSTALL";

    public ReinstallationService() {
        super("ReinstallationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("ReinstallationService", "no host reinstaller; request for "
                + intent.getStringExtra("com.amazon.mas.client.install.package_name") + " dropped");
    }
}
