package com.calnotra.bnewmusicplayer.youtube;

import android.os.AsyncTask;

/**
 * An AsyncTask that runs beside the others instead of waiting in the serial queue.
 */
public abstract class AsyncTaskParallel<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeInParallel(Params... params) {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
