package com.taobao.weapp.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The horizontal row that holds the tabs of a tab view.
 */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
