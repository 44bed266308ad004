/*
 * Stand-in for the big app's older application class (com.taobao.tao.TaoApplication), which this app
 * does not use (it starts MainApplication): the channel id (ttid) that requests carry, as TaoHelper
 * gives it.
 */
package com.taobao.tao;

import com.taobao.tao.util.TaoHelper;

public class TaoApplication {

    public static String getTTID() {
        return TaoHelper.getTTID();
    }
}
