package com.taobao.android.searchbaseframe.mod;

import android.view.View;

import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.widget.IViewWidget;

/**
 * The widget of a mod that a dynamic template renders.
 */
public interface IWeexModWidget extends IViewWidget<BaseTypedBean, View> {
}
