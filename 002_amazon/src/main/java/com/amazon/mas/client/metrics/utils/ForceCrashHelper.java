/*
 * Throws a RuntimeException with the given message when the injected build detector reports a
 * DEBUG or DEVELOPER build. For any other build type it returns quietly.
 */
package com.amazon.mas.client.metrics.utils;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.BuildType;

import javax.inject.Inject;

public class ForceCrashHelper {
    
    @Inject BuildDetector buildDetector;
    
    public void crashInDebug(final String msg) {
        // Injection runs on every call, and it must come before buildDetector is read.
        DaggerAndroid.inject(this);
        
        final BuildType buildType = buildDetector.getBuildType();

        if (buildType == BuildType.DEBUG || buildType == BuildType.DEVELOPER) {
            throw new RuntimeException("crash! Should only see this in debug. message:" + msg);
        }
    }
}
