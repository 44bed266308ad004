package com.taobao.client.isv.adapter.env;

import android.app.Application;

import com.taobao.tao.Globals;
import com.taobao.tao.util.TaoHelper;

/**
 * The host app as the location module sees it: its application and its ttid.
 */
public class GlobalsAdapter {

    public static Application getApplication() {
        return Globals.getApplication();
    }

    public static String getTTID() {
        return TaoHelper.getTTID();
    }
}
