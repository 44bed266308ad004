/*
 * PermissionUtil registers a task in the static TASKS table and starts this activity with the
 * task's id, permissions and rationale text. onCreate either shows the rationale dialog or asks
 * the system directly. The system's answer, a cancelled dialog or a missing permission list all
 * end in finishWith, which removes the task from the table, closes the activity and reports
 * granted or denied to the task.
 */
package com.taobao.runtimepermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.SparseArray;

/**
 * Window-less screen that asks for the permissions of one PermissionRequestTask and hands the
 * answer back to it.
 */
public class PermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RATIONAL = "rational";
    static final String EXTRA_REQUEST_ID = "requestId";

    private static final SparseArray<PermissionUtil.PermissionRequestTask> TASKS = new SparseArray<>();
    /**
     * Starts at 1, so the default id 0 never matches a task.
     */
    private static int nextId = 1;

    private int requestId;
    private String[] permissions;

    /**
     * Synchronized together with take because TASKS and nextId are shared statics.
     */
    static synchronized int register(PermissionUtil.PermissionRequestTask task) {
        int id = nextId++;
        TASKS.put(id, task);
        return id;
    }

    /**
     * Removing the entry means a second lookup of the same id gets null, so a task is answered at
     * most once.
     */
    private static synchronized PermissionUtil.PermissionRequestTask take(int id) {
        PermissionUtil.PermissionRequestTask task = TASKS.get(id);
        TASKS.remove(id);
        return task;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = getIntent().getIntExtra(EXTRA_REQUEST_ID, 0);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            finishWith(false);
            return;
        }
        String rational = getIntent().getStringExtra(EXTRA_RATIONAL);
        boolean showRational = false;
        // One permission the system wants explained is enough to show the dialog.
        for (String permission : permissions) {
            showRational |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (showRational && !TextUtils.isEmpty(rational)) {
            // Not cancelable, so the user must choose OK, which asks, or Cancel, which reports
            // denied.
            new AlertDialog.Builder(this)
                    .setMessage(rational)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // requestId doubles as the request code; onRequestPermissionsResult
                            // ignores the code and uses the field.
                            ActivityCompat.requestPermissions(PermissionActivity.this, permissions, requestId);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishWith(false);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] requested, int[] grantResults) {
        // An empty result, as when the request is interrupted, counts as denied; otherwise every
        // permission must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        finishWith(granted);
    }

    private void finishWith(boolean granted) {
        PermissionUtil.PermissionRequestTask task = take(requestId);
        finish();
        if (task != null) {
            task.onResult(granted);
        }
    }
}
