/*
 * Launches the camera or the image gallery for a result and tracks the camera's output file so
 * that an unused one can be removed later. startCameraActivity stores the output path in the
 * shared static CURRENT_CAMERA_TEMP_FILE_PATH just before launching. safeDeleteCameraTempFile
 * later reads that field on a background thread and removes the file and its media store row only
 * if the file is still empty. Both launchers need mounted external storage and report problems
 * through toasts or logs instead of throwing.
 */
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.taobao.htao.android.R;

import java.io.File;
import java.util.List;

public class IMMediaTools {
    private static final String TAG = "IMMediaTools";
    /**
     * Holds only the most recent capture target. Each startCameraActivity call overwrites it, and
     * nothing here resets it after a delete.
     */
    public static String CURRENT_CAMERA_TEMP_FILE_PATH = "";

    /**
     * The field is read when the background task runs, not when this method is called, so a
     * capture started in between is the one checked.
     */
    public static void safeDeleteCameraTempFile() {
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                final String path = IMMediaTools.CURRENT_CAMERA_TEMP_FILE_PATH;
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        // only an empty file left behind by the camera is removed
                        if (file.length() > 0L) {
                            return;
                        }

                        try {
                            file.delete();
                            // Also removes the media store row whose _data column equals the path,
                            // which is the row startCameraActivity inserts above API 23.
                            IMChannel.getApplication().getContentResolver()
                                    .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?"
                                            , new String[]{path});
                        } catch (Exception e) {
                            WxLog.e("IMMediaTools", "safeDeleteCameraTempFile CURRENT_CAMERA_TEMP_FILE_PATH=" + path + ",e=" + e.toString());
                        }
                    }
                }

            }
        }, true);
    }

    /**
     * Does nothing when activity is null. A null file shows the start-camera error toast, and
     * unmounted storage shows the camera-failure toast.
     */
    public static void startCameraActivity(Activity activity, Fragment fragment, File file, int requestCode) {
        if (activity != null) {
            String state = Environment.getExternalStorageState();
            if (state.equals("mounted") && file != null) {
                try {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    Uri uri = null;
                    // Above API 23 the file is registered in the media store and its content URI
                    // is given to the camera instead of a file URI, which newer Android versions
                    // do not allow to be shared with another app.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        ContentValues values = new ContentValues(1);
                        values.put("_data", file.getAbsolutePath());
                        uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        uri = Uri.fromFile(file);
                    }


                    CURRENT_CAMERA_TEMP_FILE_PATH = file.getAbsolutePath();
                    // The capture intent reads "output" as the location where it writes the
                    // full-size image.
                    intent.putExtra("output", uri);
                    if (fragment == null) {
                        activity.startActivityForResult(intent, requestCode);
                    } else if (fragment.getActivity() != null) {
                        // With a fragment, the request is started from its hosting activity, so
                        // the result goes to that activity rather than the fragment. A detached
                        // fragment falls back to the given activity.
                        fragment.getActivity().startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivityForResult(intent, requestCode);
                    }
                } catch (ActivityNotFoundException e) {
                    WxLog.w("IMMediaTools", "startCameraActivity", e);
                } catch (IllegalStateException e) {
                    WxLog.w("IMMediaTools", "startCameraActivity", e);
                } catch (IllegalArgumentException e) {
                    // Only this failure shows a storage toast; the other caught exceptions are
                    // only logged.
                    Toast.makeText(activity, activity.getString(R.string.aliwx_sdcard_not_work), Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    WxLog.w("IMMediaTools", "startCameraActivity", e);
                }
            } else if (file == null) {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_start_camera_error, activity);
            } else {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_camera_fail, activity);
            }
        }
    }

    public static void startAlbumActivity(Activity activity, Fragment fragment, int requestCode) {
        String state = Environment.getExternalStorageState();
        if (state.equals("mounted")) {
            try {
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Unlike the camera launcher, the fragment starts the request itself here, so the
                // result comes back to the fragment.
                if (fragment == null) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } catch (ActivityNotFoundException e) {
                WxLog.w("IMMediaTools", "startAlbumActivity", e);
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_cannot_launch_album, activity);
            } catch (SecurityException e) {
                e.printStackTrace();
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_cannot_launch_album, activity);
            }
        } else {
            IMNotificationUtils.getInstance().showToast(R.string.aliwx_insert_sdcard, activity);
        }

    }

    /**
     * True when at least one activity on the device resolves the intent.
     */
    public static boolean hasIntentHandler(Context context, Intent intent) {
        List apps = context.getPackageManager().queryIntentActivities(intent, 0);
        return apps.size() > 0;
    }
}
