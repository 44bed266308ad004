/*
 * Collects Canvas creation timings and memory per string key, and reports them, plus Canvas error
 * events, to the Triver monitor proxy. Callers open a Measure with recordCanvasCreationStart,
 * stamp later stages with the Flutter-end, Canvas-end and first-frame record methods, then call
 * reportPerformance and finally removeMeasuresBy. The singleton's synchronized methods guard the
 * shared measure map and the memory buffer. Two config switches decide whether errors are reported
 * and whether memory is sampled. The isNewArch flag adds an arch_type dimension to both kinds of
 * report.
 */
package com.alibaba.triver.flutter.canvas;

import android.os.Debug;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

/**
 * Canvas 性能监控类
 */
@Keep
public class FCanvasMonitor {

    /**
     * Plain strings that callers pass as errorCode to reportError; they are sent unchanged as the
     * errorCode dimension, and only an empty code is rejected.
     */
    public static final String FCANVAS_ERROR_NONE = "2000";
    public static final String FCANVAS_ERROR_UNKNOWN = "1000";
    public static final String FCANVAS_ERROR_LOADLIBRARY = "1001";
    public static final String FCANVAS_ERROR_CREATE_EMBED_VIEW = "1002";
    public static final String FCANVAS_ERROR_INIT_CANVAS = "1003";
    public static final String FCANVAS_ERROR_DISPATCH_TOUCH_EVENT = "1004";
    public static final String FCANVAS_ERROR_LOAD_IMAGE = "1005";
    public static final String FCANVAS_ERROR_JS_LOGIC = "2001";
    public static final String FCANVAS_ERROR_JS_THREAD = "2002";
    public static final String FCANVAS_ERROR_JS_BINDING = "2003";
    public static final String FCANVAS_ERROR_JS_CONTEXT = "2004";
    public static final String FCANVAS_ERROR_JS_EXCEPTION = "2005";
    public static final String FCANVAS_ERROR_ENGINE = "2006";
    public static final String FCANVAS_ERROR_OPEN_GL = "2007";

    static {
        ComponentRegistry.register(-1748891382);
    }

    /**
     * Starts true and is overwritten by each successful config read in isEnableReportError; if a
     * read fails, the last value stays in effect.
     */
    private static boolean mEnableReportError = true;

    /**
     * Canvas 创建过程的 Measure
     */
    static class Measure {
        /**
         * 创建过程起始时间
         */
        long startTime;
        /**
         * Flutter 创建结束时间
         */
        long flutterEndTime;
        /**
         * Canvas 创建结束时间
         */
        long canvasEndTime;
        /**
         * canvas 第一帧渲染结束
         */
        long firstFrameTime;
        /**
         * 内存信息
         */
        long startMem;
        /**
         * 第一帧内存信息
         */
        long firstFrameMem;

        static {
            ComponentRegistry.register(-979924657);
        }
    }

    /**
     * One buffer reused on every getMemInfo call; only the synchronized record methods reach it,
     * so concurrent fills do not overlap.
     */
    private final Debug.MemoryInfo mMemoryInfo = new Debug.MemoryInfo();

    private static final FCanvasMonitor sMonitor = new FCanvasMonitor();

    /**
     * Keyed by the string given to the record methods; an entry stays until removeMeasuresBy drops
     * it, so unremoved keys pile up.
     */
    private final Map<String, Measure> mMeasureMap = new HashMap<>(8);

    private FCanvasMonitor() {
    }

    public static FCanvasMonitor getInstance() {
        return sMonitor;
    }

    /**
     * Read by both reportPerformance and the static reportError for the arch_type dimension.
     */
    private boolean isNewArch = false;

    /**
     * 上报性能数据
     */
    synchronized public void reportPerformance(@Nullable App app) {
        ITriverAppMonitorProxy monitor = RVProxy.get(ITriverAppMonitorProxy.class);
        if (monitor == null || app == null) {
            return;
        }
        String appId = app.getAppId();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // The lookup uses the app id, so a Measure is found only if the record methods were called
        // with that same id as their key; otherwise nothing is sent.
        Measure measure = mMeasureMap.get(appId);
        if (measure == null) {
            return;
        }
        try {
            JSONObject measures = new JSONObject();
            // 换算为毫秒
            float flutterInitTime = (measure.flutterEndTime - measure.startTime) / 1000000f;
            float initTime = (measure.canvasEndTime - measure.startTime) / 1000000f;
            float firstFrameTime = (measure.firstFrameTime - measure.startTime) / 1000000f;
            // 换算为 MB
            float incrementMem = (measure.firstFrameMem - measure.startMem) / 1024f;
            measures.put("flutterInitTime", Math.max(0, flutterInitTime));
            measures.put("initTime", Math.max(0, initTime));
            measures.put("firstFrameTime", Math.max(0, firstFrameTime));
            measures.put("incrementMem", Math.max(0, incrementMem));

            JSONObject dimensions = new JSONObject();
            // Falls back to "unknown" when there are no start params or ori_url is absent;
            // page_url is left out when no page is active.
            dimensions.put("app_url", app.getStartParams() != null ? app.getStartParams().getString("ori_url", "unknown") : "unknown");
            if(app.getActivePage() != null){
                dimensions.put("page_url", app.getActivePage().getPageURI());
            }
            dimensions.put("app_id", app.getAppId());
            dimensions.put("miniAppId", app.getAppId());
            dimensions.put("canvas_type", "fcanvas");
            dimensions.put("arch_type", isNewArch() ? "new" : "old");

            AppModel appModel = app.getData(AppModel.class);
            if(appModel != null && appModel.getAppInfoModel() != null){
                AppInfoModel infoModel = appModel.getAppInfoModel();
                dimensions.put("miniAppKey", infoModel.getAppKey());
                dimensions.put("deployVersion", infoModel.getVersion());
                dimensions.put("developVersion", infoModel.getDeveloperVersion());
                dimensions.put("app_name", infoModel.getName());
            }

            // The Measure is not removed here, so repeated calls report the same numbers until
            // removeMeasuresBy runs.
            monitor.trackStat("Triver", "FCanvasPerformance", dimensions, measures);
        } catch (Throwable e) {
            // Any failure while building or sending the report is logged and swallowed, so callers
            // never see an exception.
            RVLogger.e("FCanvas", "error when reportPerformance", e);
        }
    }

    /**
     * Static and unsynchronized, so it needs no Measure and reads the arch flag through the
     * singleton; the measures object it sends is always empty.
     */
    public static void reportError(String errorCode, @Nullable  String errorMsg, @Nullable App app, @Nullable String contextType) {
        ITriverAppMonitorProxy monitor = RVProxy.get(ITriverAppMonitorProxy.class);
        if (monitor == null || app == null || TextUtils.isEmpty(errorCode)) {
            return;
        }
        // The config is read on every call, after the cheaper null and empty checks.
        if(!isEnableReportError()){
            return;
        }
        try {
            JSONObject measures = new JSONObject();

            JSONObject dimensions = new JSONObject();
            dimensions.put("errorCode", errorCode);
            if(!TextUtils.isEmpty(errorMsg)){
                dimensions.put("errorMsg", errorMsg);
            }
            dimensions.put("app_url", app.getStartParams() != null ? app.getStartParams().getString("ori_url", "unknown") : "unknown");
            if(app.getActivePage() != null){
                dimensions.put("page_url", app.getActivePage().getPageURI());
            }
            dimensions.put("app_id", app.getAppId());
            dimensions.put("miniAppId", app.getAppId());
            dimensions.put("canvas_type", "fcanvas");

            AppModel appModel = app.getData(AppModel.class);
            if(appModel != null && appModel.getAppInfoModel() != null){
                AppInfoModel infoModel = appModel.getAppInfoModel();
                dimensions.put("miniAppKey", infoModel.getAppKey());
                dimensions.put("deployVersion", infoModel.getVersion());
                dimensions.put("developVersion", infoModel.getDeveloperVersion());
                dimensions.put("app_name", infoModel.getName());
            }
            // 架构类型(new/old)
            dimensions.put("arch_type", getInstance().isNewArch() ? "new" : "old");
            // A missing or empty contextType is reported as "canvas2d".
            dimensions.put("contextType", TextUtils.isEmpty(contextType) ? "canvas2d" : contextType);
            monitor.trackStat("Triver", "CanvasException", dimensions, measures);
        } catch (Throwable e) {
            RVLogger.e("FCanvas", "error when reportError", e);
        }
    }

    /**
     * 记录 Canvas 创建开始
     */
    synchronized public void recordCanvasCreationStart(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // An existing Measure is reused: startTime is reset, but earlier end times and memory
            // values remain until later record calls overwrite them.
            Measure measure = mMeasureMap.get(url);
            if (measure == null) {
                measure = new Measure();
                mMeasureMap.put(url, measure);
            }
            measure.startTime = System.nanoTime();
            // With memory sampling off, startMem keeps its previous value, which is 0 for a new
            // Measure.
            if (isEnableReportMemInfo()) {
                measure.startMem = getMemInfo();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 记录 Flutter View 创建结束
     */
    synchronized public void recordFlutterCreationEnd(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Measure measure = mMeasureMap.get(url);
        // Stage calls without an earlier start for the same key are ignored, so the order of calls
        // matters.
        if (measure == null) {
            return;
        }
        measure.flutterEndTime = System.nanoTime();
    }

    /**
     * 记录 Canvas 创建结束
     */
    synchronized public void recordCanvasCreationEnd(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Measure measure = mMeasureMap.get(url);
        if (measure == null) {
            return;
        }
        measure.canvasEndTime = System.nanoTime();
    }

    /**
     * 记录 canvas 第一帧绘制结束
     */
    synchronized public void recordCanvasFirstFrameEnd(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Measure measure = mMeasureMap.get(url);
        if (measure == null) {
            return;
        }
        measure.firstFrameTime = System.nanoTime();
        // The config is read again here, so it can differ from the value read at start; a mismatch
        // gives a clamped or wrong memory delta.
        if (isEnableReportMemInfo()) {
            measure.firstFrameMem = getMemInfo();
        }
    }

    /**
     * 清理对应 url 的 Measure
     */
    synchronized public void removeMeasuresBy(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Without this call the entry stays, and a later start for the same key reuses it.
        mMeasureMap.remove(url);
    }

    synchronized public void setIsNewArch(boolean isNewArch) {
        this.isNewArch = isNewArch;
    }

    public boolean isNewArch() {
        return isNewArch;
    }

    private final static String CONFIG_ENABLE_REPORT_ERROR = "enable_report_error";
    private static boolean isEnableReportError() {
        try {
            // 默认开启后再按照云控判断
            String enableReportError = OrangeConfig.getInstance().getConfig("FCanvas_Android", CONFIG_ENABLE_REPORT_ERROR, "true");
            // Missing config defaults to "true"; any value other than "true", in any case, turns
            // reporting off.
            mEnableReportError = "true".equalsIgnoreCase(enableReportError);
        } catch (Throwable throwable) {
            RVLogger.e("isEnableReportError failed", throwable);
        }
        return mEnableReportError;
    }


    private final static String CONFIG_ENABLE_REPORT_MEM_INFO = "enable_report_mem_info";

    /**
     * 是否上报内存信息
     */
    private boolean isEnableReportMemInfo() {
        try {
            String enableReportMemInfo = OrangeConfig.getInstance().getConfig("FCanvas_Android", CONFIG_ENABLE_REPORT_MEM_INFO, "true");
            // Unlike the error flag, this result is not cached; a failed read returns false, so no
            // memory is sampled.
            return "true".equalsIgnoreCase(enableReportMemInfo);
        } catch (Throwable throwable) {
            RVLogger.e("isEnableReportError failed", throwable);
            return false;
        }
    }
    /**
     * Returns the total PSS in kB, or 0 if the query throws.
     */
    private long getMemInfo() {
        long mem = 0;
        // 获取当前进程的内存信息
        try {
            Debug.getMemoryInfo(mMemoryInfo);
            mem = mMemoryInfo.getTotalPss();
        } catch (Throwable throwable) {
            RVLogger.e("getMemInfo failed.", throwable);
        }
        return mem;
    }
}
