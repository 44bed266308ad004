/*
 * Hides the soft keyboard of the window that holds the given view.
 */
package com.alibaba.taffy.core.util.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * View 工具
 */
public class ViewUtil {

    /**
     * 收起 view 所在窗口的软键盘，view 为 null 时不做处理
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token with flags 0, so no restriction is placed on how the
            // keyboard was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
