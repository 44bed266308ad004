/*
 * App context supplied by the host: Application, app key, app group and current Activity.
 */
package com.taobao.wopccore.service;

import android.app.Activity;
import android.app.Application;

public interface IGlobalService {
    Application getApplication();

    String getAppKey();

    String getAppGroup();

    Activity getCurrentActivity();
}
