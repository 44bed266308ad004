/*
 * Holds process-wide static settings for launching child processes, and checks the app's manifest
 * meta-data to decide whether sandboxed, privileged and GPU child services can be used. init
 * stores the core paths and flags, which the getters and getFullLibraryPath read later;
 * fallbackToNoIsolatedTemporarily clears the isolated flag and then notifies the registered
 * fallback callback. The connection status and warm-up status are kept in static state and pushed
 * to optional listeners. Helpers build "lib<name>.so" names from the NativeLibraries list, and
 * coreEnvAssert checks that the dex, odex and core library files exist on disk.
 */
package org.chromium.base.process_launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOError;

import org.chromium.base.SDKLogger;
import org.chromium.base.UCBuild;

public class ChildProcessLauncherUtils {
    private static final String LOG_TAG = "ChildProcLU";
    private static final String PRIVILEGED_SERVICES_NAME =
            "org.chromium.content.app.PrivilegedProcessService";
    public static final String SANDBOXED_SERVICES_NAME =
            "org.chromium.content.app.SandboxedProcessService";
    private static final String SANDBOXED_SERVICES_NAME_KEY =
            "org.chromium.content.browser.SANDBOXED_SERVICES_NAME";
    public static final String SANDBOXED_PRIVILEGED_SERVICES_NAME_KEY =
            "org.chromium.content.browser.SANDBOXED_PRIVILEGED_SERVICES_NAME";
    public static final String NUM_PRIVILEGED_SERVICES_KEY =
            "org.chromium.content.browser.NUM_SANDBOXED_SERVICES";
    public static final String GPU_SERVICES_NAME_KEY =
            "org.chromium.content.browser.GPU_SERVICES_NAME";
    public static final String NUM_GPU_SERVICES_KEY = "org.chromium.content.browser.NUM_GPU_SERVICES";
    public static final String NUM_WARMUP_SERVICES_KEY =
            "org.chromium.content.browser.NUM_WARMUP_SERVICES";
    public static final String STATIC_WEBVIEW_URL = "about:blank?static";

    /**
     * Warm-up status codes passed to notifyWarmUpStatus; its log names every value other than
     * SANDBOXED_ACTIVED as SANDBOXED_READY_ACTIVE.
     */
    public static final int SANDBOXED_READY_ACTIVE = 0;
    public static final int SANDBOXED_ACTIVED = 1;

    private static String sDexPath;
    private static String sOdexPath;
    private static String sInnerCoreLibPath;
    private static boolean sIsExported = false;
    private static boolean sIsIsolated;
    private static boolean sSeccompEnable = false;
    private static boolean sShouldSpeedUp = false;
    /**
     * Stays BOUNDED_NONE until setConnectionStatus is called.
     */
    private static ConnectionStatus sConnectionStatus = ConnectionStatus.BOUNDED_NONE;

    /**
     * Overwrites all six settings at once without validation; until this runs, the path getters
     * return null and the flags keep their defaults.
     */
    public static void init(String dexPath, String odexPath, String innerCoreLibPath,
            boolean isExported, boolean isIsolated, boolean seccompEnable) {
        sDexPath = dexPath;
        sOdexPath = odexPath;
        sInnerCoreLibPath = innerCoreLibPath;
        sIsExported = isExported;
        sIsIsolated = isIsolated;
        sSeccompEnable = seccompEnable;
    }

    public static String getDexPath() { return sDexPath; }
    public static String getOdexPath() { return sOdexPath; }
    public static String getInnerCoreLibPath() { return sInnerCoreLibPath; }
    public static boolean isExported() { return sIsExported; }
    public static boolean isIsolated() { return sIsIsolated; }
    public static boolean seccompEnable() { return sSeccompEnable; }

    private static ServiceFallbackCallback sServiceFallbackCallback;

    public static void setServiceFallbackCallback(ServiceFallbackCallback callback) {
        ChildProcessLauncherUtils.sServiceFallbackCallback = callback;
    }

    /**
     * A non-null callback must have been registered through setServiceFallbackCallback before this
     * runs, because it is invoked without a check; the flag is cleared first, so isIsolated()
     * already returns false inside the callback.
     */
    public static void fallbackToNoIsolatedTemporarily() {
        ChildProcessLauncherUtils.sIsIsolated = false;
        ChildProcessLauncherUtils.sServiceFallbackCallback.onServiceLaunchTimeout();
    }

    public static void setIsIsolated(boolean isIsolated) {
        sIsIsolated = isIsolated;
    }

    public interface ServiceFallbackCallback {
        void onServiceLaunchTimeout();
    }

    /**
     * Reads the service class-name prefix from the application's manifest meta-data, using the
     * sandboxed key or the privileged key. Returns null when there is no meta-data or the key is
     * absent, and turns an unknown package into a RuntimeException.
     */
    public static String getClassNameOfService(Context context, String packageName,
                                               boolean isSandboxed) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo;
        String className = null;
        try {
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (null != appInfo.metaData) {
                if (isSandboxed) {
                    className =
                            appInfo.metaData.getString(ChildProcessLauncherUtils.SANDBOXED_SERVICES_NAME_KEY);
                } else {
                    className = appInfo.metaData.getString(
                            ChildProcessLauncherUtils.SANDBOXED_PRIVILEGED_SERVICES_NAME_KEY);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get application info.");
        }

        return className;
    }

    /**
     * Checks the privileged entry first and then the sandboxed one, substituting the default class
     * name when the meta-data gives none. Any Throwable, including the RuntimeException from
     * getClassNameOfService or PackageManager's NameNotFoundException, stops the loop, is logged,
     * and makes the result false.
     */
    public static boolean serviceMetadataValid(Context context) {
        boolean serviceMetadataAvaliabled = true;
        try {
            String packageName = context.getPackageName();
            String serviceClassName;
            Boolean[] isSandboxedSet = {false, true};
            for (boolean isSandboxed : isSandboxedSet) {
                serviceClassName = getClassNameOfService(context, packageName, isSandboxed);
                if (TextUtils.isEmpty(serviceClassName)) {
                    serviceClassName = isSandboxed?SANDBOXED_SERVICES_NAME
                            : PRIVILEGED_SERVICES_NAME;
                }
                PackageManager packageManager = context.getPackageManager();
                // Appending 0 probes the first numbered service instance; with the default
                // sandboxed name this looks up "org.chromium.content.app.SandboxedProcessService0"
                // in the manifest.
                packageManager.getServiceInfo(
                        new ComponentName(packageName, serviceClassName + 0), 0);
            }
        } catch (Throwable e) {
            serviceMetadataAvaliabled = false;
            SDKLogger.ucMPLog(LOG_TAG, "check service metadata exception: " + e);
        }

        return serviceMetadataAvaliabled;
    }

    /**
     * Runs its checks in order and logs and returns false at the first failure: application info
     * found, meta-data present, a non-negative service count, a service name, and a declared
     * service named by that name plus "0".
     */
    public static boolean serviceMetadataAvalibleForGpuProcess(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (null == appInfo.metaData) {
                SDKLogger.ucGpuLog("can not get application info metadata, package: " + packageName);
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SDKLogger.ucGpuLog("can not get application info, package: " + packageName);
            return false;
        }

        // A missing count key yields -1, so leaving it out fails the check, while an explicit
        // count of 0 still passes.
        int gpuServiceCount= (null != appInfo.metaData) ?
                appInfo.metaData.getInt(NUM_GPU_SERVICES_KEY, -1) : -1;
        if (gpuServiceCount < 0 ) {
            SDKLogger.ucGpuLog("cannot use gpu process, for service number < 0");
            return false;
        }

        String serviceName = appInfo.metaData.getString(GPU_SERVICES_NAME_KEY);
        if (serviceName == null ) {
            SDKLogger.ucGpuLog("can not find service metadata: " + GPU_SERVICES_NAME_KEY);
            return false;
        }

        try {
            packageManager.getServiceInfo(new ComponentName(packageName, serviceName + 0), 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            SDKLogger.ucGpuLog(" Illegal meta data value: the child service doesn't exist" +
                                       ""
                                       + ", package: " + packageName
                                       + ", service: " + serviceName);
            return false;
        }

        SDKLogger.ucGpuLog("serviceName: " + serviceName);

        return true;
    }

    /**
     * Unlike serviceMetadataAvalibleForGpuProcess, this throws a RuntimeException when the package
     * cannot be found, and returns null when the meta-data or the key is missing.
     */
    public static String getClassNameOfGpuService(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        String serviceName = null;
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName,
                                                                        PackageManager
                                                                                .GET_META_DATA);
            if (null != appInfo.metaData) {
                serviceName = appInfo.metaData.getString(GPU_SERVICES_NAME_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get application info.");
        }

        SDKLogger.ucGpuLog("serviceName: " + serviceName);

        return serviceName;
    }

    public enum ConnectionStatus {
        BOUNDED_NONE,
        BOUNDED_SPEEDUP,
        BOUNDED_NORMAL,
    }

    /**
     * Gives a short lowercase label; both null and BOUNDED_NONE map to "none".
     */
    public static String statusDesc(ConnectionStatus s) {
        String desc = "none";

        if (ConnectionStatus.BOUNDED_SPEEDUP == s) {
            desc = "speedup";
        } else if (ConnectionStatus.BOUNDED_NORMAL == s) {
            desc = "normal";
        }

        return desc;
    }

    public static void setShouldSpeedup(boolean shouldSpeedup) {
        sShouldSpeedUp = shouldSpeedup;
    }

    public static boolean shouldSpeedup() {
        return sShouldSpeedUp;
    }


    private static OnConnectionStatusUpdatedCallback sOnConnectionStatusUpdatedCallback;
    public static void setOnConnectionStatusUpdatedCallback(OnConnectionStatusUpdatedCallback callback) {
        sOnConnectionStatusUpdatedCallback = callback;
    }

    /**
     * Returns the constant's name, and an empty string for null so the result can be concatenated
     * into logs.
     */
    public static String ConnectionStatusToString(ConnectionStatus s) {
        if (s == null) {
            return "";
        }
        switch(s) {
            case BOUNDED_NONE:
                return "BOUNDED_NONE";
            case BOUNDED_NORMAL:
                return "BOUNDED_NORMAL";
            case BOUNDED_SPEEDUP:
                return "BOUNDED_SPEEDUP";
            default:
                return "";
        }
    }

    /**
     * The value is stored before the listener runs, so getConnectionStatus called from the
     * callback already sees the new status. A null status is accepted and logged as an empty
     * string.
     */
    public static void setConnectionStatus(ConnectionStatus s) {
        SDKLogger.ucMPLog(LOG_TAG, "setConnectionStatus, status: " +
                ConnectionStatusToString(s));
        sConnectionStatus = s;
        if (sOnConnectionStatusUpdatedCallback != null) {
            sOnConnectionStatusUpdatedCallback.onConnectionStatusUpdated(s);
        }
    }

    public static ConnectionStatus getConnectionStatus() {
        return sConnectionStatus;
    }

    public interface OnConnectionStatusUpdatedCallback {
        void onConnectionStatusUpdated(ConnectionStatus s);
    }

    private static NotifyWarmUpStatusCallback sNotifyWarmUpStatusCallback;
    public static void setNotifyWarmUpStatusCallback(NotifyWarmUpStatusCallback callback) {
        sNotifyWarmUpStatusCallback = callback;
    }

    /**
     * Delivery happens at most once per registration: the callback is cleared after it fires, and
     * later calls only log until setNotifyWarmUpStatusCallback is called again.
     */
    public static void notifyWarmUpStatus(int s) {
        SDKLogger.ucMPLog(LOG_TAG, "notifyWarmUpStatus, status: " +
                (s == SANDBOXED_ACTIVED ? "SANDBOXED_ACTIVED" : "SANDBOXED_READY_ACTIVE"));
        if (sNotifyWarmUpStatusCallback != null) {
            sNotifyWarmUpStatusCallback.onNotifyWarmUpStatus(s);
            sNotifyWarmUpStatusCallback = null;
        }
    }

    public interface NotifyWarmUpStatusCallback {
        void onNotifyWarmUpStatus(int s);
    }

    private static final String sMainSoName = "webviewuc";
    public static String getMainSoName() {
        return sMainSoName;
    }

    /**
     * Returns true as soon as any native library name contains one of the three substrings; an
     * empty library list gives false.
     */
    public static boolean supportMultiSharedSo() {
        for (String lib : org.chromium.base.library_loader.NativeLibraries.LIBRARIES) {
            if (lib.contains("v8uc") || lib.contains("missile") ||
                    lib.contains("libpng_private")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers the core library directory given to init and falls back to the app's native library
     * directory when it is empty; for example, name "webviewuc" with directory "/data/lib" gives
     * "/data/lib/libwebviewuc.so".
     */
    public static String getFullLibraryPath(Context context, String name) {
        String innerCoreLibPath = ChildProcessLauncherUtils.getInnerCoreLibPath();
        String libDir = TextUtils.isEmpty(innerCoreLibPath) ?
                            context.getApplicationInfo().nativeLibraryDir : innerCoreLibPath;
        return libDir + File.separator + "lib" + name + ".so";
    }

    public static String getFullLibraryName(String name) {
        return "lib" + name + ".so";
    }

    /**
     * The result is parallel to NativeLibraries.LIBRARIES, one "lib<name>.so" entry per library in
     * the same order.
     */
    public static String[] getFullNamesForNativeLibraries() {
        String[] fullLibNames = new String[org.chromium.base.library_loader.NativeLibraries
                .LIBRARIES.length];
        for (int i = 0; i < fullLibNames.length; i++) {
            fullLibNames[i] = getFullLibraryName(org.chromium.base.library_loader.NativeLibraries
                    .LIBRARIES[i]);
        }

        return fullLibNames;
    }

    /**
     * Non-strict form of coreEnvAssert: a missing file makes it return false instead of throwing.
     */
    public static boolean coreEnvValid(String logTag, String dexPath, String odexPath,
                                       String innerCoreLibPath) {
        return coreEnvAssert(logTag, dexPath, odexPath, innerCoreLibPath, false);
    }

    /**
     * Accepts any mix of empty paths and skips the empty ones; when all three are empty there is
     * nothing to check and the result is true. Only the first failing path is reported: strict
     * mode logs it and throws an IOError wrapping FileNotFoundException, otherwise it logs and
     * returns false.
     */
    public static boolean coreEnvAssert(String logTag, String dexPath, String odexPath,
                                       String innerCoreLibPath, boolean strictMode) {
      boolean isValid = true;

      if (TextUtils.isEmpty(dexPath) && TextUtils.isEmpty(odexPath) && TextUtils.isEmpty
              (innerCoreLibPath)) {
        SDKLogger.ucMPLog(logTag, "dex, odex and inner core so path is empty");
        return isValid;
      }

      // The library directory is turned into the path of the main core library, so "/x/lib" and
      // "/x/lib/" both become "/x/lib/libwebviewuc.so", which matches
      // getFullLibraryName(getMainSoName()).
      if (!TextUtils.isEmpty(innerCoreLibPath)) {
        if (!innerCoreLibPath.endsWith("/")) {
          innerCoreLibPath += "/";
        }
        innerCoreLibPath += "libwebviewuc.so";
      }

      String[] testPathArray = {dexPath, odexPath, innerCoreLibPath};

      for (String path : testPathArray) {
        if (!TextUtils.isEmpty(path)) {
          if (UCBuild.ENABLE_RENDERER_DEBUG_LOG) {
            SDKLogger.ucMPLog(logTag, "test " + path);
          }
          // Holds the failure message; it stays null only when the file exists and the check did
          // not throw.
          String realPath = null;
          try {
            File testFile = new File(path);
            if (!testFile.exists()) {
              realPath = "file not exists(" + path + ")";
            }
          } catch (Throwable e) {
            realPath = "check file exists exception(" + path + ") " + e ;
          }

          if (realPath != null) {
            if (strictMode) {
              SDKLogger.ucMPLog(logTag, realPath);
              throw new IOError(new FileNotFoundException(realPath));
            }
            isValid = false;
            SDKLogger.ucMPLog(logTag, "disable multi process - " + realPath);
            // Stops at the first failure so that only one message is logged.
            break;
          }
        }
      }

      return isValid;
    }
}
