/*
 * Fragment that shows one of four app lists (cloud, device, updates or search) and keeps it live.
 * The list comes from a CursorLoader over the current customer's entitled-apps URI, and a
 * broadcast receiver keeps it current. onCreate injects dependencies, makes sure the account is
 * prepared, then starts loader 0. onLoadFinished swaps the cursor into MyAppsAdapter and rewrites
 * the count header. As the adapter binds rows it reports them through onAdapterChange, which
 * records each row in rowMap by ASIN and wires its button to launch, install or update.
 * onBroadcastChange either updates the matching row and redraws only that item, or clears rowMap
 * and reloads the whole list.
 */
package com.amazon.mas.client.ui.myapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.download.service.DownloadError;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.ui.myapps.AppRowView.UpdateState;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.auth.AccountPreparer;
import com.amazon.venezia.guide.unknownsources.UnknownSourcesGuide;
import com.amazon.venezia.guide.unknownsources.UnknownSourcesGuide.GuideType;
import com.amazon.venezia.swipe.MySwipeParent;
import com.amazon.venezia.swipe.SwipeableChild;
import com.amazon.venezia.web.NetworkMonitor;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

public class MyAppsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
												        AdapterChangeListener,
												        BroadcastChangeListener,
												        SwipeableChild
{
	private final static Logger LOG = Logger.getLogger("VeneziaAPK", MyAppsFragment.class);
	
	/**
	 * The numeric value is the slot index passed to the parent swipe container in onCreateView, so
	 * each screen type has a fixed position.
	 */
	public enum ScreenType 
	{
		CLOUD(0),
		DEVICE(1),
		UPDATES(2),
		SEARCH(3);
		private final int value;
		
		ScreenType(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return this.value;
		}
	}
	
	/**
	 * Set in onAttach from the parent fragment. It is null when there is no parent fragment.
	 */
	private MySwipeParent listener;
	
	@Inject
	SoftwareEvaluator softwareEvaluator;
	@Inject
	ResourceCache resourceCache;
	@Inject
	NetworkMonitor networkMonitor;
	@Inject
	MyAppsQueryProvider myAppsQueryProvider;
	@Inject
	AccountSummaryProvider accountSummaryProvider;
	@Inject
	UnknownSourcesGuide unknownSourcesGuide;
	
	private ListView updatesView;
	private ScreenType screenType;
	private String searchQuery;
	private MyAppsAdapter adapter;
	private View inflatedView;
	private Button updateAllButton;
	private MyAppsFragment myAppsFragment = this;
	private Context context;
	private MyAppsBroadcastReceiver updatesReceiver;
	/**
	 * Holds the rows reported by the adapter, keyed by ASIN so broadcasts can find the row they
	 * concern. It is cleared before every full reload so rows from the old cursor stop being
	 * updated.
	 */
	private Map<String, AppRow> rowMap;
	
	/**
	 * Bridges AccountPreparer back to the loader start and carries whether the loader should be
	 * restarted or only initialised.
	 */
	private class AccountPreparationCallbacks implements AccountPreparer.AccountPreparationCallbacks
	{
		private final boolean restartLoader;
		
		AccountPreparationCallbacks(final boolean restartLoader)
		{
			this.restartLoader = restartLoader;
		}

		@Override
		public void onInsufficientInfoReceived(Intent insufficientInfoIntent)
		{
		}

		@Override
		public void onAccountPreparationComplete()
		{
			retreivedAccountSummary(restartLoader);
		}

		@Override
		public void onAccountPreparationError(AuthenticationException authException)
		{
			// On failure the error is only logged, so this attempt starts no loader.
			LOG.e("Authentication Exception Caught!", authException);
		}		
	}
	
	
	
    public static final MyAppsFragment newInstance(ScreenType screenType)
    {
    	MyAppsFragment f = new MyAppsFragment();        
        Bundle args = new Bundle(2);
        // The screen type is stored as the enum constant's name and read back with
        // ScreenType.valueOf in onCreate, so the argument key and the constant names must stay in
        // step.
        args.putString("com.amazon.mas.client.ui.myapps.screentype", screenType.name());
        f.setArguments(args);
        return f;
    }
    
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
    	super.onSaveInstanceState(savedInstanceState);
    	setUserVisibleHint(true);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	// Arguments must come from newInstance. valueOf throws if the stored name matches no
    	// constant.
    	screenType = ScreenType.valueOf(getArguments().getString("com.amazon.mas.client.ui.myapps.screentype"));
    	rowMap = new LinkedHashMap<String, AppRow>();
    	// Injection must happen before startCursorLoader, which reads accountSummaryProvider.
    	// context must also be set before it, because the preparation path builds an
    	// AccountPreparer from context.
    	DaggerAndroid.inject(this);
		context = getActivity();
        startCursorLoader(false);
        adapter = new MyAppsAdapter(getActivity(), this);
        // The receiver is registered here and unregistered in onDestroy, so it lives for the whole
        // fragment lifetime rather than only while visible.
        updatesReceiver = new MyAppsBroadcastReceiver(this);
        startReceiver();
    }
    
	/**
	 * Starts the Cursor Loader that is required to populate the list of apps
	 * 
	 * @param forceReload
	 *            Whether or not the Cursor Loader should be called with
	 *            restartLoader(), which will reload the data even if it was
	 *            already started.
	 */
    private void startCursorLoader(boolean forceReload)
    {
		//If the account is not prepared yet, prepare it before loading
		if(accountSummaryProvider.isAccountPrepared(null))
			retreivedAccountSummary(forceReload);
		else
		{
			//Receives callbacks when the AccountPreparer is done preparing the account
			AccountPreparationCallbacks accountPreparationCallbacks = new AccountPreparationCallbacks(forceReload);
			// Preparation is started with the application context. When it completes,
			// AccountPreparationCallbacks calls retreivedAccountSummary with the same forceReload
			// flag.
			AccountPreparer accountPreparer = new AccountPreparer(context.getApplicationContext(), accountPreparationCallbacks, accountSummaryProvider);
			accountPreparer.prepareAccount();
		}
    }
    
    /**
     * Indicates that the Account Summary Information was retrieved and calls the Cursor Loader to populate the list of apps
     * @param forceReload Should pass true to this method when the cursor loader needs to be restarted (calls restartLoader() instead of initLoader())
     */
    private void retreivedAccountSummary(boolean forceReload)
    {
    	// Loading is skipped when the fragment is not added, because getLoaderManager needs a
    	// host.
    	if (isAdded()) 
    	{
    		// Both paths use loader id 0 with no arguments and this fragment as callbacks.
    		// restartLoader discards the current loader and queries again. initLoader reuses an
    		// existing loader and its data.
    		if(forceReload)
    			getLoaderManager().restartLoader(0, null, this);
    		else
    			getLoaderManager().initLoader(0, null, this);
    	}
    	
    }
    
   public void setSearchQuery(final String searchQuery)
    {
    	// Only onCreateLoader reads this, for SEARCH screens, so it must be set before the loader
    	// starts or restarts to take effect.
    	this.searchQuery = searchQuery;
    }
    
    @Override
    public void onAttach(Activity activity) 
    {
    	super.onAttach(activity);
    	// Only the parent fragment is consulted, not the activity. A missing parent leaves
    	// listener null.
    	listener = (MySwipeParent) getParentFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// The layout is inflated without attaching to container, leaving that to the fragment
    	// manager.
    	this.inflatedView = inflater.inflate(R.layout.fragment_main, container, false);
    	this.inflatedView.setId(1337);
    	
    	// adapter was created in onCreate, so it already exists when the list is bound.
    	updatesView = (ListView)inflatedView.findViewById(R.id.updates_list);
        updatesView.setAdapter(adapter);
        
        this.updateAllButton = (Button)inflatedView.findViewById(R.id.update_all);
        // Button labels come from ResourceCache by key.
        updateAllButton.setText((resourceCache.getText("AppUpdate_button_UpdateAll")).toString());
        updateAllButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// Shows the network dialog when offline. handleUpdateAll is called afterwards in
				// either case.
				checkNetworkStatus();
				MyAppsAppActions.handleUpdateAll(context, adapter);
			}	
		});
        
    	if(listener != null) 
    	{
    		// Registers this list with the swipe parent at the slot from ScreenType.getValue, e.g.
    		// UPDATES goes to index 2.
    		listener.addChild(this, this.screenType.getValue());
    	}
    	
    	return this.inflatedView;
    }
    
    
    @Override
	public void onAdapterChange(AppRow row)
	{
		// put replaces any earlier row with the same ASIN. LinkedHashMap keeps rows in the order
		// their ASIN was first reported.
		this.rowMap.put(row.getAsin(), row);
	}

    
    @Override
	public void onAdapterChange(AppRow row, Button updateButton)
	{
		// Records the row first so broadcasts for its ASIN can reach it, then sets the button's
		// action for the row's current state.
		onAdapterChange(row);
		changeButtonFunction(row, updateButton);
	}



	@Override
	public void onBroadcastChange(Intent i)
	{
		String action = i.getAction();

		// Locker changes alter which apps belong on each screen, so the map is emptied and loader
		// 0 is restarted. The per-row handling below still runs but finds no row, since the map
		// was just cleared.
		if ("com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_COMPLETE".equals(action)
				|| "com.amazon.mas.client.locker.APP_UPDATE".equals(action)
				|| "com.amazon.mas.client.locker.ENTITLEMENT_UPDATE".equals(action)) {
			this.rowMap.clear();
			startCursorLoader(true);
		} else if ("com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_FAILED".equals(action)) {
			LOG.e("Locker Sync Failed.");
		}
		
		// The ASIN extra is read for every action. rowMap only holds rows the adapter has bound,
		// so broadcasts for other apps end here with nothing updated.
		String asin = i.getExtras().getString(PurchaseRequest.EXTRA_ASIN);
		AppRow row = rowMap.get(asin); 
		
        LOG.v("Received intent. action = " + action + " asin = " + asin);
        
		if(row != null)
		{
			// Bundle.getLong returns 0 when the extra is absent, so only a positive id replaces
			// the row's stored download id.
			long newId = i.getExtras().getLong("MACS.downloadservice.downloadId");
			if(newId > 0)
				row.setDownloadId(newId);
			
			if ("com.amazon.mas.client.download.DOWNLOAD_ENQUEUED".equals(action)) {
				row.setState(UpdateState.DOWNLOAD_ENQUEUED);
			} else if ("com.amazon.mas.client.download.DOWNLOAD_PROGRESS".equals(action)) {
				MyAppsAppActions.handleProgressUpdate(row, i);
			} else if ("com.amazon.mas.client.download.DOWNLOAD_STARTED".equals(action)) {
				row.setState(UpdateState.DOWNLOADING);
			} else if ("com.amazon.mas.client.download.DOWNLOAD_PAUSED".equals(action)) {
				row.setState(UpdateState.DOWNLOAD_PAUSED);
			} else if ("com.amazon.mas.client.download.DOWNLOAD_COMPLETE".equals(action)) {
				row.setState(UpdateState.DOWNLOAD_COMPLETE);
			} else if ("com.amazon.mas.client.download.DOWNLOAD_FAILED".equals(action)) {
				String error = i.getExtras().getString(
						"MACS.downloadservice.downloadError");
				// A cancellation chosen by the user is shown as cancelled; any other error value
				// counts as a failure.
				if(error.equals(DownloadError.USER_CANCELLED.getValue()))
						row.setState(UpdateState.DOWNLOAD_CANCELLED);
				else
						row.setState(UpdateState.DOWNLOAD_FAILED);
			} else if ("com.amazon.mas.client.install.INSTALL_FAILED".equals(action)) {
				// Only a failed uninstall is handled. The app is still present, so the row goes
				// back to INSTALLED and the list reloads. Other install failures leave the row
				// unchanged.
				if(InstallRequest.INSTALL_TYPE_UNINSTALL.equals(i.getExtras().get("com.amazon.mas.client.install.install_type"))) 
				{
					row.setState(UpdateState.INSTALLED);
					rowMap.clear();
					startCursorLoader(true);
				}
			} else if ("com.amazon.mas.client.install.ENQUEUED".equals(action)){
				String installType = null;
				Bundle extras = i.getExtras();
				if(extras != null){
					installType = i.getExtras().getString("com.amazon.mas.client.install.install_type");
				}
				// A missing bundle or install type is treated as an install and gives INSTALLING.
				if(installType != null && installType.equals(InstallRequest.INSTALL_TYPE_UNINSTALL)){
					row.setState(UpdateState.UNINSTALLING);
				}
				else{
					row.setState(UpdateState.INSTALLING);
				}
			} else if (action.equals("com.amazon.mas.client.install.INSTALL_COMPLETED")) {
				String installType = null;
				Bundle extras = i.getExtras();
				if(extras != null){
					installType = i.getExtras().getString("com.amazon.mas.client.install.install_type");
				}
				// A completed uninstall changes which apps are listed, so the whole list reloads
				// instead of one row changing.
				if(installType != null && installType.equals(InstallRequest.INSTALL_TYPE_UNINSTALL)){
					rowMap.clear();
					startCursorLoader(true);
				}
				else{
					// With reason code 1, a completed install reloads the list and marks the row
					// DOWNLOAD_ENQUEUED. Any other code marks it INSTALLED.
					if(row.getReasonCode() == 1)
					{
						rowMap.clear();
						startCursorLoader(true);
						row.setState(UpdateState.DOWNLOAD_ENQUEUED);
					}
					else
						row.setState(UpdateState.INSTALLED);
				}
			} else if("com.amazon.mas.client.appupdateservice.UPDATE_FAILED".equals(action)) {
				row.setState(UpdateState.DOWNLOAD_FAILED);
				// Each service failure also checks connectivity, so an offline device gets the
				// network dialog. The returned value is not used here.
				checkNetworkStatus();
			} else if("com.amazon.mas.client.pdiservice.PdiService.installAsinFailure".equals(action)) {
				row.setState(UpdateState.FAILED);
				checkNetworkStatus();
			} else if("com.amazon.mas.client.pdiservice.PdiService.downloadUrlFailed".equals(action)) {
				row.setState(UpdateState.DOWNLOAD_FAILED);
				checkNetworkStatus();
			}
			
			// Redraws this ASIN's item if it is on screen. Registered actions not matched above,
			// such as ENQUEUE_FAILED, still get here and only refresh the download id and the
			// view.
			updateViewByAsin(asin);
		}
	}
	 
	/*
	 * Checks to see if the network connection to perform
	 * downloads is available, if not, show an alert dialog to the user
	 * if it is available, return true to the caller. 
	 */
	private boolean checkNetworkStatus()
	{
		if (!networkMonitor.isNetworkAvailable()) {
			networkMonitor.showWifiDialog(getActivity());
			return false;
		}
		return true;
	}
	
	private void startUnknownSourcesGuide()
	{
		// The guide intent is built for the MY_APPS guide type and started from context, the
		// activity captured in onCreate.
		final Intent guide = UnknownSourcesGuide.getGuideIntent(GuideType.MY_APPS, context);
		context.startActivity(guide);
	}

	public void updateView()
    {
    	// rowMap is null until onCreate has run, so a call before that does nothing.
    	if(rowMap != null)
    	{
    		this.rowMap.clear();
    		startCursorLoader(true);
    	}
    }
	
	
	@Override
	public void onResume()
    {
    	super.onResume();
    	// The map is emptied before reloading so rows from the previous cursor stop receiving
    	// broadcast updates. Rows come back as the adapter binds the new data.
    	this.rowMap.clear();
    	startCursorLoader(true);
    }
	
	@Override
	public void onStart()
    {
    	super.onStart();
    	updateView();
    }
	

	public void onPause()
	{
		super.onPause();
	}
	
    @Override
    public void onDestroy() 
    {
    	// Pairs with the registration in onCreate. It runs before super.onDestroy while
    	// getActivity still returns the host.
    	getActivity().unregisterReceiver(updatesReceiver);
		super.onDestroy();
    }
    
    private void startReceiver()
    {
    	IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction ("com.amazon.mas.client.download.DOWNLOAD_ENQUEUED");
		intentFilter.addAction ("com.amazon.mas.client.download.DOWNLOAD_STARTED");
		intentFilter.addAction ("com.amazon.mas.client.download.DOWNLOAD_PROGRESS");
		intentFilter.addAction ("com.amazon.mas.client.download.DOWNLOAD_COMPLETE");
		intentFilter.addAction ("com.amazon.mas.client.download.DOWNLOAD_PAUSED");
		intentFilter.addAction ("com.amazon.mas.client.download.DOWNLOAD_FAILED");
		intentFilter.addAction ("com.amazon.mas.client.install.ENQUEUED");
		intentFilter.addAction ("com.amazon.mas.client.install.ENQUEUE_FAILED");
		intentFilter.addAction ("com.amazon.mas.client.install.INSTALL_COMPLETED");
		intentFilter.addAction ("com.amazon.mas.client.install.INSTALL_FAILED");
		intentFilter.addAction ("com.amazon.mas.client.install.INSTALL_NOT_PERMITTED");
		intentFilter.addAction ("com.amazon.mas.client.install.REMOVED");
		intentFilter.addAction ("com.amazon.mas.client.install.REMOVE_FAILED");
		intentFilter.addAction ("com.amazon.mas.client.pdiservice.PdiService.deleteAsinFailure");
		intentFilter.addAction ("com.amazon.mas.client.pdiservice.PdiService.downloadUrlFailed");
		intentFilter.addAction ("com.amazon.mas.client.pdiservice.PdiService.installAsinFailure");
		intentFilter.addAction ("com.amazon.mas.client.appupdateservice.UPDATE_FAILED");
		intentFilter.addAction ("com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_COMPLETE");
		intentFilter.addAction ("com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_FAILED");
		intentFilter.addAction ("com.amazon.mas.client.locker.APP_UPDATE");
		intentFilter.addAction ("com.amazon.mas.client.locker.ENTITLEMENT_UPDATE");
		// Android matches a broadcast only if every category the intent carries is listed in the
		// filter. This category lets broadcasts tagged with it through, and intents with no
		// category still match.
		intentFilter.addCategory("com.amazon.mas.client.locker.category.NON_SYNC_EVENT");
		
		// Registered on the activity, so the activity must exist when onCreate runs.
		getActivity().registerReceiver(updatesReceiver, intentFilter);
        
    }
    
	public void onLoadFinished(final Loader<Cursor> loader,final Cursor data) 
    {
		// The loader can deliver after the fragment is detached or being removed. The header,
		// cursor and button are only touched while it is still attached.
		if (isAdded() && !isDetached() && !isRemoving()) 
		{ 
			initHeader(data.getCount());
			adapter.changeCursor(data);
	        adapter.notifyDataSetChanged();
	        
	        // An empty result hides Update All on every screen. A non-empty result shows it only
	        // on UPDATES, and other screens keep their current visibility.
	        if (adapter.getCount() == 0) {
	        	updateAllButton.setVisibility(View.INVISIBLE);
	        } else if(screenType == MyAppsFragment.ScreenType.UPDATES){
	        	updateAllButton.setVisibility(View.VISIBLE);
	        }
		}
    }

	public void onLoaderReset(final Loader<Cursor> loader)
	{
		// Drops the adapter's cursor when the loader resets, so the list stops reading data the
		// loader is releasing.
		adapter.changeCursor(null);
	}
	
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args)
	{
		Loader<Cursor> cursorLoader;
		// The query URI is built from the customer id, so the account must already be prepared;
		// startCursorLoader ensures that before any loader starts.
		final String ecid = accountSummaryProvider.getAccountSummary().getAmznCustomerId();
		final Uri uri = LockerContract.EntitledApps.buildEntitledAppsUri(context, ecid);
		// Non-search screens use that screen's where clause and arguments and sort by app name
		// ascending. Search passes no sort order.
		if(screenType != ScreenType.SEARCH)
			cursorLoader = new CursorLoader(getActivity(), uri, null, myAppsQueryProvider.getWhereClause(screenType), myAppsQueryProvider.getArguments(screenType), "apps.app_name asc");
		else
		{
			// The query text is wrapped as %text% and passed as the only argument for getSearch,
			// e.g. "map" becomes "%map%". The char '%' joins the String by concatenation, not
			// numeric addition.
			cursorLoader = new CursorLoader(getActivity(), uri, null, myAppsQueryProvider.getSearch(), new String[] { '%' + searchQuery + '%' }, null);
		}
		return cursorLoader;
	}
	
	private void initHeader(int count)
	{	
		// Nothing happens when the view does not exist yet, since the loader can finish before
		// onCreateView.
		if (inflatedView != null)
		{
			TextView updateCount = (TextView)inflatedView.findViewById(R.id.updates);
			Button b = (Button)inflatedView.findViewById(R.id.update_all);
			// The count is boxed as MessageFormat argument 0 for the resource text.
			Object []arguments = {new Integer(count)};
			
			switch(screenType)
			{
				case CLOUD:
				{
					createCloudHeader(count, updateCount, arguments);
					break;
				}
				case DEVICE:
				{
					createDeviceHeader(count, updateCount, arguments);
					break;
				}                       
				case UPDATES:
				{
					createAppUpdatesHeader(count, updateCount, arguments);

					// Show/hide button
					if (count > 0)
					{
						// On UPDATES the button is only shown here, never hidden. onLoadFinished
						// hides it when the adapter is empty.
						b.setVisibility(View.VISIBLE);
					}
					break;
				}
				case SEARCH:
				{
					// Search results reuse the cloud header text.
					createCloudHeader(count, updateCount, arguments); //currently using the cloud string
					break;
				}

				default:
				{
				}
			}// end switch
		}
	}

	private void createCloudHeader(int count, TextView updateCount, Object[] arguments)
	{
		// The header text is built in four steps. First, single quotes are quadrupled, so
		// MessageFormat, which reads '' as one literal quote, leaves them doubled; argument 0 then
		// receives the count. Next, String.format gets the count as a float for any format
		// specifier left in the text. Last, doubled quotes collapse to one. For example, "don't"
		// becomes "don''''t", then "don''t", then "don't".
		MessageFormat format = new MessageFormat(escapeSingleQuotes((resourceCache.getText("my_apps_cloud").toString())));
		//Truly ugly logic to format numbers in the cloud header...
		final String header = unescapeSingleQuotes(String.format(format.format(arguments), (float)count));
		updateCount.setText(header);				
	}
	
	private void createDeviceHeader(int count, TextView updateCount, Object[] arguments)
	{
		// Uses the same quote-escaping and two-pass formatting as the cloud header, with the
		// device text.
		MessageFormat format = new MessageFormat(escapeSingleQuotes(resourceCache.getText("my_apps_device").toString()));				
		//Truly ugly logic to format numbers in the device header
		final String header = unescapeSingleQuotes(String.format(format.format(arguments), (float)count));
		updateCount.setText(header);					
	}
	
	private void createAppUpdatesHeader(int count, TextView updateCount, Object[] arguments)
	{
		// Uses the same quote-escaping and two-pass formatting, with the updates text.
		MessageFormat format = new MessageFormat(escapeSingleQuotes((resourceCache.getText("my_apps_update").toString())));
		//Truly ugly logic to format numbers in the updates header
		final String header = unescapeSingleQuotes(String.format(format.format(arguments), (float)count));
		updateCount.setText(header);			
	}
	
	private String escapeSingleQuotes(final String escapeIt)
	{
		// Every quote becomes four, so after MessageFormat's quote handling two remain for
		// unescapeSingleQuotes to reduce to one.
		return escapeIt.replace("'", "''''");
	}
	
	private String unescapeSingleQuotes(final String unescapeIt)
	{
		// Every pair of quotes becomes one, including pairs already in the resource text. A lone
		// quote is left as it is.
		return unescapeIt.replace("''", "'");
	}
	
	private void updateViewByAsin(String asin)
	{
		rowMap.get(asin);
		// Only items currently on screen are checked. Child views are numbered from 0 at the first
		// visible position, so position i is child i - first; with first 5, position 7 is child 2.
		int first = updatesView.getFirstVisiblePosition();
		int last = updatesView.getLastVisiblePosition();
		for (int i = first; i <= last; i++) {
			View childView = updatesView.getChildAt(i - first);
			// A child matches when its tag equals the ASIN and the adapter still has that
			// position. adapter.getView then rebinds the child in place, and the loop stops at the
			// first match.
			if (childView.getTag().equals(asin) && adapter.getCount() > i) {
				adapter.getView(i, childView, updatesView);
				break;
			}
		}
	}
	
	
	private void changeButtonFunction(final AppRow row, Button updateButton)
	{
		// Branches are tried in order: Launch, then Install, then Update. Launch covers every
		// DEVICE row, CLOUD rows that are UPDATEABLE or INSTALLED, and SEARCH rows that are
		// INSTALLED or have reason code 4. A SEARCH row in state UPDATEABLE with another reason
		// code fails the first two tests and gets Update. A SEARCH row that matches no branch
		// keeps the listener and text the button already had.
		if((ScreenType.DEVICE == screenType) || 
		    ( ScreenType.CLOUD == screenType &&
		    (row.getState() == UpdateState.UPDATEABLE || row.getState() == UpdateState.INSTALLED)) ||
		    (ScreenType.SEARCH == screenType && 
		    (row.getState() == UpdateState.INSTALLED 
		    			|| row.getReasonCode() == 4)) )
        {
            /*
             * This case will handle all situations where the Launch action
             * is needed: the device list, cloud apps that are installed or
             * updateable, and search results that are installed or have reason code 4.
             */
        	updateButton.setOnClickListener(new View.OnClickListener()
        	{
        		public void onClick(View v)
        		{
        			LOG.v("onClick: Launch App");
        			MyAppsAppActions.launchApp(row, context);
        		}
        	});
        	updateButton.setText((resourceCache.getText("open_action_button")).toString());
        }
       
        else if (ScreenType.CLOUD == screenType ||
        		(ScreenType.SEARCH == screenType 
        				 && row.getState() == UpdateState.CLOUD))
        {
        	// Reached by every remaining CLOUD row and by SEARCH rows in state CLOUD. State and
        	// connectivity are only checked when the button is clicked.
        	updateButton.setOnClickListener(new View.OnClickListener()
        	{
        		public void onClick(View v)
        		{
        			LOG.v("onClick: Install App");
             	  	// When the unknown-sources guide is needed, it opens instead of installing.
             	  	// When offline, the Wi-Fi dialog appears and nothing is queued.
             	  	if(unknownSourcesGuide.isGuideNeeded())
        		 	{
             	  		startUnknownSourcesGuide();
        		 	}
        		 	else if (checkNetworkStatus())
        			{
           		   	// The row is marked and redrawn before installApp, so the item shows the
           		   	// queued state at once.
           		   	row.setState(UpdateState.DOWNLOAD_ENQUEUED);
        			updateViewByAsin(row.getAsin());
        			MyAppsAppActions.installApp(row, context);
        			}
        		}
        	});
            updateButton.setText((resourceCache.getText("install_action_button")).toString());
        }
       
	   else if((ScreenType.UPDATES == screenType) ||
	      		(ScreenType.SEARCH == screenType && 
			     row.getState() == UpdateState.UPDATEABLE))
	    {
        	updateButton.setOnClickListener(new View.OnClickListener()
    		 {
    			public void onClick(View v)
    			{
    			      	if(unknownSourcesGuide.isGuideNeeded())
    		    		 {
    			      		startUnknownSourcesGuide();
    		    		 }
    			      	else 
    	            	{
    							// The update check only runs once the unknown-sources guide is no
    							// longer needed.
    							MyAppsAppActions.checkUpdate(row, context);
    	            	}
    			 }
    		});
	    }
	}

	@Override
	public void onAdapterViewClicked(final AppRow rowClicked)
	{
		// The deep-link action is suffixed with this app's package name. The path carries the ASIN
		// in upper case, e.g. "b00abc" gives "/gp/masclient/dp/B00ABC".
		final Intent intent = new Intent("com.amazon.mas.client.APPSTORE_DEEPLINK-" + context.getPackageName());
		final Uri.Builder builder = new Uri.Builder();
		builder.path("/gp/masclient/dp/" + rowClicked.getAsin().toUpperCase());
		intent.putExtra("com.amazon.venezia.intent.DEEP_LINK_KEY", builder.build().toString());
		// SINGLE_TOP with CLEAR_TOP reuses a running instance of the target activity and closes
		// activities above it, instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(intent);		
	}
	
	@Override
	public boolean isScrollable() 
	{
		boolean isScrollable = false;
		
		// With no list or no first child, swiping is allowed. Otherwise swiping is blocked while
		// the list is scrolled down, its first item is partly under the top padding, or the parent
		// page is not stable. For example, a first visible position of 3, or a first child top of
		// -10 with padding 0, blocks it.
		if (this.updatesView != null && this.updatesView.getChildAt(0) != null) {
			boolean pageStable = listener.isPageStable();
			boolean onScreen = this.updatesView.getChildCount() > 0;
			boolean scrolled = this.updatesView.getFirstVisiblePosition() > 0;
			boolean notFullyVisible = this.updatesView.getChildAt(0).getTop() < this.updatesView.getPaddingTop();
			
			// We're definitely still scrolling.
			if ((onScreen && (scrolled || notFullyVisible))) {
				isScrollable = true;
			}
			// We're not scrolling but the page is still loading, 
			// so just to be safe we prevent swiping.
			else if (!pageStable) {
				isScrollable = true;
			}
		}
		return isScrollable;
	}

	@Override
	public ListView getListView() 
	{
		return this.updatesView;
	}
}
