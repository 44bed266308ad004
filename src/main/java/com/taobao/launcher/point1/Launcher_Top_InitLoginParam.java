/*
 * Startup step whose init takes the application and parameter map and does nothing.
 */
package com.taobao.launcher.point1;

import android.app.Application;

import java.io.Serializable;
import java.util.HashMap;

public final class Launcher_Top_InitLoginParam implements Serializable {

    public final void init(final Application application, final HashMap<String, Object> params) {
    }

}
