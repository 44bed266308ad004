package com.alibaba.triver.kit.api.widget.action;

import android.view.View;

/** A title bar action whose tap closes the app. */
public interface CloseAction {
    void setOnCloseClickListener(View.OnClickListener listener);
}
