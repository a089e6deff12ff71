/*
 * Sets up the video feature inside a host application and answers its queries about playback,
 * recommendations and configuration. The public initialize stores the context, runs
 * initializeInner once, and then makes a main-thread Handler. initializeInner queues one blocking
 * task and two background tasks on ApplicationComponents, then sets identity, session, OAuth and
 * household options, starts full initialization asynchronously and blocks until it finishes. The
 * blocking task injects the callback set and runs each callback, releasing the tracker's latches
 * on the way. The refresh methods push work onto one shared single-thread executor, and the ART
 * warning dialog is posted through the Handler held by the instance that getInstance returns.
 */
package com.amazon.avod;

import amazon.android.di.AppInitializationTracker;
import amazon.android.di.DependencyInjectorFactory;
import amazon.android.di.dagger.DaggerDependencyInjectorSupplier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amazon.avod.acos.StorageHelper;
import com.amazon.avod.app.OnAppInitialization;
import com.amazon.avod.clickstream.PageInfo;
import com.amazon.avod.clickstream.PageType;
import com.amazon.avod.clickstream.page.PageInfoBuilder;
import com.amazon.avod.clickstream.ui.ClickstreamUILogger;
import com.amazon.avod.clickstream.util.RefMarkerUtils;
import com.amazon.avod.client.dialog.ClickstreamDialogBuilderFactory;
import com.amazon.avod.client.dialog.DialogClickAction;
import com.amazon.avod.client.dialog.DialogResourceProvider;
import com.amazon.avod.client.dialog.DismissibleDialogBuilderFactory;
import com.amazon.avod.client.dialog.MShopDialogResourceProvider;
import com.amazon.avod.client.receiver.ProfilerReceiver;
import com.amazon.avod.client.util.VersionRetriever;
import com.amazon.avod.config.UserConfig;
import com.amazon.avod.core.GenericPlatformStorage;
import com.amazon.avod.events.EventManager;
import com.amazon.avod.householdsharing.OneAdultHousehold;
import com.amazon.avod.identity.DeviceProperties;
import com.amazon.avod.identity.Identity;
import com.amazon.avod.mShop.R;
import com.amazon.avod.mShop.grover.GroverRecommendationsLoader;
import com.amazon.avod.perf.Profiler;
import com.amazon.avod.playbacksupport.PlaybackSupportResolver;
import com.amazon.avod.session.SessionManager;
import com.amazon.avod.session.SessionRetrieverType;
import com.amazon.avod.settings.AivBetaTestConfig;
import com.amazon.avod.settings.GroverRecommendationsConfig;
import com.amazon.avod.settings.PIVSupportConfig;
import com.amazon.avod.syncservice.BaseNetworkInfoIntentServiceDelegate;
import com.amazon.avod.syncservice.MShopNetworkInfoIntentServiceProxy;
import com.amazon.avod.syncservice.MShopSyncServiceProxy;
import com.amazon.avod.syncservice.SyncComponent;
import com.amazon.avod.syncservice.SyncDispatcher;
import com.amazon.avod.threading.NamedExecutors;
import com.amazon.avod.util.ConfigManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * <code>MShopAmazonInstantVideoDelegate</code> initializes Android Instant Video and
 * exposes functionality related to initialization.
 */
public class MShopAmazonInstantVideoDelegate implements MShopAmazonInstantVideo {
    /**
     * Set by the first call to initializeInner and never cleared, so isInitialized reports true as
     * soon as initialization has begun, not when it has finished.
     */
    private final AtomicBoolean mInitializationStarted = new AtomicBoolean(false);
    
    /**
     * Compared with Build.VERSION.SDK_INT in shouldShowARTWarning; the warning can only appear on
     * levels below this value.
     */
    private static final int MIN_SUPPORTED_ART_SDK = 20;
    
    private static final boolean USE_OAUTH = true;
    
    /**
     * Detail-page info attached to the ART warning dialog for clickstream logging.
     */
    private static final PageInfo PAGE_INFO = PageInfoBuilder.newBuilder(PageType.DETAIL).build();

    /**
     * Only one thread, so refresh tasks run one at a time in the order they are submitted. For
     * example, refreshUserData queues the session retrieval before the local identity refresh, so
     * the retrieval always runs first.
     */
    private static final ExecutorService REFRESH_EXECUTOR = NamedExecutors.newSingleThreadExecutor("RefreshExecutor", Profiler.TRACE_LV_3);
    
    private final ApplicationComponents mApplicationComponents;
    private final ClickstreamDialogBuilderFactory mClickstreamDialogBuilderFactory;
    private final DismissibleDialogBuilderFactory mDismissibleDialogBuilderFactory;
    private final ClickstreamUILogger mClickstreamUILogger;
    private final EventManager mEventManager;
    private final ConfigManager mConfigManager;
    private final Identity mIdentity;
    private final DeviceProperties mDeviceProperties;
    private final StorageHelper mStorageHelper;
    private final PIVSupportConfig mPivSupportConfig;
    private final AivBetaTestConfig mAivBetaTestConfig;
    private final GroverRecommendationsConfig mGroverRecommendationsConfig;
    private final GroverRecommendationsLoader mGroverRecommendationsLoader;
    private final PlaybackSupportResolver mPlaybackSupportResolver;
    
    /**
     * Set by initialize before initializeInner runs, because initializeInner reads it for the
     * version string and the connection listener.
     */
    private Context mAppContext;
    /**
     * Bound to the main looper and assigned only after initializeInner returns; postToUIThread
     * uses it to show the ART dialog on the UI thread.
     */
    private Handler mHandler;
    
    /**
     * The instance is created when SingletonHolder is first loaded, on the first call here, and
     * class initialization guarantees it is built only once.
     */
    public static MShopAmazonInstantVideoDelegate getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Constructor
     * 
     * @param applicationComponents {@link ApplicationComponents}
     * @param clickstreamDialogBuilderFactory {@link ClickstreamDialogBuilderFactory}
     * @param dismissibleDialogBuilderFactory {@link DismissibleDialogBuilderFactory}
     * @param clickstreamUILogger {@link ClickstreamUILogger}
     * @param eventManager {@link EventManager}
     * @param configManager {@link ConfigManager}
     * @param identity {@link Identity}
     * @param storageHelper {@link StorageHelper}
     * @param groverRecommendationsLoader {@link GroverRecommendationsLoader}
     * @param groverRecommendationsConfig {@link GroverRecommendationsConfig}
     * @param aivBetaTestConfig {@link AivBetaTestConfig}
     * @param pivSupportConfig {@link PIVSupportConfig}
     * @param playbackSupportResolver {@link PlaybackSupportResolver}
     */
    MShopAmazonInstantVideoDelegate(final ApplicationComponents applicationComponents,
                                    final ClickstreamDialogBuilderFactory clickstreamDialogBuilderFactory,
                                    final DismissibleDialogBuilderFactory dismissibleDialogBuilderFactory, 
                                    final ClickstreamUILogger clickstreamUILogger,
                                    final EventManager eventManager, 
                                    final ConfigManager configManager,
                                    final Identity identity,
                                    final StorageHelper storageHelper,
                                    final GroverRecommendationsLoader groverRecommendationsLoader, 
                                    final GroverRecommendationsConfig groverRecommendationsConfig,
                                    final AivBetaTestConfig aivBetaTestConfig,
                                    final PIVSupportConfig pivSupportConfig,
                                    final PlaybackSupportResolver playbackSupportResolver) {
        mApplicationComponents = applicationComponents;
        mClickstreamDialogBuilderFactory = clickstreamDialogBuilderFactory;
        mDismissibleDialogBuilderFactory = dismissibleDialogBuilderFactory;
        mClickstreamUILogger = clickstreamUILogger;
        mEventManager = eventManager;
        mConfigManager = configManager;
        mIdentity = identity;
        // Device properties are read from the identity once, here; initializeInner later writes
        // the client version into them.
        mDeviceProperties = mIdentity.getDeviceProperties();
        mStorageHelper = storageHelper;
        mGroverRecommendationsLoader = groverRecommendationsLoader;
        mGroverRecommendationsConfig = groverRecommendationsConfig;
        mAivBetaTestConfig = aivBetaTestConfig;
        mPivSupportConfig = pivSupportConfig;
        mPlaybackSupportResolver = playbackSupportResolver;
        // Sets up the injector factory at construction, before initialize, so the blocking
        // initialization task can later ask it for an injector.
        DependencyInjectorFactory.initialize(DaggerDependencyInjectorSupplier.class);
    }
    
    /**
     * No argument constructor for use with non-constructor dependency injection frameworks.
     */
    public MShopAmazonInstantVideoDelegate() {
        // Takes each collaborator from its shared instance, except the recommendations loader and
        // the playback resolver, which are created new.
        this(ApplicationComponents.getInstance(), ClickstreamDialogBuilderFactory.getInstance(),
                DismissibleDialogBuilderFactory.getInstance(), ClickstreamUILogger.getInstance(), 
                EventManager.getInstance(), ConfigManager.getInstance(), Identity.getInstance(), 
                StorageHelper.getInstance(), new GroverRecommendationsLoader(), GroverRecommendationsConfig.getInstance(), 
                AivBetaTestConfig.getInstance(), PIVSupportConfig.getInstance(), new PlaybackSupportResolver());
    }

    @Override
    public String getPivAsin() {
        final boolean isBeta = mAivBetaTestConfig.getIsAivBetaConfig();
        // The beta flag picks which ASIN is returned: the beta one when set, otherwise the regular
        // one.
        return isBeta ? mPivSupportConfig.getPivBetaAsin() : mPivSupportConfig.getPivAsin();
    }

    @Override
    public boolean isCompanionAppSupported() {
        return mPivSupportConfig.getIsCompanionAppSupported();
    }

    @Override
    public void initialize(final Context context) {
        mAppContext = context;
        initializeInner(mAppContext);
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void initializeInner(final Context context) {
        // This check comes before the flag is set, so a null context throws but leaves the
        // delegate free to be initialized later.
        if (context == null) {
            throw new IllegalStateException("Cannot pass in empty context.");
        }
        
        /*
         * Make sure this method is only called once
         */
        if (mInitializationStarted.getAndSet(true)) {
            throw new IllegalStateException("AIV initialization can only be called once");
        }
        
        final AppInitializationTracker appInitializationTracker = AppInitializationTracker.Fetcher.fromContext(context);

        // The cast requires the application context to be an Application instance.
        ProfilerReceiver.registerReceiver((Application) context.getApplicationContext());
        
        // The order inside this task matters. injectMembers must run before the loop, because
        // mOnAppInitializationsSet stays null until injection. The injection latch is released
        // right after injection, and the initialization latch only at the end, after storage is
        // set up. An exception in an earlier step leaves the later latches unreleased.
        mApplicationComponents.addBlockingInitializationCall(new Runnable() {
           @Override
        public void run() {
               RefMarkerUtils.initialize(R.id.refMarker, R.id.pageAction);
               final DialogResourceProvider dialogResourceProvider = new MShopDialogResourceProvider();
               mClickstreamUILogger.initialize(context);
               mClickstreamDialogBuilderFactory.initialize(dialogResourceProvider);
               mDismissibleDialogBuilderFactory.initialize(dialogResourceProvider);
               // Fills mOnAppInitializationsSet through the inject adapter for this class.
               DependencyInjectorFactory.getDependencyInjector(context).injectMembers(MShopAmazonInstantVideoDelegate.this);
               appInitializationTracker.releaseInjectionLatch();
               for (OnAppInitialization onAppInitialization : mOnAppInitializationsSet) {
                   onAppInitialization.onAppInitialization();
               }
               mStorageHelper.initialize(context, new GenericPlatformStorage(context));
               appInitializationTracker.releaseInitializationLatch();
            } 
        });

       mApplicationComponents.addBackgroundInitializationCall(new Runnable() {
           @Override
           public void run() {
               // Registers the two sync components declared at the end of the class, with
               // MShopSyncServiceProxy as the service class.
               new SyncDispatcher.Initializer()
                .registerComponent(mConfigManagerSyncAdapter)
                .registerComponent(mEventManagerSyncAdapter)
                .initialize(context.getApplicationContext(), MShopSyncServiceProxy.class);
           }
       });
        
        mApplicationComponents.addBackgroundInitializationCall(new Runnable() {
                    @Override
                    public void run() {
                        // Prepares the runtime prober off the main thread; shouldShowARTWarning
                        // queries it later.
                        RuntimeTypeProber.getInstance().initialize();
                    }
                });
        
        mDeviceProperties.setATVClientVersion(VersionRetriever.getFullVersionString(mAppContext));

        SessionManager.getInstance().overrideDefaultRetrieverType(SessionRetrieverType.COOKIE);

        mApplicationComponents.setShouldUseOAuth(USE_OAUTH);

        mApplicationComponents.setHousehold(new OneAdultHousehold());
        
        // Called after the OAuth, household and session settings above and before full
        // initialization starts, so those settings are in place when it runs.
        mApplicationComponents.preInitializeWithValidContext(context);
        
        BaseNetworkInfoIntentServiceDelegate.registerConnectionListener(mAppContext, MShopNetworkInfoIntentServiceProxy.class);

        // Starts the queued blocking and background calls; the event manager is then initialized
        // on this thread while they run.
        mApplicationComponents.startFullInitializationAsync(context);
        mEventManager.initialize(context);
        // Blocks the caller until full initialization completes, so initialize does not return
        // until then, and only after that is mHandler assigned.
        mApplicationComponents.waitForFullInitialization();
    }

    @Override
    public boolean isInitialized() {
        return mInitializationStarted.get();
    }

    @Override
    public boolean isPlaybackSupported() {
        return mPlaybackSupportResolver.isPlaybackSupported();
    }

    @Override
    public void forceRefreshAccount() {
        // Returns at once; the network identity refresh runs later on the refresh thread.
        REFRESH_EXECUTOR.submit(new IdentityRefresher(Identity.RefreshSource.NETWORK));
    }
    
    @Override
    public void refreshUserData() {
        refreshSessionId();
        // Queued after the session retrieval, so on the single refresh thread the local identity
        // refresh starts only once that retrieval is done.
        REFRESH_EXECUTOR.submit(new IdentityRefresher(Identity.RefreshSource.LOCAL));
    }

    private static final void refreshSessionId() {
        // Queued asynchronously; SessionRetriever drops any failure, so callers are never told
        // whether it worked.
        REFRESH_EXECUTOR.submit(new SessionRetriever());
    }
    
    @Override
    public void verifyAndroidRuntime(final Activity activity, final Runnable playTask) {
        // With a warning, playTask runs only if the user accepts the dialog; otherwise it runs at
        // once on the calling thread.
        if (shouldShowARTWarning()) {
            showARTNotSupportedDialog(activity, playTask);
        } else {
            playTask.run();
        }
    }
    
    /**
     * This warning will alert users when they have potentially run into an issue with the ART runtime.
     * 
     * @return boolean indicating if we should warn user
     */
    private boolean shouldShowARTWarning() {
        // All three conditions must hold. For example, SDK level 19 on the ART runtime with the
        // warning not disabled gives true. SDK level 21, the Dalvik runtime, or a disabled
        // ART_SUPPORT_WARNING each give false.
        return (Build.VERSION.SDK_INT < MIN_SUPPORTED_ART_SDK) && RuntimeTypeProber.getInstance().isARTRuntime() 
                && !UserConfig.getInstance().isSimpleDialogDisabled(UserConfig.Key.ART_SUPPORT_WARNING);
    }
    
    /**
     * Shows a dialog warning about ART support; accepting it launches playback.
     */
    private static void showARTNotSupportedDialog(final Activity activity, final Runnable playTask) { 
        // Posting moves the dialog creation to the main thread no matter which thread called
        // verifyAndroidRuntime.
        postToUIThread(new ArtNotSupportDialogRunnable(activity, playTask));
    }

    private static boolean postToUIThread(final Runnable r) {
        // Uses the singleton's Handler; the boolean from post is not checked by the caller.
        return getInstance().mHandler.post(r);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<Map<String, String>> getGroverRecommendations() {
        // be sure identity is refreshed before loading recommendations
        Identity.getInstance().refreshIdentitySync(Identity.RefreshSource.LOCAL);
        // Runs on the caller's thread after the blocking local identity refresh above, so the
        // caller waits for both.
        return mGroverRecommendationsLoader.getAIVItems();
    }

    @Override
    public long getGroverRecommendationsTTLMillis() {
        return mGroverRecommendationsConfig.getGroverRecommendationsTTLMillis();
    }

    private static class ArtNotSupportDialogRunnable implements Runnable {
        /**
         * Holding the activity weakly lets it be collected while the runnable waits in the
         * main-thread queue.
         */
        private final WeakReference<Activity> mActivity;
        private final Runnable mTask;
        
        public ArtNotSupportDialogRunnable(final Activity activity, final Runnable playTask) {
            mActivity = new WeakReference<Activity>(activity);
            mTask = playTask;
        }

        @Override
        public void run() {
            final Activity activity = mActivity.get();
            // If the activity is gone or finishing, no dialog is shown and playTask never runs.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Accepting dismisses the dialog and then runs playback; cancel uses NULL_ACTION, so
            // cancelling never starts playback.
            final DialogClickAction launchPlaybackAction = new DialogClickAction() {
                @Override
                public void executeAction(final DialogInterface dialog) {
                    dialog.dismiss();
                    mTask.run();
                }
            };
            
            final AlertDialog artWarningDialog = createArtDialog(activity, launchPlaybackAction);
            artWarningDialog.show();
        }
        
        private AlertDialog createArtDialog(final Activity activity , final DialogClickAction launchPlaybackAction) {
            // Both buttons save NEVER_SHOW when the dismiss-forever option is chosen. The value is
            // stored under ART_SUPPORT_WARNING, the same key that shouldShowARTWarning checks.
            return getInstance().mDismissibleDialogBuilderFactory.newSimpleBuilder(
                    activity, UserConfig.getInstance(), UserConfig.Key.ART_SUPPORT_WARNING)
                    .setDismissForeverText(R.string.dont_show_again)
                    .setAcceptButtonDismissForeverSaveValue(UserConfig.DisableSimpleDialogPref.NEVER_SHOW)
                    .setCancelButtonDismissForeverSaveValue(UserConfig.DisableSimpleDialogPref.NEVER_SHOW)
                    .setTitle(R.string.art_support_warning_dialog_title)
                    .setMessage(R.string.art_support_warning_dialog_message)
                    .setAcceptButtonText(R.string.art_support_warning_dialog_accept_button)
                    .setAcceptAction(launchPlaybackAction)
                    .setCancelButtonText(R.string.cancel)
                    .setCancelAction(DialogClickAction.NULL_ACTION)
                    .setPageInfo(PAGE_INFO)
                    .create();
        }
    }
    
    private static class IdentityRefresher implements Runnable {
        private final Identity.RefreshSource mRefreshSource;

        public IdentityRefresher(final Identity.RefreshSource refreshSource) {
            mRefreshSource = refreshSource;
        }
        
        @Override
        public void run() {
            // Runs synchronously on the refresh thread, using the source chosen at submission:
            // NETWORK for forceRefreshAccount and LOCAL for refreshUserData.
            Identity.getInstance().refreshIdentitySync(mRefreshSource);
        }
    }

    private static class SessionRetriever implements Runnable {

        public SessionRetriever() {
        }

        @Override
        public void run() {
            try {
                // Any Throwable is caught and dropped, so a failed retrieval is neither retried
                // nor reported.
                SessionManager.getInstance().retrieveSessionId();
            } catch (final Throwable error) {
                // Failures are ignored
            }
        }
    }

    private static class SingletonHolder {
        /**
         * Uses the no-argument constructor, so the singleton gets every collaborator from its
         * shared instance.
         */
        private static final MShopAmazonInstantVideoDelegate INSTANCE = new MShopAmazonInstantVideoDelegate();
        private SingletonHolder() {
        }
    }

    /**
     * Package-visible so the inject adapter can assign it; it stays null until the blocking
     * initialization task runs injectMembers.
     */
    @Inject
    Set<OnAppInitialization> mOnAppInitializationsSet;
    
    /**
     * Uses the ALWAYS sync policy; the event manager component below relies on the default policy
     * of its one-argument constructor.
     */
    protected final SyncComponent mConfigManagerSyncAdapter = new SyncComponent("ConfigManager", SyncComponent.SyncPolicy.ALWAYS) {
                @Override
                public void performSync() {
                    // Asks the config manager to update from the server, which it does only if it
                    // judges an update necessary.
                    mConfigManager.updateFromServerIfNecessary();
                }
            };
            
    protected final SyncComponent mEventManagerSyncAdapter = new SyncComponent("EventManager") {
                @Override
                public void performSync() {
                    // Each sync pass runs the event manager directly on the sync caller's thread.
                    mEventManager.run();
                }
            };
}
