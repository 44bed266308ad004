/*
 * Runs an AR scan tab. It acts while the hosting activity is resumed and the tab is attached,
 * watching device motion and polling every 500 ms. When the device stands still, it captures a
 * cropped frame, uploads it, and sends the returned key in a remote query. The answer either opens
 * a page or loads a url into the tab's web view. mWaitingForStand lets only one capture cycle run:
 * it is cleared when a capture starts and set again on each failure path and in closeWeb. Upload
 * results and most UI steps come back through mMainHandler.
 */
package com.cyrarex.feimagesearch.cip.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrarex.feimagesearch.adapter.FileUploaderFactory;
import com.cyrarex.feimagesearch.adapter.GlobalAdapter;
import com.cyrarex.feimagesearch.adapter.LogUtil;
import com.cyrarex.feimagesearch.adapter.NavAdapter;
import com.cyrarex.feimagesearch.adapter.UTAdapter;
import com.cyrarex.feimagesearch.cip.camera.FEISCameraRenderer;
import com.cyrarex.feimagesearch.cip.camera.FEISTakePictureListener;
import com.cyrarex.feimagesearch.cip.capture.category.DeviceMotionDetector;
import com.cyrarex.feimagesearch.cip.capture.category.DeviceMotionListener;
import com.cyrarex.feimagesearch.config.ConfigModel;
import com.cyrarex.feimagesearch.util.ISMediaUtil;
import com.cyrarex.feimagesearch.util.MtopUtil;
import com.cyrarex.feimagesearch.util.RunnableEx;
import com.cyrarex.feimagesearch.util.UrlUtil;
import com.cyrarex.imagesearch.adapter.FileUploaderAdapter;
import com.cyrarex.imagesearch.utils.NetworkUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ArTabPresenter implements DeviceMotionListener {

    private static final String LOG_TAG = "ArTabPresenter";

    private final ArHybridModel mHybridModel;

    private ArTabIView mView;

    private boolean mActivityVisible;

    private boolean mTabVisible;

    private final IArTabWidget mWidget;

    private DeviceMotionDetector mDeviceMonitor;

    /**
     * Capture gate, where true means idle and ready for a new capture. The picture callback writes
     * it directly rather than through mMainHandler, and it is volatile.
     */
    private volatile boolean mWaitingForStand;

    /**
     * Latest motion state: onDeviceStand sets it and onDeviceMove clears it. tryToUploadAndCheck
     * starts a capture only while it is true.
     */
    private boolean mDeviceStand;

    private boolean mScanEnabled;

    /**
     * Temp file path saved from the last capture; the handler clears it on either upload result.
     */
    private String mUploadingFile;

    /**
     * Start time of the last capture in ms, compared with UPLOAD_INTERVAL to throttle starts.
     */
    private long mLastUploadTime;

    private static final long UPLOAD_INTERVAL = 1000;

    private final boolean mArEnabled;

    /**
     * True when a banner config is present, in which case showTip hides every tip instead of
     * showing it.
     */
    private final boolean mHideTips;

    private final Context mContext;

    /**
     * Id from the last successful query, sent again with the result-page-shown event.
     */
    private String mId;

    /**
     * Created on the first upload with the "imgsearch_ext" key and reused afterwards.
     */
    private FileUploaderAdapter mUploader;

    /**
     * Message codes the upload handler reacts to. For the success code, msg.obj must be a Map
     * holding "tfsKey".
     */
    private static final int HANDLE_MSG_UPLOAD_SUCC = 30000;

    private static final int HANDLE_MSG_UPLOAD_FAIL = 30001;

    /**
     * Picks the idle prompt on each call: the scan prompt when the network is connected, otherwise
     * a no-network prompt.
     */
    private static String getTipBeforeStand() {
        if (NetworkUtil.isNetworkConnected(GlobalAdapter.getCtx())) {
            return "将AR标识放入框内，自动识别";
        } else {
            return "没有网络,检查下链接再试试吧~";
        }
    }

    /**
     * Starts idle with scanning allowed. When config disables AR, tryToUploadAndCheck returns at
     * once. A non-empty banner config is loaded into the view with the widget's url args and
     * switches tips off. The motion detector is registered here but only started in
     * onBecameVisible.
     */
    public ArTabPresenter(Context context, IArTabWidget widget) {
        mHybridModel = new ArHybridModel();
        mActivityVisible = false;
        mTabVisible = false;
        mWaitingForStand = true;
        mDeviceStand = false;
        mScanEnabled = true;
        mUploadingFile = null;
        mLastUploadTime = 0;
        mArEnabled = !ConfigModel.arDisabled();
        mContext = context;

        mView = new ArTabIView(context, this);
        mWidget = widget;

        String bannerConfig = widget.getBannerConfig();
        if (!TextUtils.isEmpty(bannerConfig)) {
            mHideTips = true;
            mView.loadBanner(bannerConfig, widget.getArgs());
        } else {
            mHideTips = false;
        }

        mDeviceMonitor = new DeviceMotionDetector(context, 1000, 1.7f);
        mDeviceMonitor.addMotionListener(this);
    }

    public View getView() {
        return mView.getRoot();
    }

    public void onCloseClicked() {
        closeWeb();
    }

    /**
     * Returns to scanning: it re-arms the gate, restores the page view, closes the web view, shows
     * the idle prompt and asks the widget to reopen the camera.
     */
    private void closeWeb() {
        mWaitingForStand = true;
        mWidget.showOthers();
        mView.closeWebView();
        showTip(getTipBeforeStand());
        mWidget.tyrReopenCamera();
    }

    /**
     * Polls while visible, so a new attempt can start once the gate is re-armed and the throttle
     * allows it, even without a fresh stand event. It reschedules itself every 500 ms until
     * onBecameInvisible removes it.
     */
    private Runnable mCheckingTask = new RunnableEx() {

        @Override
        public void runSafe() {
            tryToUploadAndCheck();
            mMainHandler.postDelayed(this, 500);
        }
    };

    /**
     * Called from whichever of onResume or onAttach comes second, so it runs only once both
     * visibility flags are true. The first poll runs after 400 ms.
     */
    private void onBecameVisible() {
        LogUtil.d(LOG_TAG, "onBecameVisible");
        mDeviceMonitor.startMonitoring();
        mWidget.lightEnv();
        mMainHandler.postDelayed(mCheckingTask, 400);
        mView.setupBitmap();
    }

    /**
     * Mirror of onBecameVisible, called from onPause or onDetach while the other flag is still
     * true. It stops motion sensing and polling and clears the view bitmap.
     */
    private void onBecameInvisible() {
        LogUtil.d(LOG_TAG, "onBecameInvisible");
        mDeviceMonitor.stopMonitoring();
        mMainHandler.removeCallbacks(mCheckingTask);
        mView.clearBitmap();
    }

    /**
     * Re-arms the gate whenever the web view isn't inited. This also lets scanning resume after a
     * "jump" result, which leaves the gate cleared.
     */
    public void onResume() {
        LogUtil.d(LOG_TAG, "onResume");
        mActivityVisible = true;
        if (!mView.isWebViewInited()) {
            showTip(getTipBeforeStand());
            mWaitingForStand = true;
        }
        mView.onResume();
        if (mTabVisible) {
            onBecameVisible();
        }
    }

    /**
     * mTabVisible is cleared first, so ArTabWidget.showTip drops the tips sent by closeWeb and the
     * calls below.
     */
    public void onDetach() {
        LogUtil.d(LOG_TAG, "onDetach");
        mTabVisible = false;
        closeWeb();
        mView.hideArLayer();
        mWidget.showOthers();
        showTip(null);
        if (mActivityVisible) {
            onBecameInvisible();
        }
    }

    public void onAttach() {
        LogUtil.d(LOG_TAG, "onAttach");
        mTabVisible = true;
        showTip(getTipBeforeStand());
        mView.showArLayer();
        if (mActivityVisible) {
            onBecameVisible();
        }
    }

    public void onPause() {
        LogUtil.d(LOG_TAG, "onPause");
        mActivityVisible = false;
        mView.onPause();
        if (mTabVisible) {
            onBecameInvisible();
        }
    }

    public void destroy() {
        LogUtil.d(LOG_TAG, "destroy");
        mView.destroy();
    }

    @Override
    public void onDeviceMove() {
        LogUtil.d(LOG_TAG, "Device moved");
        mDeviceStand = false;
    }

    /**
     * A stand event tries at once instead of waiting for the next poll.
     */
    @Override
    public void onDeviceStand() {
        LogUtil.d(LOG_TAG, "Device stand");
        mDeviceStand = true;
        tryToUploadAndCheck();
    }

    /**
     * All five gates must hold. Then the throttle applies: with mLastUploadTime at 10000, a call
     * at 10500 returns (500 < 1000) and a call at 11000 proceeds. Clearing the gate before
     * capturing stops polls and stand events from starting a second capture.
     */
    private void tryToUploadAndCheck() {
        LogUtil.d(LOG_TAG, "(call) -> tryToUploadAndCheck");
        if (!mArEnabled || !mDeviceStand || !isTabActive() || !mScanEnabled
            || !mWaitingForStand) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - mLastUploadTime < UPLOAD_INTERVAL) {
            return;
        }
        mWaitingForStand = false;
        mLastUploadTime = now;
        takePictureAndCheck();
    }

    public boolean isTabActive() {
        return mActivityVisible && mTabVisible;
    }

    /**
     * The frame is cropped to the view's crop rect. A null or dark frame re-arms the gate and
     * posts the idle tip to the main thread. Otherwise the frame is saved as a temp file at
     * quality 100, and the upload starts on the main thread with mMainHandler as its result
     * target.
     */
    private void takePictureAndCheck() {
        LogUtil.d(LOG_TAG, "(call) -> takePictureAndCheck");
        showTip(getTipBeforeStand());
        mWidget.takePicture(new FEISTakePictureListener() {
            @Override
            public void onPictureTake(Bitmap bitmap, byte[] yuvDara, boolean isDark,
                    FEISCameraRenderer.TakePictureTask task) {
                if (bitmap == null || isDark) {
                    if (bitmap == null) {
                        LogUtil.d(LOG_TAG, "take picture Image null");
                    } else {
                        LogUtil.d(LOG_TAG, "take picture Image isDark");
                    }
                    mWaitingForStand = true;
                    mMainHandler.post(new RunnableEx() {
                        @Override
                        public void runSafe() {
                            showTip(getTipBeforeStand());
                        }
                    });
                    return;
                }

                mUploadingFile = ISMediaUtil.saveTmpFile(GlobalAdapter.getCtx(), bitmap, 100);

                mMainHandler.post(new RunnableEx("ArTabPresenter") {
                    @Override
                    public void runSafe() {
                        if (mUploader == null) {
                            mUploader = FileUploaderFactory.createInstance("imgsearch_ext");
                        } else {
                            mUploader.cancel(mUploadingFile);
                        }
                        LogUtil.d(LOG_TAG, "Upload image start");
                        mUploader.doUploadFile(mUploadingFile, mMainHandler);
                    }
                });
            }
        }, mView.getCropRect());
    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs the
     * presenter. A failed upload becomes an empty key, so onUploadFinished handles both outcomes
     * in one place.
     */
    private Handler mMainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MSG_UPLOAD_SUCC: {
                    mUploadingFile = null;
                    Map<String,String> result = (Map) msg.obj;
                    String tfsKey = result.get("tfsKey");
                    onUploadFinished(tfsKey);
                    break;
                }
                case HANDLE_MSG_UPLOAD_FAIL: {
                    mUploadingFile = null;
                    onUploadFinished("");
                    break;
                }
            }
            return true;
        }
    });

    /**
     * An empty key means failure and re-arms the gate. A result that arrives after the tab went
     * inactive is dropped, and the gate stays cleared until closeWeb or onResume re-arms it.
     */
    private void onUploadFinished(String tfsKey) {
        if (TextUtils.isEmpty(tfsKey)) {
            LogUtil.d(LOG_TAG, "Upload image finish, failed");
            showTip(getTipBeforeStand());
            mWaitingForStand = true;
            return;
        }

        if (!isTabActive() || !mScanEnabled) {
            return;
        }
        LogUtil.df(LOG_TAG, "Upload image finish, succ: %s", tfsKey);
        UTAdapter.clickEvent("ArTabScan");

        // userimg carries the uploaded key and extraParams carries the hybrid model's id.
        HashMap<String, String> param = new HashMap<>();
        param.put("m", "combine");
        param.put("setSpApp", "combine2");
        param.put("userimg", tfsKey);
        param.put("extraParams", "appchain:logosearch;name:" + mHybridModel.getIdForParam());
        param.put("m", "combine");
        LogUtil.df(LOG_TAG, "Call arMtop %s", param.toString());
        MtopUtil.createMtop("mtop.taobao.wsearch.imgrecommend", "1.0",
                param, new IRemoteBaseListener() {
                    // System errors end the cycle the same way as a failed upload.
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        LogUtil.df(LOG_TAG, "Mtop onSystemError: [code]%d, [msg]%s",
                                mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        showTip(getTipBeforeStand());
                        mWaitingForStand = true;
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse,
                                          BaseOutDo baseOutDo, Object o) {
                        // Checked again because the response can arrive after the tab has left.
                        if (!isTabActive() || !mScanEnabled) {
                            return;
                        }

                        try {
                            // The body is parsed as UTF-8 JSON and the result is read from
                            // data.combine.data. If "data" or "combine" is missing, the chained
                            // call throws and the catch treats it as a failure.
                            JSONObject ret = JSON.parseObject(new String(
                                    mtopResponse.getBytedata(), "utf-8"));
                            JSONObject data = ret.getJSONObject("data").getJSONObject("combine")
                                    .getJSONObject("data");
                            if (data == null) {
                                LogUtil.d(LOG_TAG, "Mtop finish, data [empty]");
                                showTip(getTipBeforeStand());
                                mWaitingForStand = true;
                                return;
                            }

                            String url = data.getString("url");
                            String region = data.getString("region");
                            mId = data.getString("id");
                            // A result needs both url and id; either one empty counts as a
                            // failure.
                            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mId)) {
                                LogUtil.d(LOG_TAG, "Mtop finish, url or id [empty]");
                                showTip(getTipBeforeStand());
                                mWaitingForStand = true;
                                return;
                            }
                            LogUtil.df(LOG_TAG, "Mtop finish, url [%s]", url);

                            // 这里还要额外处理下 region code
                            if (UrlUtil.getParamFromUrl(url, "region") == null && !TextUtils.isEmpty(region)) {
                                // Example: a url whose query has only a=1, with region "r",
                                // becomes a=1&region=r. A url that already carries region is left
                                // unchanged.
                                url = UrlUtil.appendQueryParameter(url, "region", region);
                            }

                            // With "jump", the url opens as a separate page through NavAdapter and
                            // the gate stays cleared. With "current", it loads into the tab's web
                            // view. Any other value counts as a failure.
                            String jumpMode = data.getString("url_type");
                            UTAdapter.clickEvent("ArTabScanSucc", "id", mId);
                            if ("jump".equals(jumpMode)) {
                                navToUrl(url);
                            } else if ("current".equals(jumpMode)) {
                                onUrlLoaded(url);
                            } else {
                                LogUtil.e(LOG_TAG, "Mtop finish, unknown jump type: " + jumpMode);
                                showTip(getTipBeforeStand());
                                mWaitingForStand = true;
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                            LogUtil.df(LOG_TAG, "Mtop finish with exception: %s", e);
                            showTip(getTipBeforeStand());
                            mWaitingForStand = true;
                        }
                    }

                    // Business errors also end the cycle like a failed upload.
                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        LogUtil.df(LOG_TAG, "Mtop onError: [code]%d, [msg]%s",
                                mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        showTip(getTipBeforeStand());
                        mWaitingForStand = true;
                    }
                });
    }

    private void navToUrl(String url) {
        NavAdapter.goPage(mContext, url);
    }

    /**
     * Only tab visibility is checked here; a hidden tab drops the result and re-arms the gate. The
     * web view itself is shown later in onWebSucc.
     */
    private void onUrlLoaded(String url) {
        if (!mTabVisible) {
            showTip(getTipBeforeStand());
            mWaitingForStand = true;
            return;
        }
        mView.loadWebView(url);
        showTip("识别成功，页面加载中…");
    }

    /**
     * With a banner, every tip is sent as null, which ArTabWidget treats as hide.
     */
    private void showTip(String msg) {
        if (mHideTips) {
            mWidget.showTip(null);
        } else {
            mWidget.showTip(msg);
        }
    }

    /**
     * A load failure returns to scanning only while the tab is visible.
     */
    public void onWebError() {
        if (mTabVisible) {
            closeWeb();
        }
    }

    /**
     * If scanning was disabled while loading, the web view is closed. Otherwise the page view is
     * hidden, the web view shown and the tip removed. The gate stays cleared, so no capture starts
     * while results are on screen.
     */
    public void onWebSucc() {
        if (!mTabVisible) {
            return;
        }

        if (!mScanEnabled) {
            closeWeb();
            return;
        }

        UTAdapter.clickEvent("ArTabResultPageShown", "id", mId);
        mWidget.hideOthers();
        mView.showWebView();
        showTip(null);
    }

    /**
     * Consumes back only when a web view is inited, closing it and resuming scanning.
     */
    public boolean handleBack() {
        if (!mView.isWebViewInited()) {
            return false;
        }
        closeWeb();
        return true;
    }

    /**
     * The id goes into extraParams of the next query.
     */
    public void updateActivityID(String id) {
        mHybridModel.setId(id);
    }

}
