/*
 * Starts IM SDK setup from onCreate each time the process starts, passing the application held by
 * Globals.
 */
package com.taobao.htao.wangxin;

import android.app.Application;

import com.taobao.tao.Globals;

public class WangXinApplication extends Application {

    private WangXinInit mWangXinInit = new WangXinInit();

    @Override
    public void onCreate() {
        super.onCreate();

        mWangXinInit.init(Globals.getApplication());
    }

}
