package com.amazon.avod;

import amazon.android.config.ConfigRegistry;

import android.app.Application;
import android.content.Context;

import com.amazon.avod.acos.StorageHelper;
import com.amazon.avod.connectivity.NetworkConnectionManager;
import com.amazon.avod.householdsharing.Household;
import com.amazon.avod.householdsharing.HouseholdSharing;
import com.amazon.avod.identity.Identity;
import com.amazon.avod.identity.IdentityChangeListener;
import com.amazon.avod.metrics.DcmDcpCompatibleServiceMetricsCollector;
import com.amazon.avod.perf.Profiler;
import com.amazon.avod.session.SessionManager;
import com.amazon.avod.session.perf.SessionMetrics;
import com.amazon.avod.threading.NamedExecutors;
import com.amazon.avod.util.ConfigManager;
import com.amazon.avod.util.DLog;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

/**
 * Streaming Core components holder, allows the initialization of all components on background threads.
 * The call to {@link #preInitializeWithValidContext(Context)} should be done as early as possible
 * <p>
 * Authentication and initialization call configuration must be done before
 * {@link #startFullInitializationAsync(Context) general initialization}, which doesn't block until async
 * operations complete; use {@link #waitForFullInitialization()} for that.
 */
public class ApplicationComponents {

    private final ConfigManager mConfigManager;
    private final Identity mIdentity;
    private final SessionManager mSessionManager;
    private final ServiceClientSharedComponents mServiceClientSharedComponents;
    private final NetworkConnectionManager mNetworkConnectionManager;
    private final DcmDcpCompatibleServiceMetricsCollector mMetricsCollector;
    private final ConfigRegistry mConfigRegistry;
    private Household mHousehold;
    private final HouseholdSharing mHouseholdSharing;
    /**
     * Default false, meaning ADP authentication.
     */
    private boolean mShouldUseOAuth = false;
    private final List<Runnable> mBlockingCalls = Lists.newLinkedList();
    private final List<Runnable> mNonBlockingCalls = Lists.newLinkedList();
    private final AtomicBoolean mInitializationStarted = new AtomicBoolean(false);
    private final CountDownLatch mWaitForAsyncInitializationToStart = new CountDownLatch(1);
    private CountDownLatch mBlockingInitializationCallsFinished;
    private final IdentityChangeListener mIdentityChangeListener =  new IdentityChangeListener() {
        @Override
        public void onNewUserAcquired() {
            // Blocks the broadcasting thread until config is refreshed from the server for the new
            // user.
            mConfigManager.blockAndUpdateFromServer();
        }
    };

    public static ApplicationComponents getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ApplicationComponents() {
      this(ConfigManager.getInstance(),
              ServiceClientSharedComponents.getInstance(),
              NetworkConnectionManager.getInstance(),
              Identity.getInstance(),
              SessionManager.getInstance(),
              DcmDcpCompatibleServiceMetricsCollector.getInstance(),
              StorageHelper.getInstance(),
              ConfigRegistry.getInstance(),
              HouseholdSharing.getInstance()
      );
    }

    /**
     * Takes every collaborator explicitly; the private constructor passes the shared instances.
     * StorageHelper is accepted but not stored.
     */
    ApplicationComponents(final ConfigManager configManager,
                          final ServiceClientSharedComponents serviceClientComponents,
                          final NetworkConnectionManager networkConnectionManager,
                          final Identity identity,
                          final SessionManager sessionManager,
                          final DcmDcpCompatibleServiceMetricsCollector metricCollector,
                          final StorageHelper storageHelper,
                          final ConfigRegistry configRegistry,
                          final HouseholdSharing householdSharing) {
        mConfigManager = configManager;
        mServiceClientSharedComponents = serviceClientComponents;
        mNetworkConnectionManager = networkConnectionManager;
        mIdentity = identity;
        mSessionManager = sessionManager;
        mMetricsCollector = metricCollector;
        mConfigRegistry = configRegistry;
        mHouseholdSharing = householdSharing;

        // Profiler is set up before metrics are registered with it.
        Profiler.initialize();
        registerMetrics();
    }

    private void registerMetrics() {
        Profiler.registerMetrics(SessionMetrics.METRICS);
    }

    /**
     * Bootstraps a minimal subset of managers with a valid application context.
     * The context must be the {@link Application}.
     */
    public void preInitializeWithValidContext(final Context context) {
        Profiler.initializeDCM(context);
        mConfigRegistry.initialize(context);
        mSessionManager.initialize(context);
        // Throws ClassCastException unless the context is the Application itself.
        mNetworkConnectionManager.initialize((Application) context);
    }

    /**
     * Set the authentication mechanism, defaults to ADP, and which may not be changed after initialization has begun
     *
     * @see #startFullInitializationAsync(Context)
     */
    public void setShouldUseOAuth(final boolean shouldUseOAuth) {
        // Checked so the auth type read by the ServiceClient task cannot change under it.
        if (mInitializationStarted.get()) {
            throw new IllegalStateException("Can't change OAuth usage after initialization has started");
        }
        mShouldUseOAuth = shouldUseOAuth;
    }

    /**
     * Sets the Household instance, without running initialization (which is done in {@link #startFullInitializationAsync(Context)}
     */
    public void setHousehold(final Household household) {
        mHousehold = checkNotNull(household);
    }

    /**
     * Adds a call to execute in background once the core components are initialized,
     * Any call added through this function is guaranteed to complete after calling {@link #startFullInitializationAsync(Context)}
     * and then calling {@link #waitForFullInitialization()}
     * @param blockingCall blocking call to include into the background initialization sequence
     */
    public void addBlockingInitializationCall(final Runnable blockingCall) {
        checkNotNull(blockingCall);
        // Calls added after start would never be submitted, so they are rejected.
        if (mInitializationStarted.get()) {
            throw new IllegalStateException("Can't add new calls after initialization has started");
        }
        mBlockingCalls.add(blockingCall);
    }

    /**
     * Adds a non-blocking call to execute in background once the core components are initialized,
     * Any call added through this function MAY complete after calling {@link #startFullInitializationAsync(Context)}
     * and then calling {@link #waitForFullInitialization()}
     * @param nonBlockingCall async call to include into the background initialization sequence
     */
    public void addBackgroundInitializationCall(final Runnable nonBlockingCall) {
        checkNotNull(nonBlockingCall);
        // Same rule as for blocking calls: the list is read only once, at start.
        if (mInitializationStarted.get()) {
            throw new IllegalStateException("Can't add new calls after initialization has started");
        }
        mNonBlockingCalls.add(nonBlockingCall);
    }

    /**
     * Initializes all services components; may only be called once.
     * A household MUST be set prior to calling this method.
     *
     * @param context - valid application context
     */
    public void startFullInitializationAsync(final Context context) {
        checkNotNull(context);

        // getAndSet makes the once-only check atomic; the flag stays set even if the household
        // check below throws, so a retry fails here.
        if (mInitializationStarted.getAndSet(true)) {
            throw new IllegalStateException("Async initialization can only be called once");
        }

        // The household task dereferences mHousehold on a worker thread, so it is checked before
        // anything is submitted.
        checkState(mHousehold != null, "A household must be set prior to initialization");
            {

                /* Register listener for identity changes */
                mIdentity.getIdentityChangeBroadcaster().addListener(mIdentityChangeListener);

                // One count per core task below; all six must count down before any wrapped call
                // runs, so this number has to match the core tasks submitted.
                final CountDownLatch waitOnCore = new CountDownLatch(6);

                // What services can initialize independently on multiple threads
                final ExecutorService cpuBoundTasks = NamedExecutors.newFixedThreadPool(4, "CoreFramework-Initialize#%d", Profiler.TRACE_LV_2);
                try {
                    // Core tasks are submitted before any WaitOnCore job; those jobs hold a thread
                    // while waiting on the latch, so with four threads they must not get ahead of
                    // the work that opens it.
                    final Future<?> identityInitialized = cpuBoundTasks.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mIdentity.initialize(context);
                            } finally {
                                waitOnCore.countDown();
                            }
                            DLog.dev("Identity initialized");
                        }
                    });

                    final Future<?> sessionIdInitialized = cpuBoundTasks.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mSessionManager.retrieveSessionId();
                            } finally {
                                waitOnCore.countDown();
                            }
                            DLog.dev("SessionId initialized");
                        }
                    });

                    // No future is kept; only the latch waits for config.
                    cpuBoundTasks.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mConfigManager.initialize(context);
                            } finally {
                                waitOnCore.countDown();
                            }
                            DLog.dev("Config initialized");
                        }
                    });

                    final Future<?> metricsInitialized = cpuBoundTasks.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mMetricsCollector.initialize(context);
                            } finally {
                                waitOnCore.countDown();
                            }
                            DLog.dev("Metrics initialized");
                        }
                    });

                    cpuBoundTasks.submit(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            try {
                            // mShouldUseOAuth is fixed here because setShouldUseOAuth rejects
                            // changes once initialization has started; false selects
                            // ADPAuthenticator.
                            final AuthenticationType authenticationType = mShouldUseOAuth ? AuthenticationType.OAuth : AuthenticationType.ADPAuthenticator;
                            mServiceClientSharedComponents.setAuthenticationType(authenticationType);

                            // Future.get rethrows a dependency's failure as ExecutionException, so
                            // this task then stops before initializing.
                            identityInitialized.get();
                            sessionIdInitialized.get();
                            metricsInitialized.get();
                            mServiceClientSharedComponents.initialize(
                                            context,
                                            mMetricsCollector,
                                            mIdentity.getMarketplaceManager(),
                                            mIdentity.getDeviceProperties(),
                                            mIdentity.getAccountManager(),
                                            mSessionManager
                                    );
                            } finally {
                                waitOnCore.countDown();
                            }
                                    DLog.dev("ServiceClient initialized");
                                    return null;
                        }
                    });

                    cpuBoundTasks.submit(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // Needs only identity, for its account manager, so it can run
                            // alongside the session, config and metrics tasks.
                            try {
                                identityInitialized.get();
                                mHousehold.initialize(context);
                                mHouseholdSharing.initialize(mHousehold, mIdentity.getAccountManager());
                            } finally {
                                waitOnCore.countDown();
                            }
                            DLog.dev("Household sharing initialized");
                            return null;
                        }
                    });

                    // Sized to the blocking calls only; with none added the count is 0 and
                    // waitForFullInitialization returns at once.
                    mBlockingInitializationCallsFinished = new CountDownLatch(mBlockingCalls.size());
                    for (final Runnable blockingCallable : mBlockingCalls) {
                        final WaitOnCore job = new WaitOnCore(waitOnCore, blockingCallable, mBlockingInitializationCallsFinished);
                        cpuBoundTasks.submit(job);
                    }

                    for (final Runnable nonBlockingCallable : mNonBlockingCalls) {
                        final WaitOnCore job = new WaitOnCore(waitOnCore, nonBlockingCallable);
                        cpuBoundTasks.submit(job);
                    }
                } finally {
                    // Stops new submissions; tasks already queued still run to completion.
                    cpuBoundTasks.shutdown();
                    // Released in finally so waiters never hang if submission throws;
                    // mBlockingInitializationCallsFinished may then still be null and the wait
                    // reports failure.
                    mWaitForAsyncInitializationToStart.countDown();
                }
            }
    }

    /**
     * Blocks until initialization has started and all blocking initialization calls have completed
     */
    public void waitForFullInitialization() {
        try {
            // Waits for start so the blocking-calls latch has been assigned before it is read;
            // calling this before startFullInitializationAsync blocks until that call.
            mWaitForAsyncInitializationToStart.await();
            mBlockingInitializationCallsFinished.await();
        } catch (final Exception e) {
            // Interruption, or a missing latch after a failed start, surfaces as
            // IllegalStateException.
            throw new IllegalStateException("CoreFramework didn't complete initialization", e);
        }
    }

    /**
     * Wraps a call so that it waits for core to be initialized before running
     */
    static class WaitOnCore implements Callable<Void> {
        private final Runnable mDelegate;
        private final CountDownLatch mWaitOnCore;
        private final CountDownLatch mReleaseWhenComplete;

        WaitOnCore(final CountDownLatch waitOnCore, final Runnable runnable, final CountDownLatch releaseLatch) {
            mDelegate = checkNotNull(runnable);
            mWaitOnCore = checkNotNull(waitOnCore);
            mReleaseWhenComplete = releaseLatch;
        }

        WaitOnCore(final CountDownLatch waitOnCore, final Runnable runnable) {
            this(waitOnCore, runnable, null);
        }

        @Override
        public Void call() throws Exception {
            // An interrupt before core finishes skips the delegate and leaves the release latch
            // uncounted.
            try {
                mWaitOnCore.await();
            } catch (final InterruptedException e) {
                throw new IllegalStateException("Couldn't wait for core to be initialized");
            }
            // Runs only after all six core tasks counted down; an exception here is held in the
            // discarded Future but still reaches the countdown below.
            try {
                mDelegate.run();
            } finally {
                // Null for non-blocking calls, which nobody waits on.
                if (mReleaseWhenComplete != null) {
                    mReleaseWhenComplete.countDown();
                }
            }
            return null;
        }
    }

    /**
     * The holder class is loaded on first getInstance, so construction is lazy and the JVM
     * guarantees it happens once.
     */
    private static final class SingletonHolder {
        public static final ApplicationComponents INSTANCE = new ApplicationComponents();
    }
}
