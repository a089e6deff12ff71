/*
 * Decides once, at construction, whether web requests are signed, from the version number inside
 * the current package's version name.
 */
package com.amazon.iap.client.util;

import android.content.Context;

import com.amazon.mas.client.common.app.ApplicationHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class WebRequestConfiguration {

    /**
     * Captures the version number following the first "name-" prefix of the version name.
     */
    private static final Pattern VERSION_REGEX = Pattern.compile("\\w+-(\\d+.\\d+)");

    /**
     * Final, so the choice holds for this instance's life; Web reads it on each request to choose
     * signed or unsigned building.
     */
    private final boolean isMapSignedRequests;

    @Inject
    public WebRequestConfiguration(final Context context) {
        boolean isMapSignedRequests = true;

        final String applicationName = ApplicationHelper.getSuitableVersionNameOfCurrentPackage(context);
        final Matcher matcher = VERSION_REGEX.matcher(applicationName);

        // Example: version name "client-7.2" yields group "7.2", which compares at or above 7.0,
        // so signing is on. "client-6.5" turns it off, and exactly 7.0 keeps it on.
        if (matcher.find()) {
            final double compatibleMasVersion = 7.0;
            final double iapClientMasVersion = Double.valueOf(matcher.group(1));

            // versions below 7.0 don't use signed requests
            isMapSignedRequests = Double.compare(iapClientMasVersion, compatibleMasVersion) < 0 ? false : true;
        } else {
            // A version name with no word-dash-number part also turns signing off.
            isMapSignedRequests = false;
        }

        this.isMapSignedRequests = isMapSignedRequests;
    }

    public boolean isMapSignedRequests() {
        return this.isMapSignedRequests;
    }

}
