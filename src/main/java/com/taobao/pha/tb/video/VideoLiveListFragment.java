/*
 * Hosts a native live-room player, driven by TaoLiveController, as one page inside a PHA tab
 * container's view pager. The controller is built lazily, only once the fragment has an activity
 * and a view and is visible to the user, and its view is added to a plain FrameLayout root;
 * mInflateView records that this attach happened. Lifecycle callbacks and visibility changes from
 * setUserVisibleHint are forwarded to the controller, which is rebuilt if it has been destroyed.
 * The fragment also sends pageappear and pagedisappear events to the PHA worker through the
 * activity's TabContainerConfig, fires UT page events unless native statistics are disabled, and
 * hands the UT properties set by updatePageModel to callers of getPageProperties.
 */
package com.taobao.pha.tb.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alilive.aliliveframework.event.TBLiveEventCenter;
import com.taobao.pha.core.PHAEnvironment;
import com.taobao.pha.core.PHAWorkerLogger;
import com.taobao.pha.core.PhaCallback;
import com.taobao.pha.core.phacontainer.IPHAContainerProxy;
import com.taobao.pha.core.phacontainer.IndexedPageFragment;
import com.taobao.pha.core.phacontainer.PHAContainerModel;
import com.taobao.pha.core.phacontainer.PHAWebView;
import com.taobao.pha.core.phacontainer.WebViewBridge;
import com.taobao.pha.core.phacontainer.viewpagerx.ViewPagerPage;
import com.taobao.pha.core.tabcontainer.TabContainerConfig;
import com.taobao.pha.core.tabcontainer.TabContainerHost;
import com.taobao.pha.core.tabcontainer.TabPageCallback;
import com.taobao.pha.core.utils.PHALog;
import com.taobao.pha.core.utils.PHAUtils;
import com.taobao.taolive.room.TaoLiveController;
import com.taobao.taolive.room.ui.config.TLiveRoomConfig;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as a pager page with no web view: getWebView returns null, and the two listener
 * registration methods accept a listener but do not keep it.
 */
public class VideoLiveListFragment extends Fragment implements IndexedPageFragment, ViewPagerPage, TabPageCallback {
    private static final String TAG = "VideoLiveListFragment";
    /**
     * Stays -1 until the container calls setPageIndex; it is only read for logging and by
     * getPageIndex.
     */
    private int mPageIndex = -1;
    /**
     * Starts as an empty page rather than null, so path and key reads are safe before onCreate;
     * onCreate fills pagePath and key from the arguments, and updatePageModel later replaces
     * pagePath and offlineResources.
     */
    private PHAContainerModel.Page mPageModel = new PHAContainerModel.Page();
    private TaoLiveController mTaoLiveController;
    /**
     * Filled only by updatePageModel, from the map that TaoLiveController.updateUri returns, with
     * a "phahuichang" entry added; it stays null until then.
     */
    private Map mUTProperties;
    private TaoLiveController.UTDelegateCallback mUtDelegateCallback;
    /**
     * Holds getPageProperties callbacks that arrived before mUTProperties was available.
     */
    private List<PhaCallback> mDataCallbacks = new ArrayList<>();

    /**
     * Becomes true only after the controller's view has been added to this fragment's root; it
     * stops init from building a second controller and gates the onStart and onStop forwarding.
     */
    private boolean mInflateView = false;
    /**
     * Set to true only by notifyDataSetChanged and reported by isDataSetChanged.
     */
    private boolean isDataSetChanged = false;
    /**
     * Copied from the tab container config in onCreate; when true, utForVideoLive sends no UT page
     * events.
     */
    private boolean mDisableNativeStatistic = false;

    /**
     * Copies page_url, page_key and tab_header_height from the map into the fragment's arguments
     * and returns null for a null map. tab_header_height must be present as an Integer, because
     * casting a missing entry to int fails with a NullPointerException.
     */
    @Keep
    public static VideoLiveListFragment newInstance(Map bundle) {
        if (bundle != null) {
            String url = (String) bundle.get("page_url");
            String key = (String) bundle.get("page_key");
            int tabHeaderHeight = (int) bundle.get("tab_header_height");
            VideoLiveListFragment fragment = new VideoLiveListFragment();
            Bundle dataBundle = new Bundle();
            dataBundle.putString("page_url", url);
            dataBundle.putString("page_key", key);
            dataBundle.putInt("tab_header_height", tabHeaderHeight);
            fragment.setArguments(dataBundle);
            return fragment;
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPageModel.pagePath = bundle.getString("page_url");
            mPageModel.key = bundle.getString("page_key");
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof TabContainerHost) {
            TabContainerConfig config = ((TabContainerHost)activity).getTabContainerConfig();
            if (config != null) {
                mDisableNativeStatistic = config.disableNativeStatistic();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       // The root must be a ViewGroup because initTaoLiveController adds the controller's view to
       // getView().
       return new FrameLayout(getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the controller right away only if this page is already visible; hidden pages wait
        // for setUserVisibleHint(true).
        checkLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible pager page resumes its player, so offscreen pages that the pager keeps
        // alive stay paused.
        if (mTaoLiveController != null && getUserVisibleHint()) {
            mTaoLiveController.onResume();
            updateUTPageProperties();
        }
        if (getUserVisibleHint()) {
            Object params = new JSONObject();
            if (null != mPageModel) {
                ((JSONObject)params).put("url", mPageModel.pagePath);
                ((JSONObject)params).put("key", mPageModel.key);
            }
            ((JSONObject)params).put("type", "live_video");
            sendEventToPHAWorker("pageappear", params);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the controller is paused and pagedisappear is sent only for the page
        // the user can see.
        if (mTaoLiveController != null && getUserVisibleHint()) {
            mTaoLiveController.onPause();
        }
        if (getUserVisibleHint()) {
            Object params = new JSONObject();
            if (null != mPageModel) {
                ((JSONObject)params).put("url", mPageModel.pagePath);
                ((JSONObject)params).put("key", mPageModel.key);
            }
            ((JSONObject)params).put("type", "live_video");
            sendEventToPHAWorker("pagedisappear", params);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mTaoLiveController != null) {
            mTaoLiveController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isDestroyed check stops onDestroy from running twice when destroy() has already run.
        // Setting the field to null afterwards makes later lifecycle calls skip the controller.
        if (mTaoLiveController != null && !mTaoLiveController.isDestroyed()) {
            mTaoLiveController.onDestroy();
        }

        mTaoLiveController = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A controller is rebuilt here only after the view was inflated once, and only for the
        // visible page. The old view is detached from its parent first so that
        // initTaoLiveController can add the new view to the same root.
        if (mInflateView && getUserVisibleHint()) {
            if (mTaoLiveController != null) {
                if (mTaoLiveController.isDestroyed()) {
                    if (mTaoLiveController.getView() != null && mTaoLiveController.getView().getParent() instanceof ViewGroup) {
                        ((ViewGroup) mTaoLiveController.getView().getParent()).removeView(mTaoLiveController.getView());
                    }
                    initTaoLiveController();
                }
                mTaoLiveController.onStart();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mInflateView && getUserVisibleHint()) {
            if (mTaoLiveController != null) {
                mTaoLiveController.onStop();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTaoLiveController != null) {
            // Passes activity results to the matching pending controller action by request code.
            // For request code 10000, result code 8 calls processAddCartAction(false), 1 calls it
            // with true, and any other result is ignored.
            if (requestCode == 20000) {
                mTaoLiveController.processGoToDetailAction();
            } else if (requestCode == 20001) {
                mTaoLiveController.processGoToBulkDetailAction();

            } else if (requestCode == 10000) {
                if(resultCode == 8){
                    mTaoLiveController.processAddCartAction(false);
                }else if (resultCode == 1) {
                    mTaoLiveController.processAddCartAction(true);
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mTaoLiveController != null) {
            mTaoLiveController.onLowMemory();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        isDataSetChanged = true;
    }

    @Override
    public boolean isDataSetChanged() {
        return isDataSetChanged;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        PHALog.log("LazyPageFragment setUserVisibleHint " + isVisibleToUser + " " + mPageIndex);
        if (isVisibleToUser && !mInflateView && getView() != null) {
            checkLogin();
        } else if (mInflateView && getView() != null) {
            if (isVisibleToUser) {
                setWebViewVisible();
            } else {
                setWebViewInVisible();
            }
        }
        Object params = new JSONObject();
        if (null != mPageModel) {
            ((JSONObject)params).put("url", mPageModel.pagePath);
            ((JSONObject)params).put("key", mPageModel.key);
        }
        ((JSONObject)params).put("type", "live_video");
        if (isVisibleToUser) {
            sendEventToPHAWorker("pageappear", params);
        } else {
            sendEventToPHAWorker("pagedisappear", params);
        }
    }

    /**
     * Events reach the worker only when the host activity is a TabContainerHost with a config and
     * PHAUtils.checkJSContent returns non-empty script. Each failing step sets its own reason, and
     * that reason is logged instead of being thrown.
     */
    private void sendEventToPHAWorker(String name, Object params) {
        String tipMessage = null;
        FragmentActivity activity = getActivity();
        if (activity instanceof TabContainerHost) {
            TabContainerConfig tabContainerConfig = ((TabContainerHost) activity).getTabContainerConfig();
            if (tabContainerConfig != null) {
                String jsContent = PHAUtils.checkJSContent(name, params, null);
                if (!TextUtils.isEmpty(jsContent)) {
                    tabContainerConfig.send(jsContent);
                    return;
                }
                tipMessage = "js content not valid.";
            }else{
                tipMessage = "tab container not inited.";
            }
        }else{
            tipMessage = "activity not inited.";
        }
        // Level 4 is passed to the worker logger, and nothing is logged when no logger is
        // registered.
        PHAWorkerLogger workerLogger = PHAEnvironment.getInstance().getWorkerLogger();
        if (null != workerLogger) {
            workerLogger.log(4, "VideoLiveListFragment", "Can not send event to pha worker, due to " + tipMessage);
        }
    }

    @Override
    public int getPageIndex() {
        return mPageIndex;
    }

    @Override
    public void setPageIndex(int index) {
        mPageIndex = index;
    }

    /**
     * Only offlineResources and pagePath are copied; the key is kept. New UT properties are taken
     * only when a controller exists to run updateUri, so updates that arrive before the controller
     * is built change the path but leave mUTProperties untouched.
     */
    @Override
    public void updatePageModel(PHAContainerModel.Page page) {
        if (null != page) {
            if (null != mPageModel) {
                mPageModel.offlineResources = page.offlineResources;
                mPageModel.pagePath = page.pagePath;
            }
            if (null != mTaoLiveController) {
                if (!TextUtils.isEmpty(page.pagePath)) {
                    Map dynamicParams = mTaoLiveController.updateUri(page.pagePath);
                    if (null != dynamicParams) {
                        PHALog.log("updatePageModel in VideoLiveListFragment update ut properties");
                        dynamicParams.put("phahuichang", "true");
                        this.mUTProperties = dynamicParams;
                    }
                }
            }
        }
    }

    @Override
    public PHAContainerModel.Page getPageModel() {
        return mPageModel;
    }

    /**
     * Uses the same rebuild-if-destroyed step as onStart, then runs onStart before onResume to
     * follow the normal lifecycle order. It enables the small window and records a UT page view.
     */
    public void setWebViewVisible() {
        PHALog.log("VideoLiveListFragment setWebViewVisible");
        if (mTaoLiveController != null) {
            if (mTaoLiveController.isDestroyed()) {
                if (mTaoLiveController.getView() != null && mTaoLiveController.getView().getParent() instanceof ViewGroup) {
                    ((ViewGroup) mTaoLiveController.getView().getParent()).removeView(mTaoLiveController.getView());
                }
                initTaoLiveController();
            }
            mTaoLiveController.onStart();
            mTaoLiveController.onResume();
            TBLiveEventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_enable_smallwindow");
            utForVideoLive();
        }
    }

    /**
     * Runs in the reverse order of setWebViewVisible: it disables the small window first, then
     * calls onPause before onStop.
     */
    public void setWebViewInVisible() {
        PHALog.log("VideoLiveListFragment setWebViewInVisible");
        if (mTaoLiveController != null) {
            TBLiveEventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_disable_smallwindow");
            mTaoLiveController.onPause();
            mTaoLiveController.onStop();
        }
    }

    @Override
    public PHAWebView getWebView() {
        return null;
    }

    @Override
    public void destroy() {
        if (mTaoLiveController != null && !mTaoLiveController.isDestroyed()) {
            mTaoLiveController.onDestroy();
        }

        mTaoLiveController = null;
    }

    @Override
    public void registerPageAppearListener(IndexedPageFragment.OnPageAppearListener listener) {

    }

    @Override
    public void registerPageDisappearListener(IndexedPageFragment.OnPageDisappearListener listener) {

    }

    /**
     * Calling pageDisAppear before pageAppear closes any UT page already open for this context, so
     * each time the page is shown it counts as a fresh page view.
     */
    private void utForVideoLive() {

        if (null != getContext() && !mDisableNativeStatistic) {
            pageDisAppear(getContext());
            pageAppear(getContext());
            updateUTPageProperties();
        }
    }

    /**
     * Picks the bridge from a TabContainerHost or, failing that, an IPHAContainerProxy context,
     * and does nothing if neither matches. It sends a message of the form {msgType:"call",
     * func:"message", param:{data:{type:"notifyPhaFrameInnerPageSpm", pageUrl, spm}}}.
     */
    private void callJS(Context context, Object obj) {
        WebViewBridge bridge = null;
        if (context instanceof TabContainerHost) {
            bridge = ((TabContainerHost)context).getTabContainerConfig();
        } else if (context instanceof IPHAContainerProxy) {
            bridge = ((IPHAContainerProxy)context).getPHAContainer();
        }

        if (null != bridge) {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("msgType", "call");
            jsonParams.put("func", "message");
            JSONObject jsonParamInner1 = new JSONObject();
            JSONObject jsonParamInner2 = new JSONObject();
            jsonParamInner2.put("type", "notifyPhaFrameInnerPageSpm");
            if (null != mPageModel) {
                jsonParamInner2.put("pageUrl", mPageModel.pagePath);
            }
            jsonParamInner2.put("spm", obj);
            jsonParamInner1.put("data", jsonParamInner2);
            jsonParams.put("param", jsonParamInner1);
            bridge.send(jsonParams.toJSONString());
        }
    }

    private void checkLogin() {
        init();
    }

    private void init() {
        // The !mInflateView test makes repeated calls from onViewCreated and setUserVisibleHint
        // build the controller only once it is attached.
        if (getActivity() != null && getUserVisibleHint() && !mInflateView) {
            initTaoLiveController();
            utForVideoLive();
        }
    }

    /**
     * Nothing is built without arguments or with an empty pagePath. tab_header_height becomes the
     * room's top offset. A bizSource query parameter is passed through when it is present, so a
     * url ending in "?bizSource=abc" calls setBizSource("abc").
     */
    private void initTaoLiveController() {
        Bundle args = getArguments();
        if (null != args && null != mPageModel) {
                String url = mPageModel.pagePath;
                int mAddTop = args.getInt("tab_header_height");
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    TLiveRoomConfig.Builder builder = new TLiveRoomConfig.Builder();
                    builder.setAddTop(mAddTop).setNeedUpdateUTParams(true).setHideFullScreenBtn(true)
                            .setHideRecToHomeBtn(true).setCustomRecJump(true)
                            .setDisLiveShop(true).setHideClose(true).setDisBrand(true).setDisableHorizontalScroll(true);
                    if (!TextUtils.isEmpty(uri.getQueryParameter("bizSource"))) {
                        builder.setBizSource(uri.getQueryParameter("bizSource"));
                    }
                    mTaoLiveController = new TaoLiveController(getActivity(), url, builder.build());
                    // Clicking the small window restarts the host activity's own class with
                    // CLEAR_TOP and SINGLE_TOP. An existing instance in the task is brought back
                    // and receives the intent, and no second copy is created.
                    mTaoLiveController.setSmallWindowClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getContext() != null) {
                                Intent intent = new Intent(getContext(), getContext().getClass());
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    });
                    // The inflated flag is set only when the view is really attached, because init
                    // and onStart/onStop rely on it.
                    if (getView() != null && getView() instanceof ViewGroup) {
                        ((ViewGroup) getView()).addView(mTaoLiveController.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mInflateView = true;
                    }
                    mTaoLiveController.setUTDelegateCallback(new TaoLiveController.UTDelegateCallback() {

                    });
                }
            }
    }

    private void updateUTPageProperties() {
        getUTPageProperties(new TaoLiveController.UTDelegateCallback() {
        });
    }

    /**
     * Stores the callback in mUtDelegateCallback, replacing any earlier one, and calls it at once
     * if properties are already known; when mUTProperties is null nothing is delivered.
     */
    private void getUTPageProperties(TaoLiveController.UTDelegateCallback callback) {
        mUtDelegateCallback = callback;
        if (mUTProperties != null && mUtDelegateCallback != null) {
            mUtDelegateCallback.onGetProperties(mUTProperties);
        }
    }

    @Override
    public void getPageProperties(PhaCallback callback) {
        if (callback != null) {
            if (mUTProperties != null) {
                callback.onResult(new JSONObject(mUTProperties).toJSONString());
            } else {
                if (mDataCallbacks != null) {
                    mDataCallbacks.add(callback);
                }
            }
        }
    }

    private void pageAppear(Context context) {
        // pageAppearDonotSkip is used so that UT records this appearance and does not skip it.
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(context);
    }

    private void pageDisAppear(Context context) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(context);
    }
}
