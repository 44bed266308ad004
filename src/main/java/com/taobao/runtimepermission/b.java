package com.taobao.runtimepermission;

import android.content.Context;

/**
 * The permission request's builder under its short names: a(context, permissions) starts it,
 * a(rationale), a(granted task) and b(denied task) set it up, b() asks (PermissionUtil's task).
 */
public class b {

    private final PermissionUtil.PermissionRequestTask task;

    private b(PermissionUtil.PermissionRequestTask task) {
        this.task = task;
    }

    public static b a(Context context, String[] permissions) {
        return new b(PermissionUtil.buildPermissionTask(context, permissions));
    }

    public b a(String rationalStr) {
        task.setRationalStr(rationalStr);
        return this;
    }

    public b a(Runnable onGranted) {
        task.setTaskOnPermissionGranted(onGranted);
        return this;
    }

    public b b(Runnable onDenied) {
        task.setTaskOnPermissionDenied(onDenied);
        return this;
    }

    public void b() {
        task.execute();
    }
}
