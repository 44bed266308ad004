package com.alibaba.triver.kit.pub.widget.brand;

import android.view.View;

/**
 * The brand zone title bar's follow button: shows whether the user follows the brand, in the
 * title bar's style ("white" or light), and gives its view to the bar.
 */
public interface IBtnAttention {
    void setAttention(boolean attention);

    void setStyle(String style);

    View getView();
}
