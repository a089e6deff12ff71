/*
 * Builds the User-Agent string sent by the in-app purchase web code. The Android release, SDK
 * level and device model are read once into static fields when the class loads. The store version
 * is chosen in create, and toString joins all the values into one string.
 */
package com.amazon.mas.client.iap.web;

import android.content.Context;
import android.os.Build;

import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.iap.util.DeveloperPreferences;

public class UserAgent {
    private static final String androidRelease  = Build.VERSION.RELEASE;
    private static final String androidSdkVersion = Integer.toString(Build.VERSION.SDK_INT);
    private static final String androidModel = Build.MODEL;

    private final String appstoreLabel;
    private final String appstoreVersion;

    private UserAgent(String appstoreVersion) {
        this.appstoreLabel = "Appstore";
        this.appstoreVersion = appstoreVersion;
    }

    @Override
    public String toString() {
        // Produces Appstore/<version> (Android/<release>/<sdk>/<model>). The 128 is only an
        // initial capacity, so longer values still fit.
        StringBuilder s = new StringBuilder(128);
        s.append(appstoreLabel);
        s.append("/");
        s.append(appstoreVersion);
        s.append(" (Android/");
        s.append(androidRelease);
        s.append("/");
        s.append(androidSdkVersion);
        s.append("/");
        s.append(androidModel);
        s.append(")");
        return s.toString();
    }

    public static UserAgent create(Context context) {
        // The running package's version name is passed to DeveloperPreferences.getVersionNumber as
        // the default, and whatever that call returns becomes appstoreVersion.
        String defaultVersionNumber = ApplicationHelper.getSuitableVersionNameOfCurrentPackage(context);
        return new UserAgent(DeveloperPreferences.getVersionNumber(context, defaultVersionNumber));
    }
}
