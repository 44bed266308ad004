/*
 * Tracks the foreground state in one static flag: onStarted sets it, onStopped clears it, and
 * isAppForeground reads it.
 */
package com.taobao.taobaocompat.lifecycle;

import android.app.Activity;

public class AppForgroundObserver {


    public static boolean isForeground = false;



    public void onStarted(Activity activity) {
        isForeground = true;
    }


    public void onStopped(Activity activity) {
        isForeground = false;
    }


    public static boolean isAppForeground(){
        return isForeground;
    }

}
