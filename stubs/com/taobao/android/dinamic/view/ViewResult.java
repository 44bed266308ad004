/*
 * Stand-in for the maker's Dinamic template SDK's render result (com.taobao.android.dinamic.view):
 * the view made from a template, or why none was made.
 */
package com.taobao.android.dinamic.view;

import android.view.View;

public class ViewResult {

    private View view;
    private String error;

    public static ViewResult failed(String error) {
        ViewResult result = new ViewResult();
        result.error = error;
        return result;
    }

    public boolean isRenderSuccess() {
        return view != null && error == null;
    }

    public View getView() {
        return view;
    }
}
