/*
 * Adds device facts to a CrashReport under fixed keys: build properties from android.os.Build, a
 * device type fetched through an injected DeviceInspector, total and free bytes on the data
 * partition, and native heap and per-thread allocation counters from android.os.Debug. The device
 * type is kept in a static field. The injection and lookup run only while that field is still
 * null, and later reports from any instance reuse the cached string.
 */
package com.amazon.mcc.crashreporter.details;

import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mcc.crashreporter.CrashReport;

import dagger.Lazy;

import java.io.File;

import javax.inject.Inject;

/**
 * Decorates the details of a {@link CrashReport} with the device's details.
 * 
 */
public class DeviceDetailsDecorator implements DetailsDecorator {

    /**
     * Filled by injection and read only by getDeviceType, which starts the injection itself.
     */
    @Inject
    Lazy<DeviceInspector> lazyDeviceInspectorProvider;

    /**
     * Shared by all instances; null means the type has not been looked up yet.
     */
    private static String deviceType = null;

    @Override
    public void decorate(CrashReport report) {
        report.putField("deviceModel", Build.MODEL);
        report.putField("deviceBoard", Build.BOARD);
        report.putField("deviceBrand", Build.BRAND);
        report.putField("deviceDisplay", Build.DISPLAY);
        report.putField("deviceFingerPrint", Build.FINGERPRINT);
        report.putField("deviceId", Build.ID);
        report.putField("deviceManufacturer", Build.MANUFACTURER);
        report.putField("deviceProduct", Build.PRODUCT);
        report.putField("deviceTags", Build.TAGS);
        report.putField("deviceTime", Long.toString(Build.TIME));
        report.putField("deviceType", getDeviceType());
        report.putField("deviceUser", Build.USER);
        report.putField("androidVersion", Build.VERSION.RELEASE);
        report.putField("totalInternalMemorySize", Long.toString(getInternalMemorySize("total")));
        report.putField("availableInternalMemorySize", Long.toString(getInternalMemorySize("available")));

        report.putField("nativeHeapSize", Long.toString(Debug.getNativeHeapSize()));
        report.putField("nativeHeapFreeSize", Long.toString(Debug.getNativeHeapFreeSize()));
        report.putField("threadAllocCount", Long.toString(Debug.getThreadAllocCount()));
        report.putField("threadAllocSize", Long.toString(Debug.getThreadAllocSize()));
    }

    private String getDeviceType() {
        if (null == deviceType) {
            // Injection must run first, because the lazy provider field is read on the next line.
            DaggerAndroid.inject(this);
            deviceType = lazyDeviceInspectorProvider.get().getDeviceType();
        }

        return deviceType;
    }

    /**
     * @param identifier
     *            should either be "total" or "available" otherwise returns 0
     * @return the size in bytes of the internal data partition
     */
    protected static long getInternalMemorySize(String identifier) {
        File path = Environment.getDataDirectory();

        StatFs stat = new StatFs(path.getPath());

        long blockSize = stat.getBlockSize();

        long size = 0;

        // The size is block count times block size, e.g. 1000 blocks of 4096 bytes gives 4096000;
        // any identifier other than "total" or "available" leaves it at 0.
        if (identifier.equals("total")) {
            long totalBlocks = stat.getBlockCount();
            size = totalBlocks * blockSize;
        } else if (identifier.equals("available")) {
            long availableBlocks = stat.getAvailableBlocks();
            size = availableBlocks * blockSize;
        }

        return size;
    }
}
