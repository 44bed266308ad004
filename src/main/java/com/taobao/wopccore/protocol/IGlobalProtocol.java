/*
 * Gives core code the app key, the Application and current Activity.
 */
package com.taobao.wopccore.protocol;

import android.app.Activity;
import android.app.Application;

public interface IGlobalProtocol {
    String getAppKey();

    Application getApplication();

    Activity getCurrentActivity();
}
