package com.alibaba.triver.kit.api.widget.action;

import android.view.View;

/**
 * A widget action of a mini app's title bar (the favour button) under the kit's API name: a tb.WidgetAction whose
 * clicks a bar may take over, and whose favour state the bar may switch.
 */
public interface WidgetAction extends tb.WidgetAction {
    void setOnClickListener(View.OnClickListener clickListener);

    void switchFavorStatus(boolean favored);
}
