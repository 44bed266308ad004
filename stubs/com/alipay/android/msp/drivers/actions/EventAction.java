/*
 * Stand-in for the Alipay cashier SDK's event action (com.alipay.android.msp.drivers.actions.EventAction):
 * an action of the cashier's page (type, method, JSON params) and whether it came from the device.
 */
package com.alipay.android.msp.drivers.actions;

public class EventAction {
    private String mType;
    private String mMethod;
    private String mParams;
    private boolean mFromLocalEvent;

    public void setMspActionFromScheme(String type, String method, String params) {
        mType = type;
        mMethod = method;
        mParams = params;
    }

    public void setFromLocalEvent(boolean fromLocalEvent) {
        mFromLocalEvent = fromLocalEvent;
    }

    public boolean isFromLocalEvent() {
        return mFromLocalEvent;
    }

    public String getType() {
        return mType;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getParams() {
        return mParams;
    }
}
