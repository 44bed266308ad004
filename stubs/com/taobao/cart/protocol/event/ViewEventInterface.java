// Stand-in for the cart SDK's view event interface (com.taobao.cart.protocol.event.ViewEventInterface):
// what the cart's views report their taps to; called members only.
package com.taobao.cart.protocol.event;

import android.view.KeyEvent;
import android.view.View;

public interface ViewEventInterface {

    void onViewOperator(View view, int actionType, Object param);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void destroy();
}
