// Stand-in for the cart SDK's view event ids (com.taobao.cart.protocol.event.EventIds): the
// parameters that a view event carries; called members only.
package com.taobao.cart.protocol.event;

public class EventIds {

    public static class ViewEventParams {
        public Object obj;
        public int argInt;
    }
}
