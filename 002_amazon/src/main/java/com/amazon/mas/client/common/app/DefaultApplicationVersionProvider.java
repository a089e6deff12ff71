/*
 * Works out the current package's version name with a prefix chosen by its signing key, and caches
 * the result in a static field. Every instance therefore shares one cached value, and after the
 * first successful call the package manager is no longer queried.
 */
package com.amazon.mas.client.common.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.logging.Logger;

import javax.inject.Inject;

public class DefaultApplicationVersionProvider implements ApplicationVersionProvider{

    private static final Logger LOG = Logger.getLogger(DefaultApplicationVersionProvider.class);
    /**
     * Stays null until a lookup gives a non-null name; a null result from getSuitableVersionName
     * is stored too, so the next call computes it again.
     */
    private static String applicationVersion;

    @Inject
    DefaultApplicationVersionProvider() {}

    @Override
    public String getSuitableVersionNameOfCurrentPackage(Context context) {
        if (applicationVersion != null) {
            LOG.d("Returning cached suitable version name: " + applicationVersion);
            return applicationVersion;
        } else {
            final PackageManager pm = context.getPackageManager();
            try {
                // GET_SIGNATURES is needed because the prefix depends on the signatures. For
                // example, versionName "x-3.14" signed with the PRODUCTION key gives
                // "release-3.14", while a name with no letters-hyphen-digits.digits part gives
                // null.
                final PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
                applicationVersion = ApplicationHelper.getSuitableVersionName(
                        packageInfo.versionName, packageInfo.signatures);
                LOG.d("suitable version name = " + applicationVersion);
                return applicationVersion;
            } catch (PackageManager.NameNotFoundException e) {
                // under any normal operation, this shouldn't happen
                throw new IllegalStateException(
                        "Could not retrieve package info for determining version name", e);
            }
        }
    }

}
