package com.amazon.mas.client.featureconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;

/**
 * A receiver that starts the FeatureConfigService to schedule a Feature Config refresh, passing on
 * the received action and extras.
 */
public class FeatureConfigScheduleReceiver extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger(FeatureConfigScheduleReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.d("Start service to schedule refresh.");

        Intent initIntent = new Intent(context, FeatureConfigService.class);
        initIntent.setAction("com.amazon.mas.client.featureconfig.SCHEDULE_REFRESH_FEATURE_CONFIG");
        // The service intent's own action is replaced, so the triggering action travels as an
        // extra.
        initIntent.putExtra("SRC_ACTION", intent.getAction());
        // putExtras copies every extra from the received intent after SRC_ACTION is set, so an
        // incoming extra with that key replaces the action stored above.
        initIntent.putExtras(intent);
        context.startService(initIntent);
    }
}
