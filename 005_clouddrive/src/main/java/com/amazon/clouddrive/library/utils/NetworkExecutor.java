package com.amazon.clouddrive.library.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.SystemClock;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.service.http.AcceptableTerminalException;
import com.amazon.clouddrive.library.service.http.AuthPoolChangeTerminalException;
import com.amazon.clouddrive.library.service.http.InvalidAuthTokenException;
import com.amazon.clouddrive.library.service.http.TerminalException;
import com.amazon.clouddrive.library.service.http.TransientException;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton that runs network operations inline or on a foreground or background
 * thread pool, retrying transient failures.
 */
public class NetworkExecutor {
    private static final int BACKGROUND_EXECUTOR_POOL_SIZE = 3;
    /**
     * Core and maximum sizes are equal and the queues are unbounded, so each pool never grows past
     * its core size.
     */
    private static final int BACKGROUND_EXECUTOR_TOTAL_POOL_SIZE = 3;
    private static final int BACKGROUND_EXECUTOR_KEEP_ALIVE_SECS = 5;

    private static final int FOREGROUND_EXECUTOR_POOL_SIZE = 5;
    private static final int FOREGROUND_EXECUTOR_TOTAL_POOL_SIZE = 5;
    private static final int FOREGROUND_EXECUTOR_KEEP_ALIVE_SECS = 5;

    /**
     * The back-off ceiling doubles after each delayed retry: sleeps are random in [0, 500), then
     * [0, 1000), then [0, 2000) ms, and so on.
     */
    private static final int BACKOFF_FACTOR = 2;

    /**
     * attemptNumber counts calls to get(). Retrying stops once it exceeds 5, so get() runs at most
     * 6 times per executor.
     */
    private static final int MAX_RETRIES = 5;

    private static final String TAG = "NetworkExecutor";
    private static final int BACKOFF_TIME_MS = 500;

    private static final String PHOTOS_WIFI_LOCK_TAG = "Photos_Foreground_Tasks_WIFI_Lock";
    private static final String PHOTOS_WAKE_LOCK_TAG = "Photos_Foreground_Tasks_PARTIAL_WAKE_Lock";

    private static final NetworkExecutor instance = new NetworkExecutor();

    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    private final Object wifiLockMutex = new Object();

    private final BlockingQueue<NetworkTask<?>> backgroundQ = new LinkedBlockingDeque<NetworkTask<?>>();
    private final BlockingQueue<NetworkTask<?>> foregroundQ = new LinkedBlockingDeDupeStack();

    private final ConcurrentHashMap<NetworkTask<?>,Boolean> inProgressSet = new ConcurrentHashMap<NetworkTask<?>, Boolean>();

    private NetworkThreadPoolExecutor foregroundExecutor = null;
    /**
     * The background pool is created eagerly. The foreground pool is created lazily and again
     * after each shutdown.
     */
    private NetworkThreadPoolExecutor backgroundExecutor = initializeBackgroundExecutor();

    private NetworkExecutor() { }

    public static NetworkExecutor getInstance() {
        return instance;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        shutdownBackgroundExecutor();
        shutdownForegroundExecutor();
    }

    public void enableForeground() {
        initializeForegroundExecutor();
    }

    /**
     * shutdown() lets queued tasks finish. The locks are released in finally even if shutdown
     * throws.
     */
    public synchronized void disableForeground() {
        try {
            if (foregroundExecutor != null) {
                foregroundExecutor.shutdown();
            }
        } finally {
            releaseWifiLock();
        }
    }

    public void disableBackground() {
        shutdownBackgroundExecutor();
    }

    /**
     * Runs synchronously on the calling thread, with the same retry rules as the pools.
     */
    public static <V> V execute(final NetworkOperation<V> operation) throws TerminalException {
        RetryingNetworkOperationExecutor<V> retryOperation = new RetryingNetworkOperationExecutor<V>(operation);
        return retryOperation.call();
    }

    public <V> void execute(final PagedNetworkOperation<V> operation,
            final PagedResultHandler<V> handler) {
        Log.v(TAG, "Executing: " + operation.toString() + "; FG Queue size: " + foregroundQ.size()
                + "; BG Queue size: " + backgroundQ.size());

        handler.before();
        List<V> resultPage = null;
        try {
            while (operation.hasMore()) {
                // A new retrying executor per page, so the attempt count and back-off restart for
                // every page.
                RetryingNetworkOperationExecutor<List<V>> retryOperation =
                        new RetryingNetworkOperationExecutor<List<V>>(operation);

                resultPage = retryOperation.call();
                handler.onSuccess(resultPage);
            }
        } catch (TerminalException e) {
            handler.onFailure(e);
        } finally {
            // after() runs even on failure. Runtime exceptions still propagate once it has run.
            handler.after();
        }
    }

    /**
     * Execute a cancellable operation asynchronously, with a low thread priority.
     *
     * @param operation the operation to execute.
     * @return a upcoming result of the operation.
     */
    public <V> Future<V> executeBackground(final NetworkOperation<V> operation) {
        return executeBackground(operation, null);
    }

    /**
     * Execute a cancellable operation asynchronously, with a low thread priority.
     *
     * @param operation the operation to execute.
     * @param callback ResultHandler that can be used to receive a positive or negative result.
     * @return a upcoming result of the operation.
     */
    public <V> Future<V> executeBackground(
            final NetworkOperation<V> operation,
            final ResultHandler<V> callback) {

        NetworkFutureTask<V> task = new NetworkFutureTask<V>(operation, callback);

        try {
            // Rejection happens once the pool is shut down. The task is failed instead, so callers
            // and callbacks still see an outcome.
            backgroundExecutor.execute(task);
        } catch (RejectedExecutionException rex) {
            task.setException(new ExecutionException(rex));
        }

        return task;
    }

    /**
     * Execute a cancellable paging operation asynchronously, with a low thread priority.
     *
     * @param operation the operation to execute.
     * @param callback ResultHandler that can be used to receive a positive or negative result.
     * @return a upcoming result of the operation.
     */
    public <V> Future<List<V>> executeBackground(
            final PagedNetworkOperation<V> operation,
            final PagedResultHandler<V> callback) {

        PagedNetworkFutureTask<V> task = new PagedNetworkFutureTask<V>(operation, callback);

        try {
            backgroundExecutor.execute(task);
        } catch (RejectedExecutionException rex) {
            task.setException(new ExecutionException(rex));
        }

        return task;
    }

    /**
     * Execute a cancellable operation asynchronously, with a high thread priority.
     *
     * @param operation the operation to execute.
     * @return a upcoming result of the operation.
     */
    public <V> Future<V> executeForeground(final NetworkOperation<V> operation) {
        return executeForeground(operation, null);
    }

    /**
     * Execute a cancellable operation asynchronously, with a high thread priority.
     *
     * @param operation the operation to execute.
     * @param callback ResultHandler that can be used to receive a positive or negative result.
     * @return a upcoming result of the operation.
     */
    public <V> Future<V> executeForeground(
            final NetworkOperation<V> operation,
            final ResultHandler<V> callback) {
        // Recreates the pool if it is null or shut down, which also re-acquires the Wi-Fi and wake
        // locks.
        NetworkThreadPoolExecutor foregroundExecutor = initializeForegroundExecutor();

        NetworkFutureTask<V> task = new NetworkFutureTask<V>(operation, callback);

        try {
            foregroundExecutor.execute(task);
        } catch (RejectedExecutionException rex) {
            task.setException(new ExecutionException(rex));
        }

        return task;
    }

    /**
     * Execute a cancellable paging operation asynchronously, with a high thread priority.
     *
     * @param operation the operation to execute.
     * @param callback ResultHandler that can be used to receive a positive or negative result.
     * @return a upcoming result of the operation.
     */
    public <V> Future<List<V>> executeForeground(
            final PagedNetworkOperation<V> operation,
            final PagedResultHandler<V> callback) {
        NetworkThreadPoolExecutor foregroundExecutor = initializeForegroundExecutor();

        PagedNetworkFutureTask<V> task = new PagedNetworkFutureTask<V>(operation, callback);

        try {
            foregroundExecutor.execute(task);
        } catch (RejectedExecutionException rex) {
            task.setException(new ExecutionException(rex));
        }

        return task;
    }

    private <V> void afterExecute(NetworkThreadPoolExecutor executor, NetworkTask<V> task) {
        inProgressSet.remove(task);
    }

    private <V> void beforeExecute(NetworkThreadPoolExecutor executor, NetworkTask<V> task) {
        Log.v(TAG, "Executing: " + task.toString() + "; FG Queue size: " + foregroundQ.size()
                + "; BG Queue size: " + backgroundQ.size());
        inProgressSet.put(task, true);
    }

    private NetworkThreadPoolExecutor initializeBackgroundExecutor() {
        return new NetworkThreadPoolExecutor(BACKGROUND_EXECUTOR_POOL_SIZE,
                BACKGROUND_EXECUTOR_TOTAL_POOL_SIZE, BACKGROUND_EXECUTOR_KEEP_ALIVE_SECS,
                TimeUnit.SECONDS,  backgroundQ, new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "NetworkExecutor BGThread#"
                                + count.getAndIncrement());
                        // Both pools run below Thread.NORM_PRIORITY: background threads at
                        // MIN_PRIORITY + 1 and foreground threads one step higher.
                        thread.setPriority(Thread.MIN_PRIORITY + 1);
                        return thread;
                    }
                }, false);
    }

    private void shutdownBackgroundExecutor() {
        backgroundExecutor.shutdown();
    }

    private synchronized NetworkThreadPoolExecutor initializeForegroundExecutor() {
        NetworkThreadPoolExecutor foregroundExecutor = this.foregroundExecutor;
        if (foregroundExecutor == null || foregroundExecutor.isShutdown()) {
            foregroundExecutor = new NetworkThreadPoolExecutor(FOREGROUND_EXECUTOR_POOL_SIZE,
                    FOREGROUND_EXECUTOR_TOTAL_POOL_SIZE, FOREGROUND_EXECUTOR_KEEP_ALIVE_SECS,
                    TimeUnit.SECONDS,  foregroundQ, new ThreadFactory() {
                        private final AtomicInteger count = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "NetworkExecutor FGThread#"
                                    + count.getAndIncrement());
                            thread.setPriority(Thread.MIN_PRIORITY + 2);
                            return thread;
                        }
                    }, true);
            this.foregroundExecutor = foregroundExecutor;
        }
        return foregroundExecutor;
    }

    private synchronized void shutdownForegroundExecutor() {
        if (foregroundExecutor != null) {
            Log.d(TAG, "Shutting down Foreground Executor.");
            foregroundExecutor.shutdown();
            // Cleared so the next executeForeground builds a fresh pool.
            foregroundExecutor = null;
        }
    }

    public void reset() {
        shutdownBackgroundExecutor();
        shutdownForegroundExecutor();
        // Only the background pool is rebuilt here. The foreground pool is rebuilt on its next
        // use.
        backgroundExecutor = initializeBackgroundExecutor();
    }

    public synchronized void resetWithInterrupt(){
        try {
            // Each pool gets up to one second to drain before being forced down.
            shutDownNowWithTimeOut(backgroundExecutor, 1L, TimeUnit.SECONDS);
            shutDownNowWithTimeOut(foregroundExecutor, 1L, TimeUnit.SECONDS);
            foregroundExecutor = null;
            backgroundExecutor = initializeBackgroundExecutor();
        } catch (InterruptedException e) {
            // An interrupt skips the remaining shutdown steps. The background pool is still
            // rebuilt and the interrupt status is restored.
            Log.vx(TAG, e.getMessage(), e);
            backgroundExecutor = initializeBackgroundExecutor();
            Thread.currentThread().interrupt();
        }
    }

    private void shutDownNowWithTimeOut(final NetworkThreadPoolExecutor executor,
            final long timeOut, final TimeUnit timeUnit) throws InterruptedException{
        if (executor != null) {
            executor.shutdown();
            if (!executor.awaitTermination(timeOut, timeUnit)) {
                // shutdownNow interrupts running workers and returns queued tasks that never
                // started. Cancelling those runs their done() or after() hooks, so callbacks are
                // still notified.
                List<NetworkTask<?>> tasks = executor.shutdownNowTasks();
                for (NetworkTask<?> task : tasks) {
                    task.cancel(true);
                }
            }
        }
    }

    private void acquireWifiLock() {
        Log.d(TAG, "Acquiring WIFI Locks");
        final Context globalContext = CloudDriveLibrary.getInstance().getAppContext();
        PowerManager powerManager = (PowerManager) globalContext.getSystemService(Context.POWER_SERVICE);
        WifiManager wifiManager = (WifiManager) globalContext.getSystemService(Context.WIFI_SERVICE);
        // If either system service is unavailable, neither lock is acquired.
        if (powerManager != null && wifiManager != null) {
            // Lock objects are created once and reused for every acquire.
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        PHOTOS_WAKE_LOCK_TAG);
            }
            wakeLock.acquire();
            if (wifiLock == null) {
                wifiLock = wifiManager.createWifiLock(PHOTOS_WIFI_LOCK_TAG);
            }
            wifiLock.acquire();
        }
    }

    private void releaseWifiLock() {
        synchronized (wifiLockMutex) {
            Log.d(TAG, "Releasing WIFI Locks");
            // The isHeld checks avoid calling release on a lock that is not held, which throws.
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
            }
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    private class NetworkThreadPoolExecutor extends ThreadPoolExecutor {

        private final boolean usesWifiLock;

        public NetworkThreadPoolExecutor(
                final int corePoolSize,
                final int maximumPoolSize,
                final long keepAliveTime,
                final TimeUnit unit,
                final BlockingQueue<NetworkTask<?>> workQueue,
                final ThreadFactory threadFactory,
                final boolean usesWifiLock) {
            // Raw cast because ThreadPoolExecutor needs BlockingQueue<Runnable>. Only NetworkTask
            // instances are ever queued.
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, (BlockingQueue) workQueue,
                    threadFactory);
            this.usesWifiLock = usesWifiLock;
            if (usesWifiLock) {
                // Constructing a foreground pool acquires the locks. terminated() releases them
                // once the pool has fully stopped.
                acquireWifiLock();
            }
        }

        @Override
        protected void afterExecute(final Runnable r, final Throwable t) {
            @SuppressWarnings("unchecked")
            NetworkTask<?> task = (NetworkTask) r;
            NetworkExecutor.this.afterExecute(this, task);
        }

        @Override
        protected void beforeExecute(final Thread t, final Runnable r) {
            @SuppressWarnings("unchecked")
            NetworkTask<?> task = (NetworkTask) r;
            Log.d(TAG, "Executing " + task.getOperation() + " " + task);
            NetworkExecutor.this.beforeExecute(this, task);
        }

        @SuppressWarnings("unchecked")
        public List<NetworkTask<?>> shutdownNowTasks() {
            return (List) super.shutdownNow();
        }

        @Override
        protected void terminated() {
            super.terminated();
            if (usesWifiLock) {
                releaseWifiLock();
            }
        }
    }

    /**
     * A NetworkTask is used internally to transmit the implementation of a NetworkOperation.
     *
     * @param <V> the result type of the operation.
     */
    public interface NetworkTask<V> extends Runnable {
        /**
         * Cancel this task.
         *
         * @param mayInterruptIfRunning {@code true} to interrupt the running thread.
         * @return true if the task was successfully cancelled.
         */
        boolean cancel(boolean mayInterruptIfRunning);

        /**
         * Return the implementation of the operation.
         *
         * @return the operation.
         */
        NetworkOperation<V> getOperation();
    }

    /**
     * NetworkOperation is responsible for completing a request fully.
     * The retrieval {@link #get()} method should handle all intermediate communication.
     *
     * @param <V> the expected result of the operation.
     */
    public interface NetworkOperation<V> {

        /**
         * Complete the request, blocks until the result is known.
         * @return the result of the operation.
         * @throws TerminalException
         * @throws TransientException
         */
        V get() throws TerminalException, TransientException;
    }

    /**
     * NetworkOperation that retrieves its results page by page.
     *
     * @param <V> The type each result page contains.
     */
    public interface PagedNetworkOperation<V> extends NetworkOperation<List<V>> {
        /**
         * this method is true if there are more pages of V results to get
         * @return boolean representing if there are more results or not
         */
        boolean hasMore();
    }

    /**
     * Basic network operation result handler interface.
     * Stores the {@link #onSuccess(Object)} and {@link #onFailure(TerminalException)}.
     *
     * @param <V> the expected result of the NetworkOperation handled.
     */
    public interface ResultHandler<V> {

        /**
         * Called when a request completes and a result is available.
         *
         * @param result of the completed request.
         */
        void onSuccess(V result);

        /**
         * Called when a request fails and a result cannot be recovered.
         *
         * @param exception that stopped the request.
         */
        void onFailure(TerminalException exception);
    }

    /**
     * Paged network operation result handler interface.
     * Stores the before, after, {@link #onSuccess(Object)} and {@link #onFailure(TerminalException)} callback methods.
     *
     * @param <V> the expected result type of each list entry.
     */
    public interface PagedResultHandler<V> extends ResultHandler<List<V>> {
        /**
         * Called when before any results may be available.
         */
        void before();

        /**
         * Called when after all results are exhausted or an exception occurred, and callbacks stop.
         */
        void after();
    }

    /**
     * Single-result task. done() runs once on completion, cancellation or setException and turns
     * the outcome into a callback. The callback may be null.
     */
    public static class NetworkFutureTask<V> extends FutureTask<V> implements NetworkTask<V> {
        private final NetworkOperation<V> operation;
        private final ResultHandler<V> callback;

        public NetworkFutureTask(final NetworkOperation<V> operation,
                final ResultHandler<V> callback) {
            super(new RetryingNetworkOperationExecutor<>(operation));
            this.operation = operation;
            this.callback = callback;
        }

        @Override
        protected void done() {
            if (!isCancelled()) {
                try {
                    if (callback != null) {
                        // done() runs after completion, so get() returns without blocking.
                        callback.onSuccess(get());
                    }
                } catch (InterruptedException e) {
                    if (callback != null) {
                        callback.onFailure(new TerminalException(e));
                    }
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof AcceptableTerminalException) {
                        Log.i(TAG, "Unable to complete network operation: %s", cause.getMessage());
                    } else if (cause instanceof AuthPoolChangeTerminalException) {
                        Log.i(TAG, "Unable to complete operation: %s", cause.getMessage());
                    } else {
                        Log.w(TAG, "%s", cause.getMessage());
                    }

                    if (callback != null) {
                        // TerminalException causes are passed through as they are. Any other cause
                        // is wrapped.
                        if (cause instanceof TerminalException) {
                            callback.onFailure((TerminalException)cause);
                        } else {
                            callback.onFailure(new TerminalException(cause));
                        }
                    }
                } catch (RuntimeException e) {
                    Log.ex(TAG, e.getMessage(), e);
                    if (callback != null) {
                        callback.onFailure(new TerminalException(e));
                    }
                }
            } else {
                Log.w(TAG, "Network operation cancelled before completing");
                if (callback != null) {
                    callback.onFailure(new TerminalException("request cancelled"));
                }
            }
        }

        /**
         * Made public so the executor can fail a task its pool rejected.
         */
        @Override
        public void setException(Throwable t) {
            super.setException(t);
        }

        @Override
        public NetworkOperation<V> getOperation() {
            return operation;
        }

        @Override
        public String toString() {
            return operation.toString();
        }
    }

    /**
     * Multi-page task. run() publishes each page the operation returns until it returns null. One
     * retrying executor serves every page, so attempts and back-off accumulate across pages. The
     * callback is used without null checks and must not be null.
     */
    public static class PagedNetworkFutureTask<V> extends MultipleFutureTask<List<V>> implements NetworkTask<List<V>> {
        private final PagedNetworkOperation<V> operation;
        private final PagedResultHandler<V> callback;

        public PagedNetworkFutureTask(final PagedNetworkOperation<V> operation,
                final PagedResultHandler<V> callback) {
            super(new RetryingNetworkOperationExecutor<>(operation));
            this.operation = operation;
            this.callback = callback;
        }

        @Override
        protected void done() {
            if (!isCancelled()) {
                try {
                    // Called on the running thread with statusLock held. get() re-enters the lock,
                    // consumes the page just published and sets RESUME_RUNNING, which lets run()
                    // fetch the next page without an outside reader.
                    callback.onSuccess(get());
                } catch (InterruptedException e) {
                    Log.i(TAG, e.getMessage());
                    callback.onFailure(new TerminalException(e));
                } catch (ExecutionException e) {
                    Log.w(TAG, "%s", e.getMessage());
                    Throwable cause = e.getCause();
                    if (cause instanceof TerminalException) {
                        callback.onFailure((TerminalException) cause);
                    } else {
                        callback.onFailure(new TerminalException(e));
                    }
                }
            }
        }

        @Override
        protected void before() {
            callback.before();
        }

        @Override
        protected void after() {
            callback.after();
        }

        @Override
        public NetworkOperation<List<V>> getOperation() {
            return operation;
        }

        @Override
        public String toString() {
            return operation.toString();
        }
    }

    /**
     * Executor that should be used to execute a NetworkOperation inside a retry loop.
     *
     * This executor will analyze failure states, and retry the request with proper back-off factors.
     *
     * @param <V> the expected result of the operation.
     */
    public static class RetryingNetworkOperationExecutor<V> implements Callable<V> {

        private int attemptNumber = 0;
        /**
         * Current back-off ceiling in ms. It starts at BACKOFF_TIME_MS and is multiplied by
         * BACKOFF_FACTOR after each delayed retry.
         */
        private long backoffFactor = BACKOFF_TIME_MS;
        private final NetworkOperation<V> callable;

        public RetryingNetworkOperationExecutor(NetworkOperation<V> callable) {
            this.callable = callable;
        }

        @Override
        public V call() throws TerminalException {

            V result;
            try {
                attemptNumber++;
                result = callable.get();
            } catch (TransientException e) {
                result = retry(e);
            } catch (AcceptableTerminalException e) {
                Log.d(TAG, "%s", e.getMessage());
                throw e;
            } catch (AuthPoolChangeTerminalException e) {
                Log.d(TAG, "%s", e.getMessage());
                throw e;
            } catch (TerminalException e) {
                Log.d(TAG, "%s", e.getMessage());
                throw e;
            }
            return result;
        }

        private V retry(TransientException e)
                throws TerminalException {
            // Auth Token Out of Date
            if (e instanceof InvalidAuthTokenException
                            || (e.getStatusCode() >= 500 && e.getStatusCode() < 600)) {
                // Server Failure -- back off randomly before retrying
                long sleepMs = (long) (backoffFactor * Math.random());
                // Only invalid-token and 5xx responses sleep. Other transient failures are retried
                // immediately.
                SystemClock.sleep(sleepMs);

                backoffFactor *= BACKOFF_FACTOR;
            }

            if (attemptNumber > MAX_RETRIES) {
                throw new TerminalException("Maximum number of retries reached",e);
            } else {
                Log.d(TAG, "Retry attempt #%d", attemptNumber);
                // Recursion depth is bounded by MAX_RETRIES because attemptNumber persists on this
                // instance.
                return call();
            }
        }

        /**
         * Equality and hashCode depend only on the wrapped operation, so two executors wrapping
         * equal operations compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            RetryingNetworkOperationExecutor<?> that = (RetryingNetworkOperationExecutor<?>) o;

            if (!callable.equals(that.callable))
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            return callable.hashCode();
        }
    }
}
