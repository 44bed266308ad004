/*
 * Stand-in for the Munion ad tracking SDK (com.taobao.munion.taosdk), an ad service that is not
 * rebuilt: sends a creative's exposure (ifs) link of a place; with no ad server it sends nothing
 * and answers that it was not sent.
 */
package com.taobao.munion.taosdk;

import android.app.Application;

public class CpmIfsCommitter {

    private final String pid;

    public CpmIfsCommitter(Application application, String pid) {
        this.pid = pid;
    }

    public void commitEvent(String ifsUrl) {
    }

    /** the result code of the exposure: not sent */
    public String commitEventForResult(String ifsUrl) {
        return "not_sent";
    }
}
