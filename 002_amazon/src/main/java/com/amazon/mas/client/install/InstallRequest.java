/*
 * Immutable description of one APK install, package install or uninstall, built from an Android
 * Intent's extras with optional Builder overrides. The constructor merges the two sources, checks
 * that the fields the install type needs are present, and keeps or creates an intent that travels
 * with the request into results and broadcasts. The getRequestDescription overloads build log text
 * comparing the requested archive with any installed copy of the package.
 */
package com.amazon.mas.client.install;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.assertion.Assert;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.util.SerializationUtils;
import com.amazon.mas.util.StringUtils;

import java.io.File;

/**
 * Encapsulates an installation request.
 *
 */
public class InstallRequest {

    /**
     * String forms of the install types, equal to the enum names written to and parsed from the
     * install_type extra.
     */
    public static final String INSTALL_TYPE_APK = InstallType.INSTALL_APK.name();
    public static final String INSTALL_TYPE_PACKAGE = InstallType.INSTALL_PACKAGE.name();
    public static final String INSTALL_TYPE_UNINSTALL = InstallType.UNINSTALL.name();

    private final File fileLocation;
    private final Intent intent;
    private final long requestId;
    private final InstallType installType;
    private final String packageName;
    private final String expectedApkSignature;
    private final String expectedApkChecksum;
    private final boolean installForAllUsers;

    protected InstallRequest(final Builder builder) {
        Intent newIntent = builder.intent;
        // A missing intent is replaced by an empty one, so every extra read below yields null, -1
        // or false instead of failing.
        if (newIntent == null) {
            newIntent = new Intent();
        }
        String location = newIntent.getStringExtra("com.amazon.mas.client.install.file_location");
        File file = null;
        if (location != null) {
            file = new File(location);
        }

        String newPackageName = newIntent.getStringExtra("com.amazon.mas.client.install.package_name");

        String installTypeString = newIntent.getStringExtra("com.amazon.mas.client.install.install_type");

        InstallType newInstallType = null;
        if (!StringUtils.isEmpty(installTypeString)) {
            // valueOf throws IllegalArgumentException if the extra holds a string that is not one
            // of the three enum names; an empty or absent extra leaves the type null at this
            // point.
            newInstallType = InstallType.valueOf(installTypeString);
        }

        long newRequestId = newIntent.getLongExtra("com.amazon.mas.client.install.request_id", -1);

        // Builder values override intent extras field by field, and a builder requestId of -1
        // counts as unset. For example, an intent with request_id 5 plus withRequestId(7) yields
        // requestId 7.
        if (builder.installType != null) {
            newInstallType = builder.installType;
        }
        if (builder.fileLocation != null) {
            file = builder.fileLocation;
        }
        if (builder.packageName != null) {
            newPackageName = builder.packageName;
        }
        if (-1 != builder.requestId) {
            newRequestId = builder.requestId;
        }

        // Expected signature, checksum and the all-users flag come only from the intent; the
        // Builder has no setters for them, so a request built without an intent has both strings
        // null and the flag false.
        final String newExpectedApkSignature = newIntent.getStringExtra("com.amazon.mas.client.install.expected_apk_signature");
        final String newExpectedApkChecksum = newIntent.getStringExtra("com.amazon.mas.client.install.expected_apk_checksum");

        this.installForAllUsers = newIntent.getBooleanExtra("com.amazon.mas.client.install.install_for_all_users", false);

        this.fileLocation = file;
        this.requestId = newRequestId;
        this.packageName = newPackageName;
        this.expectedApkSignature = newExpectedApkSignature;
        this.expectedApkChecksum = newExpectedApkChecksum;
        this.installType = newInstallType;
        // Validation runs after merging: the type is required, an APK install needs a file, and
        // package installs and uninstalls need a package name.
        Assert.notNull("installType", this.installType);
        if (InstallType.INSTALL_APK.equals(this.installType)) {
            Assert.notNull("fileLocation", this.fileLocation);
        } else {
            Assert.notNull("packageName", this.packageName);
        }
        // A supplied intent is kept as given, not rewritten with the builder overrides, so in the
        // example above getIntent still carries request_id 5. Only when no intent was supplied is
        // one built from the merged fields.
        if (builder.intent == null) {
            this.intent = createIntent();
        } else {
            this.intent = builder.intent;
        }
    }

    /**
     * Called only after validation, so installType is non-null here. Unset fields (null file or
     * package, requestId -1) are left out of the intent, while the all-users flag is always
     * written.
     */
    private Intent createIntent() {
        final Intent newIntent = new Intent();
        newIntent.putExtra("com.amazon.mas.client.install.install_type", this.installType.name());
        if (fileLocation != null) {
            newIntent.putExtra("com.amazon.mas.client.install.file_location", fileLocation.getAbsolutePath());
        }
        if (-1 != requestId) {
            newIntent.putExtra("com.amazon.mas.client.install.request_id", requestId);
        }
        if (packageName != null) {
            newIntent.putExtra("com.amazon.mas.client.install.package_name", packageName);
        }
        newIntent.putExtra("com.amazon.mas.client.install.install_for_all_users", installForAllUsers);
        return newIntent;
    }

    public File getFileLocation() {
        return fileLocation;
    }

    public Intent getIntent() {
        return intent;
    }

    public long getRequestId() {
        return requestId;
    }

    public InstallType getInstallType() {
        return installType;
    }

    public boolean isUninstall() {
        return InstallType.UNINSTALL.equals(installType);
    }

    public boolean isInstallPackage() {
        return InstallType.INSTALL_PACKAGE.equals(installType);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getExpectedApkSignature() {
        return expectedApkSignature;
    }

    public String getExpectedApkChecksum() {
        return expectedApkChecksum;
    }

    public Boolean shouldInstallForAllUsers() {
        return installForAllUsers;
    }

    /**
     * Create a install request from the given intent.
     *
     * @param intent The intent.
     * @return The install request.
     */
    public static InstallRequest fromIntent(final Intent intent) {
        // All fields come from the intent's extras, so the intent must carry install_type plus the
        // file location or package name that type needs, or the constructor's assertions fail.
        return new Builder().withIntent(intent).create();
    }

    public String getRequestDescription(PackageManager packageManager) {
        // Needs a non-null fileLocation, which only APK install requests are sure to have; flags 0
        // asks the archive for basic info only.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
                fileLocation.getAbsolutePath(), 0);
        return getRequestDescription(packageManager, packageInfo);
    }

    /**
     * Returns a short description of this request.
     */
    public String getRequestDescription(PackageManager packageManager,
            PackageInfo pkgInfo) {
        final StringBuilder sb = new StringBuilder();
        String requestDescription;

        try {
            // GET_UNINSTALLED_PACKAGES lets the lookup also find packages whose data was kept
            // after uninstall; when the package is not found the text starts with "[pkg not
            // installed]" and has no installed-app section.
            PackageInfo installedAppInfo = packageManager.getPackageInfo(
                    packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            requestDescription = getRequestDescription(packageManager, pkgInfo,
                    installedAppInfo);
        } catch (final PackageManager.NameNotFoundException e) {
            sb.append("[pkg not installed], ");
            appendRequestInfo(sb, pkgInfo);
            requestDescription = sb.toString();
        }

        return requestDescription;
    }

    public String getRequestDescription(PackageManager packageManager,
            PackageInfo pkgInfo, PackageInfo installedAppInfo) {

        StringBuilder sb = new StringBuilder();
        appendInstalledAppInfo(sb, packageManager, installedAppInfo);
        appendRequestInfo(sb, pkgInfo);

        return sb.toString();
    }

    /**
     * pkgInfo may be null, in which case the archive version is left out; fileLocation must not be
     * null because every branch reads its path. The content id is read only while the archive file
     * still exists on disk.
     */
    private StringBuilder appendRequestInfo(StringBuilder sb, PackageInfo pkgInfo) {
        if (null != pkgInfo) {
            sb.append("pkg archive versionCode: ").append(pkgInfo.versionCode).append(", ");
        }
        File requestApkFile = new File(fileLocation.getAbsolutePath());
        if (requestApkFile.exists()) {
            String requestContentId = ApplicationHelper.getAmazonContentId(requestApkFile);
            sb.append("archive content_id: '").append(requestContentId).append("', ");
        } else {
            sb.append("non-existent archive file: ").append(
                    fileLocation.getAbsolutePath()).append(", ");
        }
        if (null != intent) {
            sb.append("intent: ").append(SerializationUtils.serializeIntentToURI(intent));
        }
        sb.append(", request.getFileLocation(): ").append(fileLocation.getAbsolutePath());
        return sb;
    }

    private StringBuilder appendInstalledAppInfo(StringBuilder sb,
            PackageManager packageManager, PackageInfo installedAppInfo) {
        // installedAppInfo must be non-null. The content id is added only when the application
        // info names an APK path that exists, while the installer package name is looked up
        // whatever the APK's state.
        sb.append("installed versionCode: ").append(installedAppInfo.versionCode).append(", ");
        if (installedAppInfo.applicationInfo != null
                && installedAppInfo.applicationInfo.publicSourceDir != null) {
            File installedApkFile = new File(installedAppInfo.applicationInfo.publicSourceDir);
            if (installedApkFile.exists()) {
                String installedContentId = ApplicationHelper.getAmazonContentId(installedApkFile);
                sb.append("installed content_id: '").append(installedContentId).append("', ");
            } else {
                sb.append("[installed apk not found], ");
            }
        }

        String installerPackageName = packageManager
                .getInstallerPackageName(installedAppInfo.packageName);
        sb.append("installer package name: '").append(installerPackageName).append("', ");
        return sb;
    }

    public enum InstallType {
        INSTALL_APK, INSTALL_PACKAGE, UNINSTALL
    }

    public static class Builder {
        private Intent intent;
        private File fileLocation;
        /**
         * -1 marks the request id as unset, matching the constructor's check and the default used
         * when reading the intent extra.
         */
        private long requestId = -1L;
        private InstallType installType;
        private String packageName;

        public Builder withInstallType(final InstallType newInstallType) {
            this.installType = newInstallType;
            return this;
        }

        public Builder withFileLocation(final File newFileLocation) {
            this.fileLocation = newFileLocation;
            return this;
        }

        public Builder withPackageName(final String newPackageName) {
            this.packageName = newPackageName;
            return this;
        }

        public Builder withIntent(final Intent newIntent) {
            this.intent = newIntent;
            return this;
        }

        public Builder withRequestId(final long newRequestId) {
            this.requestId = newRequestId;
            return this;
        }

        public InstallRequest create() {
            return new InstallRequest(this);
        }
    }
}
