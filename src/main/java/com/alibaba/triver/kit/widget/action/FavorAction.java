/*
 * The constructor attaches the page, so mPage is set before any tap. A tap looks up "shopId" in
 * the map parsed from the app start params' "query" string. It then sends a FavorShopRequest with
 * that id, the app id and the full start params. Only a success changes the button: its text
 * becomes the favoured text and it is disabled.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.request.FavorShopParam;
import com.alibaba.triver.ebiz.request.FavorShopRequest;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.htao.android.R;

import tb.TriverAction;
import tb.TriverApp;
import tb.TriverPage;

/**
 * The favour button of a shop page's bar: favours the shop that the app's start query names ("shopId") for the
 * user; once the gateway takes it the button reads as favoured and takes no more taps.
 */
public class FavorAction extends TriverAction {

    private TextView mFavorView;

    public FavorAction(TriverPage page) {
        attatchPage(page);
    }

    @Override
    public View getView(Context context) {
        if (mFavorView == null) {
            mFavorView = new TextView(context);
            mFavorView.setText(R.string.triver_favor);
            mFavorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mFavorView.setTextColor(Color.parseColor("#FF5000"));
            mFavorView.setGravity(Gravity.CENTER);
            int padding = DensityUtils.dip2px(context, 12);
            mFavorView.setPadding(padding, 0, padding, 0);
            mFavorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favor();
                }
            });
        }
        return mFavorView;
    }

    private void favor() {
        TriverApp app = mPage == null ? null : mPage.getApp();
        Bundle startParams = app == null ? null : app.getStartParams();
        // Each step falls back to null when the one before it is missing: no page, no app or no
        // start params.
        String shopId = startParams == null ? null : CommonUtils.parseQuery(startParams.getString("query")).get("shopId");
        // A missing or empty shop id ends the tap silently, with no request and no message.
        if (TextUtils.isEmpty(shopId)) {
            return;
        }
        // A new request goes out on every tap, so taps made before the first success can each send
        // one.
        new FavorShopRequest(new FavorShopParam(shopId, app.getAppId(), startParams), new NetworkCallback<String, JSONObject>() {
            @Override
            public void onSuccess(String data) {
                mFavorView.setText(R.string.triver_favored);
                // Disabling the view stops Android from delivering further clicks, so the shop is
                // not favoured twice.
                mFavorView.setEnabled(false);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, JSONObject data) {
            }
        }).execute();
    }
}
