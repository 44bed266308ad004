/*
 * Drives the image search result screen: it prepares the source image through SearchResultImage,
 * loads a hybrid result page into IrpFrameView, and hands that page the image key and the detected
 * region. Image preparation and upload report back as messages on mImageCallbackHandler, which
 * routes each code to an init or upload callback. The page reports through the
 * HybridContainer.Callback methods and through public hooks such as initSearchParams,
 * onSrpLoadFinish and backHandled. The key may be known before or after the page is ready, so the
 * flags mIsResultPageReadyForTfs and mParamPassedToJs decide whether the key is pushed by event or
 * pulled by the page. A 30-second check on the main handler turns a page that never finishes
 * loading into an error dialog with a retry.
 */
package com.cyrarex.feimagesearch.result;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyrarex.feimagesearch.adapter.ABTestAdapter;
import com.cyrarex.feimagesearch.adapter.ActivityAdapter;
import com.cyrarex.feimagesearch.adapter.GlobalAdapter;
import com.cyrarex.feimagesearch.adapter.LogUtil;
import com.cyrarex.feimagesearch.adapter.NavAdapter;
import com.cyrarex.feimagesearch.adapter.ParseUtil;
import com.cyrarex.feimagesearch.adapter.UTAdapter;
import com.cyrarex.feimagesearch.cip.capture.CaptureModel;
import com.cyrarex.feimagesearch.config.ConfigModel;
import com.cyrarex.feimagesearch.detect.DetectResult;
import com.cyrarex.feimagesearch.history.HistoryModel;
import com.cyrarex.feimagesearch.model.IrpPageConfig;
import com.cyrarex.feimagesearch.model.IrpParamModel;
import com.cyrarex.feimagesearch.model.PhotoFrom;
import com.cyrarex.feimagesearch.scan.DebugSwitch;
import com.cyrarex.feimagesearch.search.SearchMonitor;
import com.cyrarex.feimagesearch.search.SearchResultImage;
import com.cyrarex.feimagesearch.ui.DetectView;
import com.cyrarex.feimagesearch.util.UrlUtil;
import com.cyrarex.feimagesearch.weex.HybridContainer;
import com.cyrarex.imagesearch.utils.NetworkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IrpPresenter implements HybridContainer.Callback {
    /**
     * Default page addresses. loadSrp only uses them when no page config was passed in, and then
     * only as the default values handed to ConfigModel.
     */
    public static String DEFAULT_JS_URL = "https://g.cdn.example/s-nx-page/s-imagesearch/1.1.2/nx/nx_s-imagesearch_index.js";
    public static String DEFAULT_H5_URL = "https://market.m.shop.example/app/s-nx-page/s-imagesearch/p/index";

    /**
     * Static map, shared by every presenter and empty unless filled elsewhere. loadSrp appends it
     * last and only to the Weex address, so the H5 address never carries these parameters.
     */
    public final static Map<String, String> DEFAULT_PARAM = new HashMap<>();

    //param from last page
    public static Bitmap sCurrentBitmap;
    /**
     * Hand-off from the previous page. The constructor gives sCurrentBitmap to SearchResultImage,
     * and onCreate gives both values to the view and then sets them to null. The presenter must
     * therefore be constructed before onCreate runs, or the image helper gets null.
     */
    public static float[] sCorner;

    /**
     * model
     */
    private final IrpParamModel mParamModel;

    //hybrid related data
    private final IrpHybridModel mHybridModel;

    //config related data
    private final IrpPageConfig mPageConfig;

    //for tracker
    private final IrpTracker mTracker;

    //source image (cache in local)
    private SearchResultImage mSearchResultImage;

    /**
     * view
     */
    private final IrpFrameView mView;
    /**
     * Handed to the view in the constructor and later filled in place by showDetectResult.
     */
    private DetectResult mDetectResult = new DetectResult();

    /**
     * Image key for the result page. It is set from the picture URL for OPE or remote pictures, or
     * from a successful upload. Whether it is empty decides whether a reload retry must start the
     * image search again.
     */
    private String mTfsKey = null;
    /**
     * Kept so that onStart can put the image back after onStop cleared the preview.
     */
    public Bitmap mCurrentBitmap;//For onStart
    /**
     * Chosen in the first onSrpLoadFinish that sees it null and never reset, so later page reloads
     * keep the same full or half layout.
     */
    private ShowType mShowType = null;

    private enum ShowType {
        FULL,  //全屏
        HALF, //半屏
    }


    /**
     * Page load state. loadSrp sets loading, onSrpLoadFinish sets loaded, and cancelSearchPage
     * clears both. The 30-second timeout runnable reads them when it fires.
     */
    private volatile boolean mSearchPageLoading = false;
    private volatile boolean mSearchPageLoaded = false;
    /**
     * Set when the page calls initSearchParams. Until then notifySRPTFSKey only stores the key,
     * and the page picks it up itself when it pulls.
     */
    private boolean mIsResultPageReadyForTfs = false;
    /**
     * True once the key has reached the page by either path. After that, a late local detect
     * result is no longer drawn.
     */
    private boolean mParamPassedToJs = false;
    /**
     * While set, tapping the title image does not move the result panel.
     */
    private boolean mLockToUpFlag = false;
    private boolean mLocalDetectResultReceived;
    private boolean mShowEditor = true;
    /**
     * True while the title bar shows the search box, as set by changeTitleBarStyle.
     */
    private boolean mInSearchState = false;

    /**
     * action
     */
    //ui controller
    private final IrpController mActivityController;
    private final ActivityAdapter mActivityAdapter;

    //dialog manager
    @NonNull
    private final IrpDialogManager mDialogManager;

    /**
     * @property retry_by_reload callback 重新加载结果页重试
     */
    private DialogInterface.OnClickListener mRetryByReloadCallback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            startTimeoutCheck();
            mSearchPageLoading = false;
            mView.showLoading(mParamModel.isIntelliDetect(), mParamModel.getIntelliHint());
            if (TextUtils.isEmpty(mTfsKey)) {
                startSearch();
                loadSrp();
            } else {
                loadSrp();
            }
        }
    };

    /**
     * @property actionRetryByGotoCapture callback 返回拍照页重试
     */
    private DialogInterface.OnClickListener mRetryBackGotoCaptureCallback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            NavAdapter.showCapturePage(mActivityAdapter.getActivity());
        }
    };

    /**
     * @property finishCallback 内部使用的finish page提示
     */
    private DialogInterface.OnClickListener mFinishCallback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!mActivityAdapter.isFinishing()) {
                mActivityController.finish();
            }
        }
    };

    public void finishActivity() {
        mActivityController.finish();
    }

    /**
     * Handles message 30000. It reads tfsKey and url from the map in msg.obj. A non-empty url
     * counts as success and the key goes to notifySRPTFSKey. An empty url cancels the page and
     * shows an error with all three choices. Objects that are not a HashMap are ignored entirely.
     */
    private void onUploadSuccess(Message msg) {
        Object object = msg.obj;
        if (object != null && object instanceof HashMap) {
            HashMap<String, String> result = (HashMap<String, String>) object;
            String tfskey = result.get("tfsKey");
            String url = result.get("url");
            if (!TextUtils.isEmpty(url)) {
                String selected_cat = mHybridModel.getCurSelectedCat();
                mTfsKey = tfskey;
                LogUtil.d("IrpPresenter", String.format("upload succ {tfsUrl:%s,tfskey:%s,region:%s,cat:%s}",
                        url, tfskey, "", selected_cat));
                LogUtil.trace("IrpPresenter", "upload succ: " + url);
                notifySRPTFSKey(tfskey);
            } else {
                cancelSearchPage();
                mDialogManager.showErrorInfo(-6, "(30023)",
                        mRetryBackGotoCaptureCallback, mRetryByReloadCallback, mFinishCallback);
            }
            final String finalUrl = url;
            // Runs after either branch, whenever the message carried a map, with whatever url it
            // held.
            HistoryModel.asyncInsertHistoryItem(mActivityAdapter.getActivity(), mParamModel.getPhotoFrom().getValue(), finalUrl, null);
        }
    }

    /**
     * Stores the key, but pushes it to the page only after the page has called initSearchParams;
     * an empty key does nothing. Parameters merge in this order: key, JS extras, region, multipart
     * flag, then page config args. A config arg with the same name therefore overrides the earlier
     * values.
     */
    private void notifySRPTFSKey(String tfskey) {
        if (!TextUtils.isEmpty(tfskey)) {
            mTfsKey = tfskey;
            if (mIsResultPageReadyForTfs) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("tfskey", tfskey);
                if (mParamModel.getJsExtraParams() != null) {
                    params.putAll(mParamModel.getJsExtraParams());
                }
                DetectResult detectResult = mView.getDetectResult();
                if (detectResult != null) {
                    DetectResult.DetectPartBean bean = detectResult.getMainPart();
                    // The region is sent in pixels of the decoded source image, so it is left out
                    // while that bitmap is missing.
                    if (bean != null && mSearchResultImage.getSourceImageBitmap() != null) {
                        Bitmap bitmap = mSearchResultImage.getSourceImageBitmap();
                        String regionStr = getRegionStringForJs(bean.region, bitmap.getWidth(), bitmap.getHeight());
                        params.put("region", regionStr);
                    }
                }
                if (detectResult != null) {
                    List<DetectResult.DetectPartBean> list = detectResult.getDetectResult();
                    // multipart is only added when more than one part was detected. With one part
                    // or none the key is absent rather than false.
                    if (list != null && list.size() > 1) {
                        params.put("multipart", true);
                    }
                }
                if (mPageConfig != null) {
                    if (mPageConfig.args != null) {
                        params.putAll(mPageConfig.args);
                    }
                }
                LogUtil.df("IrpPresenter", "notifySRPTFSKey extra: %s", params);
                mView.fireEvent("ImageSearch.result.setSearchParams", params);
                mParamPassedToJs = true;
            }
        }
    }

    /**
     * Sends the user's new region to the page in source image pixels. If the bitmap is not
     * decoded, nothing is sent.
     */
    private void notifyRegionEdited(RectF regionInPercent) {
        HashMap<String, Object> params = new HashMap<>();
        Bitmap bitmap = mSearchResultImage.getSourceImageBitmap();
        if (bitmap != null) {
            String regionStr = getRegionStringForJs(regionInPercent, bitmap.getWidth(), bitmap.getHeight());
            params.put("region", regionStr);
            LogUtil.d("IrpPresenter", "notifyRegionEdited: " + regionStr);
            mView.fireEvent("ImageSearch.result.regionEditor", params);
        }
    }

    @Override
    public void onWxNetError(String urlOrApi, String errorInfo) {
        cancelSearchPage();
        String message = "亲,您的网络不给力哦！";
        String errorString = "(30030)";
        mDialogManager.showMessage(message + errorString, mRetryByReloadCallback, mFinishCallback);
    }

    @Override
    public void onWxPageSuccess() {
        if (!TextUtils.isEmpty(mTfsKey)) {
            notifySRPTFSKey(mTfsKey);
        }
    }

    /**
     * Checks run in this order: undecoded source image, no network, then for photos not from TAKE
     * a getMinSize value at or below the configured minSize. Each failure cancels the page, shows
     * its own dialog and records its own tracker event. The image search starts only when all
     * checks pass.
     */
    private void startSearch() {
        if (null == mSearchResultImage.getSourceImageBitmap()) { //图片解码失败
            cancelSearchPage();
            mDialogManager.showDecodeFailureMessage(mFinishCallback);
            mTracker.sourceImageFieldBeforeLoadPage();
        } else if (!NetworkUtil.isNetworkConnected(GlobalAdapter.getCtx())) {
            cancelSearchPage();
            String message = "亲,您的网络不给力哦！";
            String errorString = "(30013)";
            mDialogManager.showMessage(message + errorString, mRetryByReloadCallback, mFinishCallback);
            mTracker.networkErrorBeforeLoadPage();
        } else if (mParamModel.getPhotoFrom() != PhotoFrom.Values.TAKE
                && mSearchResultImage.getMinSize() <= IrpParamModel.getImageRule(GlobalAdapter.getCtx()).minSize) {
            cancelSearchPage();
            String message = "图片尺寸过小，请更换成清晰图片后再试哦";
            String errorString = "(30011)";
            mDialogManager.showMessage(message + errorString, mRetryByReloadCallback, mFinishCallback);
            mTracker.imageSizeErrorBeforeLoadPage();
        } else { //正常情况，触发搜索
            mSearchResultImage.startSearch();
        }
    }

    /**
     * Resets all four page flags, so a pending timeout check finds mSearchPageLoading false and
     * does nothing. It also hides the loading view and ends any running image search.
     */
    private void cancelSearchPage() {
        mSearchPageLoading = false;
        mSearchPageLoaded = false;
        mIsResultPageReadyForTfs = false;
        mParamPassedToJs = false;
        mView.hideLoading();
        if (mSearchResultImage != null) {
            mSearchResultImage.endSearch();
        }
    }

    //callback
    private void onInitFailed(Message msg) {
        // Message 20001: image preparation failed, and msg.arg1 carries the code passed to the
        // error dialog.
        cancelSearchPage();
        mDialogManager.showErrorInfo(msg.arg1, "(30014)", mRetryBackGotoCaptureCallback, mRetryByReloadCallback, mFinishCallback);
    }

    /**
     * Message 20000. For OPE photos or remote pictures, the key is derived from the picture URL
     * with no upload and goes straight to notifySRPTFSKey. Every other source goes through
     * startSearch.
     */
    private void onInitSucc() {
        SearchMonitor.Performance.end("InitImage");
        PhotoFrom photoFrom = mParamModel.getPhotoFrom();
        if (photoFrom == PhotoFrom.Values.OPE || mParamModel.isRemotePic()) { //直接传递tfskey和参数给结果页
            String irpKey = mParamModel.getPicUrl();
            mTfsKey = CaptureModel.getTfskey(irpKey);
            notifySRPTFSKey(mTfsKey);
        } else {
            startSearch();
        }
    }

    //图片解析完毕后，发生callback，获取解析得到的位图、源图等信息
    private void onInitFinish() {
        //初始化图片
        Bitmap bitmap = mSearchResultImage.getSourceImageBitmap();
        // A null bitmap leaves the preview set in onCreate unchanged.
        if (bitmap != null) {
            mView.setPreparedSourceImage(bitmap);
            mCurrentBitmap = bitmap;
        }
    }

    /**
     * Draws the locally cached detect result at most once, and only when remote regions are off or
     * the photo came from SCAN. It gives up if the key was already passed to the page, because the
     * page has searched without that region. It runs from onCreate and from onDetectReceived. A
     * cache miss leaves mLocalDetectResultReceived false, so a later call can try again.
     */
    private void showDetectResult() {
        if (!ConfigModel.usingRemoteRegion() || mParamModel.getPhotoFrom() == PhotoFrom.Values.SCAN) {
            if (mParamPassedToJs) { //已通知到SRP页，本地result来的太晚，不渲染
                LogUtil.d("IrpPresenter", "RESULT TOO LATE! ");
                UTAdapter.pageClickEvent("PhotoSearchResult", "TooLateDetectResult");
                UTAdapter.clickEvent("LocalDetectFailed");
            } else if (!mLocalDetectResultReceived) {
                //设置区域裁剪信息
                IrpController.DetectInfo detectInfo = IrpController.getCacheDetectRes(mParamModel.getPicUrl());
                if (detectInfo != null) {
                    mLocalDetectResultReceived = true;
                    DetectResult.DetectPartBean mainPart = detectInfo.getMainPart();
                    List<DetectResult.DetectPartBean> beans = detectInfo.getBeans();
                    LogUtil.df("IrpPresenter", "Got detect result, result %s; %s", mainPart, beans);

                    //fill view image info
                    mDetectResult.setMainPart(mainPart);
                    mDetectResult.setDetectResult(beans);
                    DetectView view = mView.getDetectView();
                    if (view != null) {
                        view.setImageSourceRect(new Rect(0, 0, 720, 1280));
                        view.setImageSourceDetectRect(new Rect(0, 0, 720, 1280));
                    }

                    mView.showDetectResultFirstTime();
                    if (mDetectResult.getDetectResult() != null && mDetectResult.getDetectResult().size() > 1) {
                        UTAdapter.pageClickEvent("PhotoSearchResult", "MultiPartPage");
                    }
                    if (mDetectResult.getMainPart() == null) {
                        UTAdapter.clickEvent("LocalDetectFailed");
                    } else {
                        UTAdapter.clickEvent("LocalDetectSucc");
                    }
                }
            }
        }
    }

    /**
     * Message 30001. An object equal to "20060" selects the visit limit dialog, which only offers
     * finish. Any other failure shows the general error with the retry choices.
     */
    private void onUploadFailed(Message msg) {
        LogUtil.trace("IrpPresenter", "onUploadFailed");
        cancelSearchPage();
        if (msg.obj != null && msg.obj.equals("20060")) { //单人服务次数达到上限
            mDialogManager.showVisitLimitMessage(mFinishCallback);
        } else {
            mDialogManager.showErrorInfo(-6, "(30020)", mRetryBackGotoCaptureCallback, mRetryByReloadCallback, mFinishCallback);
        }
    }

    /**
     * Only the first down event of a back press is handled. Native back is scheduled 400 ms later
     * and the page is asked through an event. If the page calls backHandled within that time, the
     * scheduled back is removed. Repeats and other keys return false and are left to the Activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            mMainHandler.postDelayed(mBackRunnable, 400);
            mView.fireEvent("ImageSearch.result.shouldNativeBack", null);
            ret = true;
        }
        return ret;
    }

    public void onDetectReceived() {
        showDetectResult();
    }

    /**
     * Runs when the page did not claim the back press within the delay.
     */
    private Runnable mBackRunnable = new Runnable() {
        @Override
        public void run() {
            UTAdapter.pageClickEvent("PhotoSearchResult", "CloseResultPageBackPressed");
            mActivityController.safeActivityBack();
        }
    };

    /**
     * init the view
     */

    public void onCreate() {
        // view dependency
        mView.attachView();

        // set image in view
        mView.setPreparedSourceImage(IrpPresenter.sCurrentBitmap);
        // Kept in a field because the static value is cleared below but onStart still needs the
        // bitmap.
        mCurrentBitmap = IrpPresenter.sCurrentBitmap;
        mView.setCorner(IrpPresenter.sCorner);

        //init the result
        showDetectResult();

        // The static hand-off is dropped after use, so a later screen cannot pick up this bitmap
        // and the class no longer holds it.
        sCurrentBitmap = null;
        sCorner = null;
    }

    /**
     * Main-thread handler for the back delay and the timeout checks. It is created during
     * construction, on the Looper of the constructing thread.
     */
    private Handler mMainHandler = new Handler();
    /**
     * Handed to SearchResultImage in the constructor. Field initializers run before the
     * constructor body, so it already exists at that point. Codes not listed return false, meaning
     * the message is not consumed.
     */
    private Handler mImageCallbackHandler = new Handler(new Handler.Callback() {
        @Override
        /**
         * @return 是否消费事件
         */
        public boolean handleMessage(Message msg) {
            boolean ret = true; //是否消费该消息
            LogUtil.d("imagesearch-msgHandler:", String.format("what:%s", msg.what));
            switch (msg.what) {
                case 30000:
                    onUploadSuccess(msg);
                    break;
                case 30001:
                    onUploadFailed(msg);
                    break;
                case 20000:
                    onInitSucc();
                    break;
                case 20002:
                    onInitFinish();
                    break;
                case 20001:
                    onInitFailed(msg);
                    break;
                default:
                    ret = false;
                    break;
            }
            return ret;
        }
    });

    /**
     * Image preparation and the page load start together. The key handshake lets either one finish
     * first.
     */
    public void onInit() {
        mView.showLoading(mParamModel.isIntelliDetect(), mParamModel.getIntelliHint());
        // load image
        mSearchResultImage.startInitTask();

        loadSrp();
    }

    /**
     * Builds both page addresses and starts loading. Page config URLs take the place of the
     * ConfigModel lookups. Later puts override earlier keys in this order: fixed page flags,
     * category, photo source, base ids, meta info, internal extras, page config args, then the AB
     * bucket ids. The load flags are reset and a new timeout check is posted.
     */
    private void loadSrp() {
        String jsUrl;
        String webUrl;
        if (mPageConfig == null) {
            jsUrl = ConfigModel.getIrpJsUrl(DEFAULT_JS_URL);
            webUrl = ConfigModel.getIrpWebUrl(DEFAULT_H5_URL);
        } else {
            jsUrl = mPageConfig.weexUrl;
            webUrl = mPageConfig.h5Url;
            LogUtil.df("IrpPresenter", "Irp Using PageConfig, jsUrl=%s \n webUrl=%s",
                    jsUrl, webUrl);
        }

        /**
         *  需约定的参数有: innative = 1 / biz_type = pai /
         */
        Map<String, String> params = new HashMap<>();

        //WEEX端特殊要求
        params.put("innative", "1");
        params.put("biz_type", "pai");
        params.put("pltv", "1");
        params.put("bgcolor_support", "1");//向WEEX透传bg_color支持

        //基础参数
        params.put("cat", mHybridModel.getCurSelectedCat());
        PhotoFrom photoFrom = mParamModel.getPhotoFrom();
        if (photoFrom == PhotoFrom.Values.UNKNOWN) {
            LogUtil.e("IrpPresenter", "photofrom is unkonwn");
        }
        params.put("photofrom", photoFrom.getArg());
        params.put("pssource", mParamModel.getPssource());

        //合并公有参数
        params.putAll(getBaseRequestParam());
        //metaInfo
        if (!TextUtils.isEmpty(mParamModel.getPicUrl()) && !mParamModel.isRemotePic()) {
            String metaInfo = SearchResultImage.forgeImageMetaInfo(mActivityAdapter.getActivity(), mParamModel.getPicUrl());
            if (!TextUtils.isEmpty(metaInfo)) {
                params.put("meta_info", metaInfo);
            }
        }
        //合并内部扩展参数
        params.putAll(mParamModel.getExtraParams());

        //合并入口页的pageconfig参数
        if (mPageConfig != null) {
            if (mPageConfig.args != null) {
                LogUtil.df("IrpPresenter", "Irp Add PageConfig Args: %s", mPageConfig.args.toString());
                params.putAll(mPageConfig.args);
            }
        }

        //ABTest支持
        params.put("rainbow", ABTestAdapter.getBucketIds());

        //组织H5地址
        webUrl = UrlUtil.appendQueryParameter(webUrl, params);

        //组织weex url
        params.put("_wx_tpl", jsUrl);
        // The Weex address is built after webUrl, so _wx_tpl and DEFAULT_PARAM reach only this
        // address.
        String weexUrl = UrlUtil.appendQueryParameter("https://market.shop.example/search?", params);
        weexUrl = UrlUtil.appendQueryParameter(weexUrl, DEFAULT_PARAM);

        LogUtil.df("IrpPresenter", "bundleUrl %s",weexUrl);
        LogUtil.df("IrpPresenter", "jsUrl %s",jsUrl);

        if (mPageConfig == null) {
            // The last argument is the degrade flag; the debug switch turns it on whatever the
            // configured value.
            mView.loadUrl(jsUrl, webUrl, weexUrl, DebugSwitch.FORCE_h5_IRP || ConfigModel.getForceIrpDegree());
        } else {
            mView.loadUrl(jsUrl, webUrl, weexUrl, DebugSwitch.FORCE_h5_IRP || mPageConfig.degrade);
        }

        // Set after loadUrl, so a retry that cleared mSearchPageLoading starts from a fresh
        // loading state.
        mSearchPageLoading = true;
        mSearchPageLoaded = false;
        mIsResultPageReadyForTfs = false;
        mParamPassedToJs = false;

        startTimeoutCheck();
    }

    /**
     * ttid and utd_id are added to every page address built by loadSrp.
     */
    private Map<String, String> getBaseRequestParam() {
        Map<String, String> param = new HashMap<>();
        param.put("ttid", GlobalAdapter.getTtid());
        param.put("utd_id", GlobalAdapter.getUtdid(mActivityAdapter.getActivity()));
        return param;
    }

    public void beforeFinish() {
        mView.hideResultWithAnim();
    }

    /**
     * Removes pending back and timeout runnables so none fires after the view is destroyed. It
     * also clears the static hand-off in case onCreate never ran.
     */
    public void onDestroy() {
        // clear messages
        mMainHandler.removeCallbacksAndMessages(null);

        if (mSearchResultImage != null) {
            mSearchResultImage.onDestroy();
        }
        mView.destroy();
        sCurrentBitmap = null;
        sCorner = null;
    }


    /**
     * Pairs with onStop: the preview is cleared while stopped and restored from mCurrentBitmap on
     * start.
     */
    public void onStart() {
        mView.setPreparedSourceImage(mCurrentBitmap);
    }

    public void onStop() {
        mView.clearPreviewSourceImage();
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onCloseClicked() {
        UTAdapter.pageClickEvent("PhotoSearchResult", "CloseResultPageClicked");
        mActivityController.finish();
    }

    public void onSearchClicked() {
        mView.fireEvent("ImageSearch.result.showTextSearch", null);
    }

    public void onTitleImageClicked() {
        if (mInSearchState) {
            try {
                InputMethodManager manager = (InputMethodManager) GlobalAdapter.getCtx().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(mView.getTitleVH().getRoot().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mView.fireEvent("ImageSearch.result.resetTextSearch", null);
        } else if (!mLockToUpFlag) {
            final int state = mView.getState();
            if (state == 0) {
                mView.toUp();
            } else if (state == 3) {
                mView.toDown();
            }
        }
    }

    /**
     * Switching parts sends the new region to the page exactly as an edit does; only the tracking
     * event differs.
     */
    public void onMainPartChanged(RectF newRegion, DetectResult.DetectPartBean newMainPart) {
        UTAdapter.pageClickEvent("PhotoSearchResult", "PartSwitchClicked");
        notifyRegionEdited(newRegion);
    }

    /**
     * An edit with a null region is ignored completely, including its tracking event.
     */
    public void onRegionChanged(RectF newRegion, DetectResult.DetectPartBean newMainPart) {
        if (newRegion != null) {
            UTAdapter.pageClickEvent("PhotoSearchResult", "PartEdited");
            notifyRegionEdited(newRegion);
        }
    }

    public void onCancelClicked() {
        mTracker.cancelClicked();
        mActivityController.finish();
    }

    /**
     * check if timeout;
     * if mSearchPageLoading && !mSearchPageLoaded, timeout, msg to user
     */
    private void startTimeoutCheck() {
        // Each call posts an independent 30-second check, which acts only if loading started and
        // had not finished by then. On timeout it cancels the page and clears every pending
        // runnable on the main handler, including a scheduled back, then offers reload or finish.
        if (mMainHandler != null) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSearchPageLoading) {
                        if (!mSearchPageLoaded) {
                            cancelSearchPage();
                            mMainHandler.removeCallbacksAndMessages(null);
                            String message = "亲,您的网络不给力哦！";
                            String errorString = "(30022)";
                            mDialogManager.showMessage(message + errorString,
                                    mRetryByReloadCallback, mFinishCallback);
                            SearchMonitor.Alarm.fail("timeout", "load H5 timeout", "");
                        }
                    }
                }
            }, 30 * 1000);
        }
    }

    /**
     * Order matters here. The key is derived first for OPE or remote pictures, then the image
     * helper takes the handed-over bitmap. The view is then created with this presenter as its
     * callback, and only after that is the detect result shared with it. A page config disables
     * region editing.
     */
    public IrpPresenter(IrpController controller, ActivityAdapter adaper, IrpTracker tracker, IrpParamModel paramModel, IrpHybridModel hybridModel, IrpPageConfig pageConfig) {
        mActivityAdapter = adaper;
        mActivityController = controller;
        mTracker = tracker;
        mParamModel = paramModel;
        mHybridModel = hybridModel;
        mPageConfig = pageConfig;

        PhotoFrom from = mParamModel.getPhotoFrom();
        if (from == PhotoFrom.Values.OPE || mParamModel.isRemotePic()) {
            String irpKey = mParamModel.getPicUrl();
            mTfsKey = CaptureModel.getTfskey(irpKey);
        }

        mDialogManager = new IrpDialogManager(mActivityAdapter.getActivity(), paramModel);

        //init source image dependent on argument
        mSearchResultImage = new SearchResultImage(GlobalAdapter.getCtx(), paramModel, mImageCallbackHandler);
        mSearchResultImage.setSourceImage(IrpPresenter.sCurrentBitmap);
        mView = new IrpFrameView(mActivityAdapter.getActivity(), this);
        if (mPageConfig != null) {
            //禁止编辑
            mView.disableEdit();
        }
        mView.setDetectResult(mDetectResult);
    }

    /**
     * Failures to reach the input method service are caught and printed, so hiding the keyboard
     * never throws.
     */
    public void hideKeyboard() {
        try {
            Activity activity = mActivityAdapter.getActivity();
            InputMethodManager service = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            service.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scrollTo(String to) {
        if ("top".equals(to)) {
            mView.toUp();
        }
    }

    /**
     * Called when the page handled back itself; cancels the native back that onKeyDown scheduled.
     */
    public void backHandled() {
        mMainHandler.removeCallbacks(mBackRunnable);

    }

    /**
     * Handles the page's load-finished report once per load, until loadSrp resets
     * mSearchPageLoaded. The JSON may carry cat, ret, error, result_height, result_style,
     * image_editor and bg_color. A parse failure keeps the defaults, including ret "0", so the
     * load is tracked as a success.
     */
    public void onSrpLoadFinish(String parma) {
        if (!mSearchPageLoaded) {
            String showCat = "";
            String ret = "0";
            String msg = "";
            String resultHeight = "";
            String resultStyle = "";
            mShowEditor = true;
            try {
                JSONObject object = new JSONObject(parma);
                showCat = object.optString("cat");
                // A missing ret gives an empty string, which is tracked as a failure rather than
                // the default "0".
                ret = object.optString("ret");
                msg = object.optString("error");
                resultHeight = object.optString("result_height");
                resultStyle = object.optString("result_style");
                mShowEditor = object.optBoolean("image_editor", true);
                String bgColor = object.optString("bg_color", "");
                if (!TextUtils.isEmpty(bgColor)) {
                    mView.setBGColor(ParseUtil.parseColor(bgColor, Color.TRANSPARENT));
                }
            } catch (JSONException e) {
            }
            //跟踪页面loading完成
            mTracker.pageLoadFinished(TextUtils.equals(ret, "0"), msg);

            //设置js里分类信息
            mHybridModel.setCurSelectedCat(showCat);

            mSearchPageLoaded = true;
            mSearchPageLoading = false;

            updateEditorButton(100);

            updateBgColor(0);

            // The layout is chosen only on the first load. Style "0" picks half when more than one
            // part was detected and full otherwise; "1" is full and "2" is half. Any other value
            // leaves the type null, which the animation call below treats as full.
            if (mShowType == null) {

                if ("0".equals(resultStyle)) {
                    DetectResult detectResult = mView.getDetectResult();
                    if (detectResult == null) {
                        mShowType = ShowType.FULL;
                    } else {
                        DetectResult.DetectPartBean bean = detectResult.getMainPart();
                        List<DetectResult.DetectPartBean> list = detectResult.getDetectResult();
                        if (list != null && list.size() > 1) {
                            mShowType = ShowType.HALF;
                        } else {
                            mShowType = ShowType.FULL;
                        }
                    }
                } else if ("1".equals(resultStyle)) {
                    mShowType = ShowType.FULL;
                } else if ("2".equals(resultStyle)) {
                    mShowType = ShowType.HALF;
                }

                if (!TextUtils.isEmpty(resultHeight)) {
                    int resultHeightInt = ParseUtil.parseInt(resultHeight, -1);
                    if (resultHeightInt > 0) {
                        // Scaled by screen width over 750 using integer math. For example, 600 on
                        // a 1080 px wide screen gives 600*1080/750 = 864 px. Zero, negative or
                        // unparsable values leave the height unchanged.
                        resultHeightInt = resultHeightInt * GlobalAdapter.getScreenWidth() / 750;
                        mView.setDownHeight(resultHeightInt);
                    }
                }

                mView.showResultWithAnim(mShowType != ShowType.HALF);
                if (mParamModel.getJsExtraParams().containsKey("certain_item_id")) { //添加了宝贝
                    UTAdapter.pageClickEvent("PhotoSearchResult", "itemreclayer");
                }
                UTAdapter.pageClickEvent("PhotoSearchResult", "ResultPageShowed");
                if (mParamModel.getPhotoFrom() == PhotoFrom.Values.CAPTURE_DETECT) {
                    UTAdapter.pageClickEvent("PhotoSearchResult", "captureDetectResultPage");
                }
            }
        }
    }

    public void updateEditorButton(int alpha) {
        mView.setShowEditor(mShowEditor, alpha);
    }

    public void updateBgColor(int alpha) {
        mView.setBGColorAlpha(alpha);
    }

    /**
     * Pull path of the key handshake. The page calls this when ready, which sets
     * mIsResultPageReadyForTfs so that a key arriving later is pushed by notifySRPTFSKey. A known
     * key counts as delivered; otherwise tfskey is null in the result. Unlike the push path, page
     * config args are not added.
     */
    @Nullable
    public com.alibaba.fastjson.JSONObject initSearchParams() {
        mIsResultPageReadyForTfs = true;
        String tfsKey = mTfsKey;
        if (!TextUtils.isEmpty(tfsKey)) {
            mParamPassedToJs = true;
        }
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("tfskey", tfsKey);
        if (mParamModel.getJsExtraParams() != null) {
            params.putAll(mParamModel.getJsExtraParams());
        }
        DetectResult detectResult = mView.getDetectResult();
        if (detectResult != null) {
            DetectResult.DetectPartBean bean = detectResult.getMainPart();
            if (bean != null && mSearchResultImage.getSourceImageBitmap() != null) {
                Bitmap bitmap = mSearchResultImage.getSourceImageBitmap();
                String regionStr = getRegionStringForJs(bean.region, bitmap.getWidth(), bitmap.getHeight());
                params.put("region", regionStr);
            }
        }
        if (detectResult != null) {
            List<DetectResult.DetectPartBean> list = detectResult.getDetectResult();
            if (list != null && list.size() > 1) {
                params.put("multipart", true);
            }
        }
        LogUtil.df("IrpPresenter", "initSearchParams extra: %s", params);
        return params;
    }

    public void setSearchIconEnabled(boolean enabled) {
        mView.setSearchIconEnabled(enabled);
    }

    /**
     * Keeps the flag for onTitleImageClicked and passes it to the view, which applies its own
     * lock.
     */
    public void setLockToUp(boolean lock) {
        mLockToUpFlag = lock;
        mView.setLockToUp(lock);
    }

    /**
     * Takes a region in source image pixels and rewrites the caller's RectF in place as ratios.
     * For example, left 200 on a 1000 px wide image becomes 0.2. The region is applied only when
     * there is no main part or the main part is not the same physical object. Without a decoded
     * bitmap the call does nothing.
     */
    public void setRemoteRegion(RectF region) {
        final DetectResult result = mView.getDetectResult();

        Bitmap bitmap = mSearchResultImage.getSourceImageBitmap();
        if (bitmap != null) {
            float width = bitmap.getWidth(), height = bitmap.getHeight();
            // convert the region to ratios of the image size, in place
            region.set(
                    region.left / width,
                    region.top / height,
                    region.right / width,
                    region.bottom / height);

            DetectResult.DetectPartBean main = result == null ? null : result.getMainPart();
            DetectResult.DetectPartBean remote = new DetectResult.DetectPartBean();
            remote.region = region;
            if (main == null) {
                setFromRemote(region, (int) width, (int) height);
            } else if (!main.samePhysicalObject(remote)) {
                setFromRemote(region, (int) width, (int) height);
            } else {
                //Keep old result
            }
        }
    }

    /**
     * Only "search" enters search state; any other value, null included, shows the title.
     */
    public void changeTitleBarStyle(String style) {
        if ("search".equals(style)) {
            mInSearchState = true;
            mView.getTitleVH().showSearch();
        } else {
            mInSearchState = false;
            mView.getTitleVH().showTitle();
        }
    }

    public void setContentReachTop(boolean reach) {
        mView.setContentReachTop(reach);
    }

    /**
     * The mask is hidden and both source rects are set to the bitmap size before animating.
     * updateRectWithAnim gets 1 when a rect is already shown and 2 when none is.
     */
    private void setFromRemote(RectF regionOnImage, int width, int height) {
        mView.hideMask();
        mView.getDetectView().setVisibility(View.VISIBLE);
        mView.getDetectView().setImageSourceDetectRect(new Rect(0, 0, width, height));
        mView.getDetectView().setImageSourceRect(new Rect(0, 0, width, height));

        if (mView.getDetectView().getCurrentRect() != null) {
            mView.getDetectView().updateRectWithAnim(regionOnImage, true, 1);
        } else {
            mView.getDetectView().updateRectWithAnim(regionOnImage, true, 2);
        }

        mView.reRenderEditView();
    }

    /**
     * Scales a ratio rect to pixels and joins the values as left,right,top,bottom, not in RectF's
     * left,top,right,bottom order. For example, ratios left 0.25, top 0.5, right 0.75, bottom 1.0
     * on 1000x800 give "250.0,750.0,400.0,800.0". A null rect gives an empty string.
     */
    public String getRegionStringForJs(RectF ratioRect, int w, int h) {
        if (ratioRect == null) {
            return "";
        } else {
            float left = ratioRect.left * w;
            float right = ratioRect.right * w;
            float top = ratioRect.top * h;
            float bottom = ratioRect.bottom * h;

            return left + "," + right + "," + top + "," + bottom;
        }
    }

}
