package com.amazon.mcc.resources.service.updates;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.featureconfig.FeatureConfig;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpException;
import com.amazon.mas.client.http.WebRequestFactory;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.mcc.resources.db.ResourceType;
import com.amazon.mcc.resources.db.ResourceVariation;
import com.amazon.mcc.resources.files.ResourcePathBuilder;
import com.amazon.mcc.resources.service.updates.json.Manifest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Performs a resource update by fetching a remote L10n-Provided
 * string set.
 * </p>
 */
public class FetchRemoteUpdateDelegate extends ResourceUpdateDelegate {

    private static final Logger LOG = Logger.getLogger("DynamicResources", FetchRemoteUpdateDelegate.class);

    /**
     * Captures the first "N.N" that directly follows a hyphen, or that starts the name: the
     * suitable version name of a build signed with no known key has no prefix ("2.5"). The lazy
     * prefix makes the earliest such hyphen win, so "appstore-release-17.3.1" yields "17.3".
     */
    public static final Pattern MAJOR_MINOR_VESION_PATTERN = Pattern.compile("^(?:.*?-)?(\\d+\\.\\d+).*$");

    /**
     * Set by getManifest and later read by persistLatestKnownManifest, including from
     * updateComplete, so both calls must run on the same instance in that order.
     */
    private String currentManifestUrl;

    private final WebHttpClient httpClient;

    private final WebRequestFactory requestFactory;

    private final ResourceCache resourceCache;

    private final FeatureConfigLocator featureConfigLocator;

    /**
     * Constructor.
     * 
     * @param httpClient
     *            An HTTP client to fetch the remote string set
     * @param sharedPreferences
     *            A private SharedPreferences instance for persisting the URL
     *            of updates manifest files that were previously downloaded.
     * @param pathBuilder
     *            A resource path builder for determining local storage
     *            directories.
     * @param resourceCache
     *            A resource cache to fetch data about the current static
     *            resource repository.
     * @param requestFactory
     *            A factory for new web requests.
     */
    @Inject
    public FetchRemoteUpdateDelegate(WebHttpClient httpClient, @Named("resources") SharedPreferences sharedPreferences,
            ResourcePathBuilder pathBuilder, ResourceCache resourceCache, WebRequestFactory requestFactory,
            FeatureConfigLocator featureConfigLocator, BuildDetector buildDetector) {
        super(sharedPreferences, pathBuilder, buildDetector.getBuildType());
        this.httpClient = httpClient;
        this.resourceCache = resourceCache;
        this.requestFactory = requestFactory;
        this.featureConfigLocator = featureConfigLocator;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Manifest getManifest(Context context, Intent intent) throws ResourceUpdateFailureException {

        // A missing feature config is reported as a failure, not a skip, so nothing is persisted.
        JSONObject manifestList = getManifestListJson();
        if (manifestList == null) {
            throw new ResourceUpdateFailureException("Manifest List was not available in feature config");
        }
        String majorMinorVersion;

        try {
            majorMinorVersion = getAppstoreMajorMinorVersion(context);
        } catch (IllegalArgumentException e) {
            throw new ResourceUpdateFailureException(e);
        }

        // optString yields an empty string when the feature config has no entry for this
        // major-minor key, which the check below treats as nothing to update.
        currentManifestUrl = manifestList.optString(majorMinorVersion);
        Manifest manifest = null;

        if (TextUtils.isEmpty(currentManifestUrl)) {
            LOG.i("No manifest available for major-minor "
                    + "version combo of " + majorMinorVersion + ". Skip this update.");
        } else {
            // Only a URL that was already fully handled is stored, so an equal value means this
            // manifest needs no second download.
            String lastKnownManifestUrl = getSharedPreferences().getString("lastKnownManifestUrl", null);

            if (currentManifestUrl.equals(lastKnownManifestUrl)) {
                // Already on latest version, so skip this update
                LOG.i("The manifest URL available is the same "
                        + "as the manifest URL we last downloaded. Skip this update.");
            } else {
                JSONObject manifestFileObject = getManifestJson(currentManifestUrl);

                // Get the string set for the current Appstore version
                try {
                    // The manifest file is keyed by the full version name from the package
                    // manager, while the manifest list is keyed only by the parsed major-minor
                    // value.
                    String stringSetVersion = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionName;
                    JSONObject stringSet = manifestFileObject.optJSONObject(stringSetVersion);

                    // Recording the URL here stops later runs from downloading a manifest that
                    // offers nothing for this APK.
                    if (stringSet == null) {
                        // No string set was defined for this version of the
                        // Appstore in the manifest; skip this update.
                        persistLatestKnownManifest();
                        LOG.i("Resource update manifest found, but no updates "
                                + "available for this APK version.");
                    } else {
                        // Fetch string set for this version
                        String newStringSetVersion;
                        String stringSetUrl;

                        try {
                            newStringSetVersion = stringSet.getString("version");
                            stringSetUrl = stringSet.getString("url");
                        } catch (JSONException e) {
                            LOG.e("Trouble reading the string set information from " + stringSet.toString());
                            throw new ResourceUpdateFailureException("Could not parse string set information.", e);
                        }

                        // On the skip paths the URL is persisted right away. After a fetch it
                        // waits for updateComplete, so an update that fails later is not mistaken
                        // for one already applied.
                        if (newStringSetVersion.equals(resourceCache.getStaticContentVersion())) {
                            // Already using the latest version of the string
                            // set, so stop here.
                            LOG.i("Already on the latest string set version, skipping this update");
                            persistLatestKnownManifest();
                        } else {

                            byte[] stringSetBytes = fetchStringSetBytes(stringSetUrl);

                            try {
                                manifest = new Manifest(stringSetBytes, false);
                                LOG.i("Remote manifest successfully fetched for update to " + newStringSetVersion);
                            } catch (Exception e) {
                                throw new ResourceUpdateFailureException(
                                        "Could not produce a resource " + "manifest from the provided string set", e);
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LOG.e("Could not fetch package information for Appstore!", e);
                    throw new ResourceUpdateFailureException("Could not fetch package information for Appstore!", e);
                }
            }
        }

        // Null on every path that skips the update. A non-null result exists only after the string
        // set was fetched and parsed.
        return manifest;
    }

    /**
     * commit() writes synchronously, so the value is stored before the update run continues.
     */
    private void persistLatestKnownManifest() {
        getSharedPreferences().edit()
                .putString("lastKnownManifestUrl", currentManifestUrl).commit();
    }

    /**
     * Parses the Appstore's current major-minor version number from the
     * version name: the first "N.N" that directly follows a hyphen or starts the name.
     * 
     * @param context
     *            An application context.
     * 
     * @return The major-minor version string.
     */
    private String getAppstoreMajorMinorVersion(Context context) {

        String versionName = ApplicationHelper.getSuitableVersionNameOfCurrentPackage(context);

        Matcher majorMinorMatcher = MAJOR_MINOR_VESION_PATTERN.matcher(versionName);

        if (!majorMinorMatcher.matches()) {
            LOG.e("Could not match a major-minor version from " + versionName);
            throw new IllegalArgumentException("Could not parse the Appstore major-minor version number!");
        }

        String majorMinorVersion = majorMinorMatcher.group(1);
        return majorMinorVersion;
    }

    /**
     * 
     * Performs the HTTP request to download the string set from the server.
     * 
     * @param stringSetUrl
     *            The string set URL.
     * @throws ResourceUpdateFailureException
     *             if a failure occurs
     */
    private byte[] fetchStringSetBytes(String stringSetUrl) throws ResourceUpdateFailureException {

        WebResponse response;
        byte[] stringSetBytes;

        try {
            // Three retries are requested, and any WebHttpException after them aborts the whole
            // update.
            response = httpClient.invoke(requestFactory.fromMethodUrlRetries("GET", stringSetUrl, 3));
            LOG.d("Fetched new string set");
        } catch (WebHttpException e) {
            throw new ResourceUpdateFailureException("Could not fetch remote string set.", e);
        }

        try {
            String respData = response.getEntityBody();
            // Only the first 50 characters are logged. Math.min keeps substring in range for
            // shorter bodies.
            LOG.v("Fetched stringSet for use in resource update: '"
                    + respData.substring(0, (Math.min(respData.length(), 50))) + "'");
            // The body is turned back into UTF-8 bytes because Manifest is built from raw bytes.
            stringSetBytes = respData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new ResourceUpdateFailureException("Could not decode remote string set.", e);
        }

        return stringSetBytes;
    }

    /**
     * Performs the HTTP request to download the manifest from the server,
     * returning the manifest as a JSONObject.
     * 
     * @param manifestUrl
     *            The manifest file URL.
     * @return a JSON object representation of the manifest file.
     * @throws ResourceUpdateFailureException
     *             if a failure occurs
     */
    private JSONObject getManifestJson(String manifestUrl) throws ResourceUpdateFailureException {
        WebResponse response;

        try {
            response = httpClient.invoke(requestFactory.fromMethodUrlRetries("GET", manifestUrl, 3));
        } catch (WebHttpException e) {
            throw new ResourceUpdateFailureException("Could not fetch remote manifest.", e);
        }

        try {
            // An unparseable body is a failure rather than a skip, so the URL stays unrecorded and
            // the next run tries again.
            return new JSONObject(response.getEntityBody());
        } catch (JSONException e) {
            throw new ResourceUpdateFailureException("Could not parse remote manifest.", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<ResourceVariation> handleUpdate(Context context, Intent updateIntent, Manifest manifest) {

        List<ResourceVariation> updatedVariations = new ArrayList<ResourceVariation>();

        // Only STRING resources are applied from a remote string set. Other resource types in the
        // descriptor are ignored.
        List<ResourceVariation> stringVariations = manifest.getResourceDescriptor().getResources(ResourceType.STRING);

        updatedVariations.addAll(stringVariations);

        return updatedVariations;
    }

    private JSONObject getManifestListJson() {

        FeatureConfig featureConfig = featureConfigLocator.getFeatureConfig("dynamicResourceManifests");
        if (featureConfig == null) {
            LOG.e("Feature config does not contain dynamic resource manifest list");
            return null;
        } else {
            return featureConfig.getConfigurationData();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateComplete(Context context, Intent intent, Manifest manifest,
            List<ResourceVariation> newVariations) {

        // The URL is marked as handled only after a completed update, so a failed download or
        // parse is retried with the same URL on the next run.
        persistLatestKnownManifest();
    }

}
