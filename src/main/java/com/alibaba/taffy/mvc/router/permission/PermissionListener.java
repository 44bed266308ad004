/*
 * Callback for the results of normal and special permission requests, keyed by request code.
 */
package com.alibaba.taffy.mvc.router.permission;

public interface PermissionListener {
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onRequestSpecialPermissionResult(int requestCode, int grantResult);
}
