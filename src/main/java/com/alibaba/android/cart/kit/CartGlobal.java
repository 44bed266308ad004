/*
 * A single enum constant that exposes the app and the ttid, both read from Globals and TaoHelper
 * on each call.
 */
package com.alibaba.android.cart.kit;

import android.app.Application;

import com.taobao.tao.Globals;
import com.taobao.tao.util.TaoHelper;

/**
 * 购物车套件的全局信息：应用与渠道号（ttid）
 */
public enum CartGlobal {
    INSTANCE;

    public Application getApplication() {
        return Globals.getApplication();
    }

    public String getTtid() {
        return TaoHelper.getTTID();
    }
}
