// Stand-in for Play Services' PendingResult: runs its query on a worker thread (or on the caller's, for await) on this device.
package com.google.android.gms.common.api;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {

    private final Callable<R> query;

    public PendingResult(Callable<R> query) {
        this.query = query;
    }

    /**
     * Blocks the calling thread until the query has run. The query runs on this thread, so the
     * timeout is not applied.
     */
    public R await(long time, TimeUnit unit) {
        try {
            return query.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the query on a worker thread and delivers its result on the main thread.
     */
    public void setResultCallback(ResultCallback<? super R> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            R result = await(0, TimeUnit.MILLISECONDS);
            main.post(() -> callback.onResult(result));
        });
    }
}
