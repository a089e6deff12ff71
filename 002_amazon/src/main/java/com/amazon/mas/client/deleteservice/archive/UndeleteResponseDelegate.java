/*
 * Decides whether a request for an ASIN should go on to a download and, if so, hands it to the PDI
 * service. handleIntent reads the ASIN from the intent, asks the app locker for that app's install
 * state and versions, and passes the result to isInstallable. Only when that returns true and the
 * suppress flag is unset is a copy of the intent started as a service call. The class keeps no
 * state between calls, so one singleton instance can serve every request.
 */
package com.amazon.mas.client.deleteservice.archive;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.view.AppInfo;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerFactory;
import com.amazon.mas.client.locker.view.AppResultSet;
import com.amazon.mas.client.locker.view.Attribute;
import com.amazon.mas.client.pdiservice.PdiService;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UndeleteResponseDelegate
{
    private static final Logger LOG = Logger.getLogger(UndeleteResponseDelegate.class);

    @Inject
    public UndeleteResponseDelegate()
    {

    }

    /**
     * Forwards the intent to the PDI service to download the ASIN, unless the app is
     * already installed with no update available or the download is suppressed.
     */
    public void handleIntent(Context context, Intent intent)
    {
        // The ASIN is taken as is and becomes the only where argument, so a missing extra passes
        // null into the query.
        String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);

        //  Check whether the app is already installed and has no update available.
        AppLocker appLocker = AppLockerFactory.getAppLocker(context);
        // These five columns are exactly the ones isInstallable reads back from the first row of
        // the result.
        List<Attribute> fetchAttributes = new ArrayList<Attribute>();
        fetchAttributes.add( Attribute.IS_INSTALLED );
        fetchAttributes.add( Attribute.INSTALLED_VERSION );
        fetchAttributes.add( Attribute.LATEST_VERSION );
        fetchAttributes.add( Attribute.INSTALLED_CONTENT_ID );
        fetchAttributes.add( Attribute.LATEST_CONTENT_ID );
        String whereClause = Attribute.ASIN + " = ?";
        String[] whereArgs = new String[]{ asin };
        AppResultSet appResultSet = appLocker.getApps(
                fetchAttributes, whereClause, whereArgs, 0,
                2);

        
        
        // A null or empty result counts as installable, so an app the locker does not know about
        // still goes on to a download.
        if ( !this.isInstallable( appResultSet ) )
        {
            LOG.i( "App already installed with no update available. Not continuing to download." );
        }

        else
        {
            // The flag defaults to false, so only an intent that explicitly sets it stops the
            // download here.
            boolean suppressDownload = intent.getBooleanExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownload", false);
            if(suppressDownload) {
                LOG.i("Download is being suppressed.");
            } else {
                // Copying the incoming intent carries all its extras, including the ASIN, through
                // to the PDI service; only the target class and the action are changed.
                Intent pdiServiceIntent = new Intent(intent);
                pdiServiceIntent.setClass(context, PdiService.class);
                pdiServiceIntent.setAction( "com.amazon.mas.client.pdiservice.PdiService.downloadAsin" );        
                context.startService( pdiServiceIntent );
            }
        }

    } // end method handleIntent
    
    private boolean isInstallable( AppResultSet appResultSet )
    {
        // Starts as true, so any missing row, flag or version value below leads to a download
        // rather than a skip.
        boolean isInstallable = true;
        
        if ( appResultSet != null
                && appResultSet.getResults() != null
                && appResultSet.getResults().size() != 0 )
        {
            AppInfo appInfo = appResultSet.getResults().get(0);
            // A flag equal to the boxed zero means not installed and leaves the result true
            // without looking at versions.
            if ( appInfo.get( Attribute.IS_INSTALLED ) != (Long)0l  )
            {
                Object installedVersion       = appInfo.get( Attribute.INSTALLED_VERSION );
                Object installedContentId     = appInfo.get( Attribute.INSTALLED_CONTENT_ID );
                Object latestVersion          = appInfo.get( Attribute.LATEST_VERSION );
                Object latestContentId        = appInfo.get( Attribute.LATEST_CONTENT_ID );
                
                if ( installedVersion != null
                        && latestVersion != null
                        && installedContentId != null
                        && latestContentId != null )
                {
                    // Not installable only when both the version and the content id match. For
                    // example, installed version 5 and latest version 5 with equal content ids
                    // gives false, while a latest version of 6 gives true.
                    isInstallable = !(installedVersion.equals( latestVersion )
                            && installedContentId.equals( latestContentId ));
                }
            } // end if is installed
        } // end if results != null
        
        return isInstallable;
    }

} // end class UndeleteResponseDelegate
