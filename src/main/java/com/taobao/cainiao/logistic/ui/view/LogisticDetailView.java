package com.taobao.cainiao.logistic.ui.view;

/**
 * The detail page's content fragment as its activity sees it: shown again, it brings its page up
 * to date.
 */
public interface LogisticDetailView {

    void refreshPage();
}
