/*
 * Starts an embedded browser engine from an Android app and decides whether its renderer and GPU
 * work run in child processes. The public entry points first call initContext, which normalizes
 * the context and publishes it globally; initCoreEngine then stores the caller's parameter map,
 * which getParam and every later decision read. calcMultiProcessMode computes the render and GPU
 * modes once, under a lock, from debug build values, system properties, parameters, saved
 * preferences, device checks and process health. configMultiProcessIfNeeded and
 * fallbackToNonIsolatedIfNeeded act on those cached modes. Before initCoreEngine runs, every
 * parameter reads as null.
 */
package com.uc.webkit;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.uc.process.ProcessConfig;
import com.uc.process.ProcessHealth;
import com.uc.webkit.impl.CoreEnvironment;
import com.uc.webkit.impl.CoreSettings;

import org.chromium.android_webview.AwBrowserProcess;
import org.chromium.android_webview.ds;
import org.chromium.android_webview.du;
import org.chromium.base.ApplicationStatus;
import org.chromium.base.BuildInfo;
import org.chromium.base.ContextUtils;
import org.chromium.base.DeviceManufactory;
import org.chromium.base.EglHelper;
import org.chromium.base.Log;
import org.chromium.base.SDKLogger;
import org.chromium.base.StartupStats;
import org.chromium.base.ThreadUtils;
import org.chromium.base.ThreadWatchdog;
import org.chromium.base.UCBuild;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.helper.ActivityThread;
import org.chromium.base.helper.CanvasHelper;
import org.chromium.base.helper.SystemProperties;
import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.base.process_launcher.ChildProcessLauncherUtils;
import org.chromium.base.process_launcher.MultiProcessStats;
import org.chromium.base.utils.MiscUtil;
import org.chromium.content.browser.ChildProcessLauncherHelperImpl;
import org.chromium.content.browser.LauncherThread;

public class WebViewEntry {
	/**
	 * Returns false either when the context is null or when the loader throws anything, errors
	 * included, so nothing propagates to the caller. The context is registered before the load is
	 * attempted.
	 */
	public static boolean loadCoreLibrary(Context ctx, String libraryDirectory) {
		Log.i("WebViewEntry", "preInitCoreEngine libraryDir:" + libraryDirectory);
		if (ctx == null) {
			Log.e("WebViewEntry", "preInitCoreEngine failed. context null");

			return false;
		} else {
			initContext(ctx);

			try {
				LibraryLoader.getInstance().loadNow(libraryDirectory);

				return true;
			} catch (Throwable e) {
				Log.e("WebViewEntry", "preInitCoreEngine failed.", e);

				return false;
			}
		}
	}

	/**
	 * A null context is only logged. Otherwise the context is registered and the provider is
	 * loaded, and any exception from either call reaches the caller.
	 */
	public static void preInitWebviewProvider(Context ctx) {
		Log.i("WebViewEntry", "preInitWebviewProvider");
		if (ctx == null) {
			Log.e("WebViewEntry", "preInitWebviewProvider failed. context null");
		} else {
			initContext(ctx);
			WebViewProviderLoader.load();
		}
	}

	/**
	 * Works like preInitWebviewProvider, but hands off to CoreStartupScheduler.preStart after
	 * registering the context.
	 */
	public static void preStartCoreEngine(Context ctx) {
		Log.i("WebViewEntry", "preStartCoreEngine");
		if (ctx == null) {
			Log.e("WebViewEntry", "preStartCoreEngine failed. context null");
		} else {
			initContext(ctx);
			CoreStartupScheduler.preStart();
		}
	}

	/**
	 * Any Throwable raised during initialization is logged and rethrown wrapped in a
	 * RuntimeException, so callers only see unchecked failures. The steps run in a fixed order:
	 * context, watchdog, parameter map, memory-pressure flag, launcher thread, provider loading,
	 * queued draw-functor setup, and finally scheduler start.
	 */
	public static void initCoreEngine(Context ctx, HashMap<String, String> params) {
		MiscUtil.setContext(ctx);
		MultiProcessStats.onEngineInit(ctx);
		long startTime = System.currentTimeMillis();

		try {
			du initTrace = du.a("WebViewEntry.initCoreEngine", 45, 46);
			Throwable initError = null;

			try {
				initContext(ctx);
				ApplicationStatus.ucInitialize(ctx.getApplicationContext());
				// The watchdog is configured only when a map is passed. An absent or empty key
				// falls back to "render:1" for the watch list and "render:0" for the dump rate.
				if (params != null) {
					String watchList = params.get("ucm_twd_watch_list");
					if (TextUtils.isEmpty(watchList)) {
						watchList = "render:1";
					}

					// The alarm duration is checked but not passed to the watchdog.
					String alarmDuration = params.get("ucm_twd_alarm_duration");
					if (TextUtils.isEmpty(alarmDuration)) {
					}

					String dumpRate = params.get("ucm_twd_dump_rate");
					if (TextUtils.isEmpty(dumpRate)) {
						dumpRate = "render:0";
					}

					ThreadWatchdog.init(watchList, dumpRate);
				}

				// The object returned here is closed in the finally block below. If the body
				// threw, a failure from close is attached to the original exception as suppressed
				// rather than replacing it. The same pattern wraps every other du.a result in this
				// class.
				du paramsTrace = du.a("WebViewEntry.handleInitParams", 267);
				Throwable paramsError = null;

				try {
					// The caller's map is stored by reference, so later changes the caller makes
					// to it show up in getParam. The two lookups that follow already read from it.
					configParams = params;
					CoreStartupScheduler.setSupConfig(getParam("ucm_sup"));
					AwBrowserProcess.d(getParam("ucm_paks_resource_dir"));
				} catch (Throwable e) {
					paramsError = e;
					throw e;
				} finally {
					if (paramsError != null) {
						try {
							paramsTrace.close();
						} catch (Throwable suppressed) {
							ThrowableExtension.addSuppressed(paramsError, suppressed);
						}
					} else {
						paramsTrace.close();
					}

				}

				// The flag is written on both branches, so a repeated init without the key resets
				// it to false. Only "true" or "1" count as true.
				if (!getBooleanParam("ucm_disable_critical_memory_pressure", false)) {
					UCBuild.DISABLE_CRITICAL_MEMORY_PRESSURE = false;
				} else {
					UCBuild.DISABLE_CRITICAL_MEMORY_PRESSURE = true;
					Log.e("WebViewEntry", "initCoreEngine DISABLE_CRITICAL_MEMORY_PRESSURE");
				}

				// Runs before the provider is loaded or any startup task is queued.
				initCoreLauncherThread();
				// On the async path, initChromiumProvider is queued on the scheduler, and this
				// thread also calls WebViewProviderLoader.load directly and records how long it
				// took. On the sync path, the provider loads only once, through
				// initChromiumProvider.
				if (CoreStartupScheduler.isAsyncStartup()) {
					StartupStats.recordTime(320);
					CoreStartupScheduler.post(() -> {
						initChromiumProvider();
					});
					AwBrowserProcess.e(getParam("ucm_corelib_path"));
					long providerStartTime = StartupStats.currentTime();
					WebViewProviderLoader.load();
					providerStartTime = StartupStats.currentTime() - providerStartTime;
					StartupStats.recordTime(200, providerStartTime);
				} else {
					initChromiumProvider();
				}

				// Queued on both paths, after any provider task. It is not called directly here.
				CoreStartupScheduler.post(() -> {
					initDrawFunctor();
				});
				
				// Called only after every task above has been queued.
				CoreStartupScheduler.start();

			} catch (Throwable e) {
				initError = e;
				throw e;
			} finally {
				if (initError != null) {
					try {
						initTrace.close();
					} catch (Throwable suppressed) {
						ThrowableExtension.addSuppressed(initError, suppressed);
					}
				} else {
					initTrace.close();
				}

			}

			// Wall-clock milliseconds. This line is reached only when no exception escaped the
			// block above.
			startTime = System.currentTimeMillis() - startTime;
			Log.i("WebViewEntry", "initCoreEngine cost:" + startTime);
		} catch (Throwable e) {
			Log.e("WebViewEntry", "initCoreEngine failed", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Falls back to the given context when getApplicationContext returns null. appContext is
	 * overwritten on every call, but the global ContextUtils value is replaced only when it
	 * differs. contextLock serves only as a monitor here.
	 */
	private static void initContext(Context ctx) {
		if (ctx == null) {
			Log.e("WebViewEntry", "initContext ctx == null .");
			return;
		}

		du traceEvent = du.a("WebViewEntry.initContext", 265);
		Throwable error = null;

		try {
			synchronized (contextLock) {
				Context applicationContext = ctx.getApplicationContext();
				if (applicationContext == null) {
					Log.rInfo("WebViewEntry", "initContext ctx.getApplicationContext == null .");
				} else {
					ctx = applicationContext;
				}
				appContext = ctx;
				// This is an identity check. When the global context already matches, the return
				// skips setUiThread and the CoreEnvironment and CoreSettings init below. Those
				// steps therefore run only on calls that change the global context.
				if (ctx == ContextUtils.getApplicationContext()) {
					Log.rInfo("WebViewEntry", "initContext ApplicationContext updated.");
					return;
				}

				Log.rInfo("WebViewEntry", "initContext update ApplicationContext.");
				// ContextUtils receives the result of ds.a(ctx), while appContext keeps ctx
				// itself.
				ContextUtils.initApplicationContext(ds.a(ctx));
				// The Application is registered only when the normalized context is actually an
				// Application instance.
				if (ctx instanceof Application) {
					ActivityThread.setApplication((Application)ctx);
				}
			}

			ThreadUtils.setUiThread(Looper.getMainLooper());
			CoreEnvironment.init();
			CoreSettings.init();
		} catch (Throwable e) {
			error = e;
			throw e;
		} finally {
			if (error != null) {
				try {
					traceEvent.close();
				} catch (Throwable suppressed) {
					ThrowableExtension.addSuppressed(error, suppressed);
				}
			} else {
				traceEvent.close();
			}

		}

	}

	/**
	 * Loads the provider and closes the traced object even if loading fails.
	 */
	private static void initChromiumProvider() {
		du traceEvent = du.a("WebViewEntry.initChromiumProvider", 164, 165);
		Throwable error = null;

		try {
			WebViewProviderLoader.load();
		} catch (Throwable e) {
			error = e;
			throw e;
		} finally {
			if (error != null) {
				try {
					traceEvent.close();
				} catch (Throwable suppressed) {
					ThrowableExtension.addSuppressed(error, suppressed);
				}
			} else {
				traceEvent.close();
			}

		}

	}

	/**
	 * StartupRunner.init must run before LauncherThread.b. initCoreEngine calls this method, and
	 * it can also be called on its own.
	 */
	public static void initCoreLauncherThread() {
		du traceEvent = du.a("WebViewEntry.initCoreLauncherThread", 268);
		Throwable error = null;

		try {
			StartupRunner.init();
			LauncherThread.b();
		} catch (Throwable e) {
			error = e;
			throw e;
		} finally {
			if (error != null) {
				try {
					traceEvent.close();
				} catch (Throwable suppressed) {
					ThrowableExtension.addSuppressed(error, suppressed);
				}
			} else {
				traceEvent.close();
			}

		}

	}

	/**
	 * Returns null before initCoreEngine has stored a map, or when the key is absent.
	 */
	public static String getPrivateDataDirSuffix() {
		return getParam("ucm_private_data_dir_suffix");
	}

	/**
	 * A null, empty or unparsable value gives the default. For example, "30" yields 30, while
	 * "abc" yields defaultValue because the parse exception is swallowed.
	 */
	private static int getIntParam(String key, int defaultValue) {
		String value = getParam(key);
		int ret = defaultValue;
		if (!TextUtils.isEmpty(value)) {
			try {
				ret = Integer.parseInt(value);
			} catch (Throwable ignored) {

			}
		}

		return ret;
	}

	/**
	 * Only the exact strings "true" and "1" yield true. Any other non-empty value, such as "TRUE"
	 * or "yes", yields false rather than the default. Only a null or empty value yields
	 * defaultValue.
	 */
	private static boolean getBooleanParam(String key, boolean defaultValue) {
		String value = getParam(key);
		if (!TextUtils.isEmpty(value)) {
			return "true".equals(value) || "1".equals(value);
		} else {
			return defaultValue;
		}
	}

	/**
	 * With no stored map, every key reads as null.
	 */
	public static String getParam(String param) {
		return configParams != null ? configParams.get(param) : null;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Called from native code. It reads the shared UCBuild flag that setHardwareAccelerated
	 * writes.
	 */
	@CalledByNative
	public static boolean isHardwareAccelerated() {
		return UCBuild.IS_HW_ACCELERATED;
	}

	public static void setHardwareAccelerated(boolean isHwAccelerated) {
		UCBuild.IS_HW_ACCELERATED = isHwAccelerated;
	}

	/**
	 * Triggers the one-time calculation. Both mode 1 and mode 2 count as enabled.
	 */
	public static boolean isMultiProcessEnabled() {
		calcMultiProcessMode();
		return getMultiProcessMode() > 0;
	}

	/**
	 * Writes without the lock and without updating the stats. Because 0 is not the -1 sentinel, a
	 * later calcMultiProcessMode returns immediately. If this runs first, gpuProcessMode stays at
	 * -1 and getGpuProcessMode returns -1.
	 */
	public static void disableMultiProcess() {
		multiProcessMode = 0;
	}

	/**
	 * Reads the field directly without triggering the calculation. Its callers run after
	 * isMultiProcessEnabled has already computed the mode.
	 */
	private static boolean isIsolatedMode() {
		return multiProcessMode == 2;
	}

	/**
	 * A stored value outside 0..2 is reported as 0. For example, a saved preference of 5 is stored
	 * as 5, but this method returns 0 and isMultiProcessEnabled returns false.
	 */
	public static int getMultiProcessMode() {
		calcMultiProcessMode();
		return isValidMode(multiProcessMode) ? multiProcessMode : 0;
	}

	/**
	 * Computes both modes once; -1 in multiProcessMode means not yet computed, and later calls
	 * return at once. The render mode is chosen first, then the GPU mode, then both are checked
	 * against process health. The numeric reasons written to mWhyGotThisMode are recorded as they
	 * are, and results are published before the lock is released.
	 */
	private static void calcMultiProcessMode() {
		synchronized (processModeLock) {
			if (multiProcessMode != -1) {
				return;
			}

			long startTime = StartupStats.currentTime();
			int renderMode = -1;
			int gpuMode = 0;
			MultiProcessStats.Stats renderStats = MultiProcessStats.stats(0);
			MultiProcessStats.Stats gpuStats = MultiProcessStats.stats(1);
			MultiProcessStats.setActivityRenderStats(renderStats);
			// Outside the main process both modes are 0, and the health checks further down are
			// skipped.
			if (!ContextUtils.isMainProcess()) {
				Log.rInfo("WebViewEntry", String.format("run in process %s, disable multi process", ContextUtils.getProcessName()));
				renderStats.mMulProcModeDesired = 0;
				renderStats.mWhyGotThisMode = 38;
				gpuStats.mMulProcModeDesired = 0;
				gpuStats.mWhyGotThisMode = 38;
				renderMode = 0;
			} else {
				int desiredGpuMode = 0;
				try {
					MultiProcessStats.Stats renderConfigStats = MultiProcessStats.stats(0);
					renderConfigStats.mWhyGotThisMode = 0;
					renderConfigStats.mMulProcModeDesired = 0;
					// A system property of 0 or 1 overrides everything else. Any other value,
					// including the default -1, defers to the parameter, which enables seccomp
					// only when it equals "1". The flag is kept even if the render mode ends up 0.
					int seccompProp = SystemProperties.getInt("debug.uc.sandbox.seccomp", -1);
					if (seccompProp == 0 || seccompProp == 1) {
						seccompEnabled = seccompProp == 1;
					} else {
						seccompEnabled = "1".equals(getParam("ucm_multi_process_enable_seccomp"));
						SDKLogger.ucMPLog("WebViewEntry", "app " + (seccompEnabled ? "enable" : "disable") + " seccomp");
					}

					int mode;
					// On the debug path, the compiled-in mode is used when it lies in 0..2. It
					// still goes through the multi-open check, but skips the metadata,
					// saved-policy, isolation and core-environment checks below.
					if (UCBuild.ENABLE_RENDERER_DEBUG_LOG && isValidMode(UCBuild.WEBVIEW_MULTI_PROCESS_MODE)) {
						mode = UCBuild.WEBVIEW_MULTI_PROCESS_MODE;
						if (mode != 0 && disableIfMultiOpenEnv(renderConfigStats, mode)) {
							mode = 0;
						}

						renderConfigStats.mMulProcModeDesired = mode;
						renderConfigStats.mWhyGotThisMode = 39;
						SDKLogger.ucMPLog("WebViewEntry", "use local android prop debug setting");
					} else {
						String multiProcessParam = getParam("ucm_multi_process");
						SDKLogger.ucMPLog("WebViewEntry", "use app settings - " + multiProcessParam);
						if (TextUtils.isEmpty(multiProcessParam)) {
							SDKLogger.ucMPLog("WebViewEntry", "multiProcessParam is empty, disable multi process");
							mode = 0;
						} else {
							// A non-numeric value throws here and is caught below, leaving
							// renderMode at -1. The health section then sets both reasons to 20,
							// so both modes end up 0.
							mode = Integer.valueOf(multiProcessParam);
							if (mode != 0 && disableIfMultiOpenEnv(renderConfigStats, mode)) {
								mode = 0;
							} else {
								// Zero and any value outside 0..2, such as 3, fall through to the
								// else branch and become 0.
								if (isValidMode(mode) && mode != 0) {
									renderConfigStats.mMulProcModeDesired = mode;
									if (!ChildProcessLauncherUtils.serviceMetadataValid(appContext)) {
										SDKLogger.ucMPLog("WebViewEntry",
												"service metadata invalid, disable multi " + "process");
										renderConfigStats.mMulProcModeDesired = 0;
										renderConfigStats.mWhyGotThisMode = 3;
										mode = 0;
									} else {
										renderConfigStats.mMulProcModeDesired = mode;
										// A saved policy overrides the app's choice whenever it is
										// set and differs. For example, after a persisted fallback
										// writes 1, an app asking for 2 gets 1. The saved value is
										// not range-checked.
										int savedPolicy = getSavedProcessPolicy();
										if (savedPolicy != -1 && savedPolicy != mode) {
											SDKLogger.ucMPLog("WebViewEntry",
													"app pref set multi process mode to " + savedPolicy);
											renderConfigStats.mWhyGotThisMode = 1;
											mode = savedPolicy;
										}

										// In isolated mode, every failed check lowers the mode to
										// 1, never to 0.
										if (mode == 2) {
											Context context = appContext;
											MultiProcessStats.Stats isolateStats = MultiProcessStats.stats(0);
											String unsupportedReason = null;
											if (Build.VERSION.SDK_INT < 21) {
												unsupportedReason = "android < 21";
												isolateStats.mWhyGotThisMode = 21;
											} else if (isQikuSandbox()) {
												unsupportedReason = "360 sandbox mode";
												isolateStats.mWhyGotThisMode = 26;
											} else {
												boolean kernelSupportsIsolate = true;
												// The kernel check runs only on SDK 28. "4.14.117"
												// parses as 4 and 14, which is at least 4.13, so
												// isolation is refused; "4.9.0" is allowed and
												// "5.4.0" is refused. A version with fewer than
												// three dot-separated parts is assumed to be
												// supported.
												if (Build.VERSION.SDK_INT == 28) {
													String osVersion = System.getProperty("os.version");
													String[] versionParts = osVersion.split("\\.");
													if (versionParts.length >= 3) {
														int major = Integer.parseInt(versionParts[0]);
														int minor = Integer.parseInt(versionParts[1]);
														kernelSupportsIsolate = !(major > 4 || major == 4 && minor >= 13);
													} else {
														kernelSupportsIsolate = true;
													}

													if (!kernelSupportsIsolate) {
														Log.e("sandbox", "linux version " + osVersion + " can not support isolate mode");
													}
												}

												if (!kernelSupportsIsolate) {
													unsupportedReason = "linux not support isolate";
													isolateStats.mWhyGotThisMode = 27;
												} else if (getParam("ucm_corelib_path") != null) {
													boolean libArtExists = (new File("/system/lib/libart.so")).exists() ||
															(new File("/apex/com.android.runtime/lib/libart.so")).exists();
													if (!libArtExists) {
														unsupportedReason = "libart.so not exists";
														isolateStats.mWhyGotThisMode = 23;
													} else {
														String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
														File loaderLib = new File(nativeLibraryDir, "libservicedexloader.so");
														if (!loaderLib.exists()) {
															unsupportedReason = "libservicedexloader.so not exists";
															isolateStats.mWhyGotThisMode = 24;
														} else if (isLibInTmpInstallDir(context)) {
															unsupportedReason = "libservicedexloader.so in tmp dir";
															isolateStats.mWhyGotThisMode = 25;
														}
													}
												}
											}

											boolean isolateSupported = true;
											if (unsupportedReason != null) {
												SDKLogger.ucMPLog("WebViewEntry", "system not support isolated process because of " +
														unsupportedReason);
												isolateSupported = false;
											}

											if (!isolateSupported) {
												mode = 1;
											}
										}
									}
								} else {
									mode = 0;
								}

								// This check applies to modes 1 and 2 alike on the app-settings
								// path. A failed core environment check forces 0 and records
								// reason 4.
								if (mode != 0 && !ChildProcessLauncherUtils.coreEnvValid("WebViewEntry",
										getParam("ucm_dex_path"), getParam("ucm_odex_path"),
										getParam("ucm_corelib_path"))) {
									renderConfigStats.mWhyGotThisMode = 4;
									mode = 0;
								}
							}
						}
					}

					// This is the only assignment of renderMode. An exception anywhere above it
					// leaves the value at -1.
					renderMode = mode;

					MultiProcessStats.Stats gpuConfigStats = MultiProcessStats.stats(1);
					gpuConfigStats.mWhyGotThisMode = 0;
					// A forced debug GPU mode wins when it lies in 0..2. Otherwise an empty
					// parameter means 0, and a non-numeric one throws into the catch block, which
					// sets the GPU mode to 0 and keeps the render mode already chosen.
					if (UCBuild.FORCE_GPU_PROCESS && isValidGpuMode(UCBuild.FORCE_GPU_PROCESS_MODE)) {
						desiredGpuMode = UCBuild.FORCE_GPU_PROCESS_MODE;
						gpuConfigStats.mWhyGotThisMode = 39;
						SDKLogger.ucGpuLog("force gpu mode: " + getProcessModeName(desiredGpuMode));
					} else {
						String gpuModeParam = getParam("ucm_gpu_process_mode");
						if (TextUtils.isEmpty(gpuModeParam)) {
							desiredGpuMode = 0;
						} else {
							desiredGpuMode = Integer.valueOf(gpuModeParam);
							SDKLogger.ucGpuLog("sdk init gpu mode: " + getProcessModeName(desiredGpuMode));
						}
					}

					gpuConfigStats.mMulProcModeDesired = desiredGpuMode;
					MultiProcessStats.Stats gpuFallbackStats = MultiProcessStats.stats(1);
					// Below SDK 21, any valid GPU mode, including 1, drops to 0. Only mode 2 gets
					// the device checks. A value outside 0..2 just records reason 7 here.
					if (isValidGpuMode(desiredGpuMode)) {
						if (Build.VERSION.SDK_INT < 21) {
							SDKLogger.ucGpuLog("FULL fallback to NONE in android < 5" + ".0");
							gpuFallbackStats.mWhyGotThisMode = 21;
							desiredGpuMode = 0;
						} else if (desiredGpuMode == 2) {
							boolean checkMaliRenderer;
							// For the manufacturer codes listed, on the SDK levels named, the GL
							// renderer string is checked and a match drops the GPU mode to 0. When
							// that check runs, the service metadata check is skipped even if the
							// renderer does not match. In every other case, missing metadata
							// lowers 2 to 1.
							switch (DeviceManufactory.manufactory) {
								case 1:
								case 3:
									checkMaliRenderer = Build.VERSION.SDK_INT == 27;
									break;
								case 2:
									checkMaliRenderer = Build.VERSION.SDK_INT == 27 || Build.VERSION.SDK_INT == 26;
									break;
								default:
									checkMaliRenderer = false;
									break;
							}

							if (checkMaliRenderer) {
								if (EglHelper.getRenderer().contains("mali")) {
									SDKLogger.ucGpuLog("FULL fallback to NONE in Mali");
									gpuFallbackStats.mWhyGotThisMode = 18;
									desiredGpuMode = 0;
								}
							} else if (!ChildProcessLauncherUtils.serviceMetadataAvalibleForGpuProcess(appContext)) {
								desiredGpuMode = 1;
								gpuFallbackStats.mWhyGotThisMode = 3;
							}
						}
					} else {
						gpuFallbackStats.mWhyGotThisMode = 7;
					}
				} catch (Throwable e) {
					Log.e("WebViewEntry", "calcMultiProcessMode failed", e);
					desiredGpuMode = 0;
				}

				// A non-zero health value is the reason for turning a child process off.
				int renderReason = 20;
				int gpuReason;
				if (renderMode == -1) {
					gpuReason = 20;
				} else if (renderMode > 0) {
					renderReason = renderStats.health();
					if (desiredGpuMode == 2) {
						gpuReason = gpuStats.health();
					} else {
						gpuReason = 0;
					}

					if (renderReason != 0 || gpuReason != 0) {
						ProcessConfig.refreshHealth();
						if (renderReason != 0) {
							renderReason = renderStats.health();
							if (renderReason == 0) {
								renderStats.mWhyGotThisMode = 10;
							}
						}

						if (desiredGpuMode == 2) {
							if (renderReason != 0) {
								gpuReason = renderReason;
							} else if (gpuReason != 0) {
								gpuReason = gpuStats.health();
								if (gpuReason == 0) {
									gpuStats.mWhyGotThisMode = 10;
								}
							}
						}
					}
				} else if (desiredGpuMode == 2) {
					renderReason = 0;
					gpuReason = 8;
				} else {
					renderReason = 0;
					gpuReason = 0;
				}

				if (renderReason != 0) {
					renderStats.mWhyGotThisMode = renderReason;
					SDKLogger.ucMPLog("WebViewEntry",
							"disable render process because of " + ProcessHealth.Reason.describe(renderReason));
					renderMode = 0;
				}

				if (gpuReason != 0) {
					gpuStats.mWhyGotThisMode = gpuReason;
					SDKLogger.ucMPLog("WebViewEntry", "disable gpu process because of " + ProcessHealth.Reason.describe(gpuReason));
				} else {
					gpuMode = desiredGpuMode;
				}
			}

			// Runs while still holding the lock, so other callers see either -1 or the finished
			// pair of modes.
			gpuProcessMode = gpuMode;
			multiProcessMode = renderMode;
			renderStats.mMulProcModeGot = renderMode;
			gpuStats.mMulProcModeGot = gpuMode;
			// Only the recorded statistics change: a mode 1 without seccomp is stored as 11.
			// fallbackToNonIsolatedIfNeeded and the speedup path use the same 1 versus 11
			// convention.
			if (multiProcessMode == 1 && !seccompEnabled) {
				renderStats.mMulProcModeDesired += 10;
				renderStats.mMulProcModeGot += 10;
			}

			startTime = StartupStats.currentTime() - startTime;
			StartupStats.recordTime(316, startTime);

		}

	}

	/**
	 * Requires appContext to be set. If it is null, the exception is raised inside
	 * calcMultiProcessMode's try and both modes end up 0. A path matches only if it has two later
	 * components that each contain dot-separated word parts and MiscUtil.pathDepth exceeds 6.
	 * nativeLibraryDir is tried first, then dataDir, and the log shows the path that was checked
	 * last.
	 */
	private static boolean disableIfMultiOpenEnv(MultiProcessStats.Stats statsRender, int multiProcessMode) {
		ApplicationInfo info = appContext.getApplicationInfo();
		Pattern pattern = Pattern.compile(".+/(\\w+)(\\.\\w*)+.*/(\\w+)(\\.\\w*)+.*");
		String dataPath = info.nativeLibraryDir;
		boolean flag = pattern.matcher(dataPath).matches();
		if (flag && MiscUtil.pathDepth(dataPath) > 6) {
			flag = true;
		} else {
			flag = false;
		}

		if (!flag) {
			dataPath = info.dataDir;
			flag = pattern.matcher(dataPath).matches();
			if (flag && MiscUtil.pathDepth(dataPath) > 6) {
				flag = true;
			} else {
				flag = false;
			}
		}

		if (flag) {
			statsRender.mMulProcModeDesired = multiProcessMode;
			statsRender.mWhyGotThisMode = 11;
			SDKLogger.ucMPLog("WebViewEntry", "on multi open env, disable multi process - " + dataPath);
		}

		return flag;
	}

	/**
	 * Only a Build.BRAND of exactly "360" is examined further. It then checks whether the first
	 * line of /proc/self/attr/current contains the marker string. An empty file, a missing file or
	 * any read exception gives false.
	 */
	private static boolean isQikuSandbox() {
		if (!Build.BRAND.equals("360")) {
			return false;
		}

		FileReader fileReader = null;
		try {
			fileReader = new FileReader("/proc/self/attr/current");
			try {
				BufferedReader bufferedReader = new BufferedReader(fileReader);
				try {
					String line = bufferedReader.readLine();
					if (line == null) {
						return false;
					}
					return line.contains("qiku_sandbox_app");
				} finally {
					bufferedReader.close();
				}
			}  finally {
				fileReader.close();
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Runs "ls -Z" on the loader library and checks whether the first output line contains
	 * "apk_tmp_file". Any failure prints a stack trace and returns false. The child process is
	 * destroyed in every case.
	 */
	private static boolean isLibInTmpInstallDir(Context context) {
		String nativeLibPath = context.getApplicationInfo().nativeLibraryDir;
		String libPath = nativeLibPath + "/libservicedexloader.so";

		String command = "ls -Z "+ libPath;
		Runtime runtime = Runtime.getRuntime();
		boolean result = false;
		Process process = null;
		try {
			process = runtime.exec(command);
			InputStream is = process.getInputStream();

			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
			try {
				String line = bufferedReader.readLine();
				if (line != null && line.contains("apk_tmp_file")) {
					result = true;
					SDKLogger.ucMPLog("WebViewEntry", "libInTmpInstallDir: " + line);
				} else {
					result = false;
				}
			} finally {
				bufferedReader.close();
			}
		} catch (Throwable t) {
			ThrowableExtension.printStackTrace(t);
		} finally {
			if (process != null) {
				process.destroy();
			}
		}

		return result;
	}

	/**
	 * Acts only when the current mode is 2, and calling getMultiProcessMode here triggers the
	 * calculation if needed. It drops the mode to 1 and records 1 or 11 according to seccomp.
	 * Passing true also persists policy 1, so later calculations turn an app request for 2 into 1.
	 */
	public static void fallbackToNonIsolatedIfNeeded(boolean commitToDisk) {
		if (getMultiProcessMode() == 2) {
			SDKLogger.ucMPLog("WebViewEntry", "fallbackToNonIsolatedIfNeeded, saveState: " + commitToDisk);
			MultiProcessStats.Stats renderStats = MultiProcessStats.stats(0);
			if (seccompEnabled) {
				renderStats.mMulProcModeGot = 1;
			} else {
				renderStats.mMulProcModeGot = 11;
			}

			renderStats.mWhyGotThisMode = 2;
			multiProcessMode = 1;
			ChildProcessLauncherUtils.setIsIsolated(false);
			ChildProcessLauncherHelperImpl.a();
			if (commitToDisk) {
				// apply writes the preference asynchronously. The store name and key match those
				// read by getSavedProcessPolicy.
				SharedPreferences.Editor editor = appContext.getSharedPreferences("UC_PROCESS_POLICY", 0).edit();
				editor.putInt("process_policy", 1);
				editor.apply();
			}

		}
	}

	/**
	 * Returns -1 when the key is absent or when reading it throws, for example when the stored
	 * value is not an int.
	 */
	private static int getSavedProcessPolicy() {
		SharedPreferences preferences = appContext.getSharedPreferences("UC_PROCESS_POLICY", 0);
		int policy = -1;

		try {
			return preferences.getInt("process_policy", -1);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return policy;
		}
	}

	/**
	 * The body is passed as a lambda to LauncherThread.a. If appContext is still null, it returns
	 * without marking configuration done, so a later call can retry. Otherwise getAndSet lets only
	 * the first run through. Each timeout comes from a system property when that property is not
	 * -1, and from a parameter otherwise.
	 */
	public static void configMultiProcessIfNeeded() {
		LauncherThread.a(() -> {
			if (appContext != null) {
				synchronized(multiProcessConfigured) {
					if (multiProcessConfigured.getAndSet(true)) {
						SDKLogger.ucMPLog("WebViewEntry", "configMultiProcessIfNeeded called.");
						return;
					}

					SDKLogger.ucMPLog("WebViewEntry", "configMultiProcessIfNeeded");
					du traceEvent = du.a("WebViewEntry.configMultiProcessIfNeeded", 147, 148);
					Throwable error = null;

					try {
						// The package name is stored in the static field as a side effect of
						// building the argument.
						AwBrowserProcess.b(packageName = appContext.getPackageName());
						if (!isMultiProcessEnabled()) {
							SDKLogger.ucMPLog("WebViewEntry", "multi process is disable");
							MultiProcessStats.afterSetupMultiMode(appContext);
							return;
						}

						// An unset property (-1) defers to the parameter, whose default is
						// ProcessConfig's current setting. A property of 0 gives false, and any
						// other value gives true.
						int propValue = SystemProperties.getInt("debug.uc.render.dis.fb", -1);
						boolean disableFallback;
						if (propValue == -1) {
							disableFallback = getBooleanParam("ucm_multi_process_disable_fallback_to_single_process", ProcessConfig.isFallbackToSingleProcessDisabled());
						} else {
							disableFallback = propValue != 0;
						}

						ProcessConfig.setDisableFallbackToSingleProcess(disableFallback);
						propValue = SystemProperties.getInt("debug.uc.sandbox.fbt", -1);
						if (propValue == -1) {
							propValue = getIntParam("ucm_multi_process_fallback_timeout", 0);
						}

						ProcessConfig.setFallbackTimeout(propValue);
						propValue = SystemProperties.getInt("debug.uc.process.fbt", -1);
						if (propValue == -1) {
							propValue = getIntParam("ucm_multi_process_startup_timeout", 0);
						}

						ProcessConfig.setStartupTimeout(propValue);
						String dexPath = getParam("ucm_dex_path");
						String odexPath = getParam("ucm_odex_path");
						String coreLibPath = getParam("ucm_corelib_path");
						// GPU warm-up and init timeouts are configured only in full GPU mode. The
						// init timeout is set only when the parameter is present.
						if (isGpuIsolated()) {
							propValue = SystemProperties.getInt("debug.uc.gpu.warmUp.time", -1);
							if (propValue == -1) {
								propValue = getIntParam("ucm_gpu_warm_up_time", ProcessConfig.getGpuWarmUpTime());
							}

							ProcessConfig.setGpuWarmUpTime(propValue);
							propValue = getIntParam("ucm_gpu_proc_init_timeout", -1);
							if (propValue != -1) {
								ProcessConfig.setGpuInitTimeout(propValue);
							}
						}

						// The service is marked exported exactly when a core library path
						// parameter exists.
						serviceExported = coreLibPath != null;
						ChildProcessLauncherUtils.init(dexPath, odexPath, coreLibPath, serviceExported, isIsolatedMode(), seccompEnabled
						);
						// The fallback triggered by the service passes false, so it affects only
						// the current run and is not persisted.
						ChildProcessLauncherUtils.setServiceFallbackCallback(() -> {
							fallbackToNonIsolatedIfNeeded(false);
						});
						launcherInitialized = true;
						// Speedup is reconsidered only on SDK 24 and above in isolated mode.
						// Otherwise it keeps its current value, which starts as false.
						if (Build.VERSION.SDK_INT >= 24 && isIsolatedMode()) {
							if (UCBuild.ENABLE_RENDERER_DEBUG_LOG) {
								serviceSpeedup = UCBuild.ENABLE_RENDER_SERVICE_SPEEDUP;
							} else {
								serviceSpeedup = getBooleanParam("ucm_multi_process_enable_service_speedup", serviceSpeedup
								);
							}
						}

						if (serviceSpeedup) {
							// When speedup is on, the render statistics are overwritten with 1 or
							// 11 according to seccomp, the same convention calcMultiProcessMode
							// uses.
							MultiProcessStats.Stats renderStats = MultiProcessStats.stats(0, true);
							if (seccompEnabled) {
								renderStats.mMulProcModeDesired = 1;
								renderStats.mMulProcModeGot = 1;
							} else {
								renderStats.mMulProcModeDesired = 11;
								renderStats.mMulProcModeGot = 11;
							}
						}

						SDKLogger.ucMPLog("WebViewEntry",
								"multi process settings:\n" + " multi process mode: " + (multiProcessMode == 1 ? "normal" : (multiProcessMode == 2 ? "isolate" : "disable")) + "\n" + "   gpu process mode: " + getProcessModeName(gpuProcessMode) + "\n" + "     enable seccomp: " + seccompEnabled + (Build.VERSION.SDK_INT >= 24 && isIsolatedMode() ? "\n" + "     should speedup: " + serviceSpeedup : "") + "\n" + "   service exported: " + serviceExported + "\n" + "     service config: " + ProcessConfig.getServiceConfig() + "\n" + "       package name: " + packageName + "\n" + "           dex path: " + dexPath + "\n" + "          odex path: " + odexPath + "\n" + "      core lib path: " + coreLibPath + "\n" + "       app lib path: " + appContext.getApplicationInfo().nativeLibraryDir);
						MultiProcessStats.afterSetupMultiMode(appContext);
						ChildProcessLauncherUtils.setShouldSpeedup(serviceSpeedup);
						// The log line shows the new status followed by the previous one, and then
						// the stored status is replaced.
						ChildProcessLauncherUtils.setOnConnectionStatusUpdatedCallback((status) -> {
							SDKLogger.ucMPLog("WebViewEntry", "connection status changed: " + ChildProcessLauncherUtils.statusDesc(status) + " <- " + ChildProcessLauncherUtils.statusDesc(connectionStatus));
							connectionStatus = status;
						});
						ChildProcessLauncherHelperImpl.a(ContextUtils.getApplicationContext(), serviceSpeedup);
					} catch (Throwable e) {
						error = e;
						throw e;
					} finally {
						if (error != null) {
							try {
								traceEvent.close();
							} catch (Throwable suppressed) {
								ThrowableExtension.addSuppressed(error, suppressed);
							}
						} else {
							traceEvent.close();
						}

					}

					return;
				}
			}

		});
	}

	/**
	 * Presets the cached result. After setting it, initDrawFunctor returns that value without
	 * running its checks, so setting false makes initDrawFunctor return false.
	 */
	public static void setDrawFunctorReady(boolean result) {
		synchronized (drawFunctorLock) {
			drawFunctorReady = result;
		}
	}

	/**
	 * null means no attempt has been made yet. On Android Q and later, a failed functor setup
	 * throws and leaves the cache null, so the next call retries. Below Q, it marks success
	 * without calling CanvasHelper. The nested setDrawFunctorReady call works because Java
	 * monitors are reentrant.
	 */
	public static boolean initDrawFunctor() {
		synchronized (drawFunctorLock) {
			if (drawFunctorReady != null) {
				return drawFunctorReady;
			}

			long startTime = StartupStats.currentTime();
			if (BuildInfo.isAtLeastQ() && !CanvasHelper.initDrawWebViewFunctor()) {
				Log.e("androidq", "initReflect failed and fallback to software");
				throw new RuntimeException("Android Q init failed!");
			}

			Log.rInfo("androidq", "init success!");
			setDrawFunctorReady(true);
			StartupStats.recordTime(317, StartupStats.currentTime() - startTime);

			return drawFunctorReady;
		}
	}

	/**
	 * Triggers the calculation. Both GPU modes 1 and 2 count as enabled.
	 */
	public static boolean isGpuProcessEnabled() {
		calcMultiProcessMode();
		return gpuProcessMode > 0;
	}

	public static boolean isGpuIsolated() {
		calcMultiProcessMode();
		return gpuProcessMode == 2;
	}

	/**
	 * calcMultiProcessMode checks only multiProcessMode, so if this runs before the first
	 * calculation, that calculation later overwrites the 0.
	 */
	public static void disableGpuProcess() {
		gpuProcessMode = 0;
		MultiProcessStats.disableFullGpuProcessMode(48);
	}

	public static int getGpuProcessMode() {
		calcMultiProcessMode();
		return gpuProcessMode;
	}

	/**
	 * Checks the GPU mode recorded in the statistics, not gpuProcessMode, and does not trigger the
	 * calculation itself.
	 */
	public static void warmUpGpuProcess() {
		MultiProcessStats.Stats gpuStats = MultiProcessStats.stats(1);
		if (gpuStats.mMulProcModeGot != 2) {
			SDKLogger.ucGpuLog("refuse to warm up gpu process, current gpu mode is " + gpuStats.mMulProcModeGot);
		} else {
			ChildProcessLauncherHelperImpl.a(appContext);
		}
	}

	/**
	 * Every value other than 1 and 2, including -1, is named "none".
	 */
	public static String getProcessModeName(int mode) {
		switch (mode) {
			case 0:
				return "none";
			case 1:
				return "in process";
			case 2:
				return "full";
			default:
				return "none";
		}
	}

	private static boolean isValidMode(int mode) {
		return mode >= 0 && mode <= 2;
	}

	private static boolean isValidGpuMode(int mode) {
		return mode >= 0 && mode <= 2;
	}

	/**
	 * Written by initContext and read by the mode calculation, configuration, fallback and
	 * warm-up.
	 */
	private static Context appContext;
	/**
	 * Only its monitor is used; its boolean value is never read or changed here.
	 */
	private static AtomicBoolean contextLock = new AtomicBoolean(false);

	/**
	 * -1 means not yet computed. Besides the calculation, disableMultiProcess and
	 * fallbackToNonIsolatedIfNeeded also write this field.
	 */
	private static int multiProcessMode = -1;
	/**
	 * Set during the calculation. It selects between the recorded values 1 and 11 for a
	 * non-isolated child process.
	 */
	private static boolean seccompEnabled = false;
	private static final Object processModeLock = new Object();
	private static String packageName;
	private static HashMap<String, String> configParams;
	private static boolean serviceExported = false;
	private static boolean launcherInitialized = false;
	private static boolean serviceSpeedup = false;
	private static final AtomicBoolean multiProcessConfigured = new AtomicBoolean(false);
	/**
	 * A three-state value: null means not attempted, and true or false is a cached result.
	 */
	private static Boolean drawFunctorReady = null;
	private static Object drawFunctorLock = new Object();
	/**
	 * Stays -1 until the calculation runs, unless disableGpuProcess writes it first.
	 */
	private static int gpuProcessMode = -1;
	/**
	 * null until the first connection status callback.
	 */
	private static ChildProcessLauncherUtils.ConnectionStatus connectionStatus;

}
