/*
 * Dinamic click handler that treats the event data as a URI string, opens it with Nav from the
 * clicked view's context, then reports card event 32 to LiveCardManager's listeners.
 */
package com.taobao.taolive.uikit.taolivedinamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.nav.Nav;
import com.taobao.taolive.uikit.livecard.LiveCardManager;

/**
 * 事件处理类
 */
public class TBLiveCardOnClickHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, Object o) {
        // Data that is not a string or is empty, or a null view, ends the handler with no
        // navigation and no event.
        if (!(o instanceof String) || TextUtils.isEmpty((String) o) || view == null) {
            return;
        }
        Context context = view.getContext();
        if (context != null) {
            Nav.from(context).toUri((String) o);
        }
        // Listeners still hear of the click when the context was null and nothing was opened.
        LiveCardManager liveEventCenter = LiveCardManager.getInstance();
        if (null != liveEventCenter) {
            liveEventCenter.informListenersOnCardEvent(32, view);
        }
    }
}
