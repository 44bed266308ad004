/*
 * Installs the bundle's adapters when the application starts. Each adapter binds an interface on
 * the bundle's side to one of the app's services: user tracking and the app monitor, globals such
 * as the host application and device facts, navigation, file upload and transition control. It
 * then registers the capture page's single tab. The host application is kept in the static sHost,
 * which the global adapter reads and which stays null until onCreate has run. Only the uploader
 * keeps per-instance state: its biz type and the paths whose next result is dropped.
 */
package com.cyrarex.feimagesearch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Build;
import android.taobao.mulitenv.EnvironmentSwitcher;
import android.view.View;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.cyrarex.feimagesearch.adapter.ActivityUtil;
import com.cyrarex.feimagesearch.adapter.FileUploaderFactory;
import com.cyrarex.feimagesearch.adapter.GlobalAdapter;
import com.cyrarex.feimagesearch.adapter.LogUtil;
import com.cyrarex.feimagesearch.adapter.NavAdapter;
import com.cyrarex.feimagesearch.adapter.UTAdapter;
import com.cyrarex.feimagesearch.cip.camera.FEISCameraRenderer;
import com.cyrarex.feimagesearch.cip.capture.CaptureComponent;
import com.cyrarex.feimagesearch.cip.capture.CaptureModel;
import com.cyrarex.feimagesearch.cip.capture.components.CaptureHeaderComponent;
import com.cyrarex.feimagesearch.cip.capture.components.GuideTipComponent;
import com.cyrarex.feimagesearch.cip.capture.components.IPLTBaseComponent;
import com.cyrarex.feimagesearch.cip.net.ICipNetManager;
import com.cyrarex.feimagesearch.config.ConfigModel;
import com.cyrarex.feimagesearch.config.bean.HelpConfigBean;
import com.cyrarex.feimagesearch.detect.DetectResultRenderHandler;
import com.cyrarex.feimagesearch.model.CipParamModel;
import com.cyrarex.feimagesearch.model.IrpParamModel;
import com.cyrarex.feimagesearch.result.PLTComCreator;
import com.cyrarex.imagesearch.adapter.FileUploaderAdapter;
import com.taobao.android.nav.Nav;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.TaoPackageInfo;
import com.taobao.tao.log.TLogInitializer;
import com.ut.device.UTDevice;
import com.ut.mini.UTAnalytics;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tb.UploadRequest;

/**
 * The image search bundle's application, which its activities start on the host application
 * (their static blocks): it hands the bundle's pages the app's tracking, its environment, its
 * navigator and its file uploader.
 */
public class FEISApplication extends Application {

    /** The capture tab's name among the capture page's tabs. */
    public static final String CAPTURE_TAB = "capture";

    /**
     * Read by AppGlobalAdapter for the application and the screen size; it is null before
     * onCreate.
     */
    private static Application sHost;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so AppGlobalAdapter, installed just below, already has an application to
        // return.
        sHost = (Application) getBaseContext().getApplicationContext();
        UTAdapter.setAdapter(new AppUTAdapter());
        GlobalAdapter.setGlobalAdapter(new AppGlobalAdapter());
        NavAdapter.setAdapter(new AppNavAdapter());
        // Each createInstance call builds a new AppFileUploader, so each one has its own cancel
        // set, and a cancel only affects uploads started through that same instance.
        FileUploaderFactory.setAdapter(new FileUploaderFactory.IFileUploaderFactory() {
            @Override
            public FileUploaderAdapter createInstance(String appKey) {
                return new AppFileUploader(appKey);
            }
        });
        ActivityUtil.setActivityUtil(new ActivityUtil.IActivityUtil() {
            @Override
            public void disableTransitionAnimation(Activity activity, boolean enter, boolean exit) {
                // Turns off the transition for the activity's pending switch.
                activity.overridePendingTransition(0, 0);
            }
        });
        // Runs after every adapter is in place.
        registerCaptureTabs();
    }

    /** The capture page's tabs: the camera's (CaptureComponent), which the page opens on. */
    static void registerCaptureTabs() {
        // Makes registration happen once: any later call finds the count above zero and adds no
        // duplicate tab.
        if (FEISCaptureController.getTabCount() > 0) {
            return;
        }
        // Slot 0, named "capture"; the creator builds a CaptureComponent from the objects the
        // capture controller passes in.
        FEISCaptureController.register(0, CAPTURE_TAB, new PLTComCreator() {
            @Override
            public IPLTBaseComponent create(Activity activity, CipParamModel cipParamModel,
                                            FEISCameraRenderer cameraRenderer, CaptureHeaderComponent headerComponent,
                                            DetectResultRenderHandler detectResultHandler,
                                            GuideTipComponent guideTipComponent, View rootView,
                                            ICipNetManager netManager) {
                return new CaptureComponent(activity, cameraRenderer, cipParamModel, headerComponent,
                        detectResultHandler, guideTipComponent, netManager);
            }
        });
        // Both names point at the one registered tab, so the page's default tab and its capture
        // tab are the same component.
        FEISCaptureController.setDefaultComName(CAPTURE_TAB);
        FEISCaptureController.setCaptureComName(CAPTURE_TAB);
    }

    /** The bundle's jumps, through the app's navigator: links, the help page, details, the capture page. */
    static class AppNavAdapter implements NavAdapter.IUTAdapter {
        /** The capture page's link (FEISCaptureActivity takes it). */
        private static final String CAPTURE_URL = "http://h5.m.taobao.com/tusou/index.html";

        @Override
        public void goPage(Context activity, String uri) {
            // Every jump in this adapter ends here; the navigator chooses what handles the uri.
            Nav.from(activity).toUri(uri);
        }

        /** The help page that the remote config names (helpButtonConfig); none is opened without one. */
        @Override
        public void showHelpPage(Activity activity) {
            HelpConfigBean help = ConfigModel.getHelpConfigBean();
            // A missing config and a config without a url both end in the log line, and no page
            // opens.
            if (help != null && help.hasUrl()) {
                goPage(activity, help.helpUrl);
            } else {
                LogUtil.d("FEISApplication", "no help page configured");
            }
        }

        /** An item's detail link, which the app's detail page filter opens natively. */
        @Override
        public void showDetailPage(Activity activity, String url, String title) {
            goPage(activity, url);
        }

        @Override
        public void showCapturePage(Activity activity) {
            // Goes through the navigator like any other link, rather than starting an activity
            // class directly.
            goPage(activity, CAPTURE_URL);
        }

        /** The search result page (IrpActivity, IrpPresenter's) with the picture's params. */
        @Override
        public void showSearchPage(Context activity, IrpParamModel irpParamModel) {
            // Starts IrpActivity with the intent that putExtras returns; IrpActivity reads it back
            // with IrpParamModel.parseFromIntent.
            activity.startActivity(irpParamModel.putExtras(new Intent(activity, IrpActivity.class)));
        }
    }

    /**
     * The search's picture upload, through the app's file uploader (biz type: the uploader's app key):
     * the uploaded file's url and its key (its file name) go to the handler as message 30000, a
     * failure as 30001 with its code; a cancelled file's result is dropped.
     */
    static class AppFileUploader implements FileUploaderAdapter {
        /**
         * The app key given to createInstance, sent as the upload's biz type.
         */
        private final String mBizType;
        /**
         * Paths whose next result is to be dropped. The set is synchronized because cancel and the
         * main-looper callbacks may run on different threads.
         */
        private final Set<String> mCancelled = Collections.synchronizedSet(new HashSet<String>());

        AppFileUploader(String bizType) {
            mBizType = bizType;
        }

        @Override
        public void doUploadFile(final String filePath, final Handler handler) {
            // Clears any mark left by an earlier cancel of the same path, so that mark does not
            // drop this fresh upload's result.
            mCancelled.remove(filePath);
            UploaderCreator.get().uploadAsync(new UploadRequest(filePath, "jpg", mBizType), new ITaskListener() {
                @Override
                public void onSuccess(IUploaderTask task, ITaskResult result) {
                    HashMap<String, String> answer = new HashMap<>();
                    answer.put("url", result.getFileUrl());
                    // The key is derived by CaptureModel.getTfskey from the same file url.
                    answer.put("tfsKey", CaptureModel.getTfskey(result.getFileUrl()));
                    // Message what 30000, with the map holding "url" and "tfsKey" as its obj.
                    send(Message.obtain(handler, 30000, answer));
                }

                @Override
                public void onFailure(IUploaderTask task, TaskError error) {
                    // Message what 30001, with error.code as its obj.
                    send(Message.obtain(handler, 30001, error.code));
                }

                @Override
                public void onCancel(IUploaderTask task) {
                }

                @Override
                public void onStart(IUploaderTask task) {
                }

                @Override
                public void onProgress(IUploaderTask task, int percent) {
                }

                @Override
                public void onPause(IUploaderTask task) {
                }

                @Override
                public void onResume(IUploaderTask task) {
                }

                @Override
                public void onWait(IUploaderTask task) {
                }

                // The remove both tests for the mark and clears it. After cancel("a.jpg"), a
                // result for "a.jpg" finds the mark, removes it and sends nothing. The next upload
                // of that path then delivers normally.
                private void send(Message message) {
                    if (!mCancelled.remove(filePath)) {
                        message.sendToTarget();
                    }
                }
            }, new Handler(Looper.getMainLooper()));
        }

        @Override
        public void cancel(String filePath) {
            // A null path changes nothing.
            if (filePath != null) {
                mCancelled.add(filePath);
            }
        }
    }

    /** Page and control events go to the app's user tracking, monitor points to its app monitor. */
    static class AppUTAdapter implements UTAdapter.IUTAdapter {
        @Override
        public void updatePageProperties(Context context, Map<String, String> properties) {
            // Page properties and names go to the default tracker, keyed by the given context.
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(context, properties);
        }

        @Override
        public void updatePageName(Context context, String pageName) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(context, pageName);
        }

        @Override
        public void clickEvent(String controlName, String... keyValues) {
            // Recorded as a button click, with the key-value strings passed through unchanged.
            TBS.Adv.ctrlClicked(CT.Button, controlName, keyValues);
        }

        @Override
        public void pageClickEvent(String pageName, String controlName, String... keyValues) {
            TBS.Adv.ctrlClickedOnPage(pageName, CT.Button, controlName, keyValues);
        }

        @Override
        public void registerAppMonitor(String module, String monitorPoint, List<String> measureList) {
            // Passing null for the dimensions registers an empty dimension set.
            registerAppMonitor(module, monitorPoint, measureList, null);
        }

        @Override
        public void registerAppMonitor(String module, String monitorPoint, List<String> measureList, List<String> dimensionList) {
            MeasureSet measures = MeasureSet.create();
            // measureList must not be null, or the loop throws NullPointerException; dimensionList
            // may be null.
            for (String measure : measureList) {
                measures.addMeasure(measure);
            }
            DimensionSet dimensions = DimensionSet.create();
            if (dimensionList != null) {
                for (String dimension : dimensionList) {
                    dimensions.addDimension(dimension);
                }
            }
            AppMonitor.register(module, monitorPoint, measures, dimensions);
        }

        @Override
        public void appMonitorCounterCommit(String module, String monitorPoint, double value) {
            AppMonitor.Counter.commit(module, monitorPoint, value);
        }

        @Override
        public void appMonitorCounterCommit(String module, String monitorPoint, String dimensionName, double value) {
            AppMonitor.Counter.commit(module, monitorPoint, dimensionName, value);
        }

        @Override
        public void appMonitorStatCommit(String module, String monitorPoint, Map<String, Double> measures, Map<String, String> dimensions) {
            // The dimension map is wrapped in a DimensionValueSet and the measure map in a
            // MeasureValueSet before the commit.
            AppMonitor.Stat.commit(module, monitorPoint, DimensionValueSet.create().setMap(dimensions),
                    MeasureValueSet.create(measures));
        }

        @Override
        public void appMonitorAlarmCommitSuccess(String module, String monitorPoint) {
            AppMonitor.Alarm.commitSuccess(module, monitorPoint);
        }

        @Override
        public void appMonitorAlarmCommitSuccess(String module, String monitorPoint, String errorCode) {
            AppMonitor.Alarm.commitSuccess(module, monitorPoint, errorCode);
        }

        @Override
        public void appMonitorAlarmCommitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg);
        }

        @Override
        public void appMonitorAlarmCommitFail(String module, String monitorPoint, String errorCode, String arg, String errorMsg) {
            AppMonitor.Alarm.commitFail(module, monitorPoint, arg, errorCode, errorMsg);
        }
    }

    /** The host application, the app's channel, device id, version and app key, and this device. */
    static class AppGlobalAdapter implements GlobalAdapter.IGlobalAdapter {
        @Override
        public Application getApplication() {
            // Null until FEISApplication.onCreate has run.
            return sHost;
        }

        @Override
        public String getTtid() {
            return TaoPackageInfo.getTTID();
        }

        @Override
        public String getUtdid(Context context) {
            return UTDevice.getUtdid(context);
        }

        @Override
        public int getEvn() {
            // The index of the current environment, taken from the environment switcher.
            return EnvironmentSwitcher.getCurrentEnvIndex();
        }

        @Override
        public String getVersion() {
            return TaoPackageInfo.getVersion();
        }

        @Override
        public long getCurrentTimeStamp() {
            return System.currentTimeMillis();
        }

        @Override
        public String getCpuModel() {
            // Build.HARDWARE is reported as the CPU model and Build.BOARD as its brand.
            return Build.HARDWARE;
        }

        @Override
        public String getCpuBrand() {
            return Build.BOARD;
        }

        @Override
        public String getGpuModel() {
            return "";
        }

        @Override
        public String getGpuBrand() {
            return "";
        }

        @Override
        public String getMobileModel() {
            return Build.MODEL;
        }

        @Override
        public int getScreenHeight() {
            // Pixels, read from the host's display metrics on each call; this throws
            // NullPointerException if sHost is still null.
            return sHost.getResources().getDisplayMetrics().heightPixels;
        }

        @Override
        public int getScreenWidth() {
            return sHost.getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public boolean hasOpenCL() {
            return false;
        }

        @Override
        public String getAppkey() {
            // The app key comes from the log initializer.
            return TLogInitializer.getAppKey();
        }
    }
}
