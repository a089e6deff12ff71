/*
 * Runs a subclass's doInBackground on a private worker thread and delivers onPreExecute,
 * onProgressUpdate, onPostExecute and onCancelled on the main looper. execute stores the
 * parameters and waits for onPreExecute to finish. It then submits one FutureTask, whose done hook
 * reads the outcome and posts either the result or the cancellation back to the main thread. Each
 * instance gets its own task and executor, and the executor is shut down right after the first
 * submission.
 */
package com.amazon.clouddrive.library.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * A simple class to emulate the behavior of AsyncTask. The onPreExecute, onPostExecute/onCancelled, and
 * onProgressUpdate callbacks are executed on the main Looper. The doInBackground callback is executed in a thread
 * created by an internal single-thread Executor. The use of this can be made similar to AsyncTask.
 */
public abstract class SimpleAsyncTask<Params, Progress, Result> {
    private static final String TAG = SimpleAsyncTask.class.getSimpleName();

    private FutureTask<Result> mFutureTask;
    /**
     * Set by execute before the task is submitted; the callable reads it on the worker thread when
     * it runs.
     */
    private Params[] mParams;
    private ExecutorService mExecutor;
    private String mName;

    public SimpleAsyncTask() {
        Callable<Result> callable = new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                return doInBackground(mParams);
            }
        };

        // done() runs once the task completes, fails or is cancelled, on whichever thread caused
        // that, so every callback it triggers is posted through a Handler.
        mFutureTask = new FutureTask<Result>(callable) {
            @Override
            protected void done() {
                try {
                    logMethodDebugMessage("done()");
                    // get() does not block here because the task has already finished; it returns
                    // the result or throws the exception describing how it ended.
                    Result result = get();
                    postExecute(result);
                } catch (InterruptedException ie) {
                    Log.dx(TAG, "Interrupted exception on executing SimpleAsyncTask", ie);
                    Log.e(TAG, "Interrupted exception on executing SimpleAsyncTask");
                } catch (ExecutionException ee) {
                    // An exception thrown by doInBackground arrives wrapped here; it is logged,
                    // and neither onPostExecute nor onCancelled is called.
                    Log.dx(TAG, "Execution exception while executing SimpleAsyncTask", ee);
                    Log.e(TAG, "Execution exception while executing SimpleAsyncTask");
                } catch (CancellationException ce) {
                    // A task cancelled before or during its run ends here, which is the only path
                    // to onCancelled.
                    cancelTask();
                    Log.dx(TAG, "Cancellation exception while executing SimpleAsyncTask", ce);
                    Log.e(TAG, "Cancellation exception while executing SimpleAsyncTask");
                } catch (Throwable t) {
                    // Any other throwable is rethrown unchecked on the thread running done().
                    Log.e(TAG, "Runtime exception while executing SimpleAsyncTask");
                    throw new RuntimeException("Runtime error while executing SimpleAsyncTask");
                }
            }
        };
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public SimpleAsyncTask<Params, Progress, Result> setName(String name) {
        this.mName = name;
        return this;
    }

    private void logMethodDebugMessage(String methodName) {
        Log.d(TAG, "Running task: %s, method:%s, on thread id: %s, thread name: %s",
                mName, methodName, Thread.currentThread().getId(), Thread.currentThread().getName());
    }

    private void preExecute() throws InterruptedException {
        // On the main thread onPreExecute runs inline. From any other thread it is posted to the
        // main looper, and the caller blocks on a latch of one until it returns, so doInBackground
        // never starts before onPreExecute ends.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            logMethodDebugMessage("onPreExecute()");
            onPreExecute();
        } else {
            final CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    logMethodDebugMessage("onPreExecute()");
                    onPreExecute();
                    latch.countDown();
                }
            });
            // If this wait is interrupted, execute skips the submission, so neither doInBackground
            // nor done() runs.
            latch.await();
        }
    }

    private void postExecute(final Result result) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                logMethodDebugMessage("onPostExecute()");
                onPostExecute(result);
            }
        });
    }

    public void execute(Params... params) {
        logMethodDebugMessage("execute()");
        mParams = params;
        try {
            preExecute();
            mExecutor.execute(mFutureTask);
        } catch (InterruptedException e) {
            Log.dx(TAG, "Interrupted exception on executing SimpleAsyncTask", e);
            Log.e(TAG, "Interrupted exception on executing SimpleAsyncTask");
        } finally {
            // shutdown still lets an already submitted task finish but refuses new work for this
            // instance's executor.
            mExecutor.shutdown();
        }
    }

    /**
     * Each call posts its values to the main looper, where onProgressUpdate receives them in
     * posting order.
     */
    protected void publishProgress(final Progress... values) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                logMethodDebugMessage("onProgressUpdate()");
                onProgressUpdate(values);
            }
        });
    }

    private void cancelTask() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                logMethodDebugMessage("onCancelled()");
                onCancelled();
            }
        });
    }

    final public boolean isCancelled() {
        return mFutureTask.isCancelled();
    }

    /**
     * Cancelling before the task starts makes done() run at once on the calling thread. With
     * mayInterruptIfRunning true, a running doInBackground is interrupted. Returns false once the
     * task has already completed.
     */
    final public boolean cancel(boolean mayInterruptIfRunning) {
        return mFutureTask.cancel(mayInterruptIfRunning);
    }

    protected void onPreExecute() {
    }

    /**
     * Runs on the executor's worker thread with the array passed to execute; its return value
     * reaches onPostExecute unless the task was cancelled or threw.
     */
    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

}
