/*
 * Stand-in for the ZCache core wrapper's error (com.taobao.zcachecorewrapper.model.Error): the outcome of a package
 * command, code 0 for success.
 */
package com.taobao.zcachecorewrapper.model;

import java.io.Serializable;

public class Error implements Serializable {
    public int errCode;
    public String errMsg;

    public Error(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return errCode + ": " + errMsg;
    }
}
