package com.taobao.tao.purchase.ui.panel;

import android.view.View;

/**
 * A panel or dialog that shows one component's data: inflate makes its view, show fills and opens
 * it, confirm applies the choice.
 */
public interface Screen<T> {

    View inflate();

    void fillData(T t);

    void show(T t);

    void confirm();
}
