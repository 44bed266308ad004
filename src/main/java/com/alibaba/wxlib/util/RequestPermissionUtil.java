/*
 * Runtime permission helper: each public method names its permissions and delegates to one request
 * routine. That routine resolves a Context and calls onSuccess at once when nothing is missing.
 * Otherwise it stores the callback in one static slot and asks the Activity or Fragment. The page
 * must call getAndClearCallback in its result handler for REQUEST_CODE. Only one pending callback
 * is kept, so a second request made before the first result overwrites it.
 */
package com.alibaba.wxlib.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已有权限时直接回调 onSuccess；否则发起申请（requestCode 为 REQUEST_CODE），
 * 回调暂存，由页面的 onRequestPermissionsResult 通过 getAndClearCallback 取出后按结果回调
 */
public class RequestPermissionUtil {

	public static final int REQUEST_CODE = 1;

	private static IWxCallback sPendingCallback;

	/**
	 * Hands out the pending callback at most once; later calls return null until the next request.
	 */
	public static synchronized IWxCallback getAndClearCallback() {
		IWxCallback cb = sPendingCallback;
		sPendingCallback = null;
		return cb;
	}

	private static String[] missing(Context context, String... permissions) {
		List<String> list = new ArrayList<String>();
		// Collects only the permissions not yet granted, in their given order.
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
				list.add(p);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	private static void request(Activity activity, Fragment fragment, IWxCallback callback, String... permissions) {
		// The Activity wins when both are given; a detached Fragment yields a null context and an
		// onError with code 0.
		Context context = activity != null ? activity : (fragment != null ? fragment.getActivity() : null);
		if (context == null) {
			if (callback != null) {
				callback.onError(0, "no context");
			}
			return;
		}
		// Below API 23 permissions are granted at install, so nothing is requested and onSuccess
		// fires at once.
		String[] need = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? missing(context, permissions) : new String[0];
		if (need.length == 0) {
			if (callback != null) {
				callback.onSuccess();
			}
			return;
		}
		// Stored under the class lock that getAndClearCallback also takes, so the reader sees the
		// latest callback.
		synchronized (RequestPermissionUtil.class) {
			sPendingCallback = callback;
		}
		// The result goes to the fragment's or activity's handler; e.g. camera plus audio with
		// camera already granted requests audio only.
		if (fragment != null) {
			fragment.requestPermissions(need, REQUEST_CODE);
		} else {
			ActivityCompat.requestPermissions(activity, need, REQUEST_CODE);
		}
	}

	public static void requestReadSdCardPermission(Fragment fragment, IWxCallback callback) {
		request(null, fragment, callback, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	public static void requestReadSdCardPermission(Activity activity, IWxCallback callback) {
		request(activity, null, callback, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	public static void requestCameraPermission(Fragment fragment, IWxCallback callback) {
		request(null, fragment, callback, Manifest.permission.CAMERA);
	}

	public static void requestCameraPermission(Activity activity, IWxCallback callback) {
		request(activity, null, callback, Manifest.permission.CAMERA);
	}

	public static void requestSDCardAndRecordPermission(Activity activity, IWxCallback callback) {
		request(activity, null, callback, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
	}

	public static void requestSDCardCameraAndRecordPermission(Fragment fragment, IWxCallback callback) {
		request(null, fragment, callback, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO);
	}
}
