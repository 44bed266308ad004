/*
 * Opens the URL carried as the event parameter, but only when the network is available.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.protocol.navi.ACKNavigator;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.utils.Network;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;

public class ShowSimilarSubscriber extends AbsCartSubscriber {

    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        EventResult result;
        // When offline, a short toast is shown and the event fails without navigating.
        if (!Network.available(event.getContext())) {
            ACKWidgetFactory.showToast(event.getContext(),R.string.ack_msg_network_error,Toast.LENGTH_SHORT);
            result = EventResult.FAILURE;
        } else {
            Object param = event.getParam();
            // A null or non-String parameter fails without opening anything.
            if (param != null && param instanceof String) {
                String url = (String) param;
                ACKNavigator.openUrl(event.getContext(), url, null);
                result = EventResult.SUCCESS;
            } else {
                result = EventResult.FAILURE;
            }
        }
        return result;
    }
}
