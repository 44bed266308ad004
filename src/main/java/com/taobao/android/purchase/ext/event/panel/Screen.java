/*
 * Hooks a panel implements: build its view, fill it with data, and act on confirmation.
 */
package com.taobao.android.purchase.ext.event.panel;

import android.view.View;

public interface Screen<T> {

    public View inflate();

    public void fillData(T data);

    public void confirm();

}
