package com.taobao.order.list.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.OrderEngine;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.common.AbsDefaultEventCallback;
import com.taobao.order.template.BasicInfo;
import com.taobao.uikit.feature.features.PullToRefreshFeature;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;

/** The order list's requests, its pull-up loading and its error view. */
public class OrderListViewHelper {

    /** Asked to load the list again from the error view. */
    public interface OrderListReLoadListener {
        void reLoad();
    }

    /** Asked to load the next page when the list is pulled up at its end. */
    public abstract static class OrderOnPullToRefreshListener {
        public abstract void onPullUpToRefresh(PullToRefreshFeature pullToRefresh);
    }

    /** A pull-to-refresh of the list that loads the next page when pulled up. */
    public static PullToRefreshFeature getPullToRefresh(final OrderOnPullToRefreshListener listener, AbsActivity act) {
        final PullToRefreshFeature feature = new PullToRefreshFeature(act);
        feature.enablePullDownToRefresh(false);
        feature.enablePullUpToRefresh(true);
        feature.setPullUpToRefreshAuto(true);
        feature.setOnPullToRefreshListener(new PullToRefreshFeature.OnPullToRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                feature.onPullRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh() {
                if (listener != null) {
                    listener.onPullUpToRefresh(feature);
                }
            }
        });
        return feature;
    }

    /** Asks for page of the tab; a search key makes it a search of the orders by item title. */
    public static void requestList(String search, AbsActivity act, BasicInfo tab, String page, AbsDefaultEventCallback callback) {
        if (tab == null) {
            return;
        }
        String condition = "";
        if (!TextUtils.isEmpty(search)) {
            JSONObject json = new JSONObject();
            json.put("itemTitle", search);
            condition = json.toJSONString();
        }
        OrderEngine.getInstance().searchOrder(act, tab, page, condition, new HashMap<String, String>(), callback);
    }

    /** Shows the error view in place of the list, or the list again. */
    public static void setIsShowExceptionLayout(boolean isShow, View errorView, ListView listView) {
        if (errorView != null) {
            errorView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

    /** Fills the error view with the answer's error, and its retry with reLoadListener. */
    public static void setIsShowNetErrorLayout(MtopResponse response, AbsActivity act, View errorView,
                                               OrderListReLoadListener reLoadListener) {
        if (act == null || errorView == null) {
            return;
        }
        act.setOrderListErrorView(response, errorView, reLoadListener);
    }
}
