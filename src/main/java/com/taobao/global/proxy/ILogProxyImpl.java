/*
 * Uploads a feedback log by putting title, content and feedbackId into a map and passing it, with
 * the tag "htao_mini_app_feedback", to d.a.
 */
package com.taobao.global.proxy;

import android.content.Context;

import com.alibaba.triver.kit.api.proxy.ILogProxy;
import com.taobao.tlog.adapter.d;

import java.util.HashMap;

import tb.ComponentRegistry;

public class ILogProxyImpl implements ILogProxy {
    static {
        ComponentRegistry.register(931307481);
        ComponentRegistry.register(1409978958);
    }

    @Override
    public void uploadFeedBackLog(Context context, String title, String content, String feedbackId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content);
        params.put("feedbackId", feedbackId);
        d.a(context, params, "htao_mini_app_feedback");
    }
}
