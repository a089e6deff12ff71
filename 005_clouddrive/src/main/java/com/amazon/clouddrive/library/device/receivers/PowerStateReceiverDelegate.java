/*
 * Caches battery state from ACTION_BATTERY_CHANGED broadcasts and resumes uploads paused for low
 * battery whenever the device is charging or full. The charging flag and the level percentage are
 * volatile, so other threads read the values written by the latest broadcast. The low-battery
 * threshold is a fixed 10 percent, exposed through a getter so callers can compare it with the
 * level.
 */
package com.amazon.clouddrive.library.device.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager;
import com.amazon.mShop.android.platform.content.BroadcastReceiverDelgateBase;

public class PowerStateReceiverDelegate extends BroadcastReceiverDelgateBase<PowerStateReceiverProxy> {
    private final int lowBatteryLevelPercent = 10;

    private volatile boolean isDeviceCharging = false;
    /**
     * Stays -1 until a broadcast supplies a usable level and scale.
     */
    private volatile int currentBatteryLevel = -1;

    public PowerStateReceiverDelegate(PowerStateReceiverProxy proxy) {
        super(proxy);
    }

    @Override
    public void onReceive_impl(Context context, Intent intent) {
        CloudDriveLibrary.initialize(context.getApplicationContext());

        // Broadcasts with any other action update nothing.
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            final int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging, so the resume below also runs at full charge.
            isDeviceCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

            // The level is updated only when both extras are present and the scale is positive,
            // which avoids dividing by zero. For example, level 45 with scale 200 gives 4500 / 200
            // = 22, because integer division rounds down.
            if (currentLevel >= 0 && scale > 0) {
                currentBatteryLevel = (currentLevel * 100) / scale;
            }

            if (isDeviceCharging) {
                TransferStateManager transferStateManager = CloudDriveLibrary.getInstance().getTransferStateManager();
                // When the library has no transfer state manager, the resume is skipped.
                if (transferStateManager != null) {
                    transferStateManager.resumeLowBatteryPausedUploads(context);
                }
            }
        }
    }

    public int getCurrentBatteryLevel() {
        return currentBatteryLevel;
    }

    public boolean isDeviceCharging() {
        return isDeviceCharging;
    }

    public int getLowBatteryThresholdPercentage() {
        return lowBatteryLevelPercent;
    }
}
