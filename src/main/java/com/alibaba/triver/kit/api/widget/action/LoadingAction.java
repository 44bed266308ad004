package com.alibaba.triver.kit.api.widget.action;

/** A title bar action that shows the page's loading state; it follows the bar's visibility. */
public interface LoadingAction {
    void showLoading();

    void hideLoading();
}
