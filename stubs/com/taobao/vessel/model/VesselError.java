/*
 * Stand-in for the Vessel container SDK's load error (com.taobao.vessel.model.VesselError): the
 * error code and message of a page that did not load.
 */
package com.taobao.vessel.model;

public class VesselError {
    public String errorCode;
    public String errorMsg;

    public VesselError(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
