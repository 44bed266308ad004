/*
 * Runs numbered engine startup tasks in native code and owns a shared helper thread with a Handler
 * on its looper for background work. The static initializer starts that thread when the class
 * loads, so postToHandler and getHandler can be used at once. runOnStartup either queues work as a
 * startup task or runs it inline, depending on StartupUtil.enable().
 */
package com.uc.webkit;

import android.os.Handler;

import org.chromium.android_webview.ScopedSysTraceEvent;
import org.chromium.base.JavaHandlerThread;
import org.chromium.base.StartupConstants;
import org.chromium.base.StartupUtil;
import org.chromium.base.annotations.JNINamespace;

@JNINamespace("android_webview::uc")
public class StartupRunner {
    private static final JavaHandlerThread coreHelperThread = new JavaHandlerThread("U4_CoreHelperThread", 0);
    private static final Handler handler;

    public static void runStartupTask12() {
        runStartupTask(12);
    }

    public static void runOnStartup(Runnable runnable) {
        if (StartupUtil.enable()) {
            StartupUtil.postStartupTask(runnable);
        } else {
            // With startup scheduling off, the runnable runs at once on the calling thread.
            runnable.run();
        }
    }

    public static void postToHandler(Runnable runnable) {
        handler.post(runnable);
    }

    public static Handler getHandler() {
        return handler;
    }

    static {
        coreHelperThread.maybeStart();
        handler = new Handler(coreHelperThread.getLooper());
    }

    public static void runStartupTask(int taskId) {
        try {
            // The scoped trace event brackets the native task and is closed by try-with-resources
            // even if the task throws.
            try (ScopedSysTraceEvent ignored = ScopedSysTraceEvent.scoped(StartupConstants.getTaskDescription(taskId))) {
                switch (taskId) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        nativeRunStartupTask(taskId);
                        break;
                    // Ids outside 0 to 12 are only logged, so a bad id never reaches native code.
                    default:
                        StartupUtil.log("StartupRunner", "wrongTaskId:" + taskId);
                        break;
                }
            }
        } catch (Throwable throwable2) {
            // Rethrows the original throwable, checked or not, unchanged; the outer throw only
            // satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(throwable2);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static native void nativeRunStartupTask(int taskId);
}
