/*
 * Status codes for a wakeup: initial, in progress and finished, numbered 0 to 2.
 */
package com.taobao.muniontaobaosdk.beeplan.listener;

public interface BeeWakeupStatusListener {

    int STATUS_WAKEUP_INIT = 0;
    int STATUS_WAKEUP_HANDLING = 1;
    int STATUS_WAKEUP_FINISH = 2;

}
