/*
 * A RecyclerView that reports item exposures as the user scrolls. onScrollTracked walks adapter
 * positions from where the previous call stopped and sends an event for each laid-out item whose
 * top lies above a given y. It returns the top of the last item reported. The adapter's dataRecord
 * type chooses between gateway JSON exposure events and RecommendBaseModel show tracking. The
 * index is kept between calls, so each position is visited only once.
 */
package com.taobao.tao.recommend2.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gateway.util.GatewayUTUtils;
import com.taobao.tao.recommend2.data.GatewayDataRecordAdapter;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.util.UserTrackUtil;
import com.taobao.tao.recommend2.viewmodel.RecommendRecyclerViewAdapter;

public class RecommendRecyclerView extends RecyclerView {
    /**
     * Next adapter position to check; it only grows and is never reset here.
     */
    private int lastTrackedIndex = 0;
    /**
     * Top of the last item for which an event was sent; returned unchanged when a call reports
     * nothing new.
     */
    private int lastY = 0;

    public RecommendRecyclerView(Context context) {
        super(context);
    }

    public RecommendRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The adapter must be a RecommendRecyclerViewAdapter; y is compared with hit rects, which are
     * in this view's coordinates.
     */
    public int onScrollTracked(int y) {
        for (; lastTrackedIndex < getAdapter().getItemCount(); lastTrackedIndex++) {
            View view = getLayoutManager().findViewByPosition(lastTrackedIndex);
            // A position with no laid-out view stops the walk without advancing, so it is checked
            // again on the next call.
            if (view == null) {
                break;
            }
            Rect rect = new Rect();
            view.getHitRect(rect);
            // For example, with y 1000, an item whose top is 980 is reported, and one at 1020
            // stops the walk until y grows.
            if (rect.top >= y) {
                break;
            }
            if (((RecommendRecyclerViewAdapter) getAdapter()).dataRecord instanceof GatewayDataRecordAdapter) {
                JSONObject item = (JSONObject) ((RecommendRecyclerViewAdapter) getAdapter()).getItemModel(lastTrackedIndex);
                // Items lacking exposure data are still passed over by the loop's increment, so
                // they are never reported later.
                if (item != null && item.getJSONObject("exposureParam") != null && !item.getJSONObject("exposureParam").isEmpty()) {
                    GatewayUTUtils.commitExposureEvent(item);
                    lastY = rect.top;
                }
            }else{
                RecommendBaseModel item = (RecommendBaseModel) ((RecommendRecyclerViewAdapter) getAdapter()).getItemModel(lastTrackedIndex);
                if (item != null && item.getTrackShowInfo() != null && !item.getTrackShowInfo().isEmpty()) {
                    UserTrackUtil.trackShowingEvent(item, item.getTrackShowInfo().getArg1(), true);
                    lastY = rect.top;
                }
            }
        }
        return lastY;
    }
}
