package com.alipay.android.app.logic.decorator;

import android.text.TextUtils;

import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.tid.TidInfo;
import com.alipay.android.app.util.LogUtils;

public class CommonRequestDecorator extends BaseDecorator {
    public CommonRequestDecorator() {
        super();
    }

    public CommonRequestDecorator(BaseDecorator decorator) {
        super(decorator);
    }

    public byte[] todo(byte[] bytes, String token) throws JSONException {
        LogUtils.time(" CommonRequestDecorator   todo  start ");
        JSONObject o1 = new JSONObject();
        // Input that is not JSON throws JSONException to the caller before any field is added.
        o1 = new JSONObject(new String(bytes));
        if (o1 != null) {
            JSONObject action = new JSONObject();
            action.put("type", mRequestConfig.getType());
            action.put("method", mRequestConfig.getMethod());
            o1.put("action", action);
            o1.put("gzip", mRequestConfig.isSupportGzip());
            // An empty session id is left out entirely rather than sent as an empty string.
            if (!TextUtils.isEmpty(mRequestConfig.getSessionId()))
                o1.put("session", mRequestConfig.getSessionId());
            TidInfo info = TidInfo.getTidInfo();
            if (info != null) {
                o1.put("tid", info.getTid());
            }
        }
        byte[] res = o1.toString().getBytes();
        LogUtils.time(" CommonRequestDecorator   todo  end ");
        // Without a next decorator, the enriched JSON bytes are returned as they are.
        if (mDecorator != null) {
            mDecorator.setRequestConfig(mRequestConfig);
            res = mDecorator.todo(res, token);
        }
        return res;
    }

    @Override
    public String undo(String str) {
        return null;
    }

}
