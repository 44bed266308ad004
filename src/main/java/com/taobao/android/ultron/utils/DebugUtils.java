/*
 * Reports whether the running app is built debuggable by reading its application flags once and
 * caching the answer.
 */
package com.taobao.android.ultron.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtils {

    /**
     * Null means not yet computed; if reading the flags throws, false is cached for later calls.
     */
    static Boolean sDebuggable=null;


    public static boolean isDebuggable(Context ctx)
    {
        if(sDebuggable==null){
            boolean debuggable=false;
            try
            {
                ApplicationInfo appinfo = ctx.getApplicationInfo();
                debuggable = (0 != ( appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ));
            }
            catch(Exception e)
            {
                // ignore...
            }
            sDebuggable=debuggable;
        }
        return sDebuggable;
    }

}
