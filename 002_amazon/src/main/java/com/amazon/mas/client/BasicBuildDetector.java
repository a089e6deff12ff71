/*
 * Works out the build type once, at construction, from the app's own signing certificates. A
 * non-release build can then be marked as a developer build through a LocalBuild manifest
 * meta-data flag. getBuildType returns the stored result.
 */
package com.amazon.mas.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BasicBuildDetector implements BuildDetector {
    private static final Logger LOG = Logger.getLogger(BasicBuildDetector.class);
    /**
     * Stays UNKNOWN when the package lookup fails with NameNotFoundException.
     */
    private BuildType buildType = BuildType.UNKNOWN;

    @Inject
    public BasicBuildDetector(final Context context) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(BasicBuildDetector.class, "<init>");
        try {
            PackageManager pm = context.getPackageManager();
            // Both flags are needed: the signatures feed the signature check and the meta-data
            // feeds the LocalBuild flag.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);
            ApplicationHelper.SignatureType signatureType = ApplicationHelper.getSignatureType(pi.signatures);
            buildType = signatureType.getBuildType();
            // A release signature always wins. The flag can only turn other types, such as DEBUG
            // or UNKNOWN, into DEVELOPER.
            if (buildType != BuildType.RELEASE && pi.applicationInfo != null && pi.applicationInfo.metaData != null) {
                if (pi.applicationInfo.metaData.getBoolean("LocalBuild", false)) {
                    buildType = BuildType.DEVELOPER;
                }
            }
            LOG.i("This is a " + buildType + " build");
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e("Could not determine build type from apk signatures", e);
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    @Override
    public BuildType getBuildType() {
        return buildType;
    }

}
