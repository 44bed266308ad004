package tb;

import android.view.View;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.WeAppStateEnum;
import com.taobao.weapp.WeAppStateListener;

/**
 * A page engine state listener that takes every state and does nothing with it; a subclass
 * overrides only the states that it follows.
 */
public class BaseEngineStateListener implements WeAppStateListener {

    @Override
    public void onException(WeAppEngine engine, WeAppStateEnum exceptionState, String detailExceptionMsg, boolean hasCache) {
    }

    @Override
    public void onProtocolParseStart(WeAppEngine engine) {
    }

    @Override
    public void onProtocolParseFinish(WeAppEngine engine) {
    }

    @Override
    public void onSoftRenderStart(WeAppEngine engine) {
    }

    @Override
    public void onSoftRenderFinish(WeAppEngine engine) {
    }

    @Override
    public void onHardwareRenderStart(WeAppEngine engine) {
    }

    @Override
    public void onHardwareRenderFinish(WeAppEngine engine) {
    }

    @Override
    public void onAsyncRenderFinish(WeAppEngine engine, View rootView) {
    }
}
