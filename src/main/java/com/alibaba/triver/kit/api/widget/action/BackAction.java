package com.alibaba.triver.kit.api.widget.action;

import android.view.View;

/** A title bar action whose tap goes back. */
public interface BackAction {
    void setOnBackClickListener(View.OnClickListener listener);
}
