/*
 * Checks and requests runtime permissions for the router on top of DefaultPermissionManager, using
 * the activity it inherits as mActivity. checkPermissions narrows a list to the permissions still
 * missing. asyncRequestPermission asks for them through a settings screen or the standard dialog.
 * showPermissionError shows a toast naming the denied ones. On Android 6.0 and above,
 * WRITE_SETTINGS and SYSTEM_ALERT_WINDOW are handled apart because they are granted in settings
 * screens rather than in the runtime dialog.
 */
package com.taobao.htao.android.common.router;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.alibaba.taffy.mvc.router.permission.DefaultPermissionManager;
import com.taobao.htao.android.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManager extends DefaultPermissionManager {

    public PermissionManager(Activity activity) {
        super(activity);
    }

    @Override
    public String[] checkPermissions(String[] permissions) {
        // Null or empty input is returned unchanged, so a null result means the input was null. An
        // empty array from non-empty input means nothing is missing.
        if (permissions == null || permissions.length == 0) {
            return permissions;
        }
        List<String> needRequestPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            // On Android 6.0+, WRITE_SETTINGS counts as granted once Settings.System.canWrite is
            // true and skips the normal check. Otherwise it falls through to checkSelfPermission
            // like any other permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                if (Settings.System.canWrite(mActivity)) {
                    continue;
                }
            }
            if (ActivityCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissions.add(permission);
            }
        }
        return needRequestPermissions.toArray(new String[needRequestPermissions.size()]);
    }

    @Override
    public void asyncRequestPermission(String[] permissions, int requestCode) {
        // Null or empty input returns without asking for anything, so no result callback follows.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        //6.0以上走 request setting 流程
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Arrays.asList(permissions).contains(Manifest.permission.SYSTEM_ALERT_WINDOW)
                && !Settings.canDrawOverlays(mActivity)) {
            // The package: URI opens the overlay screen on this app's own toggle. The result comes
            // back through onActivityResult with requestCode.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
            mActivity.startActivityForResult(intent, requestCode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Arrays.asList(permissions).contains(Manifest.permission.WRITE_SETTINGS)
                && !Settings.System.canWrite(mActivity)) {
            // If the batch holds SYSTEM_ALERT_WINDOW without overlay access, or WRITE_SETTINGS
            // without write access, the whole batch goes to the matching settings screen. The other
            // permissions in it are not requested in this call, and the result returns through
            // onActivityResult with requestCode.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
            mActivity.startActivityForResult(intent, requestCode);
        } else {
            // All other cases, including any Android version below 6.0, use the standard runtime
            // dialog. Its result arrives through onRequestPermissionsResult with the same
            // requestCode.
            ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
        }
    }

    /**
     * Returns true as soon as WRITE_SETTINGS or SYSTEM_ALERT_WINDOW appears in the array, and
     * false if neither does.
     */
    private boolean needRequestSetting(String[] permissions) {
        for (String permission : permissions) {
            if (Manifest.permission.WRITE_SETTINGS.equals(permission)
                    || Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showPermissionError(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // Builds the text as the localized prefix, a colon, then the names joined by comma and
        // space. For example, [CAMERA, READ_EXTERNAL_STORAGE] gives prefix + ":" + camera name +
        // ", " + storage name.
        StringBuilder permHint = new StringBuilder(mActivity.getResources().getString(R.string.open_permission_hint));
        for (int i = 0; i < permissions.length; i++) {
            if (i == 0) {
                permHint.append(":");
            }
            permHint.append(getPermissionName(permissions[i]));
            if (i < permissions.length - 1) {
                permHint.append(", ");
            }
        }

        Toast.makeText(mActivity, permHint.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Only CAMERA and READ_EXTERNAL_STORAGE map to localized names. Any other permission shows its
     * raw constant string, for example android.permission.RECORD_AUDIO.
     */
    private String getPermissionName(String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            permission = mActivity.getResources().getString(R.string.permission_name_camera);
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            permission = mActivity.getResources().getString(R.string.permission_name_storage);
        }
        return permission;
    }
}
