/*
 * Untitled dialog whose content is the given confirm view, kept so callers can reach it through
 * getContentView.
 */
package com.taobao.android.ssologinwrapper;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 装着无痕登录确认视图的对话框
 */
public class SsoLoginConfirmDialog extends Dialog {
    private final SsoLoginConfirmView mContentView;

    public SsoLoginConfirmDialog(Context context, SsoLoginConfirmView contentView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContentView = contentView;
        // The view may still sit in an earlier dialog or layout, and a view that keeps a parent
        // cannot be set as content, so it is detached first.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        setContentView(contentView);
    }

    public SsoLoginConfirmView getContentView() {
        return mContentView;
    }

    public void Show() {
        show();
    }
}
