package com.taobao.android.purchase.kit.view.panel;

import android.view.View;

/**
 * Title:部件显示面板的界面
 */
public interface Screen<T> {

    /**
     * @return 部件界面的视图
     */
    View inflate();

    /**
     * 填充数据
     */
    void fillData(T t);

    /**
     * 当关闭部件面板时确认
     */
    void confirm();
}
