/*
 * Exposes a JavaScript bridge that page script calls to close an animated overlay. Only the
 * "closeAnim" action is handled: execute() reads an optional data.jumpUrl from the JSON params,
 * fires the registered OnCloseListener, and, when a URL is present, navigates to it on the main
 * thread 800 ms later. The owner must set the listener before the page calls in; with none set,
 * closing does nothing, though the delayed navigation still runs.
 */
package com.taobao.tao.homepage.overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.util.TaoLog;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WindVaneInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;

/**
 * 关闭双12动画
 */
public class CloseH5AnimBridge extends WVApiPlugin {

    /**
     * Bound to the main looper, so the delayed navigation runs on the UI thread whatever thread
     * execute() was called on.
     */
    private Handler handler;

    public CloseH5AnimBridge(Context context) {
        // Fills the inherited plugin context, which the delayed navigation later passes to Nav.
        mContext = context;
        handler = new Handler(Looper.getMainLooper());
    }

    @WindVaneInterface
    public final void closeAnim() {
        TaoLog.Loge("execute", "into--[execute]");
        if (onCloseListener != null) {
            onCloseListener.onCloseListener();
        }
    }

    @WindVaneInterface
    public final void closeAnim(final String url) {
        TaoLog.Loge("execute", "into--[execute]");
        if (onCloseListener != null) {
            onCloseListener.onCloseListener();
        }
        // The listener has already fired, so the close starts before the jump.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Nav.from(mContext).toUri(url);
            }
        }, 800); //延迟800，等待双十二界面关闭
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Any other action returns false, so the bridge reports it as unhandled.
        if ("closeAnim".equals(action)) {

            String jumpUrl = null;

            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = JSON.parseObject(params);
                if (jsonObject != null) {
                    // Example: params {"data":{"jumpUrl":"u"}} give jumpUrl "u"; a missing data
                    // object or key leaves it null and takes the plain close.
                    JSONObject data = (JSONObject) jsonObject.get("data");
                    if (data != null) {
                        jumpUrl = data.getString("jumpUrl");
                    }
                }
            }

            if (!TextUtils.isEmpty(jumpUrl)) {
                closeAnim(jumpUrl);
            } else {
                closeAnim();
            }
            // Success is reported at once, before the delayed navigation has run.
            callback.success();
            return true;
        }
        return false;
    }


    private OnCloseListener onCloseListener;


    public OnCloseListener getOnCloseListener() {
        return onCloseListener;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public interface OnCloseListener {
        public void onCloseListener();
    }
}
