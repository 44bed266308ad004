/*
 * For carts whose source is a cross-shop one, copies the query parameters of the link that opened
 * the cart page into every cart submission. The engine supplies both the source check and the
 * context. onSubmit reads the activity's intent data through parseSourceMeta and getSourceMeta,
 * then merges the resulting map into the outgoing params.
 */
package com.alibaba.android.cart.kit.extra.crossshop;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.engine.SubmitCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 跨店凑单购物车：页面链接里的来源参数（如 promotionBusinessId）随每次购物车请求提交
 */
public class CrossShopManager implements SubmitCallback {

    private final AbsCartEngine<?, ?> mEngine;

    public CrossShopManager(AbsCartEngine<?, ?> engine) {
        mEngine = engine;
    }

    /** 只有跨店凑单的购物车支持 */
    public boolean support() {
        // Both the source and its cross-cart flag must hold, and a null source gives false.
        return mEngine.getCartFrom() != null && mEngine.getCartFrom().isCrossCartFrom();
    }

    /** 打开本页的链接里的来源参数 */
    public Map<String, String> parseSourceMeta(Context context) {
        // Only an Activity carries an intent, so any other context, or an intent without data,
        // yields an empty map.
        if (context instanceof Activity && ((Activity) context).getIntent() != null
                && ((Activity) context).getIntent().getData() != null) {
            return getSourceMeta(((Activity) context).getIntent().getData().toString());
        }
        return new HashMap<String, String>();
    }

    /** 一个链接的查询参数 */
    public Map<String, String> getSourceMeta(String url) {
        Map<String, String> meta = new HashMap<String, String>();
        if (url == null) {
            return meta;
        }
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                meta.put(name, uri.getQueryParameter(name));
            }
        }
        return meta;
    }

    @Override
    public void onSubmit(JSONObject params) {
        // A key already present in params is overwritten by the value from the link.
        params.putAll(parseSourceMeta(mEngine.getContext()));
    }
}
