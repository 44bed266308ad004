/*
 * Built with with() and the chained setters, then started by request(), which checks each
 * permission against the activity. When none is missing, onGranted runs at once on the caller's
 * thread. Otherwise a ResultFragment is added, carrying this request and the missing names; it
 * asks the system from its onStart, and on the answer removes itself and calls onResult. The
 * fragment holds the request object only until that answer arrives.
 */
package com.taobao.android.pissarro.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.taobao.android.pissarro.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions: runs onGranted when all are held (at once, or after the system
 * dialog), else shows the rationale and runs onDenied. The answer reaches a fragment without view
 * that the request adds to the activity.
 */
public class PermissionRequest {

    /**
     * Sent with the system request and checked on its answer, so the fragment ignores results for
     * any other code.
     */
    private static final int REQUEST_CODE = 0x70;

    private static final String TAG = "pissarro_permission_request";

    private final FragmentActivity mActivity;

    private final String[] mPermissions;

    private String mRationale;

    private Runnable mOnGranted;

    private Runnable mOnDenied;

    private PermissionRequest(FragmentActivity activity, String[] permissions) {
        mActivity = activity;
        mPermissions = permissions;
    }

    public static PermissionRequest with(FragmentActivity activity, String[] permissions) {
        return new PermissionRequest(activity, permissions);
    }

    public PermissionRequest setRationale(String rationale) {
        mRationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Runnable onGranted) {
        mOnGranted = onGranted;
        return this;
    }

    public PermissionRequest onDenied(Runnable onDenied) {
        mOnDenied = onDenied;
        return this;
    }

    /**
     * Only the permissions not yet granted are asked for: with camera held and storage not, the
     * dialog shows storage alone.
     */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            run(mOnGranted);
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.request = this;
        fragment.missing = missing.toArray(new String[0]);
        // The fragment is added synchronously, even after the activity has saved its state; the
        // dialog itself waits for the fragment's onStart.
        mActivity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
    }

    void onResult(int[] grantResults) {
        // An empty result array, as when the dialog is interrupted, counts as a denial but shows
        // no rationale.
        if (grantResults.length == 0) {
            run(mOnDenied);
            return;
        }
        // One denied entry is enough for onDenied; onGranted needs every entry granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (mRationale != null) {
                    ToastUtils.show(mActivity, mRationale);
                }
                run(mOnDenied);
                return;
            }
        }
        run(mOnGranted);
    }

    /**
     * Either callback may be left unset.
     */
    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /** Asks the system once it is added, and hands the answer back. */
    public static class ResultFragment extends Fragment {

        PermissionRequest request;

        String[] missing;

        @Override
        public void onStart() {
            super.onStart();
            if (missing != null) {
                requestPermissions(missing, REQUEST_CODE);
                // Cleared so that a later onStart, after the screen returns from the background,
                // does not ask again.
                missing = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || request == null) {
                return;
            }
            // The request is dropped before calling back, so a repeated answer stops at the first
            // check and is ignored.
            PermissionRequest answered = request;
            request = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answered.onResult(grantResults);
        }
    }
}
