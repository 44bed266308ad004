package com.taobao.tao.recommend2.view.widget.weex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.gateway.track.LogTrack;
import com.taobao.tao.recommend2.RecommendBusinessListener;
import com.taobao.tao.recommend2.RecommendCellController;
import com.taobao.tao.recommend2.RecommendChannelType;
import com.taobao.tao.recommend2.RecommendManager;
import com.taobao.tao.recommend2.data.RecommendDataRecord;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.Map;

/**
 * Weex component that loads recommendations for its channel and shows them as a list that fills
 * its FrameLayout host.
 */
public class RECContainerView extends WXVContainer<FrameLayout> implements RecommendBusinessListener {
    private static final String TAG = "RECContainerView";
    private FrameLayout container;
    private RecommendChannelType channelType;
    private Map<String, Object> requestParams;
    private boolean isRequesting;

    public RECContainerView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        container = new FrameLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        return container;
    }

    @Override
    public FrameLayout getHostView() {
        // A host-view lookup starts a load once a channel is set and no list is shown yet.
        // isRequesting folds repeated lookups into one request in flight.
        if (channelType != null && (container == null || container.getChildCount() == 0)) {
            request();
        }
        return super.getHostView();
    }

    @WXComponentProp(name = "channel")
    public void setChannel(String channel) {
        // Any value other than the favorite request string selects DEFAULT. getHostView may itself
        // start the load, so the extra request below is then absorbed by isRequesting.
        if (channel.equals(RecommendChannelType.FAVORITE.getRequestStr())) {
            channelType = RecommendChannelType.FAVORITE;
        } else {
            channelType = RecommendChannelType.DEFAULT;
        }
        if (getHostView() != null) {
            request();
        }
    }

    @WXComponentProp(name = "queryParams")
    public void setRequestParameters(Map<String, Object> param) {
        // Read only when the next request starts; setting it does not trigger a load.
        requestParams = param;
    }

    @WXComponentProp(name = "showContent")
    public void setShowParam(Map<String, Object> param) {
    }

    private void request() {
        if (!isRequesting) {
            isRequesting = true;
            RecommendManager.requestAndResetViewTypeCount(channelType, requestParams, this, this.getContext(), null, null);
        }
    }

    @Override
    public void onSuccess(RecommendDataRecord dataSet) {
        LogTrack.logi(TAG, "RECContainerView.onSuccess");
        // Clearing the flag lets a later request fetch again. Any earlier list is
        // removed before the new one is added.
        isRequesting = false;
        container.removeAllViews();
        container.addView(RecommendCellController.createRecyclerView(getContext(), dataSet), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onError() {
        LogTrack.loge(TAG, "RECContainerView.onError");
        // Only clears the flag, so a later lookup retries; the current content stays on screen.
        isRequesting = false;
    }

    @Override
    public void onDataSetChanged(int requestContext, int dataUpdateType, RecommendDataRecord dataSet) {
    }
}
