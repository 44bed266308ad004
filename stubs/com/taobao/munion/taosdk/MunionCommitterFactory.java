/*
 * Stand-in for the Munion ad tracking SDK (com.taobao.munion.taosdk), an ad service that is not
 * rebuilt: makes the exposure committer of a place.
 */
package com.taobao.munion.taosdk;

import android.app.Application;

public class MunionCommitterFactory {

    public static CpmIfsCommitter createIfsCommitter(Application application, Class<CpmIfsCommitter> type, String pid) {
        return new CpmIfsCommitter(application, pid);
    }
}
