package com.amazon.mas.client.common.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.BuildType;
import com.amazon.mas.util.SignatureChecker;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.inject.Inject;

/**
 * Provides utility methods for reading or deriving data from an
 * {@link android.content.pm.ApplicationInfo} or {@link android.content.pm.PackageInfo} objects
 */
public final class ApplicationHelper {
    private static final Logger LOG = Logger.getLogger(ApplicationHelper.class);

    /**
     * Captures the prefix together with the first two version numbers, for example "release-12.4"
     * from "release-12.4.1".
     */
    private static final Pattern PATTERN_VERSION_EXTRACT = Pattern
            .compile("([a-zA-Z]+\\-[0-9]+\\.[0-9]+)");

    /**
     * Only the numbers are captured, so the prefix can be replaced by the signing key's prefix.
     * For example, "gen-12.4.1" gives "12.4".
     */
    private static final Pattern PATTERN_VERSION_EXTRACT_NO_PREFIX = Pattern
            .compile("[a-zA-Z]+\\-([0-9]+\\.[0-9]+)");

    /**
     * Group 1 is everything after "com.amazon.content.id.". Because matches() is used, the whole
     * entry name must fit, so "com.amazon.content.id.abc" gives "abc".
     */
    private static final Pattern CONTENT_ID_PATTERN =
            Pattern.compile("com\\.amazon\\.content\\.id\\.(.*)$");
    /**
     * Same rule for entries directly under META-INF, so "META-INF/com.amazon.content.id.abc" gives
     * "abc".
     */
    private static final Pattern META_INF_CONTENT_ID_PATTERN =
            Pattern.compile("META-INF/" + CONTENT_ID_PATTERN.pattern());

    /**
     * Return the value for User-Agent header
     *
     * @param context
     *            caller must obtain and pass in its own context
     * @return the desired header value
     */
    public static String getUserAgentHeaderValue(final Context context) {
        // If the provider returns null, string concatenation makes the header
        // "VeneziaAndroid/null".
        return "VeneziaAndroid/" + getSuitableVersionNameOfCurrentPackage(context);
    }

    /**
     * Delegates to the injected provider. The first call triggers injection of the wrapper.
     */
    public static String getSuitableVersionNameOfCurrentPackage(final Context context) {
        return injectionWrapper.getApplicationVersionProvider()
                .getSuitableVersionNameOfCurrentPackage(context);
    }

    /**
     * Keeps the first "letters-digits.digits" numbers and swaps the prefix for the signing key's
     * prefix. For example, "gen-3.1.7" signed with the release key gives "release-3.1". Returns
     * null when nothing matches, and signatures are then not examined.
     */
    public static String getSuitableVersionName(String versionName, Signature[] signatures) {
        final String suitableVersionName;
        final Matcher matcher = PATTERN_VERSION_EXTRACT_NO_PREFIX.matcher(versionName);
        // find() lets the pattern occur anywhere in the name, so "build gen-2.0-rc" yields "2.0".
        if (!matcher.find()) {
            suitableVersionName = null;
        } else {
            final String versionNumbers = matcher.group(1);
            // Throws IllegalArgumentException on null or empty signatures. UNKNOWN's prefix is
            // empty, so the result is the bare numbers, such as "2.0".
            final SignatureType signatureType = ApplicationHelper.getSignatureType(signatures);
            final StringBuilder sb = new StringBuilder(signatureType.getDefaultPrefix());
            sb.append(versionNumbers);
            suitableVersionName = sb.toString();
        }
        return suitableVersionName;
    }

    /**
     * Get signature type based on signature and buildtype of the SignatureType instance
     *
     * @param signatures The list of signatures to check
     * @return SignatureType matching the given list of signatures
     * @throws IllegalArgumentException if signatures is null or empty
     */
    public static SignatureType getSignatureType(final Signature[] signatures) {
        // Checked outside the try, so bad input propagates instead of mapping to UNKNOWN.
        if (signatures == null || signatures.length == 0) {
            throw new IllegalArgumentException("Signatures are null or empty.");
        }
        try {
            final SignatureChecker signatureChecker = SignatureChecker.fromSignatures(signatures);
            // Declaration order decides which type wins if more than one key matches.
            for (SignatureType value : SignatureType.values()) {
                if (signatureChecker.matches(value.getEncodedSignature())) {
                    return value;
                }
            }
        } catch (IOException e) {
            // An IOException is logged and treated as no match, so the result is UNKNOWN.
            LOG.e("Failed to match this package's signature", e);
        }
        return SignatureType.UNKNOWN;
    }

    /**
     * Get the amazon content identifier within an installed application apk.
     *
     * @param context
     *            The context used to access the package manager
     * @param packageName
     *            The package name of the package whose content identifier
     *            should be determined.
     * @return The amazon content identifier for the application.
     */
    public static String getAmazonContentId(final Context context, final String packageName) {
        // The apk is null when the context or package name is null, the package is not installed,
        // or the file is absent. The File overload returns null for it.
        File appApk = ApplicationHelper.getApplicationApk(context, packageName);

        return ApplicationHelper.getAmazonContentId(appApk);

    }

    /**
     * The top-level name is searched across the whole archive first. Only if nothing matches is a
     * second pass made for META-INF entries, and each pass reopens the archive.
     */
    public static String getAmazonContentId(final File appFile) {
        String amazonContentId = getAmazonContentId(appFile, CONTENT_ID_PATTERN);

        if (amazonContentId == null) {
            LOG.v("Looking for contentId in META-INF");
            amazonContentId = getAmazonContentId(appFile, META_INF_CONTENT_ID_PATTERN);
        }

        return amazonContentId;
    }

    /**
     * Returns group 1 of the first entry, in archive order, whose full name matches. Returns null
     * for a null file, an unreadable or malformed archive, or no match.
     */
    private static String getAmazonContentId(final File appFile, Pattern pattern) {
        if (appFile == null) {
            return null;
        }
        ZipFile appZipFile = null;
        try {
            appZipFile = new ZipFile(appFile);
            final Enumeration<? extends ZipEntry> entryEnum = appZipFile.entries();
            while (entryEnum.hasMoreElements()) {
                final ZipEntry entry = entryEnum.nextElement();
                final String entryName = entry.getName();
                final String contentIdentifier = determineContentIdentifier(entryName, pattern);
                if (contentIdentifier != null) {
                    return contentIdentifier;
                }
            }
            return null;
        } catch (ZipException ex) {
            return null;
        } catch (IOException ex) {
            return null;
        } finally {
            // A return inside finally replaces any identifier already found when close fails.
            if (appZipFile != null) {
                try {
                    appZipFile.close();
                } catch (IOException ex) {
                    // A failed close reports no content identifier.
                    return null;
                }
            }
        }
    }

    /**
     * Determine if an entry in a zip file represents an amazon content identifier.
     *
     * @param entryName
     *            The entry name we are searching through for an amazon
     *            content identifier.
     * @return The amazon content identifier. If the entry name does not
     *         represent a content identifier entry, null is returned.
     */
    private static String determineContentIdentifier(final String entryName, Pattern pattern) {
        // "assets/com.amazon.content.id.x" fails the top-level pattern because the whole name must
        // match. An entry named exactly the prefix yields a non-null empty id that ends the
        // search.
        final Matcher matcher = pattern.matcher(entryName);
        if (!matcher.matches()) {
            return null;
        }
        String result = matcher.group(1);
        LOG.v("Found contentId: " + result);
        return result;
    }

    /**
     * Get the apk for the provided package name.
     *
     * @param context
     *            The context to use when accessing the package manager
     * @param packageName
     *            The package name used to lookup the package APK.
     * @return The package apk file
     */
    private static File getApplicationApk(final Context context, final String packageName) {
        // Every failure yields null rather than throwing. Flags 0 request no extra package data.
        try {
            if (context == null) {
                LOG.e("Received null context.");
                return null;
            } else if (packageName == null) {
                LOG.e("Received null package name.");
                return null;
            }

            final PackageManager pm = context.getPackageManager();
            if (pm == null) {
                LOG.e("Could not get package manager.");
                return null;
            }

            final ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            if (appInfo == null) {
                return null;
            }
            // Existence is checked so callers never receive a path that is not on disk.
            File appFile = new File(appInfo.publicSourceDir);
            if (!appFile.exists()) {
                return null;
            }

            return appFile;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Check all possible install directories for the apk associated with the given package name.
     * @param   context     The context to use when accessing the package manager
     * @param   packageName The package name used to lookup the package APK.
     * @return  A File object representing the APK, or null if no matching readable APK is found
     */
    public static File getApplicationApkInstalledForAnyUser(final Context context,
            final String packageName) {
        // Probes fixed paths under /data/app instead of asking the package manager about installed
        // packages. Returns the first readable file whose archive declares the same package name.
        final File dataAppDir = new File("/data/app");
        File possibleAPK;

        // Try the numbered locations the app might be installed at.
        for (int i = 1; i <= 9; i++) {
            possibleAPK = createPossibleAPKLocation(dataAppDir, packageName, i);
            if (possibleAPK.exists() && possibleAPK.canRead()) {
                // The archive's own package name must match, so a different package's file at this
                // path is rejected.
                if (apkPackageNameMatches(context, possibleAPK.getAbsolutePath(), packageName)) {
                    return possibleAPK;
                }
            }
        }

        return null;
    }

    /**
     * Context and packageName must be non-null. Returns false when there is no package manager,
     * the archive cannot be parsed, or it declares no package name.
     */
    public static boolean apkPackageNameMatches(final Context context, final String apkPath,
            final String packageName) {
        final PackageManager pm = context.getPackageManager();
        boolean result = false;
        if (pm != null) {
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            if (info != null && info.packageName != null) {
                result = packageName.equals(info.packageName);
            }
        }
        return result;
    }

    private static File createPossibleAPKLocation(final File dataAppDir,
            final String packageName, final int tryCount) {

        // API 21 and later use "<pkg>-<n>/base.apk", and earlier versions use "<pkg>-<n>.apk". For
        // example, pkg with 2 gives /data/app/pkg-2/base.apk.
        if (Build.VERSION.SDK_INT >= 21) {
            StringBuilder sb = new StringBuilder(packageName);
            sb.append("-").append(tryCount).append("/base.apk");
            return new File(dataAppDir, sb.toString());
        } else {
            StringBuilder sb = new StringBuilder(packageName);
            sb.append("-").append(tryCount).append(".apk");
            return new File(dataAppDir, sb.toString());
        }
    }

    /**
     * Gives the static helpers an injectable instance. Its field is filled on first use, not at
     * construction.
     */
    static class InjectionWrapper {

        @Inject
        ApplicationVersionProvider applicationVersionProvider;

        public ApplicationVersionProvider getApplicationVersionProvider() {
            // Injection runs only while the field is still null. Afterwards the same provider is
            // returned.
            if (applicationVersionProvider == null) {
                DaggerAndroid.inject(this);
            }
            return applicationVersionProvider;
        }
    }

    /**
     * Created at class initialisation with an empty field.
     */
    private static InjectionWrapper injectionWrapper = new InjectionWrapper();

    /**
     * Keys found on the client
     */
    public static enum SignatureType {

        /**
         * Release signing key
         */
        PRODUCTION("release-", "UMnMxqPqVAul56Dpcj4ektTiUO3TKzO1azQAubOpZIwqgw35kEAibdIj1k9oCIGSGI95DgpE2zIfSHd08RnOn3JSjlezhFaxfe86WTUyEfo+NRBQA1nnh+B1AH9S7fOaRc03anuJiJEOvvubCcKmrOVFJqVAq1C6xFflpF4/F6zCfC/3vu1pfEA/3KZDlgV+TDeA4h/0fNuhy3V573KsbAkX2NrRMIPWZIukKhr43FF2JY6iZfeqJVc4pCnqakNjypMYX7iuF3RoTDYzpnYrIvBYL4RPz0y2/iZuuYairAKOX3/Iz5nZGsNqVWpL6eolD6RAqVjixPmgU4ezM7lHrnpA4Qeo2d0osyfFZF9eX73RFPA3cJcPbCiLt8TOaQIJscROaDnEM8LDzOubKjLJijMUTtPTI6dJ3sHQ7Nc+DxvcN//8uJ7iwZtBP4RCrq8qqqInL1TOiGU73NXIEHPzLQeQd1DudbCSRMO7sWUwIVdCiRB/s5q+IiJ7iCXLT75Gm3rKAHtJ4/V3FsyW8PiXcCVCM8tO+Gs8nXanngQBgW7ZaVxbRyi+LfOEVQUAkaMYKWi/AqfNen0WmVokYxFsK3bqciy1UIZBRsUr6+qjnZrTKi2hVW3FTnnXxqPRZ1a/JsfrSZ5uNpFwtzLGfS7iN3044Vf0QOfGNkLVgepl3R4=",
                BuildType.RELEASE),

        /**
         * Key found in Kindle debug
         */
        KINDLE_DEBUG("genx-",
                "C2fUhy63IhXyqoGahh1qkUN7Bw3j1WsgC4kGTENzEgNtUuqM2U9Vf1vk0VTDR04hkZWWFdBkGZVEQjc72DSCWQGiGbt6ch/wFqm/p9SBpc/ei7HMFCNuqCabwQQkZdQzx4REwrLunIlPrIZfD2aNSGbA8BhKSAhvCU/OEkVs97s=",
                BuildType.DEBUG),

        /**
         * Key used to sign appstore debug apk
         */
        APPSTORE_DEBUG("gen-",
                "bvO9zFNa5ZSot1oWToLo95vuC59kRPRsdxzohpb62WAPxVaz/iDMEal8XqcucaYPV4Ud5TQCDOuluYiqAUz+CveNN4ngAc3ECy9v8vvsxrAZsXrVqWf2ojFN16ORwyGXf2rddCzL2+KTZ6t/7Sq0/G4t7HL1AbdjEFUFvXo7wIOXX0Xvvef9nvPT7MibwZax0WSv05qtVrACUiqx2Tjd25Q2Q17CCsB1uorjhwsYCTsjgAH96O3/6GTLMXhyGiFO977I4SG4u0h+m1q6sivrdDFLzWQbuGGsdTI8ixEu7u6rlb8FsF/mzYvyFNVTaCTIQ/bpv3x6JrIirVMJFcVQKQ==",
                BuildType.DEBUG),

        /**
         * Signature type could not be identified
         */
        UNKNOWN("", "", BuildType.UNKNOWN);

        /**
         * The prefix replaces the version's own prefix. The signature is the encoded key handed to
         * SignatureChecker.
         */
        private final String defaultPrefix;
        private final String signature;
        private final BuildType buildType;

        private SignatureType(final String defaultPrefix, final String encodedSignature,
                final BuildType buildType) {
            this.defaultPrefix = defaultPrefix;
            this.signature = encodedSignature;
            this.buildType = buildType;
        }

        /**
         * Some version numbers are prefixed with this prefix. Examples of the prefix are "gen-" and
         * "release-".
         */
        public String getDefaultPrefix() {
            return defaultPrefix;
        }

        public String getEncodedSignature() {
            return this.signature;
        }

        public BuildType getBuildType() {
            return buildType;
        }

    }

    /**
     * All members are static, so no instance is created.
     */
    private ApplicationHelper() {

    }
}
