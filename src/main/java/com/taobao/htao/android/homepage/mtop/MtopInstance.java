/*
 * Holds one lazily created Mtop instance named "INNER", built from the application and the TTID.
 * The synchronized getter makes concurrent first calls create it only once.
 */
package com.taobao.htao.android.homepage.mtop;

import com.taobao.tao.Globals;
import com.taobao.tao.util.TaoHelper;

import mtopsdk.mtop.intf.Mtop;

/**
 * mtop实例，使用这个实例发起mtop请求
 */
public class MtopInstance {
    public static Mtop instance;

    public static synchronized Mtop getInstance() {
        if (null == instance) {
            instance = Mtop.instance("INNER", Globals.getApplication(), TaoHelper.getTTID());
        }
        return instance;
    }
}
