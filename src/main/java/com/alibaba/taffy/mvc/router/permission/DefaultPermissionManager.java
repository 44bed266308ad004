/*
 * Checks runtime permissions against the Activity given to the constructor, asks the system for
 * the missing ones and logs denials. checkPermissions yields the permissions not yet granted,
 * which is the list to hand to asyncRequestPermission. The outcome of that request comes back
 * later through the Activity, not as a return value.
 */
package com.alibaba.taffy.mvc.router.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.alibaba.taffy.core.util.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认TPermissionManager实现类
 *
 */
public class DefaultPermissionManager implements TPermissionManager {
    protected final static String TAG = "DefaultPermissionManager";

    protected Activity mActivity;

    public DefaultPermissionManager(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public String[] checkPermissions(String[] permissions) {
        String[] result = permissions;
        // Returns the input array itself when it is null or empty or no Activity is set. Otherwise
        // it returns only the ungranted permissions, so an empty array means all are held.
        if (permissions != null && 0 != permissions.length && null != mActivity) {
            List<String> needRequestPermissions = new ArrayList<String>();
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissions.add(permission);
                }
            }
            result = needRequestPermissions.toArray(new String[needRequestPermissions.size()]);
        }
        return result;
    }

    @Override
    public void asyncRequestPermission(String[] permissions, int requestCode) {
        if (permissions != null && 0 != permissions.length) {
            // The system answers later through the Activity's onRequestPermissionsResult with this
            // requestCode; a null or empty array sends no request.
            ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
        }
    }

    @Override
    public void showPermissionError(String[] permissions) {
        StringBuilder deniedPermissions = new StringBuilder();
        if (null != permissions && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                // For {"a","b"} this builds "permission[0]a,permission[1]b", with no separator
                // after the bracket; null or empty input leaves the list blank.
                deniedPermissions.append("permission[").append(i).append("]").append(permissions[i]);
                if (i != permissions.length - 1) {
                    deniedPermissions.append(",");
                }
            }
        }
        TLog.e(TAG, "PermissionError, these permissions are denied:" + deniedPermissions);
    }
}
