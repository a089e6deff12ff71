/*
 * Runs a bound Android service that lets calling apps get tokens, run an interactive
 * authorization, read metadata and clear their stored authorization. Every bind returns one shared
 * binder stub. Each call first checks that the claimed package name belongs to the calling UID,
 * then looks up app info for that package. getToken asks a token vendor directly and answers
 * synchronously. authorize posts the authorization activity launch to the main thread, then blocks
 * the binder thread on a future until that activity reports back through a parcelable wrapper.
 */
package com.amazon.identity.auth.device.authorization;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.InvalidGrantAuthError;
import com.amazon.identity.auth.device.api.MAPInit;
import com.amazon.identity.auth.device.appid.AppIdentifier;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.authorization.appid.FirstPartyAppIdentifier;
import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.amazon.identity.auth.device.dataobject.UserAuthorization;
import com.amazon.identity.auth.device.datastore.UserAuthorizationDataSource;
import com.amazon.identity.auth.device.dcp.SSOUtils;
import com.amazon.identity.auth.device.endpoint.FirstPartyTokenVendor;
import com.amazon.identity.auth.device.endpoint.TokenVendor;
import com.amazon.identity.auth.device.thread.AuthzCallbackFuture;
import com.amazon.identity.auth.device.utils.MAPConstants;
import com.amazon.identity.auth.device.utils.MAPVersionHelper;
import com.amazon.identity.auth.map.device.utils.MAPLog;
import com.amazon.identity.auth.map.device.utils.MAPVersion;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public final class AmazonAuthorizationService1stParty extends Service
{
  /**
   * Shared by the service, its static helpers and the stub, so all their log lines carry the same
   * tag.
   */
  private static final String LOG_TAG = AmazonAuthorizationService1stParty.class.getName();

  @Override
  public void onCreate()
  {
    super.onCreate();
    MAPLog.d(LOG_TAG, "onCreate called");
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    MAPLog.d(LOG_TAG, "onDestroy called");
  }

  @Override
  public IBinder onBind(final Intent intent)
  {
    MAPLog.d(LOG_TAG, "onBind called");
    // Every bind gets the same stub; only the first bind's context is used to build it.
    return AmazonAuthorizationServiceImplBase.getInstance(this);
  }

  /**
   * Ties a claimed package name to the UID of the current binder caller and returns true only if
   * that UID's package list contains it. A null name, a UID with no packages, or a name outside
   * the list all give false. For example, a UID shared by two packages accepts either name.
   */
  public static boolean isPackageNameOfCaller(final String packageName,
                                              final Context context)
  {
    boolean validPackageName = false;
    // This is the caller's UID only while handling an incoming binder transaction; outside one it
    // reports this process's own UID.
    int uidOfCaller = Binder.getCallingUid();
    MAPLog.d(LOG_TAG, "hasPackageName: uid=" + uidOfCaller
              + ", packageName=" + packageName);
    if (packageName == null)
    {
      MAPLog.e(LOG_TAG, "packageName can't be null.");
    }
    else
    {
      String[] packageList;
      packageList = context.getPackageManager().getPackagesForUid(uidOfCaller);
      if (packageList == null)
      {
        MAPLog.w(LOG_TAG, "No packages found for uid of caller.");
      }
      else
      {
        // A set is used only for the membership test, so duplicate package entries do no harm.
        Set<String> packageSet = new HashSet<String>(Arrays.asList(packageList));
        if ( packageSet.contains(packageName) )
        {          
          validPackageName = true;
          MAPLog.w(LOG_TAG, "Package name found in list of packages running in uid of caller.");
        }
        else
        {
          MAPLog.w(LOG_TAG, "Package name not found in list of packages running in uid of caller.");
        }
      }
    }
    return validPackageName;
  }

  /**
   * Get the intent to launch the authorization UI.
   */
  static Intent getAuthzActivityIntent(final Context context, 
                                       final String packageName, final String clientId,
                                       final String[] scopes, final AuthzCallbackFuture authzFuture, 
                                       final Bundle options)
  {
    // NEW_TASK is required because the activity is started from a service context rather than from
    // an activity.
    final Intent i = new Intent(context, AuthzDialogActivity.class)
           .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    final Bundle bundle = new Bundle();
    bundle.putString("packageName", packageName);
    bundle.putString("clientId", clientId);
    bundle.putStringArray("scopes", scopes);
    // The directedId key is left out entirely when no current user can be found.
    String directedId = getDirectedId(context);
    if (directedId != null)
    {
      bundle.putString("directedId", directedId);
    }
    
    // Add authz params if provided
    if (options != null)
    {
      final Bundle authzParams = 
          options.getBundle(MAPConstants.SERVICE_BUNDLE_KEY.AUTHZ_PARAMS.val);
      // An empty authzParams bundle is dropped, so the activity sees this key only when it holds
      // at least one entry.
      if ((authzParams != null) && (authzParams.size() > 0))
      {
        bundle.putBundle("authzParams", authzParams);
      }
      
      // Without an explicit value, the return-code flag is false.
      bundle.putBoolean(AuthzConstants.BUNDLE_KEY.RETURN_CODE.val, 
          options.getBoolean(AuthzConstants.BUNDLE_KEY.RETURN_CODE.val, false));
      
      // Whether the API key check is performed; defaults to true
      bundle.putBoolean(AuthzConstants.BUNDLE_KEY.CHECK_API_KEY.val, 
          options.getBoolean(AuthzConstants.BUNDLE_KEY.CHECK_API_KEY.val, true));
      
      // Add in any extra URL params
      final Bundle addtlRequestParams = options.getBundle(AuthzConstants.BUNDLE_KEY.EXTRA_URL_PARAMS.val);
      // This is copied even when absent, so the key may be present with a null value.
      bundle.putBundle(AuthzConstants.BUNDLE_KEY.EXTRA_URL_PARAMS.val, addtlRequestParams);
    }
        
    // Pass given future to AuthzDialogActivity
    i.putExtras(bundle);
    // The future travels inside a Parcelable wrapper under "binder", and that is how the
    // activity's result reaches the blocked authorize call.
    final AuthorizationListenerWrapper wrapper 
      = new AuthorizationListenerWrapper(authzFuture);
    i.putExtra("binder", (Parcelable) wrapper);
    return i;
  }
  
  /**
   * Helper function to get directedId
   */
  protected static String getDirectedId(final Context context)
  {
    // An AuthError is logged and swallowed, so callers get null both on failure and when there is
    // no user.
    String directedId = null;
    try
    {
      directedId = SSOUtils.getCurrentUserDirectedId(context);
    }
    catch (AuthError e)
    {
      MAPLog.e(LOG_TAG, "Unable to get directedId", e);
    }
    
    return directedId;
  }

  /**
   * Binder stub that does the work of every service call, using the context it was first created
   * with.
   */
  private static final class AmazonAuthorizationServiceImplBase
      extends AmazonAuthorizationServiceInterface.Stub
  {

    private final Context                                   mContext;
    /**
     * Static, so it outlives any single service instance and keeps the context from the first
     * bind.
     */
    private static       AmazonAuthorizationServiceImplBase INSTANCE; // There should be only one!!
    
    // Returned when the requested operation is not supported for this service.
    private static final Bundle                             EMPTY_RESULTS = new Bundle();

    private AmazonAuthorizationServiceImplBase(final Context context)
    {
      mContext = context;
      // Initialization runs once per stub instance, which means on the first bind only.
      MAPInit.getInstance(mContext).initialize();
    }

    public static AmazonAuthorizationServiceImplBase getInstance(final Context context)
    {
      // Created lazily on the first call; after that, the context argument is ignored.
      if (INSTANCE == null)
      {
        INSTANCE = new AmazonAuthorizationServiceImplBase(context);
      }

      return INSTANCE;
    }
    
    /**
     * First party getToken API.
     */
    @Override
    public Bundle getToken(final Bundle options,
        final String packageName, final String[] scopes) throws RemoteException
    {
      Bundle bundle;
      // A package mismatch returns an access-denied bundle before any app lookup or network call.
      if (!isPackageNameOfCaller(packageName, mContext))
      {
        bundle = constructIncorrectPackageNameErrorBundle();
      }
      else
      {
        AppInfo appInfo = null;
        
        try
        {         
          // Get client and device info
          appInfo = getAppInfo(packageName);
        }
        catch (AuthError e)
        {
          // A failed app lookup goes straight back to the caller, and no token request is made.
          return AuthError.getErrorBundle(e);
        }
        
        final TokenVendor tokenVendor = new FirstPartyTokenVendor();
        
        try
        {
          // Call directly into the endpoint
          String token = tokenVendor.vendToken(getDirectedId(mContext), 
              scopes, mContext, Bundle.EMPTY, appInfo);
          // On success, the bundle holds only the token under "accessAtzToken".
          bundle = new Bundle();
          bundle.putString("accessAtzToken", token);
        }
        catch (IOException e)
        {
          // I/O failures from the vendor are reported as ERROR_UNKNOWN.
          bundle = AuthError.getErrorBundle(new AuthError(
              "Error authorizing via remote service", e,
              AuthError.ERROR_TYPE.ERROR_UNKNOWN));
        }
        catch(InvalidGrantAuthError e)
        {
          MAPLog.e(LOG_TAG, "Invalid grant request in service. Clearing service authorization state.", e);
          // Deletes the stored record for this app family. The next authorize then finds no record
          // and requests the scopes unfiltered. The call repeats the package check and app lookup.
          clearAuthorizationState(options, packageName);
          bundle = AuthError.getErrorBundle(e);
        }
        catch (AuthError e)
        {
          MAPLog.e(LOG_TAG, e.getMessage(), e);
          bundle = AuthError.getErrorBundle(e);
        }
      }
      return bundle;
    }

    /**
     * First party authorize ({@inheritDoc}).
     */
    @Override
    public Bundle authorize(final Bundle optionalParameters,
        final String packageName, final String[] scopes) throws RemoteException
    {
      MAPLog.i(LOG_TAG, "calling authorize pkg="+packageName);
      
      // Allow for null options
      final Bundle options;
      // A null argument becomes an empty bundle, so every option read below falls back to its
      // default.
      if (optionalParameters == null)
      {
        options = new Bundle();
      }
      else
      {
        options = optionalParameters;
      }
      
      // Defaults to true. When false, the app lookup is skipped, appInfo stays null and the branch
      // without a client id is taken.
      boolean checkAPIKey = options.getBoolean(AuthzConstants.BUNDLE_KEY.CHECK_API_KEY.val, true);
      
      Bundle bundle;
      if (!isPackageNameOfCaller(packageName, mContext))
      {
        bundle = constructIncorrectPackageNameErrorBundle();
      }
      else
      {
        // A fresh future for each call; the activity completes it through the wrapper.
        final AuthzCallbackFuture authzFuture = new AuthzCallbackFuture(null);
        AppInfo appInfo = null;

        if (checkAPIKey)
        {
          try
          {
            // Get client and device info
            appInfo = getAppInfo(packageName);
          }
          catch (AuthError e)
          {
            return AuthError.getErrorBundle(e);
          }
        }
        
        // Android version 10 and below get empty results
        if (Build.VERSION.SDK_INT <= 10)
        {
          // SDK 10 and lower get the shared empty bundle, and no UI is started.
          bundle = EMPTY_RESULTS;
        }
        else
        {
          // Start the authorization UI on the main thread
          if (appInfo != null)
          {
            // The stored authorization is read on the binder thread, keyed by app family, before
            // posting to the main thread.
            final UserAuthorization userAuthorization 
              = UserAuthorizationDataSource.getInstance(mContext).findByPrimaryKey(appInfo.getAppFamilyId());
            
            // The launch goes to the main looper because the current binder thread is about to
            // block on the future.
            final Handler handler = new Handler(Looper.getMainLooper());
            final AppInfo finalAppInfo = appInfo;
            handler.post(new Runnable()
            {
              @Override
              public void run()
              {
                String[] finalScopes = null;
                // With no stored record the requested scopes go through unchanged. Otherwise they
                // are narrowed by AuthorizationHelper against the scopes requested before.
                if (userAuthorization == null)
                {
                  finalScopes = scopes;
                }
                else 
                {
                  finalScopes = AuthorizationHelper
                    .getCommonScopesForAuthorization(mContext, scopes, userAuthorization.getRequestedScopes());
                }
                
                startAuthzActivity(packageName, finalAppInfo.getClientId(),
                    finalScopes, authzFuture, options);
              }
            });
          }
          else
          {
            MAPLog.i(LOG_TAG, "Skipping APIKey check");
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
              @Override
              public void run()
              {
                String[] finalScopes = scopes;
                // Without the API key check there is no app info, so the activity gets a null
                // clientId.
                startAuthzActivity(packageName, null, finalScopes, authzFuture, options);
              }
            });
          }

          try
          {
            // The get call has no timeout, so the binder thread waits until the activity completes
            // the future.
            bundle = authzFuture.get();
          }
          catch (final InterruptedException e)
          {
            // An interrupt or a failed computation is reported as ERROR_UNKNOWN.
            bundle = AuthError.getErrorBundle(new AuthError(
                "Error authorizing via remote service", e, AuthError.ERROR_TYPE.ERROR_UNKNOWN));
          }
          catch (final ExecutionException e)
          {
            bundle = AuthError.getErrorBundle(new AuthError(
                "Error authorizing via remote service", e, AuthError.ERROR_TYPE.ERROR_UNKNOWN));
          }
        }
      }
      return bundle;
    }
    
    /**
     * Start the authorize activity
     */
    private void startAuthzActivity(final String packageName, final String clientId,
      final String[] scopes, final AuthzCallbackFuture authzFuture, final Bundle options)
    {
      // The intent carries the future, so whatever the activity reports comes back to authorize.
      final Intent i = getAuthzActivityIntent(mContext, packageName, clientId, scopes,
          authzFuture, options);
      mContext.startActivity(i);
    }

    @Override
    public Bundle getMetaData() throws RemoteException
    {
      final Bundle metaDataBundle = new Bundle();
      final MAPVersion mapVersion = new MAPVersion(MAPVersionHelper.getVersionInfo("1.3.0"));
      metaDataBundle.putParcelable("map.version", mapVersion);
      // Marks this service as not primary in the metadata.
      metaDataBundle.putBoolean("map.primary", false);
      MAPLog.i(LOG_TAG, "Returning MAP Version via MetaData: 3.5.0");
      return metaDataBundle;
    }

    @Override
    public Bundle clearAuthorizationState(final Bundle options, final String packageName) throws RemoteException
    {
      // Returns null on every path; package mismatches and failed lookups are only logged.
      if (!isPackageNameOfCaller(packageName, mContext))
      {
        MAPLog.e(LOG_TAG, "Provided Package name does not match package name of caller. " +
            "Not clearing authorization state.");
      }
      else
      {
        final AppInfo appInfo;
        try
        {
          appInfo = getAppInfo(packageName);
        }
        catch (AuthError e)
        {
          MAPLog.e(LOG_TAG, "Invalid API Key. " +
              "Not clearing authorization state.");
          return null;
        }

        final UserAuthorizationDataSource userAuthorizationDataSource
            = UserAuthorizationDataSource.getInstance(mContext);
        // Uses the same app-family key that authorize reads, so the record is gone for later
        // calls.
        userAuthorizationDataSource.deleteByPrimaryKey(appInfo.getAppFamilyId());
      }

      return null;
    }

    /**
     * Resolves app info for the package. A missing result or a missing client id both become an
     * access-denied "Invalid API Key" error, so callers can rely on a non-null client id.
     */
    private AppInfo getAppInfo(final String packageName) throws AuthError
    {
      final AppIdentifier appIdentifier = new FirstPartyAppIdentifier();
      final AppInfo appInfo =  appIdentifier.getAppInfo(packageName, mContext);
      if (appInfo == null || appInfo.getClientId() == null)
      {
        throw new AuthError("Invalid API Key", AuthError.ERROR_TYPE.ERROR_ACCESS_DENIED);
      }
      return appInfo;
    }

    private Bundle constructIncorrectPackageNameErrorBundle()
    {
      // The same text goes to the log and into the access-denied error bundle returned to the
      // caller.
      final String incorrectPackageName = "Provided Package name does not match package name of caller.";
      MAPLog.e(LOG_TAG, incorrectPackageName);
      return AuthError.getErrorBundle(new AuthError(incorrectPackageName,
          AuthError.ERROR_TYPE.ERROR_ACCESS_DENIED));
    }
  }
}
