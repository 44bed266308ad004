/*
 * One trace record with a name, category, start and end offsets and optional extra text, which
 * toString writes out as a comma-separated line. obtain turns absolute times into offsets from a
 * base time held by the engine's TraceDataReporter, and it reuses a pooled object when one is
 * available. recycle returns an object to a shared pool of at most ten. The pool is a singly
 * linked list through next, guarded by sPoolLock.
 */
package com.alibaba.ariver.tracedebug.bean;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.ariver.tracedebug.core.TraceDebugEngine;

import java.net.URLEncoder;

import tb.ComponentRegistry;

public class TraceDataBean {
    private String name;
    private String category;
    private long startOffset;//任务启动时间
    private long endOffset;//任务结束时间
    private String extra;
    private TraceDataBean next;

    private static final int IN_USE = 0x1;
    /**
     * recycle sets this to IN_USE and obtain resets it to 0. A second recycle of the same object
     * returns early, so the object cannot enter the pool twice.
     */
    private int flags = 0x0;
    private static TraceDataBean sPool;
    private static final Object sPoolLock = new Object();
    private static int sPoolSize = 0;
    private static final int sMaxPoolSize = 10;

    static {
        ComponentRegistry.register(863019518);
    }

    /**
     * The overloads without a type use the engine's client type. Those taking a single time pass
     * it as both start and end, so the two offsets come out equal.
     */
    public static TraceDataBean obtain(String name, String category, long timeOffset, String extra) {
        return obtain(RVProxy.get(TraceDebugEngine.class).getClientType(), name, category, timeOffset, timeOffset, extra);
    }

    public static TraceDataBean obtain(String name, String category, long startTime, long endTime, String extra) {
        return obtain(RVProxy.get(TraceDebugEngine.class).getClientType(), name, category, startTime, endTime, extra);
    }

    public static TraceDataBean obtain(String type, String name, String category, long timeOffset, String extra) {
        return obtain(type, name, category, timeOffset, timeOffset, extra);
    }

    public static TraceDataBean obtain(String type, String name, String category, long startTime, long endTime, String extra) {
        TraceDataReporter traceDataReporter = RVProxy.get(TraceDebugEngine.class).getReporter();
        long appxStartTime = traceDataReporter.getAppxStartupBaseTime();
        long tinyAppStartTime =  traceDataReporter.getTinyAppStartupBaseTime();

        // offsets are relative to the appx base time without a client type, else to the tiny app base time
        long endOffset;
        long startOffset;
        // For example, startTime 1500 and endTime 1800 with a base time of 1000 give offsets 500
        // and 800. A non-empty type also turns the name into type_name, so type t and name load
        // give t_load.
        if (TextUtils.isEmpty(type)) {
            endOffset = endTime - appxStartTime;
            startOffset = startTime - appxStartTime;
        } else {
            endOffset = endTime - tinyAppStartTime;
            startOffset = startTime - tinyAppStartTime;
        }
        // Pops the pool head under the lock, overwrites every field and lowers sPoolSize by one.
        // When the pool is empty, a new object is built outside the lock.
        synchronized (sPoolLock) {
            if (sPool != null) {
                TraceDataBean m = sPool;
                sPool = m.next;
                m.next = null;
                m.flags = 0;
                if (TextUtils.isEmpty(type)) {
                    m.name = name;
                } else {
                    m.name = String.format("%s_%s", type, name);
                }
                m.category = category;
                m.startOffset = startOffset;
                m.endOffset = endOffset;
                m.extra = extra;
                sPoolSize--;

                return m;
            }
        }
        return new TraceDataBean(type, name, category, startOffset, endOffset, extra);
    }

    /**
     * startTime and endTime here receive the offsets already computed by obtain, not raw times.
     */
    private TraceDataBean(String type, String name, String category, long startTime, long endTime, String extra) {
        if (TextUtils.isEmpty(type)) {
            this.name = name;
        } else {
            this.name = String.format("%s_%s",type, name);
        }
        this.category = category;
        this.startOffset = startTime;
        this.endOffset = endTime;
        this.extra = extra;
    }

    public int getFlags() {
        return this.flags;
    }

    public void recycle() {
        if (flags == IN_USE) {
            return;
        }
        flags = IN_USE;
        // When the pool already holds ten objects, the bean is not linked in, but its flags stay
        // IN_USE.
        synchronized (sPoolLock) {
            if (sPoolSize < sMaxPoolSize) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    @Override
    public String toString() {
        return name + "," + category + "," + startOffset + "," + endOffset + "," + urlEncode(extra);
    }

    /**
     * Null or empty text gives an empty string, and so does any encoding exception, which is
     * logged.
     */
    private String urlEncode(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            return URLEncoder.encode(new String(str.getBytes(), "UTF-8"));
        } catch (Exception exception) {
            RVLogger.e(exception.toString());
            return "";
        }
    }
}
