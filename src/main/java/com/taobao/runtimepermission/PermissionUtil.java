/*
 * A task is built through buildPermissionTask and the chained setters, then started with execute.
 * execute checks every permission; if all are held it runs the granted task directly, otherwise it
 * registers itself with PermissionActivity, which keeps it until the user answers and then calls
 * onResult.
 */
package com.taobao.runtimepermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions and then runs the task for the answer. Permissions already held run
 * the granted task at once; otherwise PermissionActivity asks the user, showing the rationale first
 * when the system says one is due.
 */
public class PermissionUtil {

    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }

    public static class PermissionRequestTask {
        private final Context context;
        private final String[] permissions;
        private String rationalStr;
        private Runnable grantedTask;
        private Runnable deniedTask;

        /**
         * Package-private, so tasks are made through buildPermissionTask.
         */
        PermissionRequestTask(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public PermissionRequestTask setRationalStr(String rationalStr) {
            this.rationalStr = rationalStr;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            this.grantedTask = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            this.deniedTask = task;
            return this;
        }

        public void execute() {
            boolean granted = true;
            // Stops at the first permission not granted; an empty array counts as all held and
            // runs the granted task.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                onResult(true);
                return;
            }
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions);
            // The rationale sent is what PermissionTransfer.transfer returns for these permissions
            // and rationalStr.
            intent.putExtra(PermissionActivity.EXTRA_RATIONAL, new PermissionTransfer().transfer(context, permissions, rationalStr));
            intent.putExtra(PermissionActivity.EXTRA_REQUEST_ID, PermissionActivity.register(this));
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        void onResult(boolean granted) {
            // Called by PermissionActivity after the request, or by execute; if no runnable is set
            // for the outcome, nothing runs.
            Runnable task = granted ? grantedTask : deniedTask;
            if (task != null) {
                task.run();
            }
        }
    }
}
