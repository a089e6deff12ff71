/*
 * Requests an update for each locker app whose stuck-reasons value differs from the empty string.
 * It pages through the app locker 50 rows at a time and broadcasts one UPDATE_APP intent per app.
 * The caller's intent is reused, and its extras are overwritten before every broadcast.
 */
package com.amazon.mas.client.appupdateservice.update;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.view.AppInfo;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerFactory;
import com.amazon.mas.client.locker.view.AppResultSet;
import com.amazon.mas.client.locker.view.Attribute;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class UpdateAllDelegate {
    private static final Logger LOG = Logger.getLogger("AppUpdates", UpdateAllDelegate.class);

    @Inject
    public UpdateAllDelegate() { }

    public void handleIntent(Context context, Intent intent) {
        int offset = 0;
        Attribute[] attr = {Attribute.ASIN, Attribute.LATEST_VERSION};
        List<Attribute> attributes = Arrays.asList(attr);
        // The placeholder is bound to the empty string in whereArgs, so rows whose stuck-reasons
        // value is empty are not returned.
        String whereClause = Attribute.UPDATE_STUCK_REASONS + "!=?";
        String[] whereArgs = {""};

        AppLocker locker = AppLockerFactory.getAppLocker(context);

        AppResultSet results;
        do {
            results = locker.getApps(attributes, whereClause, whereArgs, offset, 50);

            // A null page ends the method at once, and broadcasts already sent for earlier pages
            // are not undone.
            if (results == null) {
                LOG.v("Null result set returned");
                return;
            }

            List<AppInfo> apps = results.getResults();
            for(AppInfo app : apps) {

                // Missing values fall back to empty strings, so the broadcast is still sent with
                // empty extras.
                String asin = app.get(Attribute.ASIN, "");
                String version = app.get(Attribute.LATEST_VERSION, "");

                // The same Intent is changed and sent again for every app, and each putExtra
                // replaces the previous app's value.
                intent.putExtra("com.amazon.mas.client.appupdateservice.updateType", "ManualUpdate");
                intent.putExtra(PurchaseRequest.EXTRA_ASIN, asin);
                intent.putExtra(PurchaseRequest.EXTRA_VERSION, version);
                intent.putExtra("pdiInstallType", "update");

                intent.setAction("com.amazon.mas.client.appupdateservice.UPDATE_APP");
                context.sendBroadcast(intent);
            }

            // The loop always queries at least once and continues from the returned offset while
            // the result set reports more rows.
            offset = results.nextOffset();
        } while(results.hasMore());
    }
}
