/*
 * Stand-in for the maker's base library (com.taobao.tao.util.TaoHelper): the app's TTID, the
 * channel name that the application puts into the taffy environment.
 */
package com.taobao.tao.util;

import com.alibaba.taffy.core.config.Environment;

public class TaoHelper {

    public static String getTTID() {
        return Environment.getInstance().getChannelName();
    }
}
