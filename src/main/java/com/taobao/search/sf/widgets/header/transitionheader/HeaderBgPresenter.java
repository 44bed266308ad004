/*
 * Attaches the widget to its container on init and loads the header background image from the URL
 * that the current datasource holds under the "header_url" parameter.
 */
package com.taobao.search.sf.widgets.header.transitionheader;

import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;

/**
 *  Description : 头背景Presenter
 */
public class HeaderBgPresenter extends AbsPresenter<HeaderBgView, HeaderBgWidget> {

    @Override
    public void init() {
        getWidget().attachToContainer();

        // 头背景图地址取自当前数据源的参数
        String headUrl = ((WidgetModelAdapter) getWidget().getModel()).getCurrentDatasource().getParamValue("header_url");
        getIView().setImageView(headUrl);
    }
}
