/*
 * Popup shown next to an anchor view from a url and path; it can be dismissed or checked for
 * visibility.
 */
package com.alibaba.mobileim.xplugin.expressionpkg.interfacex;

import android.view.View;

/**
 * 长按表情时的预览浮层
 */
public interface IXExpressionPreViewPopView {
    void show(String url, String path, View anchorView);

    void dismiss();

    boolean isShowing();
}
