package com.taobao.taolive.uikit.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.taolive.uikit.mtop.GoodItem;

import java.util.Map;

/**
 * The live pages' navigation; the home page's ActionUtils (com.taobao.taolivehome.utils) adds its
 * own jumps on it.
 */
public class ActionUtils {

    /**
     * Opens a card's page (a live room) with what the card already knows, so that the room can
     * show it before its own answer: the stream to play, the cover, the room's query parameters,
     * the orientation and the first goods item. Each of them may be null.
     */
    public static void navWithExtras(Context context, String pageUrl, String playUrl, String coverUrl,
                                     JSONObject intentParams, boolean isLandscape, GoodItem goodItem) {
        if (context == null || TextUtils.isEmpty(pageUrl)) {
            return;
        }
        Bundle extras = new Bundle();
        if (!TextUtils.isEmpty(playUrl)) {
            extras.putString("playUrl", playUrl);
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            extras.putString("coverImage", coverUrl);
        }
        if (intentParams != null) {
            for (Map.Entry<String, Object> entry : intentParams.entrySet()) {
                if (entry.getValue() != null) {
                    extras.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        extras.putBoolean("landscape", isLandscape);
        if (goodItem != null) {
            extras.putSerializable("goodItem", goodItem);
        }
        Nav.from(context).withExtras(extras).toUri(pageUrl);
    }
}
