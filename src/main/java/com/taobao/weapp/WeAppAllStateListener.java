package com.taobao.weapp;

/**
 * A state listener that also follows the engine's creation and end and its page request.
 */
public interface WeAppAllStateListener extends WeAppStateListener {

    void onCreate(WeAppEngine engine);

    void onDestroy(WeAppEngine engine);

    void onProtocolRequestStart(WeAppEngine engine);

    void onProtocolRequestFinish(WeAppEngine engine);
}
