/*
 * Wraps one Toast whose content is inflated from the given layout and shown briefly in the
 * screen's center. show and cancel act on that same Toast, so one instance can be shown again or
 * dismissed.
 */
package com.alibaba.mobileim.ui.selfhelpmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

/**
 * 用一个布局做内容、在屏幕中间显示的短提示(如商品收藏成功/失败的气泡)
 */
public class CustomToast {

    private final Toast mToast;

    public CustomToast(Context context, int layoutResId) {
        mToast = new Toast(context);
        mToast.setView(LayoutInflater.from(context).inflate(layoutResId, null));
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    public void show() {
        mToast.show();
    }

    public void cancel() {
        mToast.cancel();
    }
}
