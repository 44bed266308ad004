/*
 * Builds the search page's recommendation rows from a request's answer and hands them to
 * RecommendListManager.setRecommendComponent. onSuccess reads the raw response bytes as UTF-8
 * JSON, takes its "data" object, and adds goods rows before shop rows. A parse error is logged,
 * and the rows built before it are still passed on. Each failure callback passes null instead.
 */
package com.taobao.order.search.listener;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.order.pojo.search.RecommendItem;
import com.order.pojo.search.RecommendShop;
import com.order.pojo.search.component.Component;
import com.order.pojo.search.component.RecommendGoodsComponent;
import com.order.pojo.search.component.RecommendGoodsTipsComponent;
import com.order.pojo.search.component.RecommendShopComponent;
import com.order.pojo.search.component.RecommendShopTipsComponent;
import com.taobao.htao.android.R;
import com.taobao.order.OrderSdk;
import com.taobao.order.network.RequestClientListener;
import com.taobao.order.search.ui.RecommendListManager;
import com.taobao.order.utils.OrderProfiler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Turns the recommendation answer ("result": items, "shops": shops) into the search page's rows:
 * a header and rows of LINE_MAX_RECOMMEND_GOODS items, then a header and rows of
 * LINE_MAX_RECOMMEND_SHOP shops. A failed request shows no recommendations.
 */
public class RecommendRequestListener implements RequestClientListener {

    private final RecommendListManager mManager;

    public RecommendRequestListener(RecommendListManager manager) {
        mManager = manager;
    }

    @Override
    public void onStart(Map<String, String> businessParam) {
    }

    @Override
    public void onSuccess(MtopResponse response, BaseOutDo outDo, Object context, Map<String, String> businessParam) {
        List<Component> rows = new ArrayList<Component>();
        try {
            // The JSON comes from the raw response bytes, not from outDo; a null response or body
            // throws and ends in the catch.
            JSONObject whole = JSON.parseObject(new String(response.getBytedata(), "utf-8"));
            JSONObject data = whole == null ? null : whole.getJSONObject("data");
            if (data != null) {
                // A missing or empty array skips its whole section, header included.
                addGoods(rows, data.getJSONArray("result") == null ? null
                        : data.getJSONArray("result").toJavaList(RecommendItem.class));
                addShops(rows, data.getJSONArray("shops") == null ? null
                        : data.getJSONArray("shops").toJavaList(RecommendShop.class));
            }
        } catch (Exception e) {
            OrderProfiler.e("RecommendRequestListener", "parse failed", String.valueOf(e));
        }
        // This runs after the catch as well, so a bad answer still gives a call, with an empty
        // list or the rows made before the error.
        mManager.setRecommendComponent(rows);
    }

    private void addGoods(List<Component> rows, List<RecommendItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        RecommendGoodsTipsComponent tips = new RecommendGoodsTipsComponent();
        tips.recommendTips = text(R.string.order_search_recommend_goods);
        rows.add(tips);
        // Items are cut into rows of LINE_MAX_RECOMMEND_GOODS; e.g. with a row size of 3, seven
        // items give one header and then rows of 3, 3 and 1.
        for (int i = 0; i < items.size(); i += RecommendListManager.LINE_MAX_RECOMMEND_GOODS) {
            RecommendGoodsComponent row = new RecommendGoodsComponent();
            // subList gives views of the parsed list rather than copies, so the rows share that
            // list.
            row.result = items.subList(i, Math.min(items.size(), i + RecommendListManager.LINE_MAX_RECOMMEND_GOODS));
            rows.add(row);
        }
    }

    private void addShops(List<Component> rows, List<RecommendShop> shops) {
        if (shops == null || shops.isEmpty()) {
            return;
        }
        RecommendShopTipsComponent tips = new RecommendShopTipsComponent();
        tips.recommendTips = text(R.string.order_search_recommend_shops);
        rows.add(tips);
        // Shops are cut the same way with LINE_MAX_RECOMMEND_SHOP and come after all goods rows.
        for (int i = 0; i < shops.size(); i += RecommendListManager.LINE_MAX_RECOMMEND_SHOP) {
            RecommendShopComponent row = new RecommendShopComponent();
            row.recommendShop = shops.subList(i, Math.min(shops.size(), i + RecommendListManager.LINE_MAX_RECOMMEND_SHOP));
            rows.add(row);
        }
    }

    private static String text(int resId) {
        Context context = OrderSdk.getAppContext();
        // Without an app context the header text is "", but the header row is still added.
        return context == null ? "" : context.getString(resId);
    }

    @Override
    public void onError(MtopResponse response, Object context, Map<String, String> businessParam) {
        mManager.setRecommendComponent(null);
    }

    @Override
    public void onSystemError(MtopResponse response, Object context, Map<String, String> businessParam) {
        mManager.setRecommendComponent(null);
    }

    @Override
    public void parseParamError(String apiName, String apiVersion, Map<String, String> businessParam) {
        mManager.setRecommendComponent(null);
    }
}
