package com.taobao.android.filleritem;

/**
 * The loading indicator of the filler items page, given by its host's view factory.
 */
public interface LoadingView {
    void showLoading(boolean enableInteract);

    void dismissLoading();
}
