/*
 * Per-run state passed from onStart to onFinish: a nanosecond start time, -1 when unset, and an
 * optional monitor handle.
 */
package com.taobao.launcher.executors;

import com.taobao.onlinemonitor.OnLineMonitor;

final class ExecutorParam {
    long startTime = -1;
    OnLineMonitor.ResourceUsedInfo resourceUsedInfo = null;
}
