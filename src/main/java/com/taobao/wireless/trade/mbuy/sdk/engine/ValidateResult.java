/*
 * Holds the outcome of a validation. It starts valid, with no message and no component. A failed
 * check sets valid to false and records the message and the offending component through the
 * setters.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

public class ValidateResult {

    private boolean valid = true;
    private String errorMsg;
    private Component invalidComponent;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Component getInvalidComponent() {
        return invalidComponent;
    }

    public void setInvalidComponent(Component invalidComponent) {
        this.invalidComponent = invalidComponent;
    }
}
