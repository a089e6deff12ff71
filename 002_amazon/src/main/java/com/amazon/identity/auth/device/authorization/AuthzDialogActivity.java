package com.amazon.identity.auth.device.authorization;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MultipleAccountManager;
import com.amazon.identity.auth.device.api.SigninOption;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.identity.auth.device.appid.AbstractAppIdentifier;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.authorization.appid.FirstPartyAppIdentifier;
import com.amazon.identity.auth.device.endpoint.FirstPartyTokenVendor;
import com.amazon.identity.auth.device.service.MAPServiceResult;
import com.amazon.identity.auth.device.thread.ThreadUtils;
import com.amazon.identity.auth.device.utils.MAPUtils;
import com.amazon.identity.auth.map.device.utils.MAPLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class AuthzDialogActivity extends Activity
{
    private static final String LOG_TAG = AuthzDialogActivity.class.getName();
    /**
     * Separate tag so log lines from the inner web view client can be told apart from the
     * activity's own.
     */
    private static final String LOG_TAG_CLIENT = AuthzWebViewClient.class.getName();

    /**
     * Passed to setIcon; zero is not a valid resource ID, so the wait dialog shows no icon.
     */
    private static final int NO_ICON = 0;
    /**
     * Default for error-code lookups in registration error bundles, so an absent key logs as -1
     * instead of 0.
     */
    private static final int NO_ERROR_CODE = -1;

    /**
     * Written under REMEMBER_ME_CHECKBOX in the extra request parameters handed to the sign-in
     * page.
     */
    private static final String DONT_SHOW = "0";
    private static final String IBA_ASSOC_HANLDE = "iba";
    private static final String LWA_PAGE_ID = "amzn_device_common_light";
    private static final String AMAZON_DOMAIN = "www.amazon.com";
    private static final String REMEMBER_ME_CHECKBOX = "showRmrMe";
    private static final String WAIT_DIALOG_MESSAGE = "Authorizing...";

    /**
     * Header sent with the first authorization page load; its value is built by
     * formatAuthorizationHeader from AUTHORIZATION_ATN_TYPE and the access token.
     */
    private static final String AUTHORIZATION_HEADER_NAME = "Authorization";
    private static final String AUTHORIZATION_ATN_TYPE = "atn";

    /* package */static final String CLIENT_ID = "clientId";
    /* package */static final String SCOPES = "scopes";
    /* package */static final String DIRECTED_ID = "directedId";
    /* package */static final String PACKAGE_NAME = "packageName";
    /* package */static final String BINDER = "binder";

    /**
     * Remote listener taken from the Intent's BINDER extra; outcomes are reported here, and a
     * RemoteException from it is only logged so that finishing still happens.
     */
    private IAuthorizationListener mListener;
    private RelativeLayout mAuthzWebViewContainer;
    private AmazonWebView mWebView;
    /**
     * Set inside the startAuthorization runnable; it stays null until then and is later handed to
     * the redirect parser and the back-key cancel bundle.
     */
    private String[] mRequestedScopes;
    /**
     * Null means no registered user; it is filled from the primary account mapping after sign-in,
     * and it selects the account whose token is fetched.
     */
    private String mDirectedId;
    private ProgressDialog mWaitDialog;
    /**
     * Random per activity instance; it goes into the OAuth2 URL and is handed to the response
     * parser together with each redirect URL.
     */
    private UUID mRequestId;

    private ViewGroup mProgressBarContainer;
    private AuthzWebViewClient mWebViewClient;
    /**
     * Last applied progress bar state; showProgressBar does nothing when asked for the state
     * already recorded here.
     */
    private boolean mShowProgressBar = false;
    /**
     * Last requested wait dialog state; it is updated before the show or hide is posted, so
     * repeated identical requests are dropped.
     */
    private boolean mShowWaitSpinner = false;
    /**
     * True only after a non-redirect page has finished loading; onPause clears it, and
     * hideActivity acts only while it is set.
     */
    private boolean mVisible = false;

    /**
     * Built once in startAuthorization and loaded by showWebView; a forced-refresh retry loads the
     * same URI again with a new token.
     */
    private Uri mUri;

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // One request ID per dialog, created before anything else can build the URL or parse a
        // response.
        mRequestId = UUID.randomUUID();

        /* Get parameters passed along with the Intent */
        final Intent serviceIntent = getIntent();
        // The launching Intent must carry extras, since this bundle is dereferenced without a
        // check and is later passed whole to startAuthorization.
        final Bundle authzParameters = serviceIntent.getExtras();
        mListener = (IAuthorizationListener) serviceIntent.getParcelableExtra( AuthzDialogActivity.BINDER );
        // May be null, which routes updateUserRegistration into the sign-in flow.
        mDirectedId = authzParameters.getString( DIRECTED_ID );

        // Window features must be requested before content is set, which is why this comes before
        // initializeUI calls setContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE );

        getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );

        initializeUI();

        // The window counts as not visible until AuthzWebViewClient.onPageFinished shows a real
        // page.
        mVisible = false;

        // Registration, if needed, runs first; authorization starts only from its success path or
        // directly when a directed ID is already present.
        updateUserRegistration( authzParameters );
    }

    /**
     * Builds the non-cancelable "Authorizing..." dialog and asks for it to be shown straight away.
     */
    private void initializeWaitDialog()
    {
        mWaitDialog = new ProgressDialog( this );
        mWaitDialog.setIcon( NO_ICON );
        mWaitDialog.setMessage( WAIT_DIALOG_MESSAGE );
        mWaitDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
        mWaitDialog.setIndeterminate( true );
        mWaitDialog.setCancelable( false );
        // This second setProgressStyle call overrides the STYLE_HORIZONTAL set above, so the
        // dialog is a spinner.
        mWaitDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );

        // mShowWaitSpinner starts false, so this request passes the change check and posts a show
        // to the main looper.
        showWaitSpinner( true );
    }

    /**
     * Order matters: the web view, container and progress bar must all exist before they are added
     * and set as content.
     */
    private void initializeUI()
    {
        MAPLog.i( LOG_TAG, "Setting up webview" );

        initializeWaitDialog();

        initializeWebView();

        initializeWebViewContainer();

        initializeProgressBar();

        // The web view is added first and the progress bar container second, so the bar is drawn
        // above the page.
        mAuthzWebViewContainer.addView( mWebView );
        mAuthzWebViewContainer.addView( mProgressBarContainer );

        setContentView( mAuthzWebViewContainer, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                                                                           ViewGroup.LayoutParams.MATCH_PARENT ) );

        // The whole container stays GONE until onPageFinished sees a page that was not a redirect.
        mAuthzWebViewContainer.setVisibility( View.GONE );
    }

    @SuppressLint( "SetJavaScriptEnabled" )
    private void initializeWebView()
    {
        // An existing web view is reused; only the first call creates and initializes one.
        if ( mWebView == null )
        {
            mWebView = new AmazonWebView( getApplicationContext(), null );
            AmazonWebKitFactories.getDefaultFactory().initializeWebView( mWebView, 0, false, null );
        }

        // Passing true also clears disk-cached files, so no pages from an earlier run are served.
        mWebView.clearCache( true );
        mWebView.setVerticalScrollBarEnabled( false );
        mWebView.setHorizontalScrollBarEnabled( false );

        mWebViewClient = new AuthzWebViewClient();
        mWebView.setWebViewClient( mWebViewClient );
        // Scripts are turned on for the sign-in and consent pages loaded into this view.
        mWebView.getSettings().setJavaScriptEnabled( true );
        mWebView.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                                                              ViewGroup.LayoutParams.MATCH_PARENT ) );
        mWebView.getSettings().setSavePassword( false );
        // Together with setUseWideViewPort this lays the page out at its full width and zooms out
        // to fit the screen.
        mWebView.getSettings().setLoadWithOverviewMode( true );
        mWebView.getSettings().setUseWideViewPort( true );
        mWebView.setVisibility( View.VISIBLE );
        // Fixed SDK user agent ending in the OS release and device model; see
        // DEFAULT_LWA_WEBVIEW_USER_AGENT.
        mWebView.getSettings().setUserAgentString( DEFAULT_LWA_WEBVIEW_USER_AGENT );
    }

    private void initializeWebViewContainer()
    {
        mAuthzWebViewContainer = new RelativeLayout( this );
        mAuthzWebViewContainer.setBackgroundColor( Color.WHITE );
        RelativeLayout.LayoutParams webviewContainerParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                              ViewGroup.LayoutParams.MATCH_PARENT );
        mAuthzWebViewContainer.setLayoutParams( webviewContainerParams );
    }

    /**
     * Height in density-independent units, turned into pixels in initializeProgressBar.
     */
    private static final int PROGRESS_BAR_DP_HEIGHT = 40;
    /**
     * Raw pixel width, since RelativeLayout.LayoutParams takes pixels and this value is not scaled
     * by density.
     */
    private static final int PROGRESS_BAR_WIDTH = 375;
    /**
     * Alpha on the 0 to 255 scale applied to the indeterminate drawable.
     */
    private static final int PROGRESS_BAR_ALPHA = 175;
    /**
     * Builds a horizontal indeterminate bar centred in its own container, whose height the peeking
     * animation changes.
     */
    private void initializeProgressBar()
    {
        ProgressBar progressBar = new ProgressBar( this, null, android.R.attr.progressBarStyleHorizontal );
        progressBar.setIndeterminate( true );
        progressBar.getIndeterminateDrawable().setAlpha( PROGRESS_BAR_ALPHA );
        mProgressBarContainer = new RelativeLayout( this );
        // NOTE: Handling hidpi changes

        final float pixelDensity = getResources().getDisplayMetrics().density;
        // For example, a density of 2.0 gives 80 pixels and 1.5 gives 60; PeekingAnimationView
        // scales heights against this value.
        mPixelHeight = (int) ( PROGRESS_BAR_DP_HEIGHT * pixelDensity );

        RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                   mPixelHeight );
        mProgressBarContainer.setLayoutParams( myParams );
        // Hidden at start; PeekingAnimationView makes it visible and grows it when the bar is
        // first shown.
        mProgressBarContainer.setVisibility( View.GONE );

        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams( PROGRESS_BAR_WIDTH,
                                                                                         ViewGroup.LayoutParams.WRAP_CONTENT );
        // Centres the fixed-width bar horizontally and vertically within the full-width container.
        progressBarParams.addRule( RelativeLayout.CENTER_IN_PARENT );
        progressBar.setLayoutParams( progressBarParams );

        mProgressBarContainer.addView( progressBar );

        // When progress bar visibility is toggled it is welcome to see the progress bar debounced in and out so we show
        // it in a transparent state from the very beginning
        AlphaAnimation alphaUp = new AlphaAnimation( 0.6f, 0.6f );
        // A zero-length 0.6 to 0.6 animation with fill-after leaves the bar at 60 percent opacity
        // from its first frame.
        alphaUp.setFillAfter( true );
        // null animation to trigger the transparent state, no flickering
        progressBar.startAnimation( alphaUp );
    }

    /**
     * Either starts authorization at once, or signs a user in through the MAP UI and starts
     * authorization only once a primary account is known.
     */
    private void updateUserRegistration( final Bundle authzParameters )
    {
        if ( mDirectedId == null )
        {
            final MAPAccountManager mapAccountManager = new MAPAccountManager( this.getApplicationContext() );
            final MultipleAccountManager multipleAccountManager = new MultipleAccountManager( this.getApplicationContext() );

            MAPLog.d( LOG_TAG, "No user registered.  Attempting to register user." );

            final Bundle authPortalOptions = new Bundle();
            // The page ID, domain and association handle keys select what the sign-in page shows;
            // values are the class constants.
            authPortalOptions.putString( "com.amazon.identity.ap.pageid", LWA_PAGE_ID );
            authPortalOptions.putString( "com.amazon.identity.ap.domain", AMAZON_DOMAIN );
            authPortalOptions.putString( "com.amazon.identity.ap.assoc_handle", IBA_ASSOC_HANLDE );
            final Bundle extraParams = new Bundle();
            extraParams.putString( REMEMBER_ME_CHECKBOX, DONT_SHOW );
            authPortalOptions.putBundle( "com.amazon.identity.ap.request.parameters", extraParams );

            // Result arrives through the Callback; every error path either continues through
            // handleRegistration or reports to the binder and finishes.
            mapAccountManager.registerAccountWithUI( this, SigninOption.WebviewSignin, authPortalOptions, new Callback()
            {
                @Override
                public void onSuccess( final Bundle result )
                {
                    handleRegistration();
                }

                @Override
                public void onError( final Bundle result )
                {
                    // Both codes default to -1 so a missing key is visible in the debug log line
                    // below.
                    final int errorCode = result.getInt( "com.amazon.dcp.sso.ErrorCode", NO_ERROR_CODE );
                    final int acctMgrErrorCode = result.getInt( AccountManager.KEY_ERROR_CODE,  NO_ERROR_CODE );
                    MAPLog.d( LOG_TAG, "Error during registration. MapErrorCode=" + errorCode + " AcctMgrErrorCode=" + acctMgrErrorCode );

                    // Network failure is checked first and reported as ERROR_COM, before the
                    // cancel and already-exists cases.
                    if ( errorCode == MAPAccountManager.RegistrationError.NETWORK_FAILURE.value() )
                    {
                        handleMAPError( result, AuthError.ERROR_TYPE.ERROR_COM, "Network failure during registration", mListener );
                    }
                    else if ( result.getInt( AccountManager.KEY_ERROR_CODE ) == AccountManager.ERROR_CODE_CANCELED )
                    {
                        // A cancel is only treated as a real cancel when no primary account
                        // exists; otherwise the flow continues with that account.
                        if ( multipleAccountManager.getAccountForMapping( new MultipleAccountManager.PrimaryUserMappingType() ) == null )
                        {
                            MAPLog.d( LOG_TAG, "User registration cancelled" );
                            final Bundle cause = new Bundle();
                            // The cancel reaches the caller with cause ID 0 under the CAUSE_ID
                            // key.
                            cause.putInt( AuthzConstants.BUNDLE_KEY.CAUSE_ID.val, 0 );
                            try
                            {
                                mListener.onCancel( cause );
                            }
                            catch ( final RemoteException e )
                            {
                                MAPLog.e( LOG_TAG, "Exception returning to service from cancel", e );
                            }
                            // Reached whether or not onCancel threw, so the activity always closes
                            // on a real cancel.
                            handleFinish();
                        }
                        else
                        {
                            MAPLog.w( LOG_TAG, "MAP returned that registration was canceled. Ignoring, as user info is available" );
                            handleRegistration();
                        }
                    }
                    else if ( errorCode == MAPAccountManager.RegistrationError.ACCOUNT_ALREADY_EXISTS.value() )
                    {
                        // ACCOUNT_ALREADY_EXISTS continues if a primary account can be read;
                        // without one it becomes an ERROR_UNKNOWN failure.
                        if ( multipleAccountManager.getAccountForMapping( new MultipleAccountManager.PrimaryUserMappingType() ) == null )
                        {
                            handleMAPError( result, AuthError.ERROR_TYPE.ERROR_UNKNOWN, "Registration failed", mListener );
                        }
                        else
                        {
                            MAPLog.w( LOG_TAG, "MAP returned ACCOUNT_ALREADY_EXISTS. Ignoring, as user info is available" );
                            handleRegistration();
                        }
                    }
                    else
                    {
                        // Any other registration error is reported as ERROR_REGISTRATION and the
                        // activity finishes.
                        handleMAPError( result, AuthError.ERROR_TYPE.ERROR_REGISTRATION, "Registration failed", mListener );
                    }
                }

                // Shared by the success path and both recoverable error paths: reads the primary
                // account's directed ID, then starts authorization.
                private void handleRegistration()
                {
                    mDirectedId = multipleAccountManager.getAccountForMapping( new MultipleAccountManager.PrimaryUserMappingType() );

                    MAPLog.pii( LOG_TAG, "Registration successful", "directedId=" + mDirectedId );

                    startAuthorization( authzParameters );
                }
            } );
        }
        else
        {
            /* User is already registered.  No need to update. */
            startAuthorization( authzParameters );
        }
    }

    /**
     * Moves work to the UI thread because the registration callback may arrive elsewhere, and the
     * two-argument overload throws IllegalStateException off the main thread.
     */
    private void startAuthorization( final Bundle authzParameters )
    {
        this.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Scopes must be set before the overload runs, since it uses mRequestedScopes
                    // to build the URL.
                    mRequestedScopes = authzParameters.getStringArray( SCOPES );
                    // This listener is the last step of the chain: each outcome is forwarded to
                    // the binder and then handleFinish closes the activity.
                    startAuthorization( authzParameters, new AuthorizationListener()
                    {

                        @Override
                        public void onSuccess( final Bundle response )
                        {
                            MAPLog.d( LOG_TAG, "Authorization successful" );
                            try
                            {
                                mListener.onSuccess( response );
                            }
                            catch ( final RemoteException e )
                            {
                                MAPLog.e( LOG_TAG, "Exception returning to service from success", e );
                            }

                            handleFinish();
                        }

                        @Override
                        public void onError( final AuthError e )
                        {
                            MAPLog.e( LOG_TAG, "ERROR: Authorization failed" );
                            try
                            {
                                mListener.onError( e );
                            }
                            catch ( final RemoteException e1 )
                            {
                                MAPLog.e( LOG_TAG, "Exception returning to service from error", e );
                            }

                            handleFinish();
                        }

                        @Override
                        public void onCancel( final Bundle cause )
                        {
                            MAPLog.d( LOG_TAG, "Authorization cancelled" );
                            try
                            {
                                mListener.onCancel( cause );
                            }
                            catch ( final RemoteException e )
                            {
                                MAPLog.e( LOG_TAG, "Exception returning to service from cancel", e );
                            }

                            handleFinish();
                        }
                    } );
                }
                catch ( final AuthError e )
                {
                    // Reached when building the authorization URL or starting the flow throws; the
                    // error goes to the binder and the activity closes.
                    MAPLog.e( LOG_TAG, "ERROR: Error opening authorization dialog" );
                    try
                    {
                        mListener.onError( e );
                    }
                    catch ( final RemoteException e1 )
                    {
                        MAPLog.e( LOG_TAG, "Exception returning to service from AuthError", e );
                    }

                    handleFinish();
                }
            }
        } );
    }

    /**
     * Registration-stage error path, where only the binder listener exists; unlike the
     * five-argument overload it also finishes the activity.
     */
    private void handleMAPError( final Bundle errorBundle, final AuthError.ERROR_TYPE errorType, final String authErrorMessage,
            final IAuthorizationListener listener )
    {
        // Empty suffix, since the registration errors need no extra context in the log line.
        logMAPError( errorBundle, LOG_TAG, "" );
        try
        {
            listener.onError( new AuthError( authErrorMessage, errorType ) );
        }
        catch ( final RemoteException e )
        {
            MAPLog.e( LOG_TAG, "Exception returning to service from error", e );
        }

        handleFinish();
    }

    /**
     * Both keys may be absent: the code then reads as 0 and the message as null, and both are
     * still formatted into the log line.
     */
    private void logMAPError( final Bundle errorBundle, final String tag, final String logMessage )
    {
        final int errorCode = errorBundle.getInt( "com.amazon.dcp.sso.ErrorCode" );
        final String errorMessage = errorBundle.getString( "com.amazon.dcp.sso.ErrorMessage" );
        // For example, code 5, message "x" and suffix " forceRefresh=true" log as "MAP Error:
        // Error code: 5; Error Message: x forceRefresh=true".
        MAPLog.e( tag, "MAP Error: " + formatErrorMessage( errorCode, errorMessage ) + logMessage );
    }

    /**
     * Callable from any thread; off the main thread it posts both steps to the main looper, since
     * cleanUpActivity throws anywhere else.
     */
    private void handleFinish()
    {
        MAPLog.d( LOG_TAG, "finishing authorization activity" );
        if ( !ThreadUtils.isRunningOnMainThread() )
        {
            final Handler myHandler = new Handler( Looper.getMainLooper() );
            myHandler.post( new Runnable()
            {
                @Override
                public void run()
                {
                    cleanUpActivity();
                    finish();
                }
            } );
        }
        else
        {
            cleanUpActivity();
            finish();
        }
    }

    private final void cleanUpActivity()
    {
        // Guard that the teardown below touches views only on the main thread.
        if ( !ThreadUtils.isRunningOnMainThread() )
        {
            MAPLog.e( LOG_TAG, "authorize dialog NOT started on main thread" );
            throw new IllegalStateException( "authorize dialog NOT started on main thread" );
        }

        /* Stop any in progress animations */
        mAuthzWebViewContainer.clearAnimation();
        /* Make sure no one else can reference removed views. */
        mAuthzWebViewContainer.removeAllViews();

        /* Stop loading the web view. */
        mWebView.stopLoading();
        // The client is detached and its listener cleared before destroy, so callbacks arriving
        // during teardown no longer reach the listener chain.
        mWebView.removeAllViews();
        mWebView.setWebViewClient( null );
        mWebViewClient.setListener( null );
        mWebView.destroy();

        // Dismiss, unlike the hide used by showWaitSpinner, removes the dialog window for good.
        if ( mWaitDialog != null )
        {
            mWaitDialog.dismiss();
        }

        // Empties the parent the container was placed in by setContentView, which removes all
        // content from the window.
        ViewGroup viewGroup = (ViewGroup) mAuthzWebViewContainer.getParent();
        if ( viewGroup != null )
        {
            viewGroup.removeAllViews();
        }
    }

    private String formatErrorMessage( final int errorCode, final String errorMessage )
    {
        // Locale.US keeps the number formatting the same whatever the device locale is.
        return String.format( Locale.US, "Error code: %d; Error Message: %s", errorCode, errorMessage );
    }

    /**
     * Must run on the main thread; it builds the OAuth2 URI, installs the listener that reacts to
     * redirect results, then starts the token fetch that loads that URI.
     */
    private void startAuthorization( final Bundle options, final AuthorizationListener listener )
            throws AuthError
            {
        if ( !ThreadUtils.isRunningOnMainThread() )
        {
            MAPLog.e( LOG_TAG, "authorize dialog NOT started on main thread" );
            throw new IllegalStateException( "authorize dialog NOT started on main thread" );
        }
        final String packageName = options.getString( PACKAGE_NAME );
        final AbstractAppIdentifier appIdentifier = new FirstPartyAppIdentifier();

        // Uses mRequestId and mRequestedScopes, both set before this call; any AuthError thrown
        // here propagates to the caller's catch.
        mUri = Uri.parse( AuthorizationHelper.getOAuth2Url( this, packageName, options.getString( CLIENT_ID ), mRequestedScopes,
                                                            mRequestId.toString(), false, true, options, null ) );

        // Adapter between the web view client and the outer listener: success may add a code
        // exchange, while errors and cancels are handed on from a pool thread.
        mWebViewClient.setListener( new AuthorizationListener()
        {
            @Override
            public void onSuccess( final Bundle response )
            {
                final AuthorizationHelper authzHelper = new AuthorizationHelper();

                // The spinner covers the time until the outer listener is called; the activity
                // window is hidden meanwhile.
                showWaitSpinner( true );
                hideActivity();
                // getBoolean yields false when the key is absent, so the default path is the
                // code-for-token exchange below.
                final boolean returnCode = options.getBoolean( AuthzConstants.BUNDLE_KEY.RETURN_CODE.val );

                if ( returnCode )
                {
                    // With RETURN_CODE set, the parsed redirect bundle is handed on unchanged
                    // without any token exchange.
                    listener.onSuccess( response );
                }
                else
                {
                    // Exchanges the code for tokens for mDirectedId; each of its outcomes hides
                    // the spinner first, then calls the outer listener.
                    authzHelper.doCodeForTokenExchange( AuthzDialogActivity.this, packageName, response, true, mDirectedId,
                                                        new FirstPartyTokenVendor(), appIdentifier, new AuthorizationListener()
                                                        {
                                                            @Override
                                                            public void onSuccess( final Bundle response )
                                                            {
                                                                showWaitSpinner( false );
                                                                listener.onSuccess( response );
                                                            }

                                                            @Override
                                                            public void onError( final AuthError e )
                                                            {
                                                                showWaitSpinner( false );
                                                                listener.onError( e );
                                                            }

                                                            @Override
                                                            public void onCancel( final Bundle cause )
                                                            {
                                                                showWaitSpinner( false );
                                                                listener.onCancel( cause );
                                                            }
                                                        } );
                }
            }

            @Override
            public void onError( final AuthError e )
            {
                // The outer listener runs on a pool thread; its handleFinish then posts cleanup
                // back to the main looper.
                ThreadUtils.THREAD_POOL.execute( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onError( e );
                    }
                } );
                // Hidden after the error is queued, so the bar stops animating even before the
                // activity closes.
                showProgressBar( false );
            }

            @Override
            public void onCancel( final Bundle cause )
            {
                ThreadUtils.THREAD_POOL.execute( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onCancel( cause );
                    }
                } );
                showProgressBar( false );
            }
        } );

        // Always a non-forced fetch here; only an invalid-token redirect asks for a forced
        // refresh.
        startAuthentication( false, listener );
            }

    /**
     * Fetches the access token for mDirectedId; on success it loads mUri with that token, and on
     * failure it reports an error to the given listener.
     */
    private void startAuthentication( final boolean forceRefresh, final AuthorizationListener listener )
    {
        MAPLog.d( LOG_TAG, "Getting Authentication forceRefresh=" + forceRefresh );

        final TokenManagement tokenManagement = new TokenManagement( this.getApplicationContext() );
        final Bundle getTokenOptions = new Bundle();
        // When true, MAP is asked to refresh the OAuth token instead of returning a stored one.
        getTokenOptions.putBoolean( "com.amazon.identity.auth.device.api.TokenKeys.Options.ForceRefreshOAuthToken",
                                    forceRefresh );

        tokenManagement.getToken( mDirectedId, "com.amazon.dcp.sso.token.oauth.amazon.access_token", getTokenOptions,
                                  new Callback()
                                  {
            @Override
            public void onSuccess( final Bundle getTokenResult )
            {
                // A success bundle without "value_key" is still treated as a failure, reported as
                // ERROR_UNKNOWN.
                final String accessToken = getTokenResult.getString( "value_key" );

                if ( accessToken == null )
                {
                    callbackOnError( new AuthError( "Unable to get AccessToken", AuthError.ERROR_TYPE.ERROR_UNKNOWN ), listener );
                    return;
                }

                showWebView( accessToken, mUri );
            }

            @Override
            public void onError( final Bundle errorBundle )
            {
                // The forceRefresh flag is appended to the log line to tell the first fetch from
                // the retry.
                handleMAPError( errorBundle, AuthError.ERROR_TYPE.ERROR_UNKNOWN, "Error retrieving token for sso request",
                                " forceRefresh=" + forceRefresh, listener );
            }
                                  } );
    }

    /**
     * Logs the MAP error with a suffix and reports an AuthError; it does not finish, leaving that
     * to the listener chain.
     */
    private void handleMAPError( final Bundle errorBundle, final AuthError.ERROR_TYPE errorType, final String authErrorMessage,
            final String logMessage, final AuthorizationListener listener )
    {
        logMAPError( errorBundle, LOG_TAG, logMessage );
        callbackOnError( new AuthError( authErrorMessage, errorType ), listener );
    }

    /**
     * Thin wrappers, so pool-thread code can call the listener passed in, which may be the
     * client's current mMAPListener.
     */
    private void callbackOnError( final AuthError authError, final AuthorizationListener listener )
    {
        listener.onError( authError );
    }

    private void callbackOnCancel( final Bundle cause, final AuthorizationListener listener )
    {
        listener.onCancel( cause );
    }

    private void callbackOnSuccess( final Bundle response, final AuthorizationListener listener )
    {
        listener.onSuccess( response );
    }

    /**
     * Posts to the UI thread because the token callback may arrive on another thread.
     */
    private void showWebView( final String atnToken, final Uri uri )
    {
        // Loads the authorization URL with the access token passed in the Authorization header
        this.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                MAPLog.i( LOG_TAG, "Loading OA URL" );

                final HashMap<String, String> headers = new HashMap<String, String>();
                // For example, token abc gives the header value atn "abc", with the token in
                // double quotes.
                headers.put( AUTHORIZATION_HEADER_NAME, formatAuthorizationHeader( AUTHORIZATION_ATN_TYPE, atnToken ) );
                mWebView.loadUrl( uri.toString(), headers );
            }

        } );
    }

    /**
     * Joins type, a space and the quoted token.
     */
    private String formatAuthorizationHeader( final String type, final String token )
    {
        return new StringBuilder( type ).append( " \"" ).append( token ).append( "\"" ).toString();
    }

    /**
     * Does nothing when the requested state equals the last applied one; otherwise animates the
     * bar container's height on the UI thread.
     */
    private void showProgressBar( final boolean showProgressBar )
    {
        MAPLog.d( LOG_TAG, "showProgressBar=" + showProgressBar );

        if ( mShowProgressBar != showProgressBar )
        {
            this.runOnUiThread( new Runnable()
            {
                @Override
                public void run()
                {
                    MAPLog.d( LOG_TAG, "showProgressBar=animating" );
                    // The animation changes the progress bar container's height, but is run on the
                    // outer container below.
                    final Animation peekingViewAnimation = new PeekingAnimationView( mProgressBarContainer, showProgressBar );
                    peekingViewAnimation.setAnimationListener( new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart( final Animation animation )
                        {
                            // No-op
                        }

                        @Override
                        public void onAnimationRepeat( final Animation animation )
                        {
                            // No-op
                        }

                        @Override
                        public void onAnimationEnd( final Animation animation )
                        {
                            ( (PeekingAnimationView) peekingViewAnimation ).clear();
                        }
                    } );
                    // Started on the outer container, which stays attached, while
                    // applyTransformation resizes mProgressBarContainer.
                    mAuthzWebViewContainer.startAnimation( peekingViewAnimation );
                    // Recorded only once the animation starts, on the UI thread.
                    mShowProgressBar = showProgressBar;
                }
            } );
        }
    }

    /**
     * Updates the flag at once and posts show or hide to the main looper, so requests take effect
     * in the order made.
     */
    private void showWaitSpinner( final boolean showWaitSpinner )
    {
        MAPLog.d( LOG_TAG, "showWaitSpinner=" + showWaitSpinner );

        if ( mShowWaitSpinner != showWaitSpinner )
        {
            /* This call is debounced, so there will be no on-work-thread blocking.  But, we still want it to be ordered. */
            mShowWaitSpinner = showWaitSpinner;
            Handler myHandler = new Handler( Looper.getMainLooper() );
            myHandler.post( new Runnable()
            {
                @Override
                public void run()
                {
                    if ( showWaitSpinner )
                    {
                        mWaitDialog.show();
                    }
                    else
                    {
                        // hide keeps the dialog so it can be shown again; cleanUpActivity
                        // dismisses it for good.
                        mWaitDialog.hide();
                    }
                }
            } );
        }
    }

    /**
     * Hides the window only while mVisible is set, that is after a page was shown and before any
     * pause.
     */
    private void hideActivity()
    {
        if ( mVisible )
        {
            MAPLog.d( LOG_TAG, "hideActivity" );
            Handler myHandler = new Handler( Looper.getMainLooper() );
            myHandler.post( new Runnable()
            {
                @Override
                public void run()
                {
                    setVisible( false );
                }
            } );
        }
    }

    @Override
    public boolean onKeyDown( final int keyCode, final KeyEvent event )
    {
        MAPLog.i( LOG_TAG, "OnKeyDown" );
        // Back first hides the progress bar, then walks web history, and only with no history left
        // cancels the whole authorization.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            MAPLog.i( LOG_TAG, "KeyEvent.KEYCODE_BACK" );

            showProgressBar( false );

            if ( mWebView != null && mWebView.canGoBack() )
            {
                MAPLog.i( LOG_TAG, "Going back in webview" );
                // Consumes the key so the activity stays open.
                mWebView.goBack();
                return true;
            }
            else
            {
                MAPLog.i( LOG_TAG, "onKeyDown Dismissing webview" );
                try
                {
                    // The cancel bundle carries cause 0 and the requested scopes; handleFinish
                    // runs in finally even if the binder call throws.
                    mListener.onCancel( MAPServiceResult.getOnCancelBundle( 0, mRequestedScopes ) );
                }
                catch ( final RemoteException e )
                {
                    MAPLog.e( LOG_TAG, "Exception returning to service from cancel", e );
                }
                finally
                {
                    handleFinish();
                }
            }

        }

        // Non-back keys, and back after the dismiss branch, fall through to the default handling.
        return super.onKeyDown( keyCode, event );
    }

    @Override
    protected void onPause()
    {
        // Cleared before the superclass call so a pending hideActivity while paused does nothing.
        mVisible = false;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Resumes web view timers first, unless the probe in willResumeTimersCauseCrash says not
        // to.
        resumeTimersIfNeeded();

        // Shows the window again but does not set mVisible; that flag is set only in
        // onPageFinished.
        setVisible( true );
    }

    private void resumeTimersIfNeeded()
    {
        // Skipped before the web view exists and when the cache probe fails.
        if ( mWebView != null && !willResumeTimersCauseCrash() )
        {
            MAPLog.d( LOG_TAG, "Resuming timers for WebView" );
            mWebView.resumeTimers();
        }
    }

    /**
     * @return {@code true} in case resuming WebView timers will likely cause WebView extension to crash; {@code false}, otherwise.
     */
    private boolean willResumeTimersCauseCrash()
    {
        boolean crashes = false;
        // The probe runs only below SDK 10; on newer versions this method returns false and timers
        // always resume.
        if ( Build.VERSION.SDK_INT < 10 )
        {
            try
            {
                // Mode 0 opens the database as private; success means it is readable, so it is
                // closed and timers may resume.
                SQLiteDatabase cacheDb = getApplicationContext().openOrCreateDatabase(CACHE_DATABASE_FILE, 0, null);
                if (cacheDb != null) {
                    /* Ok, it is safe to resume timers */
                    cacheDb.close();
                }
                else {
                    // A null database counts the same as an exception: timers are not resumed.
                    crashes = true;
                    }
            }
            catch ( Throwable t )
            {
                MAPLog.v( LOG_TAG, "WebView is probably corrupted: " + t.getMessage());
                crashes = true;
            }

        }
        return crashes;
    }

    // Height of the progress bar container in pixels, scaled for screen density
    private int mPixelHeight;

    // This animation only displays and hides a single view, in a peeking way
    private class PeekingAnimationView extends Animation
    {
        /**
         * Cleared by clear() when the animation ends, after which applyTransformation leaves the
         * view alone.
         */
        private View mPeekingView;
        private final boolean mShowState;
        /**
         * Each show or hide takes 400 ms.
         */
        private final static int DURATION = 400;

        /**
         * For a show, the view is made visible at height 0 before the first frame so it grows from
         * nothing.
         */
        public PeekingAnimationView( final View view, final boolean state )
        {
            this.setDuration( DURATION );
            this.mPeekingView = view;
            this.mShowState = state;
            if ( mShowState )
            {
                mPeekingView.setVisibility( View.VISIBLE );
                mPeekingView.getLayoutParams().height = 0;
            }
        }

        public void clear()
        {
            mPeekingView = null;
        }

        /**
         * Scales the height linearly; with mPixelHeight 80 and interpolatedTime 0.25, a show sets
         * 20 and a hide sets 80 - 20 = 60.
         */
        @Override
        protected void applyTransformation( final float interpolatedTime, final Transformation t )
        {
            super.applyTransformation( interpolatedTime, t );
            if ( mPeekingView != null )
            {
                if ( interpolatedTime < 1.0f )
                {
                    if ( mShowState )
                    {
                        mPeekingView.getLayoutParams().height = (int) ( mPixelHeight * interpolatedTime );
                    }
                    else
                    {
                        mPeekingView.getLayoutParams().height = mPixelHeight
                                - (int) ( mPixelHeight * interpolatedTime );
                    }
                    mPeekingView.requestLayout();
                }
                else
                {
                    if ( mShowState )
                    {
                        // The last frame snaps to the full height, since the cast in the partial
                        // frames rounds down.
                        mPeekingView.getLayoutParams().height = mPixelHeight;
                        mPeekingView.requestLayout();
                    }
                    else
                    {
                        /* It is important to retain the actual size of the view in case it is shown again */
                        mPeekingView.getLayoutParams().height = 0;
                        // Hidden and laid out at height 0, then the stored height is set back to
                        // mPixelHeight without a further layout request.
                        mPeekingView.setVisibility( View.GONE );
                        mPeekingView.requestLayout();
                        mPeekingView.getLayoutParams().height = mPixelHeight;
                    }
                }
            }
        }
    }

    private class AuthzWebViewClient extends AmazonWebViewClient
    {
        /**
         * URLs with this prefix are redirects that carry the authorization result, not pages to
         * load.
         */
        private final static String REDIRECT_SCHEME = "amzn://";
        /**
         * At most one forced token refresh per client; retryCount is never reset.
         */
        private final static int MAX_RETRIES = 1;

        private int retryCount = 0;
        /**
         * Set by startAuthorization and cleared in cleanUpActivity; every result from this client
         * goes through it.
         */
        private AuthorizationListener mMAPListener;
        /**
         * Set when a redirect starts or is overridden so the next onPageFinished does not reveal
         * the view; that method then resets it.
         */
        private boolean returnToUrlSeen = false;

        public AuthzWebViewClient()
        {
            super();
        }

        public void setListener( final AuthorizationListener mListener )
        {
            mMAPListener = mListener;
        }

        /**
         * A normal page finishing reveals the container and marks the activity visible, hiding bar
         * and spinner; a redirect finishing reveals nothing.
         */
        @Override
        public void onPageFinished( final AmazonWebView view, final String url )
        {
            MAPLog.pii( LOG_TAG_CLIENT, "onPageFinished", "url=" + url );
            super.onPageFinished( view, url );

            if ( !returnToUrlSeen )
            {
                MAPLog.d( LOG_TAG_CLIENT, "ReturnToURL is not seen, show the webview" );
                // The theme is set only now, when the first real page is ready to show.
                AuthzDialogActivity.this.setTheme( android.R.style.Theme_Light_NoTitleBar_Fullscreen );
                mAuthzWebViewContainer.setVisibility( View.VISIBLE );
                mVisible = true;
                showProgressBar( false );
                showWaitSpinner( false );
            }

            returnToUrlSeen = false;
        }

        @Override
        public void onPageStarted( final AmazonWebView view, final String url, final Bitmap favicon )
        {
            MAPLog.pii( LOG_TAG_CLIENT, "onPageStarted", "url=" + url );
            super.onPageStarted( view, url, favicon );

            // Every page start, redirect or not, asks for the progress bar.
            showProgressBar( true );
            if ( url != null && url.startsWith( REDIRECT_SCHEME ) )
            {
                returnToUrlSeen = true;
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading( final AmazonWebView view, final String url )
        {
            MAPLog.pii( LOG_TAG_CLIENT, "shouldOverrideUrlLoading", "url=" + url );
            boolean result = false;

            // Redirects are parsed off the UI thread and never loaded, so true is returned.
            if ( url != null && url.startsWith( REDIRECT_SCHEME ) )
            {
                MAPLog.i( LOG_TAG_CLIENT, "Processing redirectUrl" );
                processRedirectUrl( url );
                returnToUrlSeen = true;
                result = true;
            }
            else if ( !MAPUtils.isMAPUrl( url ) )
            {
                // A URL that isMAPUrl rejects opens in a separate ThirdPartyURLDialog and is not
                // loaded here.
                MAPLog.pii( LOG_TAG_CLIENT, "URL clicked - override", "url=" + url );
                final ThirdPartyURLDialog diffWebview = new ThirdPartyURLDialog( AuthzDialogActivity.this, url );
                diffWebview.show();
                result = true;
            }
            else
            {
                // MAP URLs follow the base client's choice; the bar is shown only when this view
                // will load the URL itself.
                result = super.shouldOverrideUrlLoading( view, url );
                if ( result )
                {
                    showProgressBar( false );
                }
                else
                {
                    showProgressBar( true );
                }

                MAPLog.d( LOG_TAG_CLIENT, "Returning " + result );
            }

            return result;
        }

        /**
         * Parses the redirect on a pool thread: a CAUSE_ID key means cancel, no key means success,
         * and a thrown AuthError is either retried once or reported.
         */
        private void processRedirectUrl( final String url )
        {
            ThreadUtils.THREAD_POOL.execute( new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        final AuthorizationResponseParser parser = new AuthorizationResponseParser();
                        // Parsing uses the request ID and scopes from this activity.
                        final Bundle results = parser.extractResultsBundle( url, mRequestId.toString(), mRequestedScopes );
                        if ( results.containsKey( AuthzConstants.BUNDLE_KEY.CAUSE_ID.val ) )
                        {
                            callbackOnCancel( results, mMAPListener );
                        }
                        else
                        {
                            callbackOnSuccess( results, mMAPListener );
                        }
                    }
                    catch ( final AuthError e )
                    {
                        // First invalid-token error: retryCount goes from 0 to 1 and a forced
                        // fetch reloads mUri; a second one is reported as an error.
                        if ( e.getType() == AuthError.ERROR_TYPE.ERROR_INVALID_TOKEN && retryCount < MAX_RETRIES )
                        {
                            MAPLog.w( LOG_TAG_CLIENT, "Invalid Token error, attemping a retry" );
                            retryCount++;
                            // startAuthentication posts the reload to the UI thread, so calling it
                            // from this pool thread is allowed.
                            startAuthentication( true, mMAPListener );
                        }
                        else
                        {
                            MAPLog.d( LOG_TAG_CLIENT, " Authorization Response Error. " + e.getMessage() );
                            callbackOnError( e, mMAPListener );
                        }
                    }
                }
            } );
        }

        @Override
        public void onReceivedError( final AmazonWebView view, final int errorCode, final String description,
                final String failingUrl )
        {
            // Load errors are only logged; no listener is called and the activity stays open.
            MAPLog.i( LOG_TAG_CLIENT, "onReceivedError=" + errorCode + " desc=" + description );
        }

        @Override
        public void onReceivedSslError( final AmazonWebView view, final AmazonSslErrorHandler handler, final SslError error )
        {
            MAPLog.i( LOG_TAG_CLIENT, "onReceivedSslError" );
            if ( isDevo() )
            {
                MAPLog.d( LOG_TAG_CLIENT, "Hitting devo" );
                handler.proceed();
            }
            else
            {
                super.onReceivedSslError( view, handler, error );
                // Outside development builds the load is cancelled and an ERROR_WEBVIEW_SSL error
                // goes down the listener chain.
                handler.cancel();
                MAPLog.e( LOG_TAG_CLIENT, "On Receviced SSL Error" );
                callbackOnError( new AuthError( "SSL Error", AuthError.ERROR_TYPE.ERROR_WEBVIEW_SSL ), mMAPListener );
            }
        }

        /**
         * True only when this app's manifest metadata has "host.type" equal to "development";
         * missing metadata or an unknown package gives false.
         */
        private boolean isDevo()
        {
            boolean devo = false;
            final Context context = AuthzDialogActivity.this;

            final String packageName = context.getPackageName();

            try
            {
                final ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo( packageName,
                                                                                                PackageManager.GET_META_DATA );

                if ( appInfo.metaData != null && "development".equals( appInfo.metaData.getString( "host.type" ) ) )
                {
                    devo = true;
                }

            }
            catch ( final PackageManager.NameNotFoundException e )
            {
                // Nothing to do.
            }
            return devo;
        }

    }

    /**
     * Built once at class load from the fixed SDK prefix, the OS release string and the device
     * model, joined by slashes.
     */
    public static final String DEFAULT_LWA_WEBVIEW_USER_AGENT = "AmazonWebView/LWASDK/1.3.0/Android/" + android.os.Build.VERSION.RELEASE + "/" + android.os.Build.MODEL;
    /**
     * Database file opened by willResumeTimersCauseCrash to check it is readable before timers are
     * resumed.
     */
    private static final String CACHE_DATABASE_FILE = "webviewCache.db";
}
