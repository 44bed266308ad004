package com.cyrarex.feimagesearch.util;

import com.cyrarex.feimagesearch.adapter.LogUtil;

/**
 * A task whose failure is logged under its name instead of reaching the thread that runs it.
 */
public abstract class RunnableEx implements Runnable {
    private final String mName;

    public RunnableEx() {
        this("RunnableEx");
    }

    public RunnableEx(String name) {
        mName = name;
    }

    public abstract void runSafe();

    @Override
    public final void run() {
        try {
            runSafe();
        } catch (Throwable e) {
            LogUtil.e(mName, "run failed", e);
        }
    }
}
