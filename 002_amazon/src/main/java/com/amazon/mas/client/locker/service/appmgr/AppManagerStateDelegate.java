package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.data.AppLocalStateEnum;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import dagger.Lazy;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import javax.inject.Inject;

/**
 * Responsibilities:
 *  Download broadcasts -> update db state
 *  Install enqueued -> update db state
 *  Install result -> update db state (failed or complete)
 *  Uninstall result -> update db state
 *  
 * Flow from an intent to updating the db through application of the 'local state' model 
 */
public class AppManagerStateDelegate implements IntentHandlerDelegate {
    private static final Logger LOG = Logger.getLogger( AppManagerStateDelegate.class );

    /** Intent extra asin key from pdi broadcast intents. */
    final static String PDI_EXTRA_ASIN = PurchaseRequest.EXTRA_ASIN;
    
    /** Intent extra version key from pdi broadcast intents. */
    final static String PDI_EXTRA_VERSION = PurchaseRequest.EXTRA_VERSION;

    /**
     * Each key doubles as the apps column name it is written to, so a new key needs a matching
     * column.
     */
    private static final String[] STRING_EXTRA_KEYS = new String[] {
        "com.amazon.mas.client.appupdateservice.updateType",
        "initiatingCustomerId",
        "locker.insertSource",
        "com.amazon.mas.client.pdiservice.blockPublishingCms"
    };
    
    private static final String[] DOWNLOAD_ACTIONS = new String[] {
              "com.amazon.mas.client.download.DOWNLOAD_ENQUEUED"
            , "com.amazon.mas.client.download.DOWNLOAD_RESUMED"
            , "com.amazon.mas.client.download.DOWNLOAD_STARTED"
            , "com.amazon.mas.client.download.DOWNLOAD_PAUSED"
            , "com.amazon.mas.client.download.DOWNLOAD_COMPLETE"
            , "com.amazon.mas.client.download.DOWNLOAD_FAILED"
            , "com.amazon.mas.client.download.DOWNLOAD_REMOVED"
            };
    
    /**
     * An action added to DOWNLOAD_ACTIONS must also be mapped in determineAppLocalStateFromIntent,
     * or it reaches the fatal unknown-action branch.
     */
    private static final Collection<String> DOWNLOAD_ACTION_SET = new HashSet<String>(Arrays.asList(DOWNLOAD_ACTIONS));
    
    @Inject Lazy<AppManagerMissingAppDelegate> appManagerMissingAppDelegateLazy;

    @Override
    public void handleIntent( Context context, Intent intent ) throws FatalDelegateException {
        // These intents may not be from the app manager, but we can handle them just the same.
        // Just ignore non-app intents
        if( !isAppIntent( intent ) ) {
            LOG.v( "Ignoring '" + intent.getAction() + "' broadcast for non-app intents." );
            return;
        }
        
        // We also care to handle APK download broadcasts only
        if (isDownloadIntent(intent) && !isApkDownloadIntent(intent)) {
            LOG.v("Ignoring '" + intent.getAction() + "' broadcast for non-APK downloads.");
            return;
        }

        // Determine ASIN
    	String asin = determineAsinFromIntent( intent );

        // This runs before the action is mapped, so it sees every app intent, including one whose
        // unknown action throws just below.
        appManagerMissingAppDelegateLazy.get().handleIntent(context, intent, asin);
    	 
        // Determine local state
    	AppLocalStateEnum localState = determineAppLocalStateFromIntent( intent );
    	
        // Uses the application context's resolver, so the caller's context lifetime does not
        // matter.
        ContentResolver cr = context.getApplicationContext().getContentResolver();        
        Assert.notNull( "cr", cr );
        
        ContentValues broadcastExtrasAsCVs = createBroadcastExtrasAsContentValues(intent);

        // Update db
        if ( isInstalledCompleteBroadcast( intent ) ) {
            if (isInstallBroadcast(intent)) {
                updateInstallAttributes(context, cr, asin, intent, broadcastExtrasAsCVs);
                // Determine if the app recency should be updated
                if(isLastAccessedUpdateRequired(intent)){
                	updateLastAccessedDateForAllCustomers(context, cr, asin);
                } else {
                	LOG.v( "Not updating recency for app update asin=" + asin );
                }
            } else {
                updateUninstallAttributes(context, cr, asin, broadcastExtrasAsCVs);
            }
        } else {
        	// Only DOWNLOAD_ENQUEUED stamps recency. A failed recency update throws before the
        	// local state is written, so the state is then left unchanged.
        	if(localState == AppLocalStateEnum.DOWNLOAD_QUEUED){
        		if(isLastAccessedUpdateRequired(intent)){
        			updateLastAccessedDateForAllCustomers(context, cr, asin);
        		} else {
                	LOG.v( "Not updating recency for app update asin=" + asin );
        		}
        	}
            updateAppLocalState(context, cr, asin, localState, broadcastExtrasAsCVs);
        }
    }
    
    /**
     * Transform extras copied from the original intent sought for important information to content values.
     *
     * Copies only a pre-defined set of extras based on {@link #STRING_EXTRA_KEYS}.
     *
     * <p>Warning: Data will be stored and <b>persist</b> in the database once inserted!</p>
     *
     * @param originalIntent against which to enrich information
     * @return all extras copied as string content values, whereby the string extra keys are mapped to the same db column name
     */
    private ContentValues createBroadcastExtrasAsContentValues(Intent originalIntent) {
        ContentValues resultContentValues = new ContentValues();

        //////////////////////////////////////////////////////////////////
        // Common extras copied by default (from all broadcast kinds):
        // - intent action (mapped to "locker.appUpdateCause")
        resultContentValues.put("locker.appUpdateCause",originalIntent.getAction());
        //////////////////////////////////////////////////////////////////

        // Copy string intent extras as strings to content values:
        extractStringExtrasAsContentValues(originalIntent, resultContentValues, STRING_EXTRA_KEYS);

        return resultContentValues;
    }

    /**
     * Copies all keys indicated by the given <code>extraKeys</code> array from the <code>originalIntent</code> as
     * string content values to <code>cv</code>.
     *
     * @param originalIntent the intent from which to read the keys and values
     * @param cv             the content values to add key/values to
     * @param extraKeys      the sequence of keys to copy and transfer
     */
    private void extractStringExtrasAsContentValues(Intent originalIntent, ContentValues cv, String[] extraKeys) {
        for (String extraKey : extraKeys) {
            String extraValue = originalIntent.getStringExtra(extraKey);
            // A missing or empty extra is skipped, which leaves the existing column value
            // untouched rather than blanking it.
            if (!TextUtils.isEmpty(extraValue)) {
                cv.put(extraKey, extraValue);
                LOG.v("Extracted intent extra='" + extraKey + "' having value='" + extraValue + "' and inserted it as a content value.");
            }
        }
    }

    private void updateLastAccessedDateForAllCustomers(Context context, ContentResolver cr,
			String asin) throws FatalDelegateException {

        String updateSelection = LockerContract.Entitlements.ASIN + " = ?";
        String[] updateArgs = new String[] {asin};
        long recencyTimestampMillis = getCurrentTimeMillis();
        
        ContentValues cv = new ContentValues();
        cv.put(LockerContract.Entitlements.LAST_ACCESS_DATE.toString(), recencyTimestampMillis);
        int updateCount = cr.update( LockerContract.Entitlements.getContentUri(context), cv, updateSelection, updateArgs );
        // Unlike the apps-table updates, any positive count is accepted here, since every
        // entitlement row for the ASIN is stamped. Only zero matches is fatal.
        if( updateCount <= 0 ) {
            throw new FatalDelegateException( "Could not update app recency for entitled apps.");
        }     
        LOG.v("App recency updated to " + recencyTimestampMillis + " for all customers entitled to asin='" + asin + "'"); 
	}
    
    private boolean isDownloadIntent( Intent intent ) {
        return DOWNLOAD_ACTION_SET.contains(intent.getAction());
    }

    // Quick and dirty heuristic to indicate whether it's an APK download or not
    private boolean isApkDownloadIntent(final Intent intent) {
        // Only the presence of the extra is checked, never its value.
        return intent.hasExtra("pdiInstallType");
    }

    private boolean isAppIntent( Intent intent ) {
        String asin = intent.getStringExtra( PDI_EXTRA_ASIN );
        return !TextUtils.isEmpty( asin );
    }

    private String determineAsinFromIntent( Intent intent ) {
        String asin = intent.getStringExtra( PDI_EXTRA_ASIN );
        Assert.notEmpty( "asin", asin );
        return asin;
    }

    /**
     * Determines the local app state associated with the broadcast action.
     *
     * @param intent the broadcast intent describing the action to be taken
     * @return the local state enumeration value
     */
    private AppLocalStateEnum determineAppLocalStateFromIntent( Intent intent ) throws FatalDelegateException{
        String action = intent.getAction();
        AppLocalStateEnum localState;

        if( "com.amazon.mas.client.pdiservice.PdiService.downloadUrlFailed".equals( action ) ||
            "com.amazon.mas.client.pdiservice.PdiService.generateApkLocationFailure".equals( action ) ) {
            localState = AppLocalStateEnum.DOWNLOAD_FAILED;
        } else if( "com.amazon.mas.client.download.DOWNLOAD_ENQUEUED".equals( action ) ) {
            localState = AppLocalStateEnum.DOWNLOAD_QUEUED;
        } else if( "com.amazon.mas.client.download.DOWNLOAD_STARTED".equals( action ) ||
                   "com.amazon.mas.client.download.DOWNLOAD_RESUMED".equals( action ) ) {
            localState = AppLocalStateEnum.DOWNLOAD_IN_PROGRESS;
        } else if( "com.amazon.mas.client.download.DOWNLOAD_PAUSED".equals( action ) ) {
            localState = AppLocalStateEnum.DOWNLOAD_PAUSED;
        } else if( "com.amazon.mas.client.download.DOWNLOAD_COMPLETE".equals( action ) ) {
            localState = AppLocalStateEnum.DOWNLOAD_COMPLETE;
        } else if( "com.amazon.mas.client.pdiservice.PdiService.pdiPolicyFailure".equals( action ) ) {
            localState = AppLocalStateEnum.DOWNLOAD_FAILED;
        } else if( "com.amazon.mas.client.download.DOWNLOAD_FAILED".equals( action ) ) {
        		String errorReason = intent.getStringExtra( "MACS.downloadservice.downloadError" );
        		if( "490".equals( errorReason ) ) { // error code of a cancelled download
        			localState = AppLocalStateEnum.DOWNLOAD_CANCELLED;
        		} else {
        			localState = AppLocalStateEnum.DOWNLOAD_FAILED;
        		}
        } else if( "com.amazon.mas.client.download.DOWNLOAD_REMOVED".equals( action ) ) {
            // A removed download and a completed install both reset the state to EMPTY.
            localState = AppLocalStateEnum.EMPTY;
        } else if( "com.amazon.mas.client.install.ENQUEUED".equals( action ) ) {
            // Install versus uninstall is decided by the install_type extra; see
            // isInstallBroadcast.
            if( isInstallBroadcast( intent ) ) {
                localState = AppLocalStateEnum.INSTALL_QUEUED;
            } else {
                localState = AppLocalStateEnum.UNINSTALL_QUEUED;
            }
        } else if( "com.amazon.mas.client.install.INSTALL_COMPLETED".equals( action ) ) {
        	localState = AppLocalStateEnum.EMPTY;
        } else if( "com.amazon.mas.client.install.INSTALL_FAILED".equals( action ) ) {
            if( isInstallBroadcast( intent ) ) {
                localState = AppLocalStateEnum.INSTALL_FAILED;
            } else {
                localState = AppLocalStateEnum.UNINSTALL_FAILED;
            }
        } else {
            throw new FatalDelegateException( "unknown action='" + action + "'" );
        }
        return localState;
    }

    /**
     * Updates the app local state column in the apps table (after making some checks).
     *
     * @post if the update has succeeded:
     *  <ul>
     *  <li>the app local state column is set</li>
     *  <li>the CVs saved from the Intent are set</li>
     *  </ul>
     *
     * @param context                   for callbacks
     * @param cr                        open resolver for db access
     * @param asin                      addressing the app
     * @param localState                to amend
     * @param broadcastContentValues    containing data extracted from the {@code Intent}
     *
     * @throws FatalDelegateException   thrown when not exactly a single entry was updated
     */
    void updateAppLocalState( Context context, ContentResolver cr, String asin,
                              AppLocalStateEnum localState, ContentValues broadcastContentValues ) throws FatalDelegateException {
        String updateSelection = LockerContract.Apps.ASIN + " = ?";
        String[] updateArgs = new String[] {asin};
        ContentValues cv = new ContentValues();
        cv.put( LockerContract.Apps.LOCAL_STATE.toString(), localState.toString() );

        // putAll runs last, so a broadcast key that equals a column set above replaces that value.
        cv.putAll(broadcastContentValues);

        int updateCount = cr.update( LockerContract.Apps.getContentUri(context), cv, updateSelection, updateArgs );
        // Exactly one apps row must match the ASIN. A count of zero or of two or more is fatal,
        // and in the latter case the rows are already written when the exception is thrown.
        if( updateCount != 1 ) {
            throw new FatalDelegateException( "Could not update app local state for asin='" + asin + "'" );
        }
        LOG.v("App local state updated to '" + localState.toString() + "' for asin='" + asin + "'" );
    }

    /**
     * Just determines whether it is an (un)install completed broadcast
     *
     * @return {@code true} if it is a (un)install completed broadcast
     */
    private boolean isInstalledCompleteBroadcast( Intent intent ) {
        String action = intent.getAction();
        return "com.amazon.mas.client.install.INSTALL_COMPLETED".equals( action );
    }

    /**
     * Checks whether the given broadcast is an install broadcast (as opposed to an uninstall broadcast).
     *
     * @param intent    to inspect
     *
     * @return {@code true} if it is an install broadcast and {@code false} for an uninstall broadcast
     */
    boolean isInstallBroadcast( Intent intent ) {
        final String installType = intent.getStringExtra( "com.amazon.mas.client.install.install_type" );
        // A missing install_type extra counts as an install.
        return !InstallRequest.INSTALL_TYPE_UNINSTALL.equals(installType);
    }

    private void updateUninstallAttributes( Context context, ContentResolver cr, String asin,
                                            ContentValues broadcastContentValues ) throws FatalDelegateException {
        String querySelection = LockerContract.Apps.ASIN + " = ?";
        String[] queryArgs = new String[] { asin };
        ContentValues cv = new ContentValues();
        cv.put( LockerContract.Apps.IS_INSTALLED.toString(), 0 );
        cv.put( LockerContract.Apps.LOCAL_STATE.toString(), AppLocalStateEnum.EMPTY.toString() );
        // Clears any stuck reasons; an empty string rather than NULL.
        cv.put( LockerContract.Apps.UPDATE_STUCK_REASONS.toString(), "" );

        cv.putAll(broadcastContentValues);

        int updateCount = cr.update( LockerContract.Apps.getContentUri(context), cv, querySelection, queryArgs );
        if( updateCount != 1 ) {
            throw new FatalDelegateException( "Could not update uninstall attributes for asin='" + asin + "'" );
        }
        LOG.v("App uninstall attributes updated for asin='" + asin + "'" );
    }

    private void updateInstallAttributes(Context context, ContentResolver cr, String asin, Intent originalIntent,
                                         ContentValues broadcastContentValues) throws FatalDelegateException {

        String installedVersion = originalIntent.getStringExtra( PDI_EXTRA_VERSION );
        Assert.notEmpty( "installedVersion", installedVersion );
        // Returns null when no apps row has this ASIN, which fails the assertion before any update
        // is attempted.
        String packageName = getPackageNameByAsin(context, cr, asin);
        Assert.notEmpty("packageName", packageName);
        // The content ID is read from the installed package, so the package must already be on the
        // device.
        String installedContentID = ApplicationHelper.getAmazonContentId(context, packageName);
        Assert.notEmpty( "installedContentID", installedContentID );

        String querySelection = LockerContract.Apps.ASIN + " = ?";
        String[] queryArgs = new String[] { asin };
        ContentValues cv = new ContentValues();
        cv.put( LockerContract.Apps.IS_INSTALLED.toString(), 1 );
        cv.put( LockerContract.Apps.INSTALLED_VERSION.toString(), installedVersion );
        cv.put( LockerContract.Apps.INSTALLED_CONTENT_ID.toString(), installedContentID );
        cv.put( LockerContract.Apps.LOCAL_STATE.toString(), AppLocalStateEnum.EMPTY.toString() );
        // Precedence is endTime, then originalInstallDate, then the current clock. For example,
        // with no extras the value is now; with only originalInstallDate=1000 it is 1000; with
        // both present, endTime wins.
        long installDate = originalIntent.getLongExtra( "com.amazon.mas.client.pdiservice.backup.originalInstallDate", getCurrentTimeMillis() );
        installDate = originalIntent.getLongExtra( "MACS.install.result.endTime", installDate );
        cv.put( LockerContract.Apps.INSTALL_DATE.toString(), installDate );
        cv.put( LockerContract.Apps.UPDATE_STUCK_REASONS.toString(), "" );
        // When pdiInstallType is absent this writes NULL to the column.
        cv.put(LockerContract.Apps.INSTALL_TYPE.toString(), originalIntent.getStringExtra("pdiInstallType"));

        cv.putAll(broadcastContentValues);

        int updateCount = cr.update( LockerContract.Apps.getContentUri(context), cv, querySelection, queryArgs );
        if( updateCount != 1 ) {
            throw new FatalDelegateException( "Could not update install attributes for asin='" + asin + "'" );
        }
        LOG.v("App install attributes updated for asin='" + asin + "'" );
    }

    /**
     * Retrieves the package name based on the <code>asin</code> from the database.
     *
     * @pre <code>asin</code> is not null or zero length string
     * @post return value is either the package name if found or null if no
     * entry with <code>asin</code> was found in the apps table.
     *
     * @param context   for callbacks
     * @param cr        open resolver for database access
     * @param asin      to find the package name for
     * @return the package name according to the {@code asin} in the database or null if not found
     */
    private String getPackageNameByAsin(Context context, ContentResolver cr, String asin) {
        String packageName = null;
        String[] cols = { LockerContract.Apps.PACKAGE_NAME.toString() };
        String querySelection = LockerContract.Apps.ASIN + " = ?";
        String[] queryArgs = new String[] {asin};
        Cursor cursor = cr.query(LockerContract.Apps.getContentUri(context), cols, querySelection, queryArgs, null);
        Assert.notNull( "cursor", cursor );
        if( cursor.getCount() < 1 ) {
            cursor.close();
            return null;
        }
        int packageNameColIndex = cursor.getColumnIndexOrThrow(LockerContract.Apps.PACKAGE_NAME.toString());
        cursor.moveToFirst();
        // If several rows match, the last one read wins.
        while (!cursor.isAfterLast()) {
            packageName = cursor.getString( packageNameColIndex );
            cursor.moveToNext();
        }
        cursor.close();
        return packageName;
    }

	/**
	 * @return the system clock time in milliseconds
	 */
	long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}
	
	/**
	 * If an app update type extra exists in the intent, or the "pdiInstallType" extra has the
	 * value "update" or "restore", an update of the "last accessed" dates should not be performed.
	 * 
	 * @param incomingIntent  the broadcast intent to inspect
	 * @return True if an update should be performed.
	 */
	private boolean isLastAccessedUpdateRequired(Intent incomingIntent) {
		// The result is true only when there is no updateType extra and pdiInstallType is absent
		// or is neither "update" nor "restore". For example, "install" gives true and "update"
		// gives false.
		return !incomingIntent.hasExtra("com.amazon.mas.client.appupdateservice.updateType") &&
			(!incomingIntent.hasExtra("pdiInstallType") ||
		(!incomingIntent.getStringExtra("pdiInstallType").equals("update") &&
				!incomingIntent.getStringExtra("pdiInstallType").equals("restore")));
	}
}
