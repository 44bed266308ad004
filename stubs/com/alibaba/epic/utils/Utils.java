/*
 * Stand-in for the Epic depth-image engine's utilities (com.alibaba.epic.utils.Utils): the engine
 * keeps the application it works in. Called members only.
 */
package com.alibaba.epic.utils;

import android.app.Application;

public class Utils {
    private static Application sApplication;

    public static void setApplication(Application application) {
        if (application != null) {
            sApplication = application;
        }
    }
}
