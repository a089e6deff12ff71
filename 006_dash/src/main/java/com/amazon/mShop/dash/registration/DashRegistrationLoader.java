package com.amazon.mShop.dash.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.mShop.dash.DashDeviceCommunication;
import com.amazon.mShop.dash.RegistrationFragment;
import com.amazon.mShop.dash.logging.DashSetupLogSession;
import com.amazon.mShop.dash.logging.DashSetupStepTag;
import com.amazon.mShop.dash.metrics.DashMetricsLogger;
import com.amazon.mShop.dash.metrics.DashPageMetric;
import com.amazon.mShop.dash.wifi.DashNetworkInfo;
import com.amazon.mShop.dash.wifi.DashWifiManager;
import com.amazon.mShop.dash.wifi.DashWifiManagerImpl;
import com.amazon.mShop.util.OftUtils;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.GetRegistrationInfoRequest;
import com.amazon.rio.j2me.client.services.mShop.GetRegistrationInfoResponse;
import com.amazon.rio.j2me.client.services.mShop.GetRegistrationInfoResponseListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AsyncTaskLoader which sends the token and Wi-Fi credentials to the device,
 * then polls to find out if the device's registration token is linked yet.
 */
public class DashRegistrationLoader extends AsyncTaskLoader<Uri> {
	private static final String TAG = DashRegistrationLoader.class.getSimpleName();

	/**
	 * States run in this order: SEND_INFO, then WAIT_FOR_WIFI only if the phone had a Wi-Fi
	 * network before, then WAIT_FOR_INTERNET, then POLL_REGISTRATION.
	 */
	private enum LoaderState {
		SEND_INFO,
		WAIT_FOR_WIFI,
		WAIT_FOR_INTERNET,
		POLL_REGISTRATION
	}

	private WeakReference<RegistrationFragment> mFragment;
	private LoaderState mState = LoaderState.SEND_INFO;
	/**
	 * Guards mState and is the monitor loadInBackground waits on; the receiver and the response
	 * callbacks call notifyAll on it to cut the half-second wait short.
	 */
	private final Object mStateLock = new Object();

	private DashMetricsLogger mLogger;
	private DashDeviceCommunication mDeviceComm;
	private DashNetworkInfo mCreds;
	private GetRegistrationInfoRequest mRegistrationRequest;
	/**
	 * A non-null mRegistrationRequest means a status request is in flight, so at most one is
	 * outstanding; every callback clears it so the next cycle can issue another.
	 */
	private final Object mRegistrationRequestLock = new Object();
	private Uri mUri;
	private final Object mUriLock = new Object();
	private boolean mSaveCreds;
	private int mErrorCount;
	private RegistrationSessionManager mRegistrationSessionManager;

	private IntentFilter mIntentFilter;
	/**
	 * Set on the callback thread and read on the loader thread.
	 */
	private AtomicBoolean mIsRegistered;
	private BroadcastReceiver mBroadcastReceiver;

	private DashSetupLogSession setupLogSession;
	private DashSetupStepTag currentStep;

	public DashRegistrationLoader(RegistrationFragment frag, Context context,DashSetupLogSession setupLogSession,
			DashMetricsLogger logger, DashDeviceCommunication deviceComm, 
			DashNetworkInfo creds, int errorCount, boolean saveCreds, 
			RegistrationSessionManager registrationSessionManager) {
		super(context);
		mIsRegistered = new AtomicBoolean(false);
		mIntentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);

		// Weak, so the loader does not keep the fragment alive.
		mFragment = new WeakReference<RegistrationFragment>(frag);

		mLogger = logger;
		mDeviceComm = deviceComm;
		mCreds = creds;
		mSaveCreds = saveCreds;
		mErrorCount = errorCount;
		mRegistrationSessionManager = registrationSessionManager;
		this.setupLogSession = setupLogSession;
	}

	/**
	 * When the loader starts, force a load pass immediately.
	 */
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// mState is never reset, so a new load pass resumes from the state the previous pass
		// reached.
		forceLoad();
	}

	/**
	 * When the loader is reset, we clean up our resources here.
	 */
	@Override
	protected void onReset() {
		super.onReset();

		onReleaseResources();
	}

	/**
	 * When the loader stops, we clean up our resources here.
	 */
	@Override
	protected void onStopLoading() {
		super.onStopLoading();

		onReleaseResources();
	}

	/**
	 * When the loader cancels a load pass, clean up resources there.
	 * @param result the result of the cancelled load
	 */
	@Override
	public void onCanceled(Uri result) {
		super.onCanceled(result);

		onReleaseResources();
	}

	/**
	 * Clean up resources.
	 * 
	 * We need to unregister our broadcast receiver.
	 */
	protected void onReleaseResources() {
		Context context = getContext();
		if (mBroadcastReceiver != null && context != null) {
			// Nulled after unregistering because this runs from reset, stop and cancel;
			// unregistering the same receiver twice throws IllegalArgumentException.
			context.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}



	private DashWifiManager getWifiManager()
	{
		return mFragment.get().getWifiManager();
	}

	/**
	 * Runs the registration state machine until the device is registered,
	 * an error occurs or the time runs out.
	 */
	@Override
	public Uri loadInBackground() {
		Log.d(TAG,"RegistrationLoader Started");
		long startTime = SystemClock.elapsedRealtime();
		// Measured with elapsedRealtime, so wall-clock changes do not shorten or stretch the
		// one-minute budget.
		long MAX_TOTAL_WAIT = TimeUnit.MINUTES.toMillis(1);

		/* 
		 * we can only do this for so long.
		 * if we're not done in 1 minute, give up.
		 */
		while (SystemClock.elapsedRealtime() - startTime < MAX_TOTAL_WAIT) {
			// Each state body runs holding mStateLock; wait(500) below releases it so the receiver
			// and callbacks can change state.
			synchronized (mStateLock) {
				switch (mState) {
				case SEND_INFO:
					Log.d(TAG,"SEND_INFO");
					try {
						/*
						 * send the token and the Wi-Fi credentials
						 * to Dash.
						 */
						currentStep = DashSetupStepTag.SEND_TOKEN;
						setupLogSession.begin(DashSetupStepTag.SEND_TOKEN, 
								"Sending token key to Dash");
						mDeviceComm.sendToken();
						setupLogSession.success(DashSetupStepTag.SEND_TOKEN, 
								"Request made to send token with no errors");

						
						currentStep = DashSetupStepTag.SEND_NETWORK;
						setupLogSession.begin(DashSetupStepTag.SEND_NETWORK, 
								"Sending Wi-Fi credentials to Dash");
						mDeviceComm.sendNetworkInfo(mCreds.getSsid(), mCreds.getPassword());
						setupLogSession.success(DashSetupStepTag.SEND_NETWORK, 
								"Request made to post Wi-Fi credentials with no errors");

						currentStep = DashSetupStepTag.NETWORK_FALLBACK;
						setupLogSession.begin(DashSetupStepTag.NETWORK_FALLBACK, 
								"Checking if client has connected back to the Internet");
						DashWifiManager wifiManager = getWifiManager();
						// A non-empty last SSID means the phone was on Wi-Fi, so wait for it to
						// reconnect. The receiver is registered before restoreNetworkState so a
						// reconnect broadcast is not missed.
						if (!TextUtils.isEmpty(wifiManager.getlastPhoneConnectedSsid())){
							/*
							 * wait a little, give the wireless a chance to
							 * drop the connection (and perhaps then reconnect).
							 */
							Context context = getContext();
							if (context == null) {
								mState = LoaderState.WAIT_FOR_INTERNET;
								continue;
							}
							mBroadcastReceiver = new WifiBroadcastReceiver();
							context.registerReceiver(mBroadcastReceiver, mIntentFilter);
							mState = LoaderState.WAIT_FOR_WIFI;
						}
						else {
							// user never had wireless - skip the wait and poll for registration
							mState = LoaderState.WAIT_FOR_INTERNET;
						}
						wifiManager.restoreNetworkState();
						setupLogSession.info(DashSetupStepTag.NETWORK_FALLBACK, 
								"Removing Dash network and falling back");

					} catch (IOException e) {
						if(currentStep != null) {
							if (currentStep.equals(DashSetupStepTag.SEND_TOKEN)) {	
								setupLogSession.failure(DashSetupStepTag.SEND_TOKEN, 
										"Error sending token to Dash: " + e.getMessage());
							} else if (currentStep.equals(DashSetupStepTag.SEND_NETWORK)) {
								setupLogSession.failure(DashSetupStepTag.SEND_NETWORK, 
										"Error posting Wi-Fi credentials: " + e.getMessage());							
							}
						}

						Log.e(TAG, "SEND_INFO: IOException", e);
						return null;	
					}
					// Skips the wait so the next state runs at once.
					continue;
				case WAIT_FOR_WIFI:		
					/* 
					 * we're waiting for the wireless broadcast receiver to see
					 * our wireless come (back) up; at that point, this cycler
					 * goes to the appropriate other state.
					 */		
					Log.d(TAG,"WAIT_FOR_WIFI");
					// A stop releases the receiver, so it is registered again once the loader has
					// started again; the sticky broadcast then gives the current Wi-Fi state.
					if (mBroadcastReceiver == null && isStarted()) {
						mBroadcastReceiver = new WifiBroadcastReceiver();
						getContext().registerReceiver(mBroadcastReceiver, mIntentFilter);
					}
					setupLogSession.info(DashSetupStepTag.NETWORK_FALLBACK,
							"Client is not connected to the internet." 
									+ "Waiting for Wifi."
									+ (MAX_TOTAL_WAIT - (SystemClock.elapsedRealtime() - startTime))
									+ " milliseconds left)");		
					// Stays here, rechecking every 500 ms, until the receiver moves the state on;
					// without a broadcast the load ends at the time-out.
					break;
				case WAIT_FOR_INTERNET:
					/* 
					 * we're waiting for an internet connection; once it is
					 * there, this cycler starts polling the registration.
					 */		
					Log.d(TAG,"WAIT_FOR_INTERNET");
					if (OftUtils.hasInternetConnection()) {
						setupLogSession.success(DashSetupStepTag.NETWORK_FALLBACK,
								"Client has connected back to the internet");
						setupLogSession.begin(DashSetupStepTag.CHECK_REGISTRATION,
								"Checking registration token status" + " ("
										+ (MAX_TOTAL_WAIT - (SystemClock.elapsedRealtime() - startTime))
										+ " milliseconds left)");
						mState = LoaderState.POLL_REGISTRATION;
						continue;
					}
					else{
						setupLogSession.info(DashSetupStepTag.NETWORK_FALLBACK,
								"Client is not connected to the internet."
								+ (MAX_TOTAL_WAIT - (SystemClock.elapsedRealtime() - startTime))
								+ " milliseconds left)");		
					}

					break;
				case POLL_REGISTRATION:
					Log.d(TAG,"POLL_REGISTRATION");
					// Checked first so a URL stored by the callback is returned on the next cycle.
					if (mIsRegistered.get()) {
						synchronized (mUriLock) {
							Log.d(TAG,"Registered, returning uri.");
							return mUri;
						}	

					}
					synchronized (mRegistrationRequestLock) {
						// The loader holds mStateLock and then this lock; callbacks release this
						// lock before taking mStateLock, so the two are never held in opposite
						// order.
						if (mRegistrationRequest == null) {
							/*
							 * create the request to see if the device has been
							 * registered yet.
							 */
							mRegistrationRequest = new GetRegistrationInfoRequest();
							// The same token that SEND_INFO sent to the device.
							mRegistrationRequest.setRegistrationSessionId(mDeviceComm.getToken());


							GetRegistrationInfoResponseListener getRegInfoRespondListener = new  GetRegistrationInfoResponseListener() {


								@Override
								public void error(Exception ex, ServiceCall sc) {

									Log.e(TAG, "Error occured while getting the registration status of device",
											ex);
									mLogger.logMshopServiceCallError(DashPageMetric.REGISTRATION);
									synchronized (mRegistrationRequestLock) {
										mRegistrationRequest = null;
									}

									/* 
									 * wake the loader so it can issue 
									 * another request
									 */
									synchronized (mStateLock) {
										mStateLock.notifyAll();
									}

								}

								public void cancelled(ServiceCall sc) {
									Log.i(TAG,
											"DashSetupRegistration - User induced cancel");
									synchronized (mRegistrationRequestLock) {
										mRegistrationRequest = null;
									}

									/* 
									 * wake the loader so it can issue 
									 * another request
									 */
									synchronized (mStateLock) {
										mStateLock.notifyAll();
									}
								}

								@Override
								public void completed(
										GetRegistrationInfoResponse result,
										ServiceCall sc) {


									/*
									 * the request seems to have completed 
									 * properly; doesn't mean it succeeded,
									 * but we went end-to-end, so remove the 
									 * request reference, so we can reissue if 
									 * we end up needing to do so.
									 */
									synchronized (mRegistrationRequestLock) {
										mRegistrationRequest = null;
									}

									if (mIsRegistered.get()) {
										/*
										 * we seem to have already completed
										 * on another thread, so we just wake
										 * the loader, which then returns
										 * the uri.
										 */
										synchronized (mStateLock) {
											mStateLock.notifyAll();
										}
									}
									else {
										Log.d(TAG,"Registration status is : " + result.getRegistered());
										Log.d(TAG,"Registration sesison id is : " + result.getRegistrationId());
										if (true == result.getRegistered()) {
											/*
											 * we've linked the device, so log the
											 * success and hand the URL we received
											 * back to the loader.
											 */

											mLogger.logFinalErrorCount(DashPageMetric.ALL_PAGES, mErrorCount);
											mLogger.logRegistrationSuccess();

											if (result.getUrl() == null) {
												mLogger.logMshopReturnedNullUrl();
											}
											else {

												// Replaces every occurrence, e.g. "a?id=7" becomes
												// "a?Id=7" and "sid=1" becomes "sId=1".
												String url = result.getUrl().replace("id=", "Id=");
												synchronized (mUriLock) {
													// mUri is stored before mIsRegistered is set, so the
													// loader never sees registered without the URI.
													mUri = Uri.parse(url);
												}
												
												mIsRegistered.set(true);
												synchronized (mStateLock) {
													mStateLock.notifyAll();
												}

											}	

										}
										/* 
										 * else, the token is not claimed yet,
										 * so the loader will try again on
										 * its next cycle.
										 */
										else{
											setupLogSession.info(DashSetupStepTag.CHECK_REGISTRATION,
													"Registration token is not yet claimed");
										}
									}

								}

							};

							mRegistrationSessionManager.getRegistrationInfo(mRegistrationRequest, getRegInfoRespondListener);
						}
					}
					break;
				}
				try {
					// Also woken early by notifyAll from the receiver or a callback.
					mStateLock.wait(500);  //cycle around every 1/2 sec or when someone sets the state
				} catch (InterruptedException e) {
					Log.e(TAG,"InterruptedException");
					// An interrupt ends the load with null, like an I/O error or a time-out.
					return null;
				}
			}
		}
		Log.e(TAG,"Time Out");
		return null;

	}

	/**
	 * Moves to WAIT_FOR_INTERNET on any Wi-Fi network state broadcast that finds Wi-Fi connected to
	 * a network other than the device's; ignores broadcasts while still disconnected or on the
	 * device's network.
	 */
	private class WifiBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses the loader's context rather than the context passed in.
			ConnectivityManager connManager=(ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
			if (mWifi.isConnected() && !DashWifiManagerImpl.DASH_SSID.equals(
					DashWifiManagerImpl.cleanSSID(wifiManager.getConnectionInfo().getSSID()))) {
				synchronized(mStateLock) {
					mState = LoaderState.WAIT_FOR_INTERNET;
					mStateLock.notifyAll();   // wake the cycler thread
				}
			}
		}
	}
}
