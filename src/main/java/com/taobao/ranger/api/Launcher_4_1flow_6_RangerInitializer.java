/*
 * A startup-task entry point whose init ignores its arguments and only starts binding the Ranger
 * service.
 */
package com.taobao.ranger.api;

import android.app.Application;

import java.io.Serializable;
import java.util.HashMap;

public class Launcher_4_1flow_6_RangerInitializer implements Serializable {
    public void init(Application application, HashMap<String, Object> paramsMap) {
        RangerInitializer.startService();
    }
}
