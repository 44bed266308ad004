/*
 * Fragment that hosts the multi-template list. newInstance puts the ids and the start index into
 * the arguments and keeps the preloaded JSON in a field. onBusinessCreate turns these into the
 * first DinamicListRequest and a DinamicXListBusiness that will use the preloaded page first.
 * getAdapter binds the adapter to the business's own data list, so items loaded by the business
 * appear in that adapter.
 */
package com.taobao.taolivehome.dinamic.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taolive.uikit.utils.TBLiveGlobals;
import com.taobao.taolive.uikit.video.TBLiveVideoManager;
import com.taobao.taolivehome.business.BaseListBusiness;
import com.taobao.taolivehome.business.common.TypedObject;
import com.taobao.taolivehome.dinamic.business.DinamicListRequest;
import com.taobao.taolivehome.dinamic.utils.DinamicCache;
import com.taobao.taolivehome.dinamicx.base.DinamicXListBusiness;
import com.taobao.taolivehome.ui.component.TaoliveBaseListFragment;

import java.util.ArrayList;

import tb.AppConfig;
import tb.DeviceCapability;

/**
 * 多模板列表
 */
public class DinamicListFragment extends TaoliveBaseListFragment {
    public static final String PARAM_CONTENT_ID    = "contentId";
    public static final String PARAM_CHANNEL_ID    = "channelId";
    public static final String PARAM_SUB_CONTENT_ID    = "subContentId";
    public static final String PARAM_START_INDEX_ID    = "startIndexId";
    public static final String PARAM_TOP_FEED_LIST = "topFeedList";

    private String      mVideoListJson        = null;
    private DinamicListAdapter   mAdapter              = null;

    public static DinamicListFragment newInstance(String channelId, String contentId, String subContentId, String topFeedList, String videoListJson, int startIndexId) {
        DinamicListFragment listFragment = new DinamicListFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_CONTENT_ID, contentId);
        args.putString(PARAM_CHANNEL_ID, channelId);
        args.putString(PARAM_SUB_CONTENT_ID, subContentId);
        args.putInt(PARAM_START_INDEX_ID, startIndexId);
        args.putString(PARAM_TOP_FEED_LIST, topFeedList);
        // The preloaded JSON is held in a field, not in the arguments Bundle.
        listFragment.setVideoList(videoListJson);
        listFragment.setArguments(args);
        return listFragment;
    }

    protected void setVideoList(String videoList) {
        this.mVideoListJson = videoList;
    }

    @Override
    protected BaseListBusiness onBusinessCreate(Bundle data) {
        String contentId = null, channelId = null, subContentId = null, topFeedList = null;
        int startIndexId = 0;
        if(data != null){
            contentId = data.getString(PARAM_CONTENT_ID);
            channelId = data.getString(PARAM_CHANNEL_ID);
            subContentId = data.getString(PARAM_SUB_CONTENT_ID);
            // A missing start index reads as 0.
            startIndexId = data.getInt(PARAM_START_INDEX_ID);
            topFeedList = data.getString(PARAM_TOP_FEED_LIST);
        }

        DinamicListRequest request = new DinamicListRequest();
        request.s = 0L;
        request.n = AppConfig.getPageSize();
        request.contentId = contentId;
        request.channelId = channelId;
        request.topFeedList = topFeedList;
        request.subContentId = subContentId;
        request.haveOnlook = false;
        request.moduleIndex = 0;
        request.deviceLevel = TBLiveGlobals.getDeviceLevel();
        // "13" is sent only when both the feature flag and the device capability check pass.
        // Otherwise "12" is sent.
        request.version = getVersion();

        // The business is created as the DinamicXListBusiness subclass and then configured through
        // the base class setters.
        DinamicListBusiness business = new DinamicXListBusiness();

        business.setFirstVideoList(mVideoListJson);
        business.setFirstStartIndex(startIndexId);


        business.setRequest(request);
        return business;
    }

    private String getVersion(){
        return AppConfig.isFeatureEnabled() && DeviceCapability.isSupported() ? "13" : "12";
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        mAdapter = new DinamicListAdapter(getActivity(), new DinamicCache(100));
        // The adapter receives the business's list object itself rather than a copy of its
        // contents.
        mAdapter.setDataList(mListBusiness.getDataList());
        return mAdapter;
    }

    @Override
    protected View onCreateHeadView() {
        return null;
    }

    @Override
    public void onDestroyView() {
        // This relies on getAdapter having run before the view is destroyed, because mAdapter is
        // only assigned there.
        mAdapter.clearCache();
        super.onDestroyView();
    }

    public void insert(int location, ArrayList<TypedObject> objectArrayList){
        if(mAdapter != null){
            mAdapter.insert(location, objectArrayList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Video playback is stopped whenever the fragment pauses.
        TBLiveVideoManager.getInstance(getContext()).stopVideo();
    }

    @Override
    public void forceReload() {
        if (mRefreshFeature != null)
            mRefreshFeature.setNegativeRefreshFinish(false);
        onForceReload();
        // The loading view is shown only when no preloaded JSON was supplied. The fragment keeps
        // its copy of the JSON even after the business has consumed its own.
        if(mVideoListJson == null && mLoadingView != null){
            mLoadingView.setVisibility(View.VISIBLE);
        }
        hideErrorView();
    }
}
