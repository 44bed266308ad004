/*
 * Stand-in for the Alipay cashier SDK's action dispatcher (com.alipay.android.msp.drivers.actions.ActionsCreator):
 * hands an action to the order's context.
 */
package com.alipay.android.msp.drivers.actions;

import com.alipay.android.msp.core.context.MspContext;

public class ActionsCreator {
    private final MspContext mContext;

    private ActionsCreator(MspContext context) {
        mContext = context;
    }

    public static ActionsCreator get(MspContext context) {
        return new ActionsCreator(context);
    }

    public void createEventAction(EventAction action) {
        mContext.onEventAction(action);
    }
}
