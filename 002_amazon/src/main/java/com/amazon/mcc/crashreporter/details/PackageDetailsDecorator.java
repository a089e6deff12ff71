/*
 * Adds three fields for the report's package, read from the PackageManager given to the
 * constructor: the installer package name, the version name and, on SDK 9 or later, the first
 * install time.
 */
package com.amazon.mcc.crashreporter.details;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.amazon.logging.Logger;
import com.amazon.mcc.crashreporter.CrashReport;
import com.amazon.mcc.crashreporter.CrashReporter;

/**
 * Decorates the details of a {@link CrashReport} with the package's details.
 * 
 */
public class PackageDetailsDecorator implements DetailsDecorator {

    private static final Logger LOG = Logger.getLogger(
            CrashReporter.TAG,
            PackageDetailsDecorator.class);

    private final PackageManager packageManager;

    public PackageDetailsDecorator(final PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    @Override
    public void decorate(final CrashReport report) {
        String packageName = report.getPackageName();
        PackageInfo pi;
        try {
            pi = packageManager.getPackageInfo(packageName, 0);
            String packageInstaller = packageManager.getInstallerPackageName(packageName);
            report.putField("packageInstallerName", packageInstaller);
            report.putField("packageVersionName", pi.versionName);
            // firstInstallTime is only available from SDK 9, so older devices skip this field; the
            // long is written as a decimal string.
            if (Build.VERSION.SDK_INT >= 9) {
                report.putField("packageFirstInstallTime", pi.firstInstallTime + "");
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // When the package is not installed, no package fields are added, and the stack trace
            // is logged only at verbose level.
            LOG.w("CrashReport for a non-existent package; ignoring");
            LOG.v("Details for package: " + packageName, ex);
        }
    }
}
