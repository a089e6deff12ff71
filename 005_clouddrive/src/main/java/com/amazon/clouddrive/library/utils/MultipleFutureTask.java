package com.amazon.clouddrive.library.utils;

import java.util.NoSuchElementException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A {@link RunnableFuture} that receives results updates via {@link #next()}.
 * 
 * @param <V> the result type returned when {@link #next()} is called.
 */
public class MultipleFutureTask<V> implements RunnableFuture<V> {
    /**
     * Status values are bit flags so ranOrCancelled and stateAvailable can test several states
     * with one mask. READY is 0 and matches no mask.
     */
    private static final int READY = 0;
    private static final int RUNNING = 1;
    private static final int COMPLETED = 2;
    private static final int CANCELLED = 4;
    private static final int RESULT_READY = 8;
    private static final int RESUME_RUNNING = 16;

    private final Callable<V> callable;
    private volatile Thread runner;
    private V result;
    private Throwable exception;
    /**
     * Guarded by statusLock. compareAndSetState is a plain check-then-set, so it is atomic only
     * while the caller holds that lock.
     */
    private Integer status;
    private final Object statusLock;

    public MultipleFutureTask(Callable<V> callable) {
        this.callable = callable;
        this.status = READY;
        this.statusLock = new Object();
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean result = false;

        synchronized (statusLock) {
            int status = this.status;
            // Only an unfinished task can be cancelled. Once COMPLETED or CANCELLED, this returns
            // false and the hooks do not run again.
            if (!ranOrCancelled(status)
                    && compareAndSetState(status, CANCELLED)) {
                if (mayInterruptIfRunning) {
                    // Read into a local because run() clears runner when it finishes.
                    Thread r = runner;
                    if (r != null) {
                        r.interrupt();
                    }
                }
                after();
                // Wakes readers blocked in nextImpl so they throw CancellationException.
                statusLock.notifyAll();
                result = true;
            }
        }
        return result;
    }

    private boolean compareAndSetState(int expected, int next) {
        boolean value = false;
        if (status == expected) {
            status = next;
            value = true;
        }
        return value;
    }

    private boolean ranOrCancelled(int status) {
        return (status & (COMPLETED | CANCELLED)) != 0;
    }

    private boolean stateAvailable(int status) {
        return (status & (RESULT_READY | CANCELLED | COMPLETED)) != 0;
    }

    public boolean isCancelled() {
        synchronized (statusLock) {
            return status == CANCELLED;
        }
    }

    public boolean isDone() {
        synchronized (statusLock) {
            // The task counts as done only after run() has cleared runner, not merely once the
            // status is final.
            return ranOrCancelled(status) && runner == null;
        }
    }

    /**
     * Each call consumes one published result, not a single final value.
     */
    public V get() throws InterruptedException, ExecutionException {
        return next();
    }

    public V get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return next(timeout, unit);
    }

    /**
     * Get the next result/exception available, blocking until the information is available.
     * 
     * @return the next valid result.
     * @throws InterruptedException when the waiting thread is interrupted.
     * @throws ExecutionException when an exception occurs.
     */
    public V next() throws InterruptedException, ExecutionException {
        return nextImpl(0, null);
    }

    /**
     * Get the next result/exception available, blocking until the information is available or until
     * the timeout elapses.
     * 
     * @return the next valid result.
     * @throws InterruptedException when the waiting thread is interrupted.
     * @throws ExecutionException when an exception occurs.
     * @throws TimeoutException when the timeout elapses before any information becomes available.
     */
    public V next(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        V results = nextImpl(timeout, unit);

        if (results == null) {
            throw new TimeoutException();
        }
        return results;
    }

    private V nextImpl(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException {
        V results = null;

        synchronized (statusLock) {
            if (unit != null) {
                final long start = System.currentTimeMillis();
                final long end = start + unit.toMillis(timeout);
                long current = start;

                // The loop keeps end - current positive, since wait(0) would block with no
                // timeout. With a timeout of 2 SECONDS, end is start + 2000 ms. A zero timeout
                // skips the loop and returns at once.
                while (!stateAvailable(status) && current < end) {
                    statusLock.wait(end - current);
                    current = System.currentTimeMillis();
                }
                if (!stateAvailable(status)) {
                    // run() never publishes a null result, so null here only signals a timeout.
                    return null;
                }
            } else {
                while (!stateAvailable(status)) {
                    statusLock.wait();
                }
            }

            // Checked in this order: cancellation, then failure, then exhaustion. COMPLETED with
            // no exception means no further results.
            if (status == CANCELLED) {
                throw new CancellationException();
            }
            if (exception != null) {
                throw new ExecutionException(exception);
            }
            if (status == COMPLETED) {
                throw new NoSuchElementException();
            }
            results = result;
            // Consuming the result moves RESULT_READY to RESUME_RUNNING, which releases run() to
            // produce the next one.
            compareAndSetState(RESULT_READY, RESUME_RUNNING);
            statusLock.notifyAll();
        }
        return results;
    }

    public void run() {
        int state = RUNNING;
        try {
            synchronized (statusLock) {
                if (!compareAndSetState(READY, RUNNING)) {
                    return;
                }
                runner = Thread.currentThread();
                before();
            }
            V next;
            // Repeats until the callable returns null or runner is cleared. Each non-null
            // value is published before the next call. The callable runs without statusLock held.
            while (runner != null && null != (next = callable.call())) {
                synchronized (statusLock) {
                    // The first pass moves RUNNING to RESULT_READY and later passes move
                    // RESUME_RUNNING to RESULT_READY, so state tracks the previous status.
                    if (!compareAndSetState(state, RESULT_READY)) {
                        break;
                    }
                    result = next;
                    state = RESUME_RUNNING;
                    done();
                    statusLock.notifyAll();
                    // wait() releases statusLock so a reader can take the result. The producer
                    // stays parked until a reader has consumed it.
                    while (status == RESULT_READY) {
                        statusLock.wait();
                    }
                    if (status != RESUME_RUNNING) {
                        break;
                    }
                }
            }
            synchronized (statusLock) {
                runner = null;
                // state is RUNNING if nothing was produced, otherwise RESUME_RUNNING.
                if (compareAndSetState(state, COMPLETED)) {
                    after();
                }
                statusLock.notifyAll();
            }
        } catch (Throwable e) {
            synchronized (statusLock) {
                runner = null;
                // A cancel that interrupted the callable or the wait stays a cancellation.
                if (status != CANCELLED) {
                    setException(e);
                }
            }
        }
    }

    /**
     * End this task on an exception and set when blocking readers should be notified of the next state.
     * 
     * @param e the exception to notify readers of.
     */
    public void setException(Throwable e) {
        // Passing the current status makes the swap unconditional. The stored exception is then
        // reported by nextImpl as an ExecutionException.
        if (compareAndSetState(status, COMPLETED)) {
            exception = e;
            after();
            statusLock.notifyAll();
        }
    }

    /**
     * A hook that is called each time a new result becomes available.
     */
    protected void done() { }

    /**
     * A hook that is called once everything is completed successfully, in exception or when cancelled.
     */
    protected void after() { }

    /**
     * A hook that is called once when the task is running, after preparations are made.
     */
    protected void before() { }
}
