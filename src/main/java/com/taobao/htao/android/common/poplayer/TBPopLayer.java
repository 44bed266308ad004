/*
 * Ties the pop layer to the app's face adapter, and sets up the timer on that same adapter. When a
 * layer pops, it loads the config item's URL, reformatted with the triggering event's parameter,
 * into the container.
 */
package com.taobao.htao.android.common.poplayer;

import android.app.Activity;
import android.app.Application;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.timer1111.Timer1111;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

public class TBPopLayer extends PopLayer {
    /**
     * The adapter is static, so the constructor and setup pass the same instance to the pop layer
     * and the timer.
     */
    private final static TBFaceAdapter FACE_ADAPTER = new TBFaceAdapter();

    public TBPopLayer() {
        super(FACE_ADAPTER);
    }

    @Override
    public void setup(Application application) {
        try {
            // The pop layer is set up first, then the timer, whose automatic scheduling runs last.
            // A throw at any step skips the rest and is only logged.
            super.setup(application);

            Timer1111.INSTANCE.setup(application, FACE_ADAPTER);
            Timer1111.INSTANCE.autoScheduleTimerWhenSetup();
        }catch (Throwable t) {
            PopLayerLog.dealException("TBPopLayer.setup()", t);
        }
    }

    @Override
    protected void onPopped(Activity hostActivity, IConfigItem configItem, PenetrateWebViewContainer wvContainer, Event eventFromStart) {
        final IWVWebView wvWebview = (IWVWebView)wvContainer.getWebView();

        final String tmpUrl = configItem.getUrl();
        // The URL is rebuilt with the param of the event that started the pop before it is loaded.
        final String url = reformatUrl(tmpUrl, eventFromStart.param);
        wvContainer.loadUrl(url);
    }
}
