/*
 * Registers the app for push: it reads an app key from the security helper, sets the notification
 * icon, then binds with that key and the package TTID, passing null as the last argument.
 */
package com.taobao.tao.pushcenter;

import android.content.Context;

import com.taobao.agoo.TaobaoRegister;
import com.taobao.htao.android.R;
import com.taobao.tao.TaoPackageInfo;
import com.taobao.tao.util.GetAppKeyFromSecurity;

public class AgooRegister {

    public static final String groupName = "client_wswitch_12278902";

    public static void register(Context context){

        String appKey = GetAppKeyFromSecurity.getAppKey(0);
        TaobaoRegister.setNotificationIcon(context, R.drawable.icon);
        TaobaoRegister.bindAgoo(context, appKey, TaoPackageInfo.getTTID(),null);
    }
}
