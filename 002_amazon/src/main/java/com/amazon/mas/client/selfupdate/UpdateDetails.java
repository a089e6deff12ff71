package com.amazon.mas.client.selfupdate;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.assertion.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper object holding all important update information. Created from
 * either a JSONObject or an Intent.
 */
public class UpdateDetails {

    // The following special public fields are also used as keys in the bundle
    // containing the response to a checkForUpdate request (in addition to the
    // fields that mirror the ud endpoint's JSON response structure).
    public static final String EXTRA_UPDATE_EXISTS = SelfUpdateConstants.PREFIX + ".updateExists";
    public static final String EXTRA_DOWNLOAD_URL = SelfUpdateConstants.PREFIX + ".downloadUrl";
    public static final String EXTRA_UPDATE_DETAILS = SelfUpdateConstants.PREFIX + ".updateDetails";
    public static final String EXTRA_VERSION_NAME = SelfUpdateConstants.PREFIX + ".versionName";
    public static final String EXTRA_ERROR_CODE = SelfUpdateConstants.PREFIX + ".errorCode";

    /**
     * All three strings are null whenever updateExists is false.
     */
    private final boolean updateExists;
    private final String downloadUrl;
    private final String updateDetails;
    private final String versionName;

    /**
     * Create a new immutable UpdateDetails object from the JSON response (JSON
     * entity) of a UD request.
     *
     * @param json
     * @throws JSONException
     * @throws AssertionError
     */
    public UpdateDetails(final JSONObject json) throws JSONException {
        Assert.notNull("json", json);

        // A missing or non-boolean updateExists throws JSONException. updateInfo and its three
        // strings are read only when it is true, and then all must be present.
        this.updateExists = json.getBoolean("updateExists");
        if (this.updateExists) {
            final JSONObject updateInfo = json.getJSONObject("updateInfo");
            this.downloadUrl = updateInfo.getString("downloadUrl");
            this.updateDetails = updateInfo.getString("updateDetails");
            this.versionName = updateInfo.getString("versionName");
        } else {
            this.downloadUrl = null;
            this.updateDetails = null;
            this.versionName = null;
        }
    }

    /**
     * Create a new immutable UpdateDetails object by extracting its details
     * from the extras of an intent. Without extras, no update exists.
     *
     * @param intent
     */
    public UpdateDetails(final Intent intent) {
        // intent must not be null. In a non-null bundle, missing keys give false and null, the
        // same as having no extras.
        final Bundle responseData = intent.getExtras();
        if (responseData == null) {
            this.updateExists = false;
            this.downloadUrl = null;
            this.updateDetails = null;
            this.versionName = null;
        } else {
            this.updateExists = responseData.getBoolean(EXTRA_UPDATE_EXISTS);
            this.downloadUrl = responseData.getString(EXTRA_DOWNLOAD_URL);
            this.updateDetails = responseData.getString(EXTRA_UPDATE_DETAILS);
            this.versionName = responseData.getString(EXTRA_VERSION_NAME);
        }
    }

    public boolean updateExists() {
        return updateExists;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getVersionName() {
        return this.versionName;
    }

    /**
     * Writes the keys the Intent constructor reads, so new UpdateDetails(toIntent(b)) restores
     * these fields. Request extras go first and are overwritten by same-named keys. updateDetails
     * has no getter and is exposed through this intent.
     */
    public Intent toIntent(final Bundle requestBundle) {
        final Intent intent = new Intent();

        if (requestBundle != null) {
            intent.putExtras(requestBundle);
        }
        intent.putExtra(EXTRA_UPDATE_EXISTS, this.updateExists);
        intent.putExtra(EXTRA_DOWNLOAD_URL, this.downloadUrl);
        intent.putExtra(EXTRA_UPDATE_DETAILS, this.updateDetails);
        intent.putExtra(EXTRA_VERSION_NAME, this.versionName);

        return intent;
    }

}
