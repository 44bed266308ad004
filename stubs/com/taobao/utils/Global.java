/*
 * Stand-in for the maker's utils library (com.taobao.utils.Global): the running application.
 */
package com.taobao.utils;

import android.app.Application;

import com.taobao.tao.Globals;

public class Global {

    public static Application getApplication() {
        return Globals.getApplication();
    }
}
