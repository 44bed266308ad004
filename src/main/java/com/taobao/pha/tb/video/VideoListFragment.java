/*
 * Hosts a full-screen short-video player as one page of a PHA tab container, choosing once per
 * instance between a VideoController and a MultiTabVideoController according to a remote config
 * flag. newInstance puts the page URL and key into the arguments; onAttach copies them into the
 * page model and builds the chosen controller from a shared ValueSpace. The controller's view is
 * attached only while the page is user-visible, and lifecycle and visibility changes are forwarded
 * to that controller and reported to the PHA worker as pageappear or pagedisappear events. UT
 * properties returned when the page URL changes are cached and handed to any PhaCallbacks queued
 * by getPageProperties.
 */
package com.taobao.pha.tb.video;

import android.content.Context;
import android.graphics.Color;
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
import com.taobao.android.interactive_common.video.TBVideoInitHelper;
import com.taobao.contentbase.ValueSpace;
import com.taobao.fscrmid.track.UTCallback;
import com.taobao.orange.OrangeConfig;
import com.taobao.pha.core.PHAEnvironment;
import com.taobao.pha.core.PHAMonitor;
import com.taobao.pha.core.PhaCallback;
import com.taobao.pha.core.phacontainer.IPHAContainerProxy;
import com.taobao.pha.core.phacontainer.PHAContainerModel;
import com.taobao.pha.core.phacontainer.PHAWebView;
import com.taobao.pha.core.phacontainer.WebViewBridge;
import com.taobao.pha.core.phacontainer.IndexedPageFragment;
import com.taobao.pha.core.phacontainer.viewpagerx.ViewPagerPage;
import com.taobao.pha.core.tabcontainer.TabContainer;
import com.taobao.pha.core.tabcontainer.TabPageConfig;
import com.taobao.pha.core.tabcontainer.TabPage;
import com.taobao.pha.core.utils.PHALog;
import com.taobao.pha.core.utils.PHAUtils;
import com.taobao.video.Configs;
import com.taobao.video.Constants;
import com.taobao.video.MultiTabVideoController;
import com.taobao.video.VideoController;
import com.taobao.video.adapterimpl.TBVideoInit;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tb.ComponentRegistry;

/**
 * 视频Tab页面
 */
public class VideoListFragment extends Fragment implements IndexedPageFragment, ViewPagerPage, TabPage {

    private static final String TAG = "VideoListFragment";

    /**
     * Key-value store that both controller variants read their settings from; the init methods and
     * updatePageModel write into it.
     */
    private ValueSpace mValueSpace = new ValueSpace(null, TAG);
    private VideoController mVideoController;
    private MultiTabVideoController mMultiTabVideoController;
    /**
     * Chooses the controller variant: true uses mVideoController, false uses
     * mMultiTabVideoController, and every lifecycle method branches on it.
     */
    private boolean mIsDegradeToOld;
    /**
     * Makes readDegradeConfig run once, so the variant chosen for this instance never changes
     * after the first attach.
     */
    private boolean mHasReadDegradeConfig;
    /**
     * Last UT property map returned by a controller's updateUri; null until updatePageModel
     * receives one.
     */
    private Map mUTProperties;
    private UTCallback mUtDelegateCallback;
    /**
     * Stays -1 until the container calls setPageIndex; it is only read back and logged.
     */
    private int mPageIndex = -1;
    private PHAContainerModel.Page mPageModel = new PHAContainerModel.Page();
    /**
     * Set by addVideoController so the old controller's onCreate runs at most once however often
     * the view is re-added.
     */
    private boolean mCreated = false;
    /**
     * PhaCallbacks that asked for page properties before any were cached; utPropertiesCallback
     * answers and clears them.
     */
    private List<PhaCallback> mDataCallbacks = new ArrayList<>();
    /**
     * Set by notifyDataSetChanged and not reset anywhere in this class.
     */
    private boolean isDataSetChanged = false;
    /**
     * Read from the tab page config in onCreate; when true, the UT page appear and property
     * updates are skipped.
     */
    private boolean mDisableNativeStatistic = false;

    static {
        // Runs once, when the class is loaded, registering four numeric ids with
        // ComponentRegistry.
        ComponentRegistry.register(-951308499);
        ComponentRegistry.register(415810824);
        ComponentRegistry.register(617340116);
        ComponentRegistry.register(2140643246);
    }

    /**
     * invoked by reflection, do not delete
     */
    @Keep
    public static VideoListFragment newInstance(Map params) {
        // A null map returns null with no fragment built. Otherwise the header height is unboxed
        // from the map, so a missing or non-Integer tab_header_height entry throws instead of
        // defaulting.
        if (params != null) {
            String url = (String)params.get("page_url");
            String key = (String)params.get("page_key");
            int headerHeight = (int)params.get("tab_header_height");
            VideoListFragment videoListFragment = new VideoListFragment();
            Bundle args = new Bundle();
            args.putInt("tab_header_height", headerHeight);
            // The URL is stored under the PAGE_URL content key because onAttach reads it back from
            // that key.
            args.putString(Constants.CONTENT_KEY.PAGE_URL.getName(), url);
            args.putString("page_key", key);
            videoListFragment.setArguments(args);

            return videoListFragment;
        }

        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The page path must be copied before the controller is built, because both init methods
        // do nothing when the path is empty.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mPageModel.pagePath = arguments.getString(Constants.CONTENT_KEY.PAGE_URL.getName());
            mPageModel.key = arguments.getString("page_key");
        }

        // lazy init TBVideoInit and videoController
        readDegradeConfig();
        // Both video libraries are initialised with the application context, not the activity,
        // before either controller is constructed.
        TBVideoInit.init(context.getApplicationContext());
        TBVideoInitHelper.init(context.getApplicationContext());
        // If the context is not a FragmentActivity or the path is empty, neither controller is
        // created and every later lifecycle call is a no-op.
        if (mIsDegradeToOld) {
            initVideoController();
        } else {
            TBVideoInitHelper.setupValueSpace(mValueSpace);
            initTabVideoController();
        }
    }

    /**
     * Parses the remote flag with Boolean.parseBoolean, so any value other than a case-insensitive
     * "true" selects the multi-tab controller.
     */
    private void readDegradeConfig() {
        if (mHasReadDegradeConfig) {
            return;
        }
        mHasReadDegradeConfig = true;
        mIsDegradeToOld = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("ShortVideo", "is618DegradeToOldController", "false"));
    }

    private void initTabVideoController() {
        // The controller is only created once: a second call finds it non-null and leaves the
        // ValueSpace as it is.
        if (getContext() instanceof FragmentActivity && !TextUtils.isEmpty(mPageModel.pagePath)) {
            if (mMultiTabVideoController == null) {
                mValueSpace.put(Constants.CONTENT_KEY.BIZ_GROUP_NAME, "shortvideo");
                mValueSpace.put(Constants.CONTENT_KEY.VIDEO_PLAY_SCENES, "videoFullScreen");
                mValueSpace.put(Configs.CONTEXT, getContext());
                mValueSpace.put(Configs.TOP_LAYOUT_HIDE, true);
                mValueSpace.put(Configs.ONLY_SINGLE_TAB, true);
                // Mute defaults are applied only when the remote value is exactly the string
                // "true".
                if ("true".equals(OrangeConfig.getInstance().getConfig("ShortVideo", "is618MuteByDefault", "false"))) {
                    mValueSpace.put(Constants.CONTENT_KEY.MUTE_BY_DEFAULT_FLAG, "mute");
                    mValueSpace.put(Constants.CONTENT_KEY.SHOW_MUTE_BUTTON, true);
                }
                // This variant takes the page URL as a parsed Uri under Configs.PAGE_URL, unlike
                // the old variant, which stores the raw string under the content key.
                mValueSpace.put(Configs.PAGE_URL, Uri.parse(mPageModel.pagePath));
                mMultiTabVideoController = new MultiTabVideoController((FragmentActivity)getContext(), mValueSpace, new UTCallback() {
                });
            }
        }
    }

    private void initVideoController() {
        if (getContext() instanceof FragmentActivity && !TextUtils.isEmpty(mPageModel.pagePath)) {
            if (mVideoController == null) {
                mValueSpace.put(Constants.CONTENT_KEY.BIZ_GROUP_NAME, "shortvideo");
                mValueSpace.put(Constants.CONTENT_KEY.VIDEO_PLAY_SCENES, "videoFullScreen");

                if ("true".equals(OrangeConfig.getInstance().getConfig("ShortVideo", "is618MuteByDefault", "false"))) {
                    mValueSpace.put(Constants.CONTENT_KEY.MUTE_BY_DEFAULT_FLAG, "mute");
                    mValueSpace.put(Constants.CONTENT_KEY.SHOW_MUTE_BUTTON, true);
                }
                // The old controller reads the page URL as a plain string.
                mValueSpace.put(Constants.CONTENT_KEY.PAGE_URL, mPageModel.pagePath);

                mVideoController = new VideoController((FragmentActivity)getContext(), this, getChildFragmentManager(), mValueSpace);
                mVideoController.setUTDelegateCallback(new VideoController.UTDelegateCallback() {
                });
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is a bare dark container; the controller's own view is added into it either now
        // or later from setUserVisibleHint(true).
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setBackgroundColor(Color.parseColor("#21292D"));
        // A page created off-screen, such as a neighbouring pager page, gets its video view only
        // when it becomes visible.
        if (getUserVisibleHint()) {
            addVideoController(frameLayout);
        }
        return frameLayout;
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
    public void onResume() {
        super.onResume();

        // Lifecycle calls reach the controller only while the page is user-visible, so hidden
        // pages in the pager do not resume playback.
        if (mIsDegradeToOld) {
            if (mVideoController != null && getUserVisibleHint()) {
                mVideoController.onResume();

                if (!mDisableNativeStatistic) {
                    updateUTPageProperties();
                }
            }
        } else {
            if (mMultiTabVideoController != null && getUserVisibleHint()) {
                mMultiTabVideoController.resume();

                if (!mDisableNativeStatistic) {
                    updateUTPageProperties();
                }
            }
        }

        // dispatch page appear to the PHA worker
        if (getUserVisibleHint()) {
            JSONObject detail = new JSONObject();
            if (mPageModel != null) {
                detail.put("url", mPageModel.pagePath);
                detail.put("key", mPageModel.key);
            }
            detail.put("type", "short_video");
            sendEventToPHAWorker("pageappear", detail);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume: only a visible page pauses its controller and reports pagedisappear.
        if (mIsDegradeToOld) {
            if (mVideoController != null && getUserVisibleHint()) {
                mVideoController.onPause();
            }
        } else {
            if (mMultiTabVideoController != null && getUserVisibleHint()) {
                mMultiTabVideoController.pause();
            }
        }

        // dispatch page disappear to the PHA worker
        if (getUserVisibleHint()) {
            JSONObject detail = new JSONObject();
            if (mPageModel != null) {
                detail.put("url", mPageModel.pagePath);
                detail.put("key", mPageModel.key);
            }
            detail.put("type", "short_video");
            sendEventToPHAWorker("pagedisappear", detail);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroys the controller and clears the reference; destroy() does the same, and the null
        // check makes calling both harmless.
        if (mIsDegradeToOld) {
            if (mVideoController != null) {
                mVideoController.onDestroy();
                mVideoController = null;
            }
        } else {
            if (mMultiTabVideoController != null) {
                mMultiTabVideoController.destroy();
                mMultiTabVideoController = null;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // For the multi-tab variant, start maps to enter() and stop maps to stop().
        if (mIsDegradeToOld) {
            if (mVideoController != null && getUserVisibleHint()) {
                mVideoController.onStart();
            }
        } else {
            if (mMultiTabVideoController != null && getUserVisibleHint()) {
                mMultiTabVideoController.enter();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mIsDegradeToOld) {
            if (mVideoController != null && getUserVisibleHint()) {
                mVideoController.onStop();
            }
        } else {
            if (mMultiTabVideoController != null && getUserVisibleHint()) {
                mMultiTabVideoController.stop();
            }
        }
    }

    /**
     * Attaches the chosen controller's view to parent at full size. It does nothing if there is no
     * controller or no view yet.
     */
    private void addVideoController(ViewGroup parent) {
        if (mIsDegradeToOld) {
            if (mVideoController != null) {
                if (!mCreated) {
                    mVideoController.onCreate();
                    mCreated = true;
                }

                if (mVideoController.getView() != null) {
                    // The parent check stops a second add when both onCreateView and
                    // setUserVisibleHint reach this method; a view already attached elsewhere is
                    // also left where it is.
                    if (mVideoController.getView().getParent() == null) {
                        parent.addView(mVideoController.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            }
        } else {
            if (mMultiTabVideoController != null) {
                // The multi-tab controller needs no create call, so only the flag is set.
                if (!mCreated) {
                    mCreated = true;
                }
                if (mMultiTabVideoController.getContentView() != null) {
                    if (mMultiTabVideoController.getContentView().getParent() == null) {
                        parent.addView(mMultiTabVideoController.getContentView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        PHALog.log("LazyPageFragment setUserVisibleHint " + isVisibleToUser + " " + mPageIndex);

        if (isVisibleToUser) {
            // Before onCreateView has run, getView is null and onCreateView attaches the
            // controller instead.
            if (getView() != null) {
                addVideoController((ViewGroup)getView());
            }
        }
        // dispatch visible state to the PHA worker
            JSONObject detail = new JSONObject();
            if (mPageModel != null) {
                detail.put("url", mPageModel.pagePath);
                detail.put("key", mPageModel.key);
            }
            detail.put("type", "short_video");

            // Unlike onResume and onPause, the event and controller start or stop follow the hint
            // itself, without checking lifecycle state.
            if (isVisibleToUser) {
                sendEventToPHAWorker("pageappear", detail);
                setWebViewVisible();
            } else {
                sendEventToPHAWorker("pagedisappear", detail);
                setWebViewInVisible();
            }
    }

    /**
     * Sends a non-empty event script to the tab page config and returns without logging. Every
     * other path logs its reason at level 4: the activity is not a TabContainer, it has no tab
     * page config, or the script came back empty.
     */
    private void sendEventToPHAWorker(String eventType, Object param) {
        FragmentActivity activity = getActivity();
        // instanceof is false for a null activity, so a detached fragment falls through and logs
        // this default message.
        String message = "activity not inited.";

        if (activity instanceof TabContainer) {
            TabPageConfig config = ((TabContainer)activity).getTabPageConfig();
            if (config != null) {
                // dispatchEvent to js layer.
                String event = PHAUtils.createEventScript(eventType, param, null);
                if (TextUtils.isEmpty(event)) {
                    message = "js content not valid.";
                } else {
                    config.send(event);
                    return;
                }
            } else {
                message = "tab container not inited.";
            }
        }
        // A missing monitor means the failure is dropped silently.
        PHAMonitor monitor = PHAEnvironment.getInstance().getMonitor();
        if (monitor != null) {
            monitor.log(4, TAG, "Can not send event to pha worker, due to " + message);
        }
    }

    @Override
    public void registerPageAppearListener(IndexedPageFragment.PageAppearListener pageAppearListener) {

    }

    @Override
    public void registerPageDisappearListener(IndexedPageFragment.PageDisappearListener pageDisappearListener) {

    }

    @Override
    public int getPageIndex() {
        return mPageIndex;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    @Override
    public PHAWebView getWebView() {
        // This page has no PHA web view of its own.
        return null;
    }

    @Override
    public void updatePageModel(PHAContainerModel.Page page) {
        PHALog.log("updatePageModel in VideoListFragment");
        if (mIsDegradeToOld) {
            if (page != null) {
                if (mPageModel != null) {
                    mPageModel.offlineResources = page.offlineResources;
                    mPageModel.pagePath = page.pagePath;
                }
                if (mVideoController != null && !TextUtils.isEmpty(page.pagePath)) {
                    mValueSpace.put(Constants.CONTENT_KEY.PAGE_URL, page.pagePath);
                    // A non-null result from updateUri becomes the cached UT properties and
                    // answers any queued getPageProperties callers; a null result leaves them
                    // waiting.
                    Map params = mVideoController.updateUri(page.pagePath);
                    if (params != null) {
                        PHALog.log("updatePageModel in VideoListFragment update ut properties");
                        mUTProperties = params;
                        utPropertiesCallback();
                    }
                }
            }
        } else {
            if (page != null) {
                if (mPageModel != null) {
                    mPageModel.offlineResources = page.offlineResources;
                    mPageModel.pagePath = page.pagePath;
                }
                if (mMultiTabVideoController != null && !TextUtils.isEmpty(page.pagePath)) {
                    Uri uri = Uri.parse(page.pagePath);
                    // The new Uri is written to the ValueSpace first, so anything reading
                    // Configs.PAGE_URL afterwards sees the updated page.
                    mValueSpace.put(Configs.PAGE_URL, uri);
                    Map params = mMultiTabVideoController.updateUri(uri);
                    if (params != null) {
                        PHALog.log("updatePageModel in VideoListFragment update ut properties");
                        mUTProperties = params;
                        utPropertiesCallback();
                    }
                }
            }
        }
    }

    @Override
    public PHAContainerModel.Page getPageModel() {
        return mPageModel;
    }

    public void setWebViewVisible() {
        // update ut properties
        if (getContext() != null && !mDisableNativeStatistic) {
            pageDisAppear(getContext());
            pageAppear(getContext());
            updateUTPageProperties();
        }

        if (mIsDegradeToOld) {
            if (mVideoController != null) {
                // The controller is started and then resumed, the same order as onStart followed
                // by onResume.
                mVideoController.onStart();
                mVideoController.onResume();
            }
        } else {
            if (mMultiTabVideoController != null) {
                mMultiTabVideoController.enter();
                mMultiTabVideoController.resume();
            }
        }
    }

    public void setWebViewInVisible() {
        // Tears down in reverse order: pause first, then stop.
        if (mIsDegradeToOld) {
            if (mVideoController != null) {
                mVideoController.onPause();
                mVideoController.onStop();
            }
        } else {
            if (mMultiTabVideoController != null) {
                mMultiTabVideoController.pause();
                mMultiTabVideoController.stop();
            }
        }
    }

    @Override
    public void destroy() {
        if (mIsDegradeToOld) {
            if (mVideoController != null) {
                mVideoController.onDestroy();
                mVideoController = null;
            }
        } else {
            if (mMultiTabVideoController != null) {
                mMultiTabVideoController.destroy();
                mMultiTabVideoController = null;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tab config must be read here, before onResume, which checks mDisableNativeStatistic.
        super.onCreate(null);

        FragmentActivity activity = getActivity();

        if (activity instanceof TabContainer) {
            TabPageConfig config = ((TabContainer)activity).getTabPageConfig();
            if (config != null) {
                mDisableNativeStatistic = config.disableNativeStatistic();
            }
        }
    }

    /**
     * Stores the callback as the delegate and, if properties are already cached, delivers them at
     * once.
     */
    private void getUTPageProperties(final UTCallback callback) {
        mUtDelegateCallback = callback;
        if (mUTProperties != null) {
            if (mUtDelegateCallback != null) {
                mUtDelegateCallback.onPageUTPropertiesUpdate(mUTProperties);
            }
        }
    }

    /**
     * Finds a message bridge from either a TabContainer's tab config or a PHA container proxy.
     * With neither, it sends nothing.
     */
    private void callJS(Context context, Object params) {
        WebViewBridge bridge = null;
        // dispatchEvent to js layer.
        if (context instanceof TabContainer) {
            bridge = ((TabContainer)context).getTabPageConfig();
        } else if (context instanceof IPHAContainerProxy) {
            bridge = ((IPHAContainerProxy)context).getPHAContainer();
        }

        if (bridge != null) {
            // The message nests as {msgType, func, param: {data: {type, pageUrl, spm}}} and is
            // posted as a JSON string.
            JSONObject jsApi = new JSONObject();
            jsApi.put("msgType", "call");
            jsApi.put("func", "message");

            JSONObject data = new JSONObject();

            JSONObject detail = new JSONObject();
            detail.put("type", "notifyPhaFrameInnerPageSpm");
            if (mPageModel != null) {
                detail.put("pageUrl", mPageModel.pagePath);
            }
            detail.put("spm", params);

            data.put("data", detail);
            jsApi.put("param", data);

            Object object = jsApi.toJSONString();
            bridge.postMessage(object);
        }
    }


    private void updateUTPageProperties() {
        // The callback is then stored as mUtDelegateCallback, so the != this check stops it from
        // forwarding to itself and recursing.
        UTCallback mCallback = new UTCallback() {
            @Override
            public void onPageUTPropertiesUpdate(Map tabProperties) {
                if (mUtDelegateCallback != null && mUtDelegateCallback != this) {
                    mUtDelegateCallback.onPageUTPropertiesUpdate(tabProperties);
                }
            }
        };

        getUTPageProperties(mCallback);
    }

    @Override
    public void getPageProperties(PhaCallback callback) {
        // callback cache.
        if (callback != null) {
            if (mUTProperties != null) {
                // The cached map is wrapped in a fastjson JSONObject so it can be returned as a
                // JSON string.
                callback.onResult(new com.alibaba.fastjson.JSONObject(mUTProperties).toJSONString());
            } else {
                if (mDataCallbacks != null) {
                    mDataCallbacks.add(callback);
                }
            }
        }
    }

    private void utPropertiesCallback() {
        // invoke cache callback.
        if (mDataCallbacks != null) {
            if (mDataCallbacks.size() > 0) {
                // The properties are serialised once and the same string goes to every waiter; a
                // callback added twice is answered twice.
                String propertiesStr = new com.alibaba.fastjson.JSONObject(mUTProperties).toJSONString();
                for (PhaCallback cb : mDataCallbacks) {
                    cb.onResult(propertiesStr);
                }
                // Clearing the list afterwards means each queued callback is answered exactly
                // once.
                mDataCallbacks.clear();
            }
        }
    }

    private void pageAppear(Context context) {
        // Uses the do-not-skip form of page appear on the default UT tracker for this context.
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(context);
    }

    private void pageDisAppear(Context context) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(context);
    }
}
