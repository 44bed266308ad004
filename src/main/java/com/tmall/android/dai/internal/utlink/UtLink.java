/*
 * Runs a model's Python "__all__" entry through the AliNNPython engine and turns what it returns
 * into a ComputeOutcome plus a map of resource statistics. When debugging is on and the module is
 * a debug task, all() hands the whole call to the MNN Python debugger. Otherwise it picks an
 * engine, reloads the package if the registry asks, calls the entry, decodes the returned tuple or
 * map, and stores the native trace. During the call, ErrorPrintCallback receives Python error
 * details and writes them into the same outcome.
 */
package com.tmall.android.dai.internal.utlink;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.android.alinnpython.AliNNPython;
import com.taobao.android.alinnpython.AliNNPythonThreadState;
import com.taobao.android.alinnpython.ErrorMessagePrinter;
import com.taobao.android.mnndebug.workbench.MNNPythonDebug;
import com.tmall.android.dai.internal.compute.ComputeTask.ComputeOutcome;
import com.tmall.android.dai.internal.compute.ComputeThread;
import com.tmall.android.dai.internal.compute.ModelRegistry;
import com.tmall.android.dai.internal.util.ErrorReporter;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.model.DAIModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import tb.ComponentRegistry;
import tb.DaiConfig;

/**
 * UT模型接入
 */
@Keep
public class UtLink {

    static {
        ComponentRegistry.init(-299010955);
    }

    /**
     * Flattens the engine's per-thread counters into doubles keyed by monitor name; a null thread
     * state yields an empty map rather than null.
     */
    private static Map<String, Double> convertToMonitorMap(AliNNPythonThreadState threadState) {
        Map<String, Double> map = new HashMap<>();
        if (threadState != null) {
            map.put("batch_size", (double) threadState.batchSize);
            map.put("memory_water_level", (double) threadState.memoryWaterLevel);
            map.put("memory_usage", (double) threadState.memorySize);
            map.put("cpu_water_level", threadState.cpuWaterLevel);
            map.put("cpu_clock_cost", threadState.cpuClockCost);

            // cpu_usage is clock cost divided by wall time, so 30 clock over 60 time gives 0.5;
            // zero time reports 0.0 instead of dividing by zero into NaN or infinity.
            if (threadState.cpuTimeCost == 0) {
                map.put("cpu_usage", 0.0);
            } else {
                map.put("cpu_usage", threadState.cpuClockCost / threadState.cpuTimeCost);
            }

            map.put("time_cost", threadState.cpuTimeCost);
            map.put("network_request_count", (double) threadState.networkRequestCount);
            map.put("network_request_size", (double) threadState.networkRequestSize);
            map.put("data_service_rw_count", (double) threadState.dataServiceRWCount);
            map.put("data_service_rw_size", (double) threadState.dataServiceRWSize);
            map.put("memory_allocation_size", (double) threadState.exceptionMemoryAllocationSize);
        }

        return map;
    }

    /**
     * Reloads the model's package on the given engine only when the registry marks it as needing a
     * reload. Any failure is only printed, so the compute call still goes ahead with the loaded
     * code.
     */
    private static void checkReload(AliNNPython aliNNPython, DAIModel daiModel) {
        try {
            ModelRegistry modelRegistry = ModelRegistry.getInstance();
            if (modelRegistry.needsReload(daiModel.getName()) && aliNNPython != null) {
                aliNNPython.reloadPackage(daiModel.getName());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static Map<String, Double> all(final ComputeOutcome result, final DAIModel daiModel,
                                          final Map<String, Object> args) {
        boolean isDebugTask = false;
        // Module path is the model name twice, so a model named "foo" runs module "foo.foo".
        String module = daiModel.getName() + "." + daiModel.getName();
        if (DaiConfig.getInstance().isDebugEnabled()) {
            MNNPythonDebug mnnDebug = MNNPythonDebug.getInstance();
            isDebugTask = mnnDebug.isDebugTask(module);
        }
        if (isDebugTask) {
            HashMap<String, Double> map = new HashMap<>();
            try {
                // Single-element array used as an out-parameter that the debugger fills; its value
                // becomes the outcome's success flag.
                Boolean[] success = new Boolean[1];
                Map<String, Object> mapResult = new HashMap<>();
                MNNPythonDebug.getInstance().debugWaitTaskAndWaiting(module, UtLink.class,
                        args, success, mapResult, map);
                result.ifSuccess = success[0];
                result.stringValue = mapResult;
                return map;
            } catch (Throwable e) {
                e.printStackTrace();
                return map;
            } finally {
                // Trace is fetched in finally so it is read even when the debug wait throws; its
                // value is discarded on this path.
                getTrace();
            }
        } else {
            LogUtil.log("", "模型" + daiModel.getName() + "执行__all__函数");
            AliNNPython aliNNPython = null;
            Double timeCost = 0.0;
            // On the new engine, a ComputeThread owns a reusable instance. Other threads and the
            // old engine fall through to creating one below.
            if (AliNNPython.isNewPythonEngine()) {
                Thread current = Thread.currentThread();
                if (current instanceof ComputeThread) {
                    aliNNPython = ((ComputeThread)current).getPython();
                }
            }

            // A fresh instance needs its own thread state so convertToMonitorMap has counters to
            // read, and it loads the pydai native module before any call.
            if (aliNNPython == null) {
                aliNNPython = AliNNPython.newAliNNPythonInstance();
                aliNNPython.threadState = new AliNNPythonThreadState();
                AliNNPython.nativeLoadPydaiC();
            }

            ErrorPrintCallback callback = new ErrorPrintCallback(daiModel, result);

            // Reload happens before the call so the invocation runs the current package code.
            checkReload(aliNNPython, daiModel);
            Vector stack = new Vector();

            DAIModel.TaskType taskType = daiModel.getTaskType();
            // UTLINK tasks get "ut" as the first positional argument ahead of the args map; other
            // task types pass only the map.
            if (taskType == DAIModel.TaskType.UTLINK) {
                stack.add("ut");
            }
            stack.add(args);

            long obj = 0;
            try {

                // The Java vector is converted into the engine's argument form and replaces the
                // local stack before the call.
                stack = aliNNPython.simpleArguments(stack);
                obj = aliNNPython.callStaticMethod(
                        daiModel.getName() + "." + daiModel.getName(),
                        daiModel.getEntryPoint(),
                        "__all__", stack, callback);
                // A zero handle means the call returned no object, which counts as failure.
                if (obj != 0) {

                    if (taskType == DAIModel.TaskType.CV) {
                        //CV不使用返回值判定success
                        result.ifSuccess = true;
                        result.stringValue = aliNNPython.objectAsMap(obj);
                    } else {
                        // Non-CV entries return a tuple: item 0 is the success flag and item 1 a
                        // JSON string parsed into the result map. For example, (True, '{"a":1}')
                        // gives ifSuccess true and stringValue {a=1}. A missing or empty item
                        // leaves that field untouched.
                        long size = aliNNPython.tupleSize(obj);
                        if (size > 0) {
                            long longObj = aliNNPython.tupleGetItem(obj, 0);
                            if (longObj != 0) {
                                result.ifSuccess = aliNNPython.objectAsBoolean(longObj);
                            }
                        }

                        if (size > 1) {
                            long longObj = aliNNPython.tupleGetItem(obj, 1);
                            if (longObj != 0) {
                                String str = aliNNPython.objectAsString(longObj);
                                if (!TextUtils.isEmpty(str)) {
                                    Map map = JSON.parseObject(str, Map.class);
                                    result.stringValue = map;
                                }
                            }
                        }
                    }

                } else {
                    result.ifSuccess = false;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (result != null) {
                    result.ifSuccess = false;
                }
            } finally {
                // Whatever the outcome, the trace is stored as the runtime log and logged, and the
                // returned object's reference is dropped.
                result.setRtLog(getTrace());
                LogUtil.log("Utlink", daiModel.getName() + " " + result.rtLog);
                aliNNPython.XDECREF(obj);
            }

            // Statistics are read after the call, so they reflect this run's counters.
            Map<String, Double> statistic = convertToMonitorMap(aliNNPython.threadState);

            // Release only on the old engine. On the new engine the instance, whether borrowed
            // from the ComputeThread or created above, is not released here.
            if (!AliNNPython.isNewPythonEngine() && aliNNPython != null) {
                aliNNPython.release();
            }

            return statistic;
        }
    }

    /**
     * Native call whose text all() stores as the outcome's runtime log.
     */
    public static native String getTrace();

    public static native void setTraceEnable(boolean enable) throws Throwable;

    @Keep
    static class ErrorPrintCallback implements ErrorMessagePrinter {
        private final DAIModel model;

        private final ComputeOutcome result;

        static {
            ComponentRegistry.init(731358617);
            ComponentRegistry.init(442242451);
        }

        ErrorPrintCallback(DAIModel daiModel, ComputeOutcome result) {
            this.model = daiModel;
            this.result = result;
        }

        @Keep
        public void print(final String type, final String value, final String backtrace) {

            ErrorReporter.report(this.model.getName(), type, value, backtrace);

            // Null parts become empty strings, so the message shows blanks rather than "null".
            String error = String.format("type:%s\nvalue:%s\nbacktrace:%s",
                    type == null ? "" : type,
                    value == null ? "" : value,
                    backtrace == null ? "" : backtrace);
            this.result.errorMessage = error;
        }
    }

}
