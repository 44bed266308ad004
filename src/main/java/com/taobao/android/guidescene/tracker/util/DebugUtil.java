/*
 * Persists a debug flag in the app-private "guidescene-tracker" preferences. saveDebugFlag can
 * only set the flag to true, and nothing here resets it. A null context is ignored on save and
 * reads as false.
 */
package com.taobao.android.guidescene.tracker.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DebugUtil {

    public static void saveDebugFlag(Context context){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences("guidescene-tracker",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isDebug", true);
            // commit writes synchronously, so a getDebugFlag call that follows sees the new value.
            editor.commit();
        }
    }

    public static boolean getDebugFlag(Context context){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences("guidescene-tracker",Context.MODE_PRIVATE);
            return sp.getBoolean("isDebug",false);
        }

        return false;
    }
}
