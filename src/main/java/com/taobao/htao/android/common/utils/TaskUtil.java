/*
 * Cancels a network task when it exists and isn't already cancelled, and swallows any Throwable
 * that the cancel throws.
 */
package com.taobao.htao.android.common.utils;

import com.alibaba.taffy.net.TNetTask;

public class TaskUtil {


    public static void quietCancel(TNetTask task) {
        if(task!=null && !task.isCancelled()){
            try {
                task.cancel(true);
            } catch (Throwable e){
                // ignore, cancel quietly
            }
        }
    }
}
