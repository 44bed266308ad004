/*
 * Stand-in for the OPPO OIFace SDK callback (com.oppo.oiface.CallBack): gets the system status JSON.
 */
package com.oppo.oiface;

public interface CallBack {
    void systemCallBack(String status);
}
