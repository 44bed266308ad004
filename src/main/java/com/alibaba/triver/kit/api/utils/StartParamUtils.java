package com.alibaba.triver.kit.api.utils;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;

/** A running mini app's start parameters, read null-safe. */
public class StartParamUtils {

    /** The start parameter of that name, null without an app or the parameter. */
    public static String getStartParam(App app, String name) {
        Bundle startParams = app == null ? null : app.getStartParams();
        return startParams == null ? null : startParams.getString(name);
    }
}
