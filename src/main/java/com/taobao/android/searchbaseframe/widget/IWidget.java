package com.taobao.android.searchbaseframe.widget;

/**
 * A widget: a holder with a lifecycle that its holder hands down (resume, pause, destroy).
 */
public interface IWidget extends IWidgetHolder {
    void onCtxResumeInternal();

    void onCtxPauseInternal();

    void onCtxDestroyInternal();

    void destroyComponent();
}
