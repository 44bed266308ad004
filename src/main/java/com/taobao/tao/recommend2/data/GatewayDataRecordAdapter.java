/*
 * Adapts a gateway's list of JSON sections to the RecommendDataRecord interface, answering size,
 * view type, span, margins and exposure tracking per position. Every per-position query goes
 * through getData. When the position is within ten items of the end, getData also asks the
 * channel's RecommendManager for the next page. The results come back through CallBackNextPage,
 * which forwards them to the listener held weakly since construction.
 */
package com.taobao.tao.recommend2.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.gateway.Gateway;
import com.taobao.gateway.track.LogTrack;
import com.taobao.gateway.ui.GatewayViewHelper;
import com.taobao.gateway.util.GatewayUTUtils;
import com.taobao.tao.homepage.HomeLauncher;
import com.taobao.tao.recommend2.RecommendBusinessListener;
import com.taobao.tao.recommend2.RecommendChannelType;
import com.taobao.tao.recommend2.RecommendManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 适用的数据处理齐全的网关数据记录<br/>
 * 各种回调监听器和数据进行转移
 *
 */
public class GatewayDataRecordAdapter implements RecommendDataRecord {
    public GatewayViewHelper viewHelper = new GatewayViewHelper();
    public JSONObject bizParams;
    public Gateway gateway;
    public List<JSONObject> data;
    private RecommendChannelType channelType;
    /**
     * Held weakly so this record does not keep the listener alive; every CallBackNextPage method
     * silently drops its event once the listener has been collected.
     */
    public WeakReference<RecommendBusinessListener> listenerReference;

    /**
     * 更新数据源。
     *
     * @param datas
     */
    public void updateData(List<JSONObject> datas) {
        // A null list is ignored, so the previous data stays in place; a non-null list replaces
        // the reference rather than being appended.
        if (datas != null) {
            this.data = datas;
        }
    }

    public GatewayDataRecordAdapter(Gateway gateway, RecommendChannelType channelType, RecommendBusinessListener listener) {
        this.gateway = gateway;
        this.channelType = channelType;
        listenerReference = new WeakReference<>(listener);
    }


    @Override
    public int getSize() {
        return (data == null ? 0 : data.size());
    }

    @Override
    public int getViewType(int position) {
        JSONObject section = getData(position);
        return viewHelper.getViewType(section);
    }

    @Override
    public JSONObject getData(int position) {
        // Missing data or an out-of-range position returns null without triggering paging;
        // isFullSpan and the margin methods turn null into default layout.
        if (data == null || position < 0 || position >= getSize()) {
            return null;
        }

        // Paging is checked on every read. View type, span, margin and exposure queries near the
        // end all read through here, so each of them can start a next-page request.
        requestNextPageIfNeed(position, getSize());
        return data.get(position);
    }

    public void requestNextPageIfNeed(int position, int size) {
        if (channelType == null) {
            return;
        }
        // With 30 items the threshold is 20, so positions 20 to 29 issue a request while the
        // gateway reports more pages for this channel; a null channelType disables paging.
        if (position >= size - 10 && !gateway.isLastPage(channelType.awesomeChannel)) {
            //这里的回调，由RecommendManager参与实行。
            RecommendManager.getCurrentManager(channelType)
                    .requestNextPage(this, new CallBackNextPage());
        }
    }

    @Override
    public boolean hasMoreData() {
        // Without a channel type the gateway cannot be asked, so the record reports more data as
        // available.
        return (channelType == null || !gateway.isLastPage(channelType.awesomeChannel));
    }

    @Override
    public void trackItemShowingEvent(int position) {
        JSONObject section = getData(position);
        GatewayUTUtils.commitExposureEvent(section);
    }

    @Override
    public boolean isFullSpan(int position) {
        JSONObject section = getData(position);
        // Full span unless the template declares columnType "half"; a missing section or missing
        // template yields false, that is, half span.
        return !(section == null || section.getJSONObject("template") == null)
                && !TextUtils.equals(section.getJSONObject("template").getString("columnType"), "half");
    }

    @Override
    public int getItemTopMargin(int position) {
        JSONObject section = getData(position);
        Context context = HomeLauncher.getApplication();
        if (context == null || section == null || section.getJSONObject("ext") == null){
            return 0;
        }
        try {
            String style = section.getJSONObject("ext").getString("marginTop");
            if (!TextUtils.isEmpty(style)) {
                // The configured value is halved before conversion. For example, marginTop "24"
                // becomes 12, which is passed to ScreenTool.getPx both as the string "12" and as
                // the dip-to-pixel conversion of 12. A non-numeric value throws, is logged and
                // gives 0.
                int top = Integer.parseInt(style) / 2;
                return ScreenTool.getPx(context, String.valueOf(top), ScreenTool.dip2px(context, top));
            }
        } catch (Exception e) {
            HLog.e("Parsing margin top met error.", e);
        }
        return 0;
    }

    @Override
    public int getItemSideMargin(int position) {
        JSONObject section = getData(position);
        Context context = HomeLauncher.getApplication();
        if (context == null || section == null || section.getJSONObject("ext") == null){
            return 0;
        }
        try {
            String style = section.getJSONObject("ext").getString("marginSide");
            if (!TextUtils.isEmpty(style)) {
                // Same halving as the top margin, applied to marginSide.
                int side = Integer.parseInt(style) / 2;
                return ScreenTool.getPx(context, String.valueOf(side), ScreenTool.dip2px(context, side));
            }
        } catch (Exception e) {
            HLog.e("Parsing margin side met error.", e);
        }
        return 0;
    }

    @Override
    public RecommendChannelType getChannelType() {
        return channelType;
    }

    /**
     * Bridges the RecommendManager's next-page callbacks back to the listener given at
     * construction.
     */
    class CallBackNextPage implements RecommendBusinessListener {
        @Override
        public void onSuccess(RecommendDataRecord dataSet) {
            LogTrack.logi("GatewayDataRecordAdapter", "CallBackNextPage.onSuccess");
            RecommendBusinessListener listener = listenerReference.get();
            if (listener == null) {
                return;
            }
            if (hasData(dataSet)) {
                listener.onSuccess(dataSet);
            } else {
                listener.onError();
            }
        }

        /**
         * 判断获得的数据是否有效
         * @param dataSet 得到的新数据
         * @return
         */
        public boolean hasData(RecommendDataRecord dataSet) {
            // Returns true for any argument, so onSuccess and onDataSetChanged forward to the
            // listener rather than reporting an error.
            return true;
        }

        @Override
        public void onError() {
            LogTrack.loge("GatewayDataRecordAdapter", "CallBackNextPage.onError");
            RecommendBusinessListener listener = listenerReference.get();
            if (listener == null) {
                return;
            }
            listener.onError();
        }

        @Override
        public void onDataSetChanged(int startPosition, int decreaseCount, RecommendDataRecord newItems) {
            RecommendBusinessListener listener = listenerReference.get();
            if (listener == null) {
                return;
            }
            if (hasData(newItems)) {
                listener.onDataSetChanged(startPosition, decreaseCount, newItems);
            } else {
                listener.onError();
            }
        }
    }
}
