/*
 * A Runnable that captures the main thread's current stack through VMStack and sends it to
 * BizErrorReporter as a block report; run() only calls report(). The first frame plus this
 * handler's key becomes the aggregation code, so reports with the same top frame are grouped. If
 * any frame is nativePollOnce, nothing is sent. Exceptions are caught and printed, so they never
 * reach the caller.
 */
package com.taobao.taobao.monitor.watchdog;

import android.os.Looper;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

/**
 * 主线程卡顿堆栈上报处理
 *
 */
public class TBRestHandler implements Runnable {
    public static final TBRestHandler DEFAULT_HANDLER = new TBRestHandler("HA_BIZ_BLOCK");
    private String key;

    public TBRestHandler(String key) {
        this.key = key;
    }

    @Override
    public void run() {
        this.report();
    }

    public void report() {
        try {
            StackTraceElement[] stackTraceElements = VMStack.getThreadStackTrace(Looper.getMainLooper().getThread());
            String stack = null;
            // This local shadows the field: it holds the aggregation code, while this.key is used
            // for the suffix and arg1.
            String key = null;
            if (stackTraceElements != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (StackTraceElement stackTraceElement : stackTraceElements) {
                    String methodName = stackTraceElement.getMethodName();
                    // 主线程空闲等待消息时不上报
                    if ("nativePollOnce".equals(methodName)) {
                        // Returning here skips the send entirely, even when the polling frame is
                        // deep in the stack.
                        return;
                    }
                    stringBuilder.append(stackTraceElement.getMethodName()).append("(")
                            .append(stackTraceElement.getClassName()).append(":")
                            .append(stackTraceElement.getLineNumber()).append(")\n");
                    // This is set once, right after the first frame is appended. With the default
                    // handler it becomes, for example, "onDraw(a.View:42)\n_HA_BIZ_BLOCK".
                    if (key == null) {
                        key = stringBuilder.toString() + "_" + this.key;
                    }
                }
                stack = stringBuilder.toString();
            }

            // If the stack could not be read, the code and detail are both null but a report is
            // still sent.
            BizErrorModule bizErrorInfo = new BizErrorModule();
            bizErrorInfo.businessType = "HA_BIZ_BLOCK";
            bizErrorInfo.aggregationType = AggregationType.valueOf("CONTENT");
            bizErrorInfo.exceptionCode =  key;
            // The millisecond timestamp gives reports made in different milliseconds distinct ids.
            bizErrorInfo.exceptionId = "HA_BIZ_BLOCK_" + System.currentTimeMillis();
            bizErrorInfo.exceptionDetail = stack;
            bizErrorInfo.throwable = null;
            bizErrorInfo.thread = Looper.getMainLooper().getThread();
            bizErrorInfo.exceptionVersion = "1.0.0.0";
            bizErrorInfo.exceptionArg1 = this.key;
            // 业务自定义存放参数的地方，此处arg2和arg3不做任何处理
            bizErrorInfo.exceptionArg2 = "arg2";
            bizErrorInfo.exceptionArg3 = "arg3";
            BizErrorReporter.getInstance().send(Global.instance().getContext(), bizErrorInfo);


        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
