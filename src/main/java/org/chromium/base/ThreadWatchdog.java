/*
 * Holds thread-watchdog settings on the Java side and lets native code get Java stack traces of
 * registered threads. init stores the watch list and dump rate, lets debug system properties
 * replace them, and writes the resulting configuration to the log and the crash header; the
 * getters then return these static values. Threads are registered under a unique name in a lazily
 * created map, the main thread through a task posted to its looper. imediatelyDumpJavaStack later
 * formats the current stack of a registered thread. Registration and dumping both hold the
 * ThreadWatchdog class lock, so the map is never read while another thread is adding to it.
 */
package org.chromium.base;

import android.os.Handler;
import android.os.Looper;

import com.uc.core.rename.devtools.build.android.desugar.runtime.a;

import java.util.HashMap;
import java.util.Locale;

import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.helper.SystemProperties;

@JNINamespace("base::uc")
public class ThreadWatchdog {
    public static final String TAG = "ThreadWatchdog";

    private static final boolean DEBUG = false;

    /**
     * Null until init runs; mayEnabled reports true only once this holds a non-empty string.
     */
    private static String sWatchList = null;

    private static String sDumpRate = null;

    /**
     * Set only from the local debug property in init, otherwise null, which the init log line
     * prints as the text null.
     */
    private static String sDuration = null;

    /**
     * Turned on only when local debug mode is active in init; nothing here turns it off again.
     */
    private static boolean sIsLogImportant = false;

    private static boolean sForceDumpScriptStack = false;

    /**
     * Name under which recordJavaUIThread registers the main thread; passing it to
     * imediatelyDumpJavaStack returns the main thread's stack.
     */
    private static final String kImediatelyDumpUIJavaStackKey = "UI";

    /**
     * Maps registration names to threads; created on the first registration and touched only under
     * the ThreadWatchdog class lock.
     */
    private static HashMap<String, Thread> sThreadMap = null;

    public static void init(String sWatchList, String sDumpRate) {
        ThreadWatchdog.sWatchList = sWatchList;
        ThreadWatchdog.sDumpRate = sDumpRate;

        // Local debug properties override the given configuration.
        int isLocal = SystemProperties.getInt("debug.uc.twd.local", 0);
        // In local mode the watch list and dump rate may both be replaced by the same converted
        // string, so the two end up identical.
        if (isLocal == 1) {
            sIsLogImportant = true;
            String local_config = SystemProperties.get("debug.uc.twd.enable", "");
            String converted_config = convertToConfigStr(local_config);
            // A missing or blank property converts to an empty string, which keeps the values
            // passed to init.
            if (converted_config != null && converted_config.length() > 0) {
                ThreadWatchdog.sWatchList = converted_config;
                ThreadWatchdog.sDumpRate = converted_config;
            }
            String local_duration = SystemProperties.get("debug.uc.twd.duration", "");
            if (local_duration != null && local_duration.length() > 0) {
                sDuration = local_duration;
            }
            // Any positive value enables forced script stack dumps; 0, or a missing property
            // (default 0), leaves them off.
            sForceDumpScriptStack = SystemProperties.getInt("debug.uc.twd.scriptstack", 0) > 0;
            Log.rInfo(TAG, "Detect local config. debug.uc.twd.enable: " + local_config + ", debug.uc.twd.duration: " + local_duration + ", forceDumpScriptStack: " + sForceDumpScriptStack);
        }

        // The boolean is written as 1 or 0 because %d throws for a Boolean argument.
        String configInfo = String.format(Locale.US, "enabled threads: %s, dump rate: %s, override duration: %s, force dump script stack: %d", ThreadWatchdog.sWatchList, ThreadWatchdog.sDumpRate, sDuration, sForceDumpScriptStack ? 1 : 0);
        Log.rInfo(TAG, "ThreadWatchdog init. " + configInfo);
        CrashSDKHelper.addHeaderInfo("ThreadWatchdogInitConfig", configInfo);
    }

    // Turns "a:b:c" into "a:1;b:1;c:1;".
    private static String convertToConfigStr(String config_str) {
        // Splits on colons, trims each part and drops empty ones, so " io : :gpu" yields
        // "io:1;gpu:1;"; null or empty input yields the empty string.
        String ret = "";
        if (config_str != null && config_str.length() > 0) {
            String threads[] = config_str.split(":");
            for (String t : threads) {
                t = t.trim();
                if (t != null && t.length() > 0) {
                    ret = ret + t + ":1;";
                }
            }
        }
        return ret;
    }

    public static void onLoadUrl(String url) {
        if (url == null) {
            return;
        }

        final String pre = "http://debug.uc.twd.local/";
        if (!url.startsWith(pre)) {
        }
    }

    public static boolean mayEnabled() {
        // Checks only the watch list; the dump rate and duration play no part.
        return sWatchList != null && sWatchList.length() > 0;
    }

    public static String getWatchList() {
        return sWatchList;
    }

    public static String getDumpRate() {
        return sDumpRate;
    }

    public static String getDuration() {
        return sDuration;
    }

    public static boolean isLogImportant() {
        return sIsLogImportant;
    }

    public static boolean isForceDumpScriptStack() {
        return sForceDumpScriptStack;
    }

    @CalledByNative
    public static void setThreadName(String threadName) {
        // Renames the thread that native code calls this on, not a thread chosen by argument.
        Thread current = Thread.currentThread();
        current.setName(threadName);
    }

    public static void onAllWebviewPaused() {
        nativeOnAllWebviewPaused();
    }

    public static void onSomeWebviewResumed() {
        nativeOnSomeWebviewResumed();
    }
    public static void recordThreadForStackDump(String uniqueThreadName, Thread javaThread) {
        synchronized (ThreadWatchdog.class) {
            // Null or empty names and null threads are ignored; a repeated name replaces the
            // earlier thread.
            if (uniqueThreadName == null || uniqueThreadName.length() <= 0 || javaThread == null) {
                return;
            }
            if (sThreadMap == null) {
                sThreadMap = new HashMap<>();
            }
            sThreadMap.put(uniqueThreadName, javaThread);
        }
    }

    private static native void nativeOnAllWebviewPaused();
    private static native void nativeOnSomeWebviewResumed();

    @CalledByNative
    private static void recordJavaUIThread() {
        // Registration runs later on the main thread itself, so Thread.currentThread() there is
        // the UI thread; until that task runs, a dump for the UI key reports no detail.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                recordThreadForStackDump(kImediatelyDumpUIJavaStackKey, Thread.currentThread());
            }
        });
    }

    /**
     * Returns the same no-detail text for a null map, a null or empty name, an unregistered name,
     * or any Throwable while reading the stack.
     */
    private static synchronized String imediatelyDumpJavaStackImp(String uniqueThreadName) {
        if (sThreadMap == null || uniqueThreadName == null || uniqueThreadName.length() <= 0) {
            return "imediate java stack detial : no detail";
        }
        if (!sThreadMap.containsKey(uniqueThreadName)) {
            return "imediate java stack detial : no detail";
        }
        
        Thread t = sThreadMap.get(uniqueThreadName);
        StringBuffer stack_stack_info = new StringBuffer();
        String entryFunction = "<no function>";
        try {
            StackTraceElement[] ste = null;
            {
                // Takes a snapshot of the target thread's stack while that thread keeps running; a
                // thread that has not started or has ended gives an empty array.
                ste = t.getStackTrace();
            }
            stack_stack_info.append("imediate java stack detial : ");
            stack_stack_info.append("Thread: ").append(t.getName()).append(", id: ").append(t.getId()).
                    append(", state: ").append(t.getState()).append("\n");
            if (ste != null && ste.length > 0) {
                for (int i = 0; i < ste.length; i++) {
                    stack_stack_info.append("\tat ").append(ste[i]).append("\n");
                    
                    // Element 0 is the top of the stack, the most recent call, so the reported
                    // function is where the thread is now; with no frames it stays <no function>.
                    if (i == 0) {
                        entryFunction = ste[i].getClassName() + "." + ste[i].getMethodName();
                    }
                }
            } else {
                stack_stack_info.append("\t <get no stack trace>");
            }
            stack_stack_info.append("imediate java stack function : ").append(entryFunction).append("\n");
            
            return stack_stack_info.toString();
        } catch (Throwable tr) {
            a.b(tr);
            return "imediate java stack detial : no detail";
        }
    }

    @CalledByNative
    private static String imediatelyDumpJavaStack(final String uniqueThreadName) {
        return imediatelyDumpJavaStackImp(uniqueThreadName);
    }
}
