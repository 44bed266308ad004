/*
 * Callback contract for being told when a named job starts and when it finishes.
 */
package com.taobao.htao.android.common.monitor;

public interface HtaoTrackerCallback {
    public void onJobStart(String jobName);

    public void onJobFinished(String jobName);
}
