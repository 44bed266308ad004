package com.taobao.order.protocol;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

/** Told when a component is bound to its view, so that the host can add to it. */
public interface ViewPlusProtocol {
    void onComponentBind(ViewGroup parent, String tag, JSONObject data);
}
