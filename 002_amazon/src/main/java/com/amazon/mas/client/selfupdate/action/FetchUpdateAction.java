/*
 * Fetches whatever update the client reports. It calls CheckForUpdateClient and broadcasts
 * no-update when there is none. If the stored state is already "ready" for the same version and
 * the file still exists, it re-broadcasts update-ready without downloading. Otherwise it clears
 * the state, queues a download with DownloadService into the app's files directory, and records
 * the version with state "downloading". The download request carries a serialized intent, built
 * from the update details and the caller's extras, as its intent URI.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.download.request.DownloadAddRequest;
import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.selfupdate.UpdateDetails;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.ds.CheckForUpdateClient;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;
import com.amazon.mas.util.SerializationUtils;

import java.io.File;
import java.net.URI;

import javax.inject.Inject;

/**
 * Processes a "fetch update" intent.
 * 
 *
 */
class FetchUpdateAction implements IntentDelegate {

	private static final Logger LOG = Logger
			.getLogger("SelfUpdate", FetchUpdateAction.class);

	private final Context context;
	private final CheckForUpdateClient client;
	private final UpdateStateManager stateManager;
	private final BroadcastManager broadcastManager;

	/**
	 * Constructor. Injected.
	 * @param context
	 * @param client
	 * @param stateManager
	 * @param broadcastManager
	 */
	@Inject
	public FetchUpdateAction(final Context context, final CheckForUpdateClient client,
			final UpdateStateManager stateManager,
			final BroadcastManager broadcastManager) {
		Assert.notNull("context", context);
		Assert.notNull("client", client);
		Assert.notNull("stateManager", stateManager);
		Assert.notNull("broadcastManager", broadcastManager);
		this.context = context;
		this.client = client;
		this.stateManager = stateManager;
		this.broadcastManager = broadcastManager;
	}

	/**
	 * @see com.amazon.mas.client.selfupdate.action.IntentDelegate#handle(android.content.Intent)
	 */
	@Override
	public void handle(final Intent intent) {
		LOG.i("Fetching any available update");

		Assert.notNull("intent", intent);

		UpdateDetails details = this.client.call();
		if (!details.updateExists()) {
			LOG.w("Could not fetch update: No update available to fetch");
			this.broadcastManager.broadcastNoUpdateAvailable(intent);
		} else {
			String updateVersion = details.getVersionName();
			LOG.i("Update available for " + updateVersion);

			// These are the values that download() and DownloadCompleteAction record. For example,
			// stored "ready"/"5.0" with the file present and an offered "5.0" skips the download,
			// while an offered "5.1" or a deleted file leads to clear and download.
			String state = this.stateManager.getState();
			String version = this.stateManager.getVersion();

			// if we already have this update downloaded
			if ("ready".equals(state)
					&& updateVersion.equals(version)
					&& (new File(this.stateManager.getDownloadPath())).exists()) {
				LOG.d("Update is already fetched/ready");
				this.broadcastManager.broadcastUpdateReady(intent, details);
			} else {
				LOG.i(String.format(
						"Clearing state (%s, %s, %s) and downloading update",
						state, version, updateVersion));
				// Clearing first drops any path and state left over from an earlier version before
				// the new download begins.
				this.stateManager.clear();
				// download update
				download(intent, details);
			}
		}
	}

	private void download(final Intent intent, final UpdateDetails details) {
	      LOG.i("Enqueing download request for " + details.getVersionName());
	      final DownloadAddRequest request = createDownloadRequest(intent, details);
	      final Intent downloadIntent = request.toIntent();
	      downloadIntent.setClass(this.context, DownloadService.class);
	      
	      // The version and "downloading" state are written right after the service is asked to
	      // start, not after the download finishes.
	      this.context.startService(downloadIntent);
	      this.stateManager.setVersion(details.getVersionName());
	      this.stateManager.setState("downloading");
	}

	private DownloadAddRequest createDownloadRequest(final Intent intent, final UpdateDetails details) {
	      // getExtras may be null when the intent has no extras; it is passed to details.toIntent
	      // as is.
	      final Bundle extras = intent.getExtras();

	      // Intent that should start the download complete behavior
	      final Intent updateIntent = details.toIntent(extras);
	      // The self-update category is added before serialization, so it travels inside the URI
	      // stored with the download.
	      updateIntent.addCategory(SelfUpdateConstants.CATEGORY_SELF_UPDATE);
	      // The intent is turned into a URI string so it can be carried inside the download
	      // request.
	      final String intentURI = SerializationUtils.serializeIntentToURI(updateIntent);

	      // Download URL
	      final String downloadUrl = details.getDownloadUrl();
	      // URI.create throws IllegalArgumentException on a malformed URL. Because the state was
	      // already cleared, such a failure leaves it empty.
	      final URI downloadUri = URI.create(downloadUrl);

	      // Download location
	      final String downloadPath = getDownloadPath(details);

	      // Optional description for download notification
	      final String description = "Appstore Client Update to " + details.getVersionName();
	      
	      // The builder takes the source URI and destination path, plus the notification
	      // description, the network-type value and the serialized completion intent.
	      DownloadAddRequest.Builder builder = new DownloadAddRequest.Builder(downloadUri, downloadPath)
	    	.setDescription(description)
	    	.setAllowedNetworkTypes(0)  
	    	.setIntentURI(intentURI);

	      // Construct the request
	      final DownloadAddRequest request = builder.build();

	      return request;
	}

	private String getDownloadPath(final UpdateDetails details) {
		// Builds the target as the app's private files directory plus "update-<versionName>.apk".
		// For version "5.0" that gives "<filesDir>/update-5.0.apk", so fetching the same version
		// again reuses the same file name.
		File storage = this.context.getFilesDir();
		String downloadPath = String.format("%s/update-%s.apk", storage.getAbsolutePath(), details.getVersionName());
		return downloadPath; 
	}

}
