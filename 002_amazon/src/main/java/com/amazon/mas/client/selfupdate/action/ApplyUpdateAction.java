/*
 * Turns an already downloaded update into an install request. handle reads the version and
 * download path that UpdateStateManager holds. If either is missing or the file is gone, it clears
 * the state and broadcasts an error. Otherwise it asks InstallLocationProvider which path the
 * install should read, stores that path back into the state and starts InstallService with an
 * enqueue intent. That intent carries the caller's extras, the file location, the APK install
 * type, this app's encoded signature and a checksum when those can be computed, and
 * BroadcastManager then announces that the update is being applied.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.service.InstallService;
import com.amazon.mas.client.pdiservice.install.location.InstallLocationProvider;
import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;
import com.amazon.mas.util.BC1;
import com.amazon.mas.util.InvalidJarSignatureException;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

/***
 * Processes an "apply update" intent.  Takes whatever update has been downloaded and feeds it into
 * the installer service.
 * 
 */
class ApplyUpdateAction implements IntentDelegate {
	private static final Logger LOG = Logger.getLogger("SelfUpdate", ApplyUpdateAction.class);

	private final Context context;
	private final UpdateStateManager stateManager;
	private final BroadcastManager broadcastManager;
	private final InstallLocationProvider installLocationProvider;

	@Inject
	public ApplyUpdateAction(final Context context,
							 final UpdateStateManager stateManager,
							 final BroadcastManager broadcastManager,
							 final InstallLocationProvider installLocationProvider) {
		// The three managers are asserted non-null here, so handle uses them without further
		// checks.
		Assert.notNull("stateManager", stateManager);
		Assert.notNull("broadcastManager", broadcastManager);
		Assert.notNull("installLocationProvider", installLocationProvider);
		this.context = context;
		this.stateManager = stateManager;
		this.broadcastManager = broadcastManager;
		this.installLocationProvider = installLocationProvider;
	}

	/**
	 * @see com.amazon.mas.client.selfupdate.action.IntentDelegate#handle(android.content.Intent)
	 */
	@Override
	public void handle(final Intent intent) {
		LOG.i("Applying ready update");

		Assert.notNull("intent", intent);

		// check state... version and download path must both be set
		String version = this.stateManager.getVersion();
		String apkLocation = this.stateManager.getDownloadPath();
		// TextUtils.isEmpty treats both null and "" as empty. Clearing the state means the next
		// fetch starts from scratch, and "badState" is broadcast together with the original
		// intent.
		if (TextUtils.isEmpty(version) || TextUtils.isEmpty(apkLocation)) {
			LOG.w("Invalid download path, clearing state. Update cannot continue.");
			this.stateManager.clear();
			this.broadcastManager.broadcastError("badState", intent);
			return;
		}

		final File download = new File(apkLocation);
		// A recorded path whose file no longer exists gets the same clearing, but with the
		// distinct code "badDownloadPath" so listeners can tell the two failures apart.
		if (!download.exists()) {
			LOG.w("Invalid download path, clearing state. Update cannot continue.");
			this.stateManager.clear();
			this.broadcastManager.broadcastError("badDownloadPath", intent);
			return;
		}

		LOG.i("source location for installLocationProvider was: " + apkLocation);
		// The provider may hand back a different path for this package. Every later step,
		// including the stored path and the checksum, uses the returned value rather than the
		// downloaded file's path.
		apkLocation = this.installLocationProvider.provideInstallLocation(apkLocation, context.getPackageName());
		LOG.i("location returned by installLocationProvider is: "
				+ apkLocation);

		// remember the location the install will use
		this.stateManager.setDownloadPath(apkLocation);

		Intent installRequest = new Intent(this.context, InstallService.class);
		// The caller's extras are copied first, so the explicit extras put after this override any
		// caller extra with the same key.
		if (intent.getExtras() != null) {
			installRequest.putExtras(intent.getExtras());
		}
		installRequest.setAction("com.amazon.mas.client.install.ENQUEUE");
		// The self-update category and the UPDATE_INSTALL_REQUEST flag mark this install request
		// as a self update rather than an ordinary app install.
		installRequest.addCategory(SelfUpdateConstants.CATEGORY_SELF_UPDATE);
		installRequest.putExtra("com.amazon.mas.client.install.file_location", apkLocation);
		installRequest.putExtra("com.amazon.mas.client.install.install_type", InstallRequest.INSTALL_TYPE_APK);
		installRequest.putExtra(SelfUpdateConstants.UPDATE_INSTALL_REQUEST, true);
		// getMySignature returns "" on any failure. In that case the expected-signature extra is
		// left out rather than sent empty.
		String expectedSignature = getMySignature();
		if (!TextUtils.isEmpty(expectedSignature)) {
			installRequest.putExtra("com.amazon.mas.client.install.expected_apk_signature", expectedSignature);
		}
		// Checksum failures are only logged. The install still starts, just without the
		// expected-checksum extra.
		try {
			String apkChecksumBase64 = BC1.getBC1ChecksumBase64(apkLocation);
			if (!TextUtils.isEmpty(apkChecksumBase64)) {
				installRequest.putExtra("com.amazon.mas.client.install.expected_apk_checksum", apkChecksumBase64);
			}
		} catch (InvalidJarSignatureException ise) {
			LOG.e("Failed to calculate apk checksum: ", ise);
		} catch (IOException ioe) {
			LOG.e("Failed to calculate apk checksum: ", ioe);
		}
		// The service is started before the broadcast, and listeners receive the full install
		// request intent, not the incoming one.
		this.context.startService(installRequest);
		broadcastManager.broadcastApplyingUpdate(installRequest);
	}

	/**
	 * Get the signature of self.
	 * @return "" on failure to retrieve signature, or the encoded signature otherwise.
	 */
	private String getMySignature() {
		// Reads this package's signing signatures through PackageManager with GET_SIGNATURES, then
		// encodes them with ApplicationHelper.getSignatureType. Every failure path returns "".
		PackageManager pm = this.context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (final PackageManager.NameNotFoundException nnfe) {
			LOG.e("Cannot get package info for this package.", nnfe);
			return "";
		}
		// A null PackageInfo or a null or empty signature array returns "" before anything is
		// passed to getSignatureType.
		if (pi == null || pi.signatures == null || pi.signatures.length == 0) {
			LOG.e("Cannot get signatures for this package.");
			return "";
		}
		ApplicationHelper.SignatureType st = ApplicationHelper.getSignatureType(pi.signatures);
		return st.getEncodedSignature();
	}

}
