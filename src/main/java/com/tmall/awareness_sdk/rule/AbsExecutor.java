/*
 * Runs an action for a rule and caps how often it may run for each rule uuid, keeping the run
 * count in a persistent key-value store through ExecutorStore. onExecute checks the cap, calls the
 * subclass's execute, and adds one to the stored count only when execute returns true. setup must
 * supply the context before onExecute, since the store is read and written with it.
 */
package com.tmall.awareness_sdk.rule;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.HashMap;

import tb.ExecutorParams;
import tb.ExecutorStore;

@Keep
public abstract class AbsExecutor {
    private static final String TAG = "AbsExecutor";

    private static final String SP_AWARENESS_EXECUTOR = "com.tmall.awareness.executor";

    protected Context mContext;

    public void setup(Context context) {
        mContext = context;
    }

    protected void onExecute(final ExecutorParams params) {
        if (params == null) {
            return;
        }
        // Because of short-circuiting, execute is not called at all once the cap is reached.
        if (checkExecuteTimes(params) && execute(params)) {
            increaseCount(params);
            HashMap<String, Object> executorParams = new HashMap<>();
            if (!TextUtils.isEmpty(params.uuid)) {
                executorParams.put("uuid", params.uuid);
            }
            executorParams.put("executeId", params.executeId);
            if (!TextUtils.isEmpty(params.executeName)) {
                executorParams.put("executeName", params.executeName);
            }
        }
    }

    public abstract boolean execute(ExecutorParams params);

    /**
     * An empty uuid or a maxExecuteTimes of 0 means no cap. With a cap of 3, stored counts 0, 1
     * and 2 pass and 3 blocks. A negative cap blocks every run, since counts start at 0.
     */
    private boolean checkExecuteTimes(ExecutorParams executorInfo) {
        if (TextUtils.isEmpty(executorInfo.uuid)) {
            return true;
        }
        if (executorInfo.maxExecuteTimes == 0) {
            return true;
        }
        int maxExecuteTime = executorInfo.maxExecuteTimes;
        int executedCount = getCount(executorInfo.uuid);
        return executedCount < maxExecuteTime;
    }

    private void increaseCount(final ExecutorParams executorInfo) {
        int executedCount = getCount(executorInfo.uuid);
        putCount(executorInfo.uuid, executedCount + 1);
    }

    private int getCount(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        return ExecutorStore.getInt(mContext, SP_AWARENESS_EXECUTOR, id, 0);
    }

    private void putCount(String id, int count) {
        ExecutorStore.putInt(mContext, SP_AWARENESS_EXECUTOR, id, count);
    }

    public void release() {

    }

}
