/*
 * Runs background work as an AsyncTask but gives the result to onResult only while the activity
 * passed in is neither finishing nor destroyed. onPostExecute is final, so subclasses cannot skip
 * that check.
 */
package com.taobao.android.task;

import android.os.AsyncTask;

import com.taobao.android.compat.ActionBarActivityCompat;

/**
 * <p/>安全的AsyncTask，当Activity不存时候，不执行onPostExecute回调
 */
public abstract class SafeAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> {

    private final ActionBarActivityCompat mActivity;

    public static final void init() {
    }

    protected abstract void onResult(Result result);

    public SafeAsyncTask(ActionBarActivityCompat activity) {
        super();
        mActivity = activity;
    }

    @Override
    protected final void onPostExecute(Result result) {
        if (!mActivity.isFinishing()
                && !mActivity.isDestroyed()) {
            onResult(result);
        }
    }

    /**
     * Hands the runnable to Coordinator's current executor instead of running it through this
     * task.
     */
    public static void execute(Runnable runnable){
        Coordinator.getCurrentExecutor().execute(runnable);
    }
}
