/*
 * A child process service that renames its log tag on first bind and loads native code before
 * engine startup. onBind builds TAG from the intent's process type, browser pid and isolation or
 * seccomp flags. After that it logs an error whenever a bind intent disagrees with that tag. If
 * onCreate has not run, onBind records the dex and library paths and runs the base onCreate itself
 * before binding. initializeEngine, called by reflection, uses those paths to load native
 * libraries either from descriptors or from the library path, then posts delegate setup to the
 * main thread.
 */
package org.chromium.content.app;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.uc.process.ChildProcessInfo;
import com.uc.process.GpuProcessSettings;

import java.util.Arrays;

import org.chromium.base.Log;
import org.chromium.base.StartupTrace;
import org.chromium.base.annotations.UsedByReflection;
import org.chromium.base.process_launcher.ChildProcessService;

public class ContentChildProcessService extends ChildProcessService {

    private boolean created = false;
    private String libPath;
    private String dexPath;

    public ContentChildProcessService() {
        super(new ContentChildProcessServiceDelegate());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the normal onCreate sets this flag; onBind checks it to decide whether it must call
        // the base onCreate itself.
        created = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        String tmpType = intent.getStringExtra("org.chromium.base.process_launcher.proc_type");
        int tmpPid = intent.getIntExtra("org.chromium.base.process_launcher.browser_proc_pid", 0);
        mCurrentBrowserProcName = intent.getStringExtra("org.chromium.base.process_launcher.browser_proc_name");
        // TAG keeps its plain value only until the first bind renames it, so the name is built
        // once per process.
        if ("ChildProcessService".equals(TAG)) {
            mStartBrowserProcName = mCurrentBrowserProcName;
            String tmpName = "[" + tmpType;
            if ("GPU".equals(tmpType)) {
                ChildProcessInfo.setProcessType(1);
                GpuProcessSettings.setInitTimeout(intent.getIntExtra(
                        "org.chromium.base.process_launcher.gpu_proc_init_timeout", -1));
            } else {
                ChildProcessInfo.setProcessType(0);
                tmpName += ".";
                boolean viaSysIsolated = isIsolatedProcess();
                if (viaSysIsolated) {
                    ChildProcessInfo.markIsolated();
                    tmpName += "I";
                }
                else {
                    boolean viaReflective = intent.getBooleanExtra("org.chromium.base.process_launcher.enable.seccomp", false);
                    tmpName += "N";
                    if (viaReflective)
                        tmpName += "S";
                    else
                        tmpName += "N";
                }
            }
            // For a non-GPU type T in an isolated process with browser pid 42, the result is
            // "[T.I.Svc.42]ChildProcessService". A non-isolated process gets "NS" or "NN" in place
            // of "I", depending on the seccomp extra.
            tmpName += ".Svc." + tmpPid + "]";
            TAG = tmpName + "ChildProcessService";
        }
        Log.rInfo(TAG, "onBind - intent: " + intent+", "+mCurrentBrowserProcName);
        // The tag holds the first bind's type and pid, so a later intent with a different type or
        // pid fails this check; an error is logged and binding still continues.
        if (TAG.indexOf(tmpType) == -1 ||
                TAG.indexOf("."+tmpPid+"]") == -1) {
            Log.e(TAG, ".\n!!! " + mCurrentBrowserProcName + "[" + tmpPid + "] is crazy, " +
                    "it want me run as "+tmpType+", I was started by "+
                    mStartBrowserProcName + " !!!\n.");
        }
        if (created) return super.onBind(intent);

        // Each path is taken from the first intent that supplies it and is not overwritten
        // afterwards.
        if (TextUtils.isEmpty(dexPath)) {
            dexPath = intent.getStringExtra("dex.path");
        }
        if (TextUtils.isEmpty(libPath)) {
            libPath = intent.getStringExtra("lib.path");
        }
        setClassLoader(getClass().getClassLoader());
        intent.putExtra("org.chromium.base.process_launcher.use.exported_service", true);
        // The base onCreate runs here, after the class loader is set and the intent is marked.
        // Created stays false, so later binds repeat these steps.
        super.onCreate();
        return super.onBind(intent);
    }

    @UsedByReflection("exported SandboxedProcessService0")
    public void initializeEngine(ParcelFileDescriptor[] fds) {
        Log.rInfo(TAG, "initializeEngine " + Arrays.toString(fds));
        // Descriptors are used whenever some are given. With none, they are still chosen if no dex
        // path was recorded or the library path equals the app's own native library directory;
        // otherwise loading goes through libPath.
        boolean preloadByFd = fds != null && fds.length != 0;
        if (fds == null || fds.length == 0) {
            if (TextUtils.isEmpty(dexPath)
                    || getApplicationInfo().nativeLibraryDir.equals(libPath)) {
                preloadByFd = true;
            }
        }
        if (preloadByFd) preloadNativeLibraryByFd(fds);
        else preloadNativeLibraryByLibPath(libPath);

        // Delegate setup runs later on the main looper, between startup trace begin and end
        // events, so this method returns before it happens.
        new Handler(Looper.getMainLooper()).post(() -> {
            StartupTrace.traceEventBegin("ContentChildProcessServiceDelegate.initializeEngine");
            ContentChildProcessServiceDelegate.b();
            ContentChildProcessServiceDelegate.a();
            StartupTrace.traceEventEnd("ContentChildProcessServiceDelegate.initializeEngine");
        });

    }

}
