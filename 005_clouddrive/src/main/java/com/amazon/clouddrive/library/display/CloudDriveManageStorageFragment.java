/*
 * Shows a storage usage screen. When the view is created, it fills the summary texts, the
 * free-space and plan lines, the progress bars and the upgrade section from values cached in the
 * preferences manager. Each resume then starts a background task that fetches account details and
 * usage through SennaClient. parseUsageResponseAndUpdateDetails turns the two JSON responses into
 * a UserStorageDetails, writes every value back to the cache and returns it; the task redraws the
 * screen only while the fragment is attached. State is shared through statics: mInstance,
 * mAttached and mPrefsManager. A quota of Long.MAX_VALUE or a prime status of -1 counts as having
 * no data, which blanks the texts and hides sections.
 */
package com.amazon.clouddrive.library.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.metrics.MetricsHelper;
import com.amazon.clouddrive.library.service.http.InvalidParameterException;
import com.amazon.clouddrive.library.service.http.SennaClient;
import com.amazon.clouddrive.library.service.http.TerminalException;
import com.amazon.clouddrive.library.service.http.TransientException;
import com.amazon.clouddrive.library.utils.Constants;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.clouddrive.library.utils.SimpleAsyncTask;
import com.amazon.clouddrive.uploadlibrary.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudDriveManageStorageFragment extends Fragment {
    private static final String TAG = "CloudDriveManageStorageFragment";

    /**
     * Static so that the static nested task can reach a fragment to redraw it. It is replaced each
     * time onCreateView runs and is never cleared.
     */
    private static CloudDriveManageStorageFragment mInstance = null;

    /**
     * Keys of the usage response. Every byte and count value is read with getLong, and one missing
     * key makes the whole parse fail.
     */
    private static final String KEY_PHOTOS_BYTES_BILLABLE = "photos.bytes.billable";
    private static final String KEY_VIDEOS_BYTES_BILLABLE = "videos.bytes.billable";
    private static final String KEY_PHOTOS_BYTES_TOTAL    = "photos.bytes.total";
    private static final String KEY_VIDEOS_BYTES_TOTAL    = "videos.bytes.total";
    private static final String KEY_FILES_BYTES_BILLABLE = "files.bytes.billable";
    private static final String KEY_QUOTA_BYTES = "quota.bytes";
    private static final String KEY_PHOTOS_COUNT_BILLABLE = "photos.count.billable";
    private static final String KEY_VIDEOS_COUNT_BILLABLE = "videos.count.billable";
    private static final String KEY_PHOTOS_COUNT_TOTAL    = "photos.count.total";
    private static final String KEY_VIDEOS_COUNT_TOTAL    = "videos.count.total";

    /**
     * Static, so it reflects the last attach or detach of any instance. onPostExecute checks it
     * before touching mInstance, whose views only exist after onCreateView.
     */
    private static boolean mAttached = false;
    /**
     * Sent with the usage request; it holds the same ten keys that
     * parseUsageResponseAndUpdateDetails reads from the response.
     */
    protected static final String[] KEYS_GET_USAGE = {
        KEY_FILES_BYTES_BILLABLE,
        KEY_PHOTOS_BYTES_BILLABLE,
        KEY_VIDEOS_BYTES_BILLABLE,
        KEY_PHOTOS_BYTES_TOTAL,
        KEY_VIDEOS_BYTES_TOTAL,
        KEY_QUOTA_BYTES,
        KEY_PHOTOS_COUNT_BILLABLE,
        KEY_VIDEOS_COUNT_BILLABLE,
        KEY_PHOTOS_COUNT_TOTAL,
        KEY_VIDEOS_COUNT_TOTAL
    };

    /**
     * Keys of the account details response, read by getUserPrimeStatus and
     * parseUsageResponseAndUpdateDetails.
     */
    private static final String KEY_PRIME_BENEFIT_ID = "benefitId";
    private static final String KEY_PRIME_BENEFIT_ACTIVE_STATUS = "active";
    private static final String KEY_PHOTO_BENEFIT_AVAILABLE = "photoBenefitAvailable";

    /**
     * Static. It is set by onCreateView and again by parseUsageResponseAndUpdateDetails, and read
     * by getCachedFreeSpaceInMB, which needs one of those to have run first.
     */
    private static CloudDrivePreferencesManager mPrefsManager;

    /**
     * To represent the used space values.
     * It is used as a data holder to retrieve the usage summary information
     *
     */
    public static class UserStorageDetails {
        /**
         * Is 1 or 0 when parsed from the server, so -1 can only come from the cache; every update
         * method treats -1 as no data.
         */
        public int userPrimeStatus;
        public boolean userCanUpgradeToPrime;
        public long billablePhotosSpace;
        public long billableVideosSpace;
        public long totalPhotosSpace;
        public long totalVideosSpace;
        public long filesSpace;
        public long totalSpace;
        /**
         * Sum of filesSpace and the billable photo and video bytes; the total photo and video
         * sizes are not part of it.
         */
        public long usedSpace;
        /**
         * Equals totalSpace minus usedSpace, so it turns negative when usage exceeds the quota.
         */
        public long availableSpace;
        public long billablePhotosCount;
        public long billableVideosCount;
        public long totalPhotosCount;
        public long totalVideosCount;

        /**
         * Argument order must match the order used at both call sites. All fourteen values are
         * stored as given, without checks.
         */
        public UserStorageDetails(int userPrimeStatus, boolean userCanUpgradeToPrime, long billablePhotosSpace, long billableVideosSpace,
                                  long totalPhotosSpace, long totalVideosSpace, long filesSpace, long totalSpace, long usedSpace, 
                                  long availableSpace, long billablePhotosCount, long billableVideosCount, long totalPhotosCount,
                                  long totalVideosCount) {
            this.userPrimeStatus = userPrimeStatus;
            this.userCanUpgradeToPrime = userCanUpgradeToPrime;
            this.billablePhotosSpace = billablePhotosSpace;
            this.billableVideosSpace = billableVideosSpace;
            this.totalPhotosSpace = totalPhotosSpace;
            this.totalVideosSpace = totalVideosSpace;
            this.filesSpace = filesSpace;
            this.totalSpace = totalSpace;
            this.usedSpace = usedSpace;
            this.availableSpace = availableSpace;
            this.billablePhotosCount = billablePhotosCount;
            this.billableVideosCount = billableVideosCount;
            this.totalPhotosCount = totalPhotosCount;
            this.totalVideosCount = totalVideosCount;
        }
    }

    private View mLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The flag is shared, so attaching any instance lets a finished task redraw mInstance.
        mAttached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so a task that finishes later only refreshes the cache.
        mAttached = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here so that onPostExecute redraws the instance whose layout exists.
        mInstance = this;
        mLayout = inflater.inflate(R.layout.cloud_drive_manage_storage_fragment, container, false);
        // Must be set before the cached values below are read. getCachedFreeSpaceInMB, called from
        // updateStorageAvailableDetails, also depends on it.
        mPrefsManager = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
        // Builds the first display from the last cached values, so the screen shows numbers before
        // the refresh started in onResume returns.
        UserStorageDetails userStorageDetails = new UserStorageDetails(
                mPrefsManager.getPrefetchedUserPrimeStatusDetail(), mPrefsManager.getPrefetchedUserCanUpgradeToPrimeDetail(),
                mPrefsManager.getPrefetchedBillablePhotosSpace(), mPrefsManager.getPrefetchedBillableVideosSpace(),
                mPrefsManager.getPrefetchedTotalPhotosSpace(), mPrefsManager.getPrefetchedTotalVideosSpace(),
                mPrefsManager.getPrefetchedFilesSpace(), mPrefsManager.getPrefetchedTotalSpace(), 
                mPrefsManager.getPrefetchedUsedSpace(), mPrefsManager.getPrefetchedFreeSpace(),
                mPrefsManager.getPrefetchedBillablePhotosCount(), mPrefsManager.getPrefetchedBillableVideosCount(), 
                mPrefsManager.getPrefetchedTotalPhotosCount(),
                mPrefsManager.getPrefetchedTotalVideosCount()
                );
        // All three look up their views in mLayout, so the layout must be inflated before they
        // run.
        updateStorageAvailableSummary(userStorageDetails);
        updateStorageAvailableDetails(userStorageDetails);
        updateUpgradeOptions(userStorageDetails);
        return mLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new fetch starts on every resume. Its result is cached even if the user leaves, and
        // redrawn only while the fragment is attached.
        new CheckAndUpdateStorageDetailsTask(getActivity()).setName("CheckAndUpdateStorageDetailsTask").execute();
        MetricsHelper.recordManageStorageResumed();
    }

    /**
     * Takes the bytes used for a space and formats a number to it in the best parameter to be displayed.
     *
     * @param spaceInBytes
     * @return Formatted string for the unit of space
     */
    private String getFormattedStorageSpaceText(long spaceInBytes) {
        double scalar;
        int resId;
        // BYTES_IN_A_GB is 1024^3. Example: 1610612736 bytes shows as "1.5" GB and 524288000 bytes as
        // "500.0" MB. String.format uses the default locale, so the decimal separator may be a
        // comma.
        if (spaceInBytes >= Constants.BYTES_IN_A_GB) {
            // greater or equal to 1 gigabyte
            scalar = spaceInBytes / (1024.0 * 1024 * 1024);
            resId = R.string.adrive_lib_android_gb_amount;
        } else {
            // Everything below 1 GiB is shown in MB, including zero: 0 bytes gives "0.0".
            scalar = spaceInBytes / (1024.0 * 1024);
            resId = R.string.adrive_lib_android_mb_amount;
        }
        return getResources().getString(resId, String.format("%1$.1f", scalar));
    }

    /**
     * updates the text on the manage storage page to show the correct values for each media type counts and total.
     *
     * @param userStorageDetails
     */
    private void updateStorageAvailableSummary(UserStorageDetails userStorageDetails) {
        TextView filesSummary = (TextView) mLayout.findViewById(R.id.files_summary);
        TextView videosSummary = (TextView) mLayout.findViewById(R.id.videos_summary);
        TextView photosSummary = (TextView) mLayout.findViewById(R.id.photos_summary);
        long totalSpaceInBytes = userStorageDetails.totalSpace;
        int userPrimeStatus = userStorageDetails.userPrimeStatus;

        // In the no-data branch, each line shows only its label; empty strings stand in for the
        // count and size.
        if ((totalSpaceInBytes == Long.MAX_VALUE) || (userPrimeStatus == -1)) {
            filesSummary.setText(getResources().getString(R.string.adrive_lib_android_media_no_number_summary_label,
                    getResources().getString(R.string.adrive_lib_android_files_summary_label), ""));
            videosSummary.setText(getResources().getString(R.string.adrive_lib_android_media_summary_label, "",
                    getResources().getString(R.string.adrive_lib_android_videos_summary_label), ""));
            photosSummary.setText(getResources().getString(R.string.adrive_lib_android_media_summary_label, "",
                    getResources().getString(R.string.adrive_lib_android_photos_summary_label), ""));
        } else {
            // Files summary
            String formattedSpaceText = getFormattedStorageSpaceText(userStorageDetails.filesSpace);

            // Files show only a size, never a count.
            filesSummary.setText(
                    getResources().getString(R.string.adrive_lib_android_media_no_number_summary_label,
                            getResources().getString(R.string.adrive_lib_android_files_summary_label),
                            formattedSpaceText));

            // Videos summary
            videosSummary.setVisibility(View.VISIBLE);
            // Sizes and counts shown here are the billable figures, not the totals.
            formattedSpaceText = getFormattedStorageSpaceText(userStorageDetails.billableVideosSpace);
            int resId = R.string.adrive_lib_android_videos_summary_label;
            // Only a count of exactly 1 picks the singular label; 0 and larger counts use the
            // plural one.
            if (userStorageDetails.billableVideosCount == 1) {
                resId = R.string.adrive_lib_android_video_summary_label;
            }
            // The long count goes straight into the string resource's format arguments, ahead of
            // the label and size.
            videosSummary.setText(
                    getResources().getString(R.string.adrive_lib_android_media_summary_label,
                            userStorageDetails.billableVideosCount, getResources().getString(resId),
                            formattedSpaceText));

            // Photos summary
            photosSummary.setVisibility(View.VISIBLE);
            formattedSpaceText = getFormattedStorageSpaceText(userStorageDetails.billablePhotosSpace);
            resId = R.string.adrive_lib_android_photos_summary_label;
            if (userStorageDetails.billablePhotosCount == 1) {
                resId = R.string.adrive_lib_android_photo_summary_label;
            }
            photosSummary.setText(
                    getResources().getString(R.string.adrive_lib_android_media_summary_label,
                            userStorageDetails.billablePhotosCount, getResources().getString(resId),
                            formattedSpaceText));
        }
    }

    /**
     * updates the values for the total storage and the free space information.
     *
     * @param userStorageDetails
     */
    private void updateStorageAvailableDetails(UserStorageDetails userStorageDetails) {
        long totalSpaceInBytes = userStorageDetails.totalSpace;
        int userPrimeStatus = userStorageDetails.userPrimeStatus;

        LinearLayout subscriptionHeaderLayout = (LinearLayout) mLayout.findViewById(R.id.manage_storage_subscription_header_layout);
        TextView storageAvailableDetails = (TextView) mLayout.findViewById(R.id.storage_available_details);
        TextView freeSpaceDetails = (TextView) mLayout.findViewById(R.id.storage_available_free_space_details);
        TextView noSpaceForUploads = (TextView) mLayout.findViewById(R.id.not_enough_space_text);

        String totalStorage = "";
        // With no data, the plan text is cleared and updateProgressBar resets all three bars to
        // zero.
        if ((totalSpaceInBytes == Long.MAX_VALUE) || (userPrimeStatus == -1)) {
            subscriptionHeaderLayout.setVisibility(View.GONE);
            storageAvailableDetails.setText(totalStorage);
            updateProgressBar(userStorageDetails);
        } else {
            // Rounded to whole GiB: 5368709120 bytes gives 5, and 5.6 GiB would give 6.
            long totalSpaceInGB = Math.round(totalSpaceInBytes / (1024.0 * 1024 * 1024));
            final String totalSpaceValue = getResources().getString(R.string.adrive_lib_android_gb_amount, totalSpaceInGB);

            //use the most recent cached free space
            final String freeSpace = getCachedFreeSpaceInMB(getActivity());
            // Free space comes from the cache rather than userStorageDetails. On a refresh,
            // parseUsageResponseAndUpdateDetails has just written that cache, so both agree.
            final int freeSpaceMB = Integer.parseInt(freeSpace);
            int cachedFreeSpaceInMB = 0;
            // Any value at or below 1 MB shows "Full" and reveals the not-enough-space text. This
            // includes the negative values produced when usage exceeds the quota.
            if (freeSpaceMB <= 1) {
                final String full = "Full";
                freeSpaceDetails.setText(full);
                noSpaceForUploads.setVisibility(View.VISIBLE);
            } else if (freeSpaceMB < 1000) {
                freeSpaceDetails.setText(getResources().getString(R.string.adrive_lib_android_manage_storage_summary_mb_available,
                        String.valueOf(freeSpace)));

                noSpaceForUploads.setVisibility(View.GONE);
            } else {
                // Free space is capped at the plan size, counting 1000 MB per GB: with
                // totalSpaceInGB 5, a cached 6000 MB is shown as 5000.
                if (freeSpaceMB > totalSpaceInGB * 1000) {
                    cachedFreeSpaceInMB = (int) (totalSpaceInGB * 1000);
                } else {
                    cachedFreeSpaceInMB = freeSpaceMB;
                }
                DecimalFormat newFormat = new DecimalFormat("#.#");
                // Divided by 1000: 2560 MB gives 2.56, shown as "2.6". DecimalFormat rounds
                // half-even by default and "#.#" drops a trailing zero, so 5000 becomes "5".
                final String freeSpaceGB = newFormat.format(cachedFreeSpaceInMB /1000.0);


                freeSpaceDetails.setText(getResources().getString(R.string.adrive_lib_android_manage_storage_summary_gb_available,
                        String.valueOf(freeSpaceGB)));

                noSpaceForUploads.setVisibility(View.GONE);

            }
            totalStorage = getString(R.string.adrive_lib_android_plan, totalSpaceValue);
            storageAvailableDetails.setText(totalStorage);
            // The subscription header is hidden in both branches.
            subscriptionHeaderLayout.setVisibility(View.GONE);
            updateProgressBar(userStorageDetails);
        }
    }

    /**
     * Reads the URL again so the click handler opens the value current when the view was set up.
     */
    private void setCloudDriveStoragePurchaseUrl() {
        final String cloudDrivePurchaseUrl = CloudDriveLibrary.getInstance().getManageStorageUrl();
        if (cloudDrivePurchaseUrl != null) {
            View upgradeStorageButton = mLayout.findViewById(R.id.upgrade_storage_button);

            // The listener captures the URL at setup time; a later URL change only takes effect
            // when this method runs again.
            upgradeStorageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // ACTION_VIEW hands the URL to whatever app handles it, and the metric is
                    // recorded after the launch.
                    i.setData(Uri.parse(cloudDrivePurchaseUrl));
                    startActivity(i);
                    MetricsHelper.recordStoragePurchaseLaunched();
                }
            });
        }
    }

    /**
     * Only reached from updateUpgradeOptions, after that method has made the layout visible; a
     * null URL hides it again here.
     */
    private void setCloudDriveUpgradeLayout(UserStorageDetails userStorageDetails) {
        String cloudDrivePurchaseUrl = CloudDriveLibrary.getInstance().getManageStorageUrl();

        LinearLayout clouddriveStorageUpgradeLayout = (LinearLayout) mLayout.findViewById(R.id.manage_storage_upgrade_layout);

        if (cloudDrivePurchaseUrl == null) {
            clouddriveStorageUpgradeLayout.setVisibility(View.GONE);
        } else {
            clouddriveStorageUpgradeLayout.setVisibility(View.VISIBLE);
            setCloudDriveStoragePurchaseUrl();
        }
    }

    /**
     * Update the upgrade options layout based on the total space and the prime status.
     * The visibility of the whole upgrade options is toggled based on if there is a purchase link set.
     *
     * @param userStorageDetails
     */
    private void updateUpgradeOptions(UserStorageDetails userStorageDetails) {
        long totalSpaceInBytes = userStorageDetails.totalSpace;
        int userPrimeStatus = userStorageDetails.userPrimeStatus;

        LinearLayout upgradeLayout = (LinearLayout) mLayout.findViewById(R.id.manage_storage_upgrade_layout);

        // With no data, the upgrade section is hidden regardless of the URL.
        if ((totalSpaceInBytes == Long.MAX_VALUE) || (userPrimeStatus == -1)) {
            upgradeLayout.setVisibility(View.GONE);
        } else {
            upgradeLayout.setVisibility(View.VISIBLE);
            setCloudDriveUpgradeLayout(userStorageDetails);
        }
    }

    private int getPercentageUsedSpace(long usedSpace, long totalSpace) {
        // Rounded to a whole percent from a double ratio: 1 GiB used of 5 GiB gives 20. With
        // totalSpace and usedSpace both 0 the ratio is NaN, which rounds to 0.
        return (int) Math.round((double) usedSpace / totalSpace * 100);
    }

    /**
     * Updates the progress bar indicating the breakdown of the space used for each file type.
     *
     * @param userStorageSpace
     */
    private void updateProgressBar(UserStorageDetails userStorageSpace) {
        int userPrimeStatus = userStorageSpace.userPrimeStatus;
        // The percentages are cumulative: files 10, photos 20 and videos 5 put the bars at 10, 30
        // and 35.
        int percentFilesUsedSpace = getPercentageUsedSpace(userStorageSpace.filesSpace, userStorageSpace.totalSpace);
        int percentPhotosUsedSpace = getPercentageUsedSpace(userStorageSpace.billablePhotosSpace, userStorageSpace.totalSpace) + percentFilesUsedSpace;
        int percentVideosUsedSpace = getPercentageUsedSpace(userStorageSpace.billableVideosSpace, userStorageSpace.totalSpace) + percentPhotosUsedSpace;

        ProgressBar photosProgressBar = (ProgressBar) mLayout.findViewById(R.id.progress_bar_photos_space);
        ProgressBar videosProgressBar = (ProgressBar) mLayout.findViewById(R.id.progress_bar_videos_space);
        ProgressBar filesProgressBar = (ProgressBar) mLayout.findViewById(R.id.progress_bar_files_space);
        // Every bar is reset first, so the no-data case leaves all of them empty.
        photosProgressBar.setMax(100);
        photosProgressBar.setProgress(0);
        videosProgressBar.setMax(100);
        videosProgressBar.setProgress(0);
        filesProgressBar.setMax(100);
        filesProgressBar.setProgress(0);

        if (!(userStorageSpace.totalSpace == Long.MAX_VALUE) && !(userPrimeStatus == -1)) {
            videosProgressBar.setProgress(percentVideosUsedSpace);
            // With prime status 1 the photos bar stays at 0, while the videos value still includes
            // the photo percentage.
            if (userPrimeStatus != 1) {
                photosProgressBar.setProgress(percentPhotosUsedSpace);
            }
            filesProgressBar.setProgress(percentFilesUsedSpace);
        }
    }

    // ------------------------------------------------ Calls to Senna ---------------------------------------------

    private static int getUserPrimeStatus(JSONObject primeStatusDetailResponse) throws JSONException {
        // Stays 0 unless every check below passes.
        int status = 0;
        boolean hasPrimeBenefit = false;

        if (primeStatusDetailResponse.has(KEY_PRIME_BENEFIT_ID)) {
            // Only an exact match with this fixed id counts; any other id leaves the status at 0.
            if (primeStatusDetailResponse.getString(KEY_PRIME_BENEFIT_ID).equals("CDSPB00001")) {
                hasPrimeBenefit = true;
                // Read only once the id matches. A missing or unreadable "active" value throws
                // JSONException, which parseUsageResponseAndUpdateDetails turns into a null
                // result.
                boolean isPrimeBenefitActive = primeStatusDetailResponse.getBoolean(KEY_PRIME_BENEFIT_ACTIVE_STATUS);
                hasPrimeBenefit &= isPrimeBenefitActive;
            }
        }

        if (hasPrimeBenefit) {
            status = 1;
        }
        return status;
    }

    /**
     * method to get account details from Senna server
     * @param sennaClient
     * @return JSONObject accountDetailsResponse
     */
    public static JSONObject getAccountDetails(SennaClient sennaClient) {
        JSONObject accountDetailsResponse = null;
        try {
            // Each of the three failures is logged and folded into a null return, which
            // parseUsageResponseAndUpdateDetails treats as no data.
            accountDetailsResponse = sennaClient.getAccountDetailsOperation().get();
        } catch (InvalidParameterException e) {
            Log.e(TAG, "Unable to get prime status details");
            Log.dx(TAG, "Invalid parameter during getPrimeStatusDetailsOperation", e);
        } catch (TransientException e) {
            Log.e(TAG, "Unable to get prime status details");
            Log.dx(TAG, "TransientException during getPrimeStatusDetailsOperation", e);
        } catch (TerminalException e) {
            Log.e(TAG, "Unable to get prime status details");
            Log.dx(TAG, "TerminalException during getPrimeStatusDetailsOperation", e);
        }

        return accountDetailsResponse;
    }

    /**
     * method to get usage details from Senna server
     * @param sennaClient
     * @return JSONObject usageResponse
     */
    public static JSONObject getUsageDetails(SennaClient sennaClient) {
        JSONObject usageResponse = null;
        try {
            // Requests only the keys in KEYS_GET_USAGE; failures return null, as in
            // getAccountDetails.
            usageResponse = sennaClient.getUsageOperation(KEYS_GET_USAGE).get();
        } catch (InvalidParameterException e) {
            Log.e(TAG, "Unable to get account usage details");
            Log.dx(TAG, "Invalid parameter during getUsageOperation", e);
        } catch (TransientException e) {
            Log.e(TAG, "Unable to get account usage details");
            Log.dx(TAG, "TransientException during getUsageOperation", e);
        } catch (TerminalException e) {
            Log.e(TAG, "Unable to get account usage details");
            Log.dx(TAG, "TerminalException during getUsageOperation", e);
        }

        return usageResponse;
    }

    /**
     * Returns a UserStorageDetails object from the passed in response,
     * or null if the response was empty of if the response was incomplete
     *
     * @param context            Context (unused)
     * @param accountDetailsResponse JSON account details response from CD servers to extract details from
     * @param usageResponse JSON usage response from CD servers to extract details from
     * @return UserStorageDetails object from the provided JSONObjects or null on error (response empty or incomplete)
     */
    public static UserStorageDetails parseUsageResponseAndUpdateDetails(Context context, JSONObject accountDetailsResponse, JSONObject usageResponse) {
        // If either request failed, the cache is left as it was and null is returned.
        if (accountDetailsResponse == null || usageResponse == null) {
            return null;
        }

        UserStorageDetails userStorageDetails = null;
        try {
            //Account details info
            final int userPrimeStatus = getUserPrimeStatus(accountDetailsResponse);
            final boolean userCanUpgradeToPrime = accountDetailsResponse.getBoolean(KEY_PHOTO_BENEFIT_AVAILABLE);

            //Usage info
            final long billablePhotosSpace = usageResponse.getLong(KEY_PHOTOS_BYTES_BILLABLE);
            final long billableVideosSpace = usageResponse.getLong(KEY_VIDEOS_BYTES_BILLABLE);
            final long totalPhotosSpace = usageResponse.getLong(KEY_PHOTOS_BYTES_TOTAL);
            final long totalVideosSpace = usageResponse.getLong(KEY_VIDEOS_BYTES_TOTAL);
            final long filesSpace = usageResponse.getLong(KEY_FILES_BYTES_BILLABLE);
            final long totalSpace = usageResponse.getLong(KEY_QUOTA_BYTES);
            final long billablePhotosCount = usageResponse.getLong(KEY_PHOTOS_COUNT_BILLABLE);
            final long billableVideosCount = usageResponse.getLong(KEY_VIDEOS_COUNT_BILLABLE);
            final long totalPhotosCount = usageResponse.getLong(KEY_PHOTOS_COUNT_TOTAL);
            final long totalVideosCount = usageResponse.getLong(KEY_VIDEOS_COUNT_TOTAL);

            // Derived values
            final long usedSpace = filesSpace + billablePhotosSpace + billableVideosSpace;
            final long availableSpace = totalSpace - usedSpace;

            // Fetched again here because this static method can run from
            // runCheckStorageDetailsTask before any view has been created.
            mPrefsManager = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
            mPrefsManager.putPrefetchedUserPrimeStatusDetail(userPrimeStatus);
            mPrefsManager.putPrefetchedUserCanUpgradeToPrimeDetail(userCanUpgradeToPrime);
            mPrefsManager.putPrefetchedTotalSpace(totalSpace);
            mPrefsManager.putPrefetchedBillablePhotosSpace(billablePhotosSpace);
            mPrefsManager.putPrefetchedBillableVideosSpace(billableVideosSpace);
            mPrefsManager.putPrefetchedTotalPhotosSpace(totalPhotosSpace);
            mPrefsManager.putPrefetchedTotalVideosSpace(totalVideosSpace);
            mPrefsManager.putPrefetchedFilesSpace(filesSpace);
            mPrefsManager.putPrefetchedUsedSpace(usedSpace);
            // This is the value getCachedFreeSpaceInMB later reads for the free-space text.
            mPrefsManager.putPrefetchedFreeSpace(availableSpace);
            mPrefsManager.putPrefetchedBillablePhotosCount(billablePhotosCount);
            mPrefsManager.putPrefetchedBillableVideosCount(billableVideosCount);
            mPrefsManager.putPrefetchedTotalPhotosCount(totalPhotosCount);
            mPrefsManager.putPrefetchedTotalVideosCount(totalVideosCount);

            userStorageDetails = new CloudDriveManageStorageFragment.UserStorageDetails(userPrimeStatus, userCanUpgradeToPrime,
                    billablePhotosSpace, billableVideosSpace,
                    totalPhotosSpace, totalVideosSpace,
                    filesSpace, totalSpace, usedSpace,
                    availableSpace, billablePhotosCount, billableVideosCount, 
                    totalPhotosCount, totalVideosCount
                    );

        } catch (JSONException e) {
            // Any missing or unreadable key ends here and yields null. No put has run yet at that
            // point.
            Log.e(TAG, "Unable to get account usage details");
            Log.dx(TAG, "Invalid JSONObject (Missing usage keys)", e);
        }

        return userStorageDetails;
    }

    /**
     * Return the most recently cached free space available
     *
     * @param context Context (unused)
     *
     * @return The most recently cached free space available
     */
    public static String getCachedFreeSpaceInMB(Context context) {
        // Needs mPrefsManager to be set already by onCreateView or
        // parseUsageResponseAndUpdateDetails.
        final long freeBytes = mPrefsManager.getPrefetchedFreeSpace();
        // Rounded to whole MiB: 1610612736 bytes gives "1536", and negative free space gives a
        // negative string.
        final long freeSpaceInMB = Math.round(freeBytes / (1024.0 * 1024));
        return String.valueOf(freeSpaceInMB);
    }

    /**
     * Task for background retrieval of storage information and updating both
     * the cache and the fragment, if it is attached.
     */
    private static class CheckAndUpdateStorageDetailsTask extends SimpleAsyncTask<Void, Void, Void> {
        /**
         * Filled in doInBackground and read in onPostExecute; each stays null if its request
         * failed.
         */
        private JSONObject accountDetailsResponse;
        private JSONObject usageResponse;
        /**
         * Held weakly so a pending task does not keep the activity alive. If the activity has been
         * collected, nothing is parsed or cached.
         */
        final WeakReference<Activity> theActivity;

        private CheckAndUpdateStorageDetailsTask(Activity activity) {
            theActivity = new WeakReference<Activity>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The two requests run one after the other; the usage request is made even if account
            // details failed.
            accountDetailsResponse = CloudDriveManageStorageFragment.getAccountDetails(CloudDriveLibrary.getInstance().getSennaClient());
            usageResponse = CloudDriveManageStorageFragment.getUsageDetails(CloudDriveLibrary.getInstance().getSennaClient());
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            if (theActivity != null && theActivity.get() != null) {
                // The cache is written here whenever the activity is still reachable, even if the
                // fragment has detached.
                UserStorageDetails userStorageDetails = parseUsageResponseAndUpdateDetails(theActivity.get(),
                        accountDetailsResponse, usageResponse);
                if (!mAttached) {
                    // If the fragment is not currently attached then the fields will not be initialized
                    // The cached values have already been updated above if at all so simply return
                    Log.w(TAG, "Fragment not attached to activity, using current pre-fetched values.");
                } else if (userStorageDetails != null) {
                    // mInstance is the fragment whose view was created most recently.
                    mInstance.updateStorageAvailableSummary(userStorageDetails);
                    mInstance.updateStorageAvailableDetails(userStorageDetails);
                    mInstance.updateUpgradeOptions(userStorageDetails);
                }
            }
        }
    }

    /**
     * Run the task to retrieve the storage information from the server and update the cache
     * @param context Context.
     */
    public static void runCheckStorageDetailsTask(Activity context) {
        // Lets other code refresh the cache without this screen being shown; the screen is redrawn
        // only if an instance is attached.
        new CheckAndUpdateStorageDetailsTask(context).setName("CheckAndUpdateStorageDetailsTask").execute();
    }
}
