package com.taobao.weapp;

import android.view.View;

/**
 * Follows the states of an engine as it parses and renders a page.
 */
public interface WeAppStateListener {

    void onException(WeAppEngine engine, WeAppStateEnum exceptionState, String detailExceptionMsg, boolean hasCache);

    void onProtocolParseStart(WeAppEngine engine);

    void onProtocolParseFinish(WeAppEngine engine);

    void onSoftRenderStart(WeAppEngine engine);

    void onSoftRenderFinish(WeAppEngine engine);

    void onHardwareRenderStart(WeAppEngine engine);

    void onHardwareRenderFinish(WeAppEngine engine);

    void onAsyncRenderFinish(WeAppEngine engine, View rootView);
}
