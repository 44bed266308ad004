/*
 * Estimates process start as the epoch-millisecond modification time of /proc/<pid>/comm, or -1
 * when that entry is absent.
 */
package com.taobao.monitor.impl.util;

import android.os.Process;

import java.io.File;

public class ProcessUtils {

    private ProcessUtils(){
    }

    public static long getProcessStartSystemTime(){
        File file = new File("/proc/" + Process.myPid() + "/comm");
        return file.exists() ? file.lastModified() : -1;
    }
}
