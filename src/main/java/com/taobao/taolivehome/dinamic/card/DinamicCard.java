/*
 * Wraps one Dinamic or DinamicX template and its data map as a card: setDinamicDataObject copies
 * the template and extracts the first live item's feedId, inflateView asks the matching SDK
 * manager for a view, and the success hook collects the component views inside it. Later calls
 * branch on isDinamicX because the two engines nest data differently, DinamicX under a "data"
 * JSONObject and Dinamic as plain maps at the top level. pause, resume and destroy are forwarded
 * to the component views. resume also starts video playback and reports ad exposure once enough of
 * the card is visible, and onVideoStart marks playback done so later resumes skip the video
 * branch.
 */
package com.taobao.taolivehome.dinamic.card;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.tao.Globals;
import com.taobao.taolive.uikit.common.IComponentView;
import com.taobao.taolive.uikit.homepage.ITBLiveVideoCallback;
import com.taobao.taolive.uikit.video.TBLiveVideoManager;
import com.taobao.taolive.uikit.view.TBLiveImageView;
import com.taobao.taolivehome.dinamic.model.DinamicDataObject;
import com.taobao.taolivehome.dinamic.model.DinamicTemplateDataObject;
import com.taobao.taolivehome.dinamic.sdk.DinamicSDKManager;
import com.taobao.taolivehome.dinamic.sdk.ITemplateInflateListener;
import com.taobao.taolivehome.dinamicx.sdk.DinamicXSDKManager;
import com.taobao.taolivehome.event.TBLiveEventCenter;
import com.taobao.taolivehome.utils.PointBuryUtils;
import com.taobao.taolivehome.utils.TaoLiveConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class DinamicCard extends AbsCard implements ITBLiveVideoCallback{
    /**
     * Data map handed to the SDK managers; for DinamicX it holds the payload under the "data" key
     * as a JSONObject.
     */
    protected HashMap<String, Object> mData;
    protected View mView;
    protected ViewGroup mParent;
    protected DinamicTemplateDataObject mTemplateData;
    protected DinamicDataObject mDinamicDataObject;
    /**
     * Set once an exposure URL has been committed, so later resumes do not report the same ad
     * again unless forced.
     */
    private boolean mADExposed = false;
    private DinamicXSDKManager mDinamicXSDKManager;
    private DinamicSDKManager mDinamicSDKManager;

    protected Context mContext;

    /**
     * feedId of the first entry in liveList, passed to video playback in resume; stays null when
     * the data has no such entry.
     */
    private String mFeedId;

    /**
     * A null data object, or one without a template, is accepted; the card then has no template or
     * data, so inflateView passes nulls to the SDK manager and bindData does nothing.
     * setDinamicDataObject is overridable and runs here before a subclass's own fields are
     * assigned.
     */
    public DinamicCard(DinamicDataObject data, Context context, ViewGroup parent) {
        if (data != null && data.template != null) {
            setDinamicDataObject(data);
        }
        mContext = context;
        mParent = parent;
        mDinamicSDKManager = DinamicSDKManager.getInstance();
        mDinamicXSDKManager = DinamicXSDKManager.getInstance();
    }

    @Override
    public void inflateView() {
        // Both branches wrap the result in a listener that routes to this card's hooks, so a
        // subclass overriding onViewInflateSuccess receives the view whichever engine is used.
        if (mDinamicDataObject != null && mDinamicDataObject.isDinamicX) {
            mDinamicXSDKManager.inflateView(mTemplateData, mData, mContext, mParent, new ITemplateInflateListener() {
                @Override
                public void onInflateSuccess(View view) {
                    DinamicCard.this.onViewInflateSuccess(view);
                }
        
                @Override
                public void onInflateFail() {
                    DinamicCard.this.onViewInflateFail();
                }
            });
        } else {
            mDinamicSDKManager.inflateView(mTemplateData, mData, mContext, mParent, new ITemplateInflateListener() {
                @Override
                public void onInflateSuccess(View view) {
                    DinamicCard.this.onViewInflateSuccess(view);
                }
        
                @Override
                public void onInflateFail() {
                    DinamicCard.this.onViewInflateFail();
                }
            });
        }
    }

    @Override
    protected void onViewInflateSuccess(View view) {
        // A null view is dropped silently: no view is kept and the listener hears of neither
        // success nor failure.
        if (view != null) {
            mView = view;
            mComponentViews = findComponentView(mView);
            if (mViewInflateListener != null) {
                mViewInflateListener.onInflateSuccess(this, view);
            }
        }
    }

    @Override
    protected void onViewInflateFail(){
        if (mViewInflateListener != null) {
            mViewInflateListener.onInflateFail(this);
        }
    }

    public DinamicDataObject getDinamicDataObject() {
        return mDinamicDataObject;
    }

    /**
     * Requires data.template to be non-null; its fields are copied into a fresh template object,
     * so reassigning fields on mTemplateData leaves data.template unchanged.
     */
    public void setDinamicDataObject(DinamicDataObject data) {
        mDinamicDataObject = data;
        mTemplateData = new DinamicTemplateDataObject();
        mTemplateData.url4Android = data.template.url4Android;
        mTemplateData.version4Android = data.template.version4Android;
        mTemplateData.name = data.template.name;
        mTemplateData.span = data.template.span;
        mData = data.data;
        // Without data the earlier mFeedId, if any, is kept.
        if (mData == null) {
            return;
        }

        // 从数据中取出第一个直播的 feedId，用于视频播放
        if (mDinamicDataObject != null && mDinamicDataObject.isDinamicX) {
            // DinamicX path: reads data.liveList[0].queryParams.feedId through JSONObjects,
            // stopping quietly at the first missing level.
            JSONObject dataJSONObject = (JSONObject) mData.get("data");
            if (dataJSONObject != null) {
                JSONArray liveList = dataJSONObject.getJSONArray("liveList");
                if (liveList != null && liveList.size() > 0) {
                    JSONObject itemObject = liveList.getJSONObject(0);
                    if (itemObject != null) {
                        JSONObject queryParams = itemObject.getJSONObject("queryParams");
                        if (queryParams != null) {
                            mFeedId = queryParams.getString("feedId");
                        }
                    }
                }
            }
        } else {
            // Dinamic path: the same lookup, liveList[0].queryParams.feedId, but on plain lists
            // and HashMaps at the top level of mData.
            ArrayList<HashMap<String, Object>> liveList = (ArrayList<HashMap<String, Object>>) mData.get("liveList");
            if (liveList != null && liveList.size() > 0) {
                HashMap<String, Object> map = liveList.get(0);
                if (map != null) {
                    HashMap<String, Object> queryParams = (HashMap<String, Object>) map.get("queryParams");
                    if (queryParams != null) {
                        mFeedId = (String) queryParams.get("feedId");
                    }
                }
            }
        }
    }

    public DinamicTemplateDataObject getDinamicTemplate() {
        return mTemplateData;
    }

    @Override
    public String getCacheKey() {
        // Key is name and version4Android concatenated with no separator, so name "live" with
        // version 3 gives "live3"; the group's view cache uses it to hand a detached view to
        // another card with the same template.
        return mTemplateData == null ? null : mTemplateData.name + mTemplateData.version4Android;
    }

    @Override
    public void bindData() {
        // Binding needs an inflated view; calls made before inflation succeeds are ignored.
        if (mView != null && mData != null) {
            if (mDinamicDataObject != null && mDinamicDataObject.isDinamicX) {
                mDinamicXSDKManager.bindData(mView, mData);
            } else {
                mDinamicSDKManager.bindData(mView, mData);
            }
        }
    }

    /**
     * Dinamic variant of exposure tracking. Group cards, whose data holds dynamicCardList, skip
     * the trackInfo search; other cards take trackInfo from the first list met while iterating
     * mData's values whose first map carries one.
     */
    private void showUTParams2() {
        String trackInfo = null;
        if (!mData.containsKey("dynamicCardList")) {
            for (Object value : mData.values()) {
                if (value instanceof ArrayList<?>) {
                    ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) value;
                    if (list.size() > 0 && list.get(0) != null) {
                        if (list.get(0).get("trackInfo") != null) {
                            trackInfo = list.get(0).get("trackInfo");
                            break;
                        }
                    }
                }
            }
        }
        // Nothing is reported without liveShowMaidian. With params "a=1" and trackInfo "t" the
        // reported params become "a=1,trackInfo=t"; without trackInfo the params are sent as they
        // are.
        HashMap<String, String> params = (HashMap<String, String>) mData.get("liveShowMaidian");
        if (params != null) {
            if (trackInfo != null && !TextUtils.isEmpty(trackInfo)) {
                PointBuryUtils.showPointBury(params.get("name"), params.get("params") + ",trackInfo=" + trackInfo);
            } else {
                PointBuryUtils.showPointBury(params.get("name"), params.get("params"));
            }
        }
    }

    /**
     * DinamicX variant: the same search and report, run on the JSONObject stored under "data";
     * nothing happens when that key is absent.
     */
    private void showUTParams3() {
        String trackInfo = null;
        JSONObject dataJSONObject = (JSONObject) mData.get("data");
        if (dataJSONObject != null) {
            if (!dataJSONObject.containsKey("dynamicCardList")) {
                for (Object value : dataJSONObject.values()) {
                    if (value instanceof JSONArray) {
                        JSONArray list = (JSONArray) value;
                        if (list.size() > 0 && list.get(0) != null) {
                            JSONObject itemObject = (JSONObject) list.get(0);
                            if (itemObject != null) {
                                if (itemObject.get("trackInfo") != null) {
                                    trackInfo = itemObject.getString("trackInfo");
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            JSONObject params = dataJSONObject.getJSONObject("liveShowMaidian");
            if (params != null) {
                if (trackInfo != null && !TextUtils.isEmpty(trackInfo)) {
                    PointBuryUtils.showPointBury(params.getString("name"), params.getString("params") + ",trackInfo=" + trackInfo);
                } else {
                    PointBuryUtils.showPointBury(params.getString("name"), params.getString("params"));
                }
            }
        }
    }

    @Override
    public void showUTParams() {
        // Dispatches to the variant matching the engine; without data no tracking is sent.
        if (mData != null) {
            if (mDinamicDataObject != null && mDinamicDataObject.isDinamicX) {
                showUTParams3();
            } else {
                showUTParams2();
            }
        }
    }

    /**
     * Depth-first and pre-order: a view that is itself an IComponentView is listed before its
     * descendants. Returns null rather than an empty list when none are found, which is why
     * callers check for null.
     */
    protected ArrayList<IComponentView> findComponentView(View view) {
        ArrayList<IComponentView> ret = null;
        if (view != null) {
            if (view instanceof IComponentView) {
                ret = new ArrayList<>();
                ret.add((IComponentView) view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    ArrayList<IComponentView> childs = findComponentView(((ViewGroup) view).getChildAt(i));
                    if (childs != null) {
                        if (ret == null) {
                            ret = new ArrayList<>();
                        }
                        ret.addAll(childs);
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public ViewGroup getParent() {
        return mParent;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void pause() {
        // Only component views found at inflation are paused; nothing happens before a successful
        // inflate.
        if (mComponentViews != null && mComponentViews.size() > 0) {
            for (IComponentView view : mComponentViews) {
                view.pause();
            }
        }
    }

    @Override
    public void resume() {
        // Requires mParent to be non-null once a view and component views exist, since its height
        // is read directly.
        if(mView != null && mComponentViews != null && mComponentViews.size() > 0) {
            int parentHeight = mParent.getHeight();
            Rect globalRect = new Rect();
            mView.getGlobalVisibleRect(globalRect);

            // Visible share of the parent's height: a parent 1000 px tall with 700 px of this card
            // visible gives 0.7; a zero-height parent leaves the ratio at 0, which never starts
            // video.
            float ratio = 0;
            if (parentHeight > 0) {
                ratio = (float)globalRect.height() / parentHeight;
            }

            for (IComponentView view : mComponentViews) {
                view.resume();
                // Video handling applies only to image views, and only until onVideoStart has set
                // playOnce on this data object.
                if (view instanceof TBLiveImageView && !mDinamicDataObject.playOnce) {
                    // Playback needs the view to report isPlayVideo and more than 60% of the
                    // parent's height visible; it plays the first live item's feedId and registers
                    // this card for the video callbacks.
                    if (((TBLiveImageView)view).isPlayVideo() && ratio > 0.6) {
                        TBLiveEventCenter.getInstance().postEvent("kPlayerReceivePlayData");
                        ((TBLiveImageView)view).playVideoIfNecessary(this, mFeedId);
                        TBLiveEventCenter.getInstance().postEvent("kPlayerFirstFrameFinish");
                    } else {
                        // Otherwise the same pair of events is posted and the video manager
                        // instance is obtained, without starting playback.
                        TBLiveEventCenter.getInstance().postEvent("kPlayerReceivePlayData");
                        TBLiveVideoManager.getInstance(mContext);
                        TBLiveEventCenter.getInstance().postEvent("kPlayerFirstFrameFinish");
                    }
                }
            }
            // Each resume re-checks ad exposure, which reports only while not yet exposed.
            handleAdExposureIfNecessary(false);
        }
    }


    /**
     * 处理阿里妈妈的曝光事件上报
     * @param forceExposure 为 true 时即使已曝光过也重新上报
     */
    public void handleAdExposureIfNecessary(boolean forceExposure) {
        // 当 mADExposed == false 或 forceExposure == true 则这里要处理阿里妈妈的曝光事件上报，否则直接忽略返回。
        if (!mADExposed || forceExposure) {
            // Exposure needs both a parent and an inflated view to measure visibility.
            if (mParent == null || mView == null) {
                return;
            }

            int parentHeight = mParent.getHeight();
            Rect globalRect = new Rect();
            mView.getGlobalVisibleRect(globalRect);

            float ratio = 0;
            if (parentHeight > 0) {
                ratio = (float)globalRect.height() / parentHeight;
            }

            //当前可见性占比小于配置的阿里妈妈广告上报曝光的可见比例时，不进行阿里妈妈的曝光事件上报逻辑
            float adAreaRatio = TaoLiveConfig.getAliMamaAdAreaRatio();
            if (ratio < adAreaRatio) {
                return;
            }

            // 曝光数据上报，DinamicX 与 Dinamic 的数据结构不同
            if (mDinamicDataObject != null && mDinamicDataObject.isDinamicX) {
                handleAdExposureIfNecessary3();
            }else{
                handleAdExposureIfNecessary2();
            }
        }
    }

    /**
     * Reads exposureUrl from the top-level liveShowMaidian map; an empty or missing URL leaves
     * mADExposed false, so the next resume tries again.
     */
    private void handleAdExposureIfNecessary2() {
        if (mData != null) {
            HashMap<String, String> params = (HashMap<String, String>) mData.get("liveShowMaidian");
            if (params != null) {
                String exposureUrl = params.get("exposureUrl");
                if (!TextUtils.isEmpty(exposureUrl)) {
                    AlimamaAdvertising.instance().commitIfsExposure(Globals.getApplication(),
                            "tb_live_cpm", exposureUrl);
                    mADExposed = true;
                }
            }
        }
    }

    /**
     * Same as the Dinamic variant, but reads liveShowMaidian from inside the "data" JSONObject.
     */
    private void handleAdExposureIfNecessary3() {
        if (mData != null) {
            JSONObject dataJSONObject = (JSONObject) mData.get("data");
            if (dataJSONObject != null) {
                JSONObject params = dataJSONObject.getJSONObject("liveShowMaidian");
                if (params != null) {
                    String exposureUrl = params.getString("exposureUrl");
                    if (!TextUtils.isEmpty(exposureUrl)) {
                        AlimamaAdvertising.instance().commitIfsExposure(Globals.getApplication(),
                                "tb_live_cpm", exposureUrl);
                        mADExposed = true;
                    }
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Only component views are destroyed; the card's own view and data references stay set.
        if (mComponentViews != null && mComponentViews.size() > 0) {
            for (IComponentView view : mComponentViews) {
                view.destroy();
            }
        }
    }

    @Override
    public void onVideoRequestAccept() {
    }

    @Override
    public void onVideoStart() {
        // Marking playOnce on the data object stops resume from starting video again for any card
        // built from that object.
        if (mDinamicDataObject != null) {
            mDinamicDataObject.playOnce = true;
        }
    }

    @Override
    public void onVideoStop() {
    }
}
