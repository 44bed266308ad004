/*
 * Exposes image operations to a JavaScript bridge: choosing images, previewing a list of URLs,
 * saving, compressing local files and reading image info. Each bridge method checks its JSON
 * parameters first and reports bad input through callback.failed with PARAM_ERR, then passes the
 * work to ImageUtils, BitmapFactory or the image service, wrapping the callback in a
 * JSCallbackContext. Saving first goes through requestPermission, which on Android M and later
 * asks the activity for missing permissions and then waits for a local broadcast with the results,
 * handled by a PerReceiver that unregisters itself. Local "ap" URLs are converted to file paths
 * and back with FilePathConverter.
 */
package com.taobao.android.miniimage;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.windmill.ServiceLocator;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeCallback;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.FileService;
import com.taobao.windmill.service.ImageService;
import com.taobao.windmill.service.LogService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.FilePathConverter;
import tb.JSCallbackContext;

public class ImageBridge extends JSBridge {

    private static final String TAG = "ImageBridge";
    /**
     * Passed to requestPermissions and matched again in PerReceiver.onReceive, so both sides must
     * use this same value or the result broadcast is ignored.
     */
    private static final int REQUEST_VEDIO_PERMISSION_CODE = 32;


    /**
     * Key under which the numeric error codes below are put in failure payloads.
     */
    public static final String ERROR_STRING = "error";
    public static final int ERROR_CODE_INVAILD_URL = 2;
    public static final int ERROR_CODE_NO_PERMISSION = 13;
    public static final int ERROR_CODE_NO_PERMISSION_OPEN_ALBUM = 15;
    public static final int ERROR_CODE_USER_CANCEL_OPERATION = 11;
    public static final int ERROR_CODE_FAIL_SAVE_PICTURE = 17;

    @JSBridgeMethod
    public void chooseImage(JSONObject param, JSBridgeCallback callback) {
        Log.e(TAG, "chooseImage in");

        // Defaults to one image when count is absent, and zero or negative values are rejected
        // before anything opens.
        int count = 1;
        if (param.containsKey("count")) {
            count = param.getIntValue("count");
        }

        if (count <= 0){
            Map<String, Object> result = new ArrayMap<>();
            result.put("msg", "the value of count is smaller than one");
            callback.failed(Status.PARAM_ERR, result);
            return;
        }

        // first is whether the camera is allowed, second whether the album is allowed.
        Pair<Boolean, Boolean> pair = parseCameraOrPhoto(param);

        JSONObject extraParams = param.getJSONObject("extraParams");
        boolean needCropOpt = false;
        // Compared as text, so both a JSON boolean true and the string "true" turn cropping on.
        if(extraParams != null && extraParams.containsKey("cameraFilter")
                && TextUtils.equals(extraParams.get("cameraFilter").toString(), Boolean.TRUE.toString())) {
            needCropOpt = true;
        }

        // Falls back to 1:1 when no valid oneSelectionCrop ratio is given.
        Pair<Integer, Integer> pairRatio = parseRatio(extraParams);

        ImageUtils.chooseImage(new JSCallbackContext(callback), pair.first, pair.second, needCropOpt, true,
                pairRatio.first, pairRatio.second, count);
    }

    @JSBridgeMethod
    public void previewImage(JSONObject param, JSBridgeCallback callback) {
        Log.e(TAG, "previewImage");
        JSCallbackContext callbackContext = new JSCallbackContext(callback);
        JSONArray urls;
        int current;

        urls = param.getJSONArray("urls");
        // current defaults to the first URL; only negative values are rejected here, with no upper
        // bound checked against the size of urls.
        if (param.containsKey("current")) {
            current = param.getIntValue("current");
        } else {
            current = 0;
        }

        if (current < 0){
            Map<String, Object> result = new ArrayMap<>();
            result.put("msg", "the value of current is smaller than 0");
            callback.failed(Status.PARAM_ERR, result);
            return;
        }

        List<MediaImage> images = new ArrayList<>();
        MediaImage image;
        for (Object o : urls.toArray()) {
            image = new MediaImage();
            image.setPath((String) o);
            images.add(image);
        }
        // The raw URL array and index go straight to ImageUtils, which reports the outcome through
        // callbackContext.
        ImageUtils.previewImage(callbackContext, urls, current);
    }

    @JSBridgeMethod
    public void saveImage(final JSONObject params, final JSBridgeCallback callback) {
        Log.e(TAG, "saveImage");
        final JSCallbackContext context = new JSCallbackContext(callback);

        // Only write access to external storage is requested before saving.
        String[] ps = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The bridge context is cast to Activity, so this method needs an Activity context or the
        // cast throws.
        requestPermission((Activity) callback.getContext(), new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // The url is read only after permission resolves, so a missing url is reported
                // after the permission step, not before it.
                String url = params.getString("url");
                FileService fs = ServiceLocator.getService(FileService.class);
                // A missing FileService is reported with the same invalid-url code and message as
                // an empty url.
                if (TextUtils.isEmpty(url) || fs == null) {
                    JSONObject errObj = new JSONObject();
                    errObj.put(ERROR_STRING, ERROR_CODE_INVAILD_URL);
                    errObj.put("msg", "url is empty");
                    callback.failed(Status.PARAM_ERR, errObj);
                    return;
                }

                Map<String,Object> bundle = new ArrayMap<>();
                new ImageSaver(context);
            }

            @Override
            public void onPermissionDenied(String per) {
                Log.e(TAG, "Permission denied");
                Map<String, Object> map = new HashMap<>();
                map.put(ERROR_STRING, ERROR_CODE_NO_PERMISSION);
                map.put("errorMessage", "Permission denied");
                callback.error(map);
            }
        }, ps);
    }


    @JSBridgeMethod
    public void compressImage(JSONObject param, JSBridgeCallback callback) {
        Log.e(TAG, "compressImage");
        JSCallbackContext callbackContext = new JSCallbackContext(callback);
        int compressLevel;

        // compressLevel defaults to 4 and must lie in 0..4 inclusive.
        if (param.containsKey("compressLevel")) {
            compressLevel = param.getIntValue("compressLevel");
        } else {
            compressLevel = 4;
        }

        Map<String, Object> result = new ArrayMap<>();
        if (compressLevel < 0 || compressLevel > 4){
            result.put("msg", "compress level is smaller than 0 or bigger than 4");
            callback.failed(Status.PARAM_ERR, result);
            return;
        }

        // apFilePaths is expected to be present; each entry is handled in order.
        JSONArray filePaths = param.getJSONArray("apFilePaths");
        int quality = ImageUtils.getCompressQuality(compressLevel, callback.getContext());
        JSONArray newPaths = new JSONArray();
        File filesDir = callback.getContext().getFilesDir();
        for( int i = 0; i < filePaths.size(); i++){
            String appUrl = filePaths.getString(i);
            String fileUrl = FilePathConverter.getInstance().apUrlToFilePath(appUrl);

            Bitmap.CompressFormat originSuffix = ImageUtils.getCompressFormat(fileUrl, callbackContext);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode fills only outWidth and outHeight, without allocating pixels, so
            // the sample size can be picked before the full decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileUrl, options);
            options.inSampleSize = calculateInSampleSize(options, 720, 1080);

            // RGB_565 uses two bytes per pixel and has no alpha channel, halving memory against
            // ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            Bitmap src = BitmapFactory.decodeFile(fileUrl, options);
            // Each compressed copy is written into the app's private files directory.
            String newPath = ImageUtils.saveBitmap(callbackContext, quality, filesDir, src, originSuffix, true);
            String newAppUrl = FilePathConverter.getInstance().filePathToApUrl(newPath);
            // Entries whose new path cannot be turned into an ap URL are dropped, so the result
            // can be shorter than the input and indexes may not line up.
            if (!TextUtils.isEmpty(newAppUrl)) {
                newPaths.add(newAppUrl);
            }
        }
        result.put("apFilePaths", newPaths);
        callback.success(result);
    }


    /**
     * Takes a power-free integer ratio: for a 3000x4000 (width x height) image against 720x1080,
     * heightRatio is round(3.70)=4 and widthRatio is round(4.17)=4, giving 4. The branch is
     * entered when either dimension exceeds reqHeight, and the smaller ratio is kept so the result
     * is not shrunk past the dimension nearest its target. A ratio can round to 0 (a 200-wide
     * image gives round(0.28)=0), which BitmapFactory treats as 1.
     */
    private int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqHeight) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Both callers pass implementations that report to the JS callback; PerReceiver calls at most
     * one of the two methods per broadcast.
     */
    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied(String per);
    }


    /**
     * Static, so it holds only the permission callback and no reference to the bridge.
     */
    private static class PerReceiver extends BroadcastReceiver {

        PermissionCallback callback;

        PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing requestCode reads as 0, which never matches, so such broadcasts are
                // ignored and the receiver stays registered.
                int code = intent.getIntExtra("requestCode", 0);

                if (code == REQUEST_VEDIO_PERMISSION_CODE) {
                    String[] pers = intent.getStringArrayExtra("permissions");
                    int[] resut = intent.getIntArrayExtra("grantResults");
                    boolean b = true;
                    // Only the first denied permission is reported; a missing grantResults array
                    // leaves b true and is treated as granted.
                    for (int i = 0; resut != null && i < resut.length; i++) {
                        if (resut[i] != PackageManager.PERMISSION_GRANTED) {
                            // Assumes the permissions array lines up index by index with
                            // grantResults.
                            callback.onPermissionDenied(pers[i]);
                            b = false;
                            break;
                        }
                    }
                    if (b) {
                        callback.onPermissionGranted();
                    }

                    // Unregisters only after the broadcast carrying its own request code.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            } catch (Throwable e) {
                // Anything thrown, including from the callbacks, is only logged, and the JS
                // callback gets no further reply.
                Log.e("Bridge", Log.getStackTraceString(e));
            }
        }
    }


    private static final int PERMISSION_READ_EXTERNAL_STORAGE = 1;
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 2;

    private void requestPermission(Activity activity, PermissionCallback permCallback, String... permissions) {
        // Before Android M permissions are granted at install time, so the callback runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (permCallback != null) {
                permCallback.onPermissionGranted();
            }
        } else {
            List<String> pers = new ArrayList<>();

            // Only permissions not yet held are asked for; if all are held no dialog is shown.
            for (String per : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, per) != PackageManager.PERMISSION_GRANTED) {
                    pers.add(per);
                }
            }

            if (pers.size() == 0) {
                // already got permission
                if (permCallback != null) {
                    permCallback.onPermissionGranted();
                }
            } else {
                try {
                    // Every call registers a new receiver; if several requests are pending, one
                    // broadcast with code 32 reaches all of them.
                    ActivityCompat.requestPermissions(activity, pers.toArray(new String[pers.size()]), REQUEST_VEDIO_PERMISSION_CODE);
                    // The receiver expects a local broadcast with this action carrying
                    // requestCode, permissions and grantResults extras.
                    LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(permCallback), new IntentFilter("actionRequestPermissionsResult"));
                } catch (Throwable t) {
                    Log.e("Bridge", Log.getStackTraceString(t));
                }
            }
        }
    }

    @JSBridgeMethod
    public void getImageInfo(JSONObject param, JSBridgeCallback callback) {
        Log.e(TAG, "getImageInfo");
        // src is required; empty or missing values fail with PARAM_ERR.
        String src = param.getString("src");
        if (TextUtils.isEmpty(src)) {
            Map<String, Object> result = new ArrayMap<>();
            result.put("msg", "src is empty");
            callback.failed(Status.PARAM_ERR, result);
            return;
        }
        // e.g. ap_file://tmp_a.jpg
        if (!src.startsWith("https://") && !src.startsWith("http://")) {
            //local file
            src = wrapFile(FilePathConverter.getInstance().apUrlToFilePath(src));
        }
        ImageService imageService = ServiceLocator.getService(ImageService.class);
        if (imageService == null) {
            Log.e(TAG, "Image service shouldn't be null");
            return;
        }
        final String imagePath = src;
        new Object() {
        };
    }


    /**
     * Returns (camera, album). With no sourceType both are enabled; unknown or empty entries are
     * skipped, so an array holding only unknown values leaves both false.
     */
    private static Pair<Boolean, Boolean> parseCameraOrPhoto(JSONObject param) {
        JSONArray soruceTypeJu = param.getJSONArray("sourceType");
        boolean usePhoto = false;
        boolean useCamera = false;


        if (soruceTypeJu == null) {
            useCamera = true;
            usePhoto = true;
        } else {
            String sourceType;
            for (int i = 0; i < soruceTypeJu.size(); i++) {
                sourceType = soruceTypeJu.getString(i);
                if (!TextUtils.isEmpty(sourceType)) {
                    switch (sourceType) {
                        case "album":
                            usePhoto = true;
                            break;
                        case "camera":
                            useCamera = true;
                            break;
                    }
                }
            }
        }

        return new Pair<>(useCamera, usePhoto);
    }

    /**
     * Parses "x:y" from extraParams.oneSelectionCrop.ratio: "16:9" gives mid 2, x 16 and y 9.
     * Without a colon, indexOf returns -1 and substring throws; "3:" makes parseInt fail on an
     * empty string. In both cases the exception is caught and the pair stays 1:1.
     */
    private static Pair<Integer, Integer> parseRatio(JSONObject extraParams) {
        int x = 1;
        int y = 1;
        String ratio = null;
        if(extraParams != null ) {
            JSONObject jsonObject = extraParams.getJSONObject("oneSelectionCrop");
            if(jsonObject != null ) {
                ratio = jsonObject.getString("ratio");
            }

            if(ratio != null) {
                int mid = ratio.indexOf(':');
                try {
                    int parsedX = Integer.parseInt(ratio.substring(0, mid));
                    y = Integer.parseInt(ratio.substring(mid + 1, ratio.length()));
                    // x is assigned only after y parses, so a failure on y leaves both values at
                    // their default 1 instead of a mixed pair.
                    x = parsedX;
                } catch (NumberFormatException | IndexOutOfBoundsException e){
                    LogService logService = ServiceLocator.getService(LogService.class);
                    if (logService != null) {
                        Log.getStackTraceString(e);
                    }
                }
            }
        }
        return new Pair<>(x, y);
    }

    private String wrapFile(String path) {
        return "file://" + path;
    }

    /**
     * Reports a failed image load with EXCEPTION status.
     */
    private void handleGetImageInfoFail(JSBridgeCallback callback) {
        Map<String, Object> errMap = new ArrayMap<>();
        errMap.put("msg", "Get image info: load image failed");
        callback.failed(Status.EXCEPTION, errMap);
    }

    /**
     * Re-encodes the loaded drawable at quality 100 into the files directory and returns its ap
     * URL with the drawable's size. Each failing step returns early with its own message.
     */
    private void handleGetImageInfoSucc(Drawable drawable, String path, JSBridgeCallback callback) {
        JSCallbackContext callbackContext = new JSCallbackContext(callback);
        Map<String, Object> result = new ArrayMap<>();
        if (drawable == null) {
            result.put("msg", "Bitmap is empty due to drawable == null");
            callback.failed(Status.EXCEPTION, result);
            return;
        }
        // The format is taken from the source path; a null format ends the request with an error.
        Bitmap.CompressFormat format = ImageUtils.getCompressFormat(path, callbackContext);

        if (format == null) {
            result.put("msg", "Output path of image.getImageInfo is empty");
            callback.error(result);
            return;
        }
        Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
        if (bitmap == null) {
            result.put("msg", "Output path of image.getImageInfo is empty");
            callback.error(result);
            return;
        }
        String newPath;
        try {
            newPath = ImageUtils.saveBitmap(callbackContext, 100, callback.getContext().getFilesDir(), bitmap, format, false);
            if (TextUtils.isEmpty(newPath)) {
                result.put("msg", "Output path of image.getImageInfo is empty");
                callback.error(result);
                return;
            }

            String output = FilePathConverter.getInstance().filePathToApUrl(newPath);
            if (TextUtils.isEmpty(output)) {
                result.put("msg", "Output path of image.getImageInfo is empty");
                callback.error(result);
                return;
            }
            // Width and height are the drawable's intrinsic size.
            result.put("width", drawable.getIntrinsicWidth());
            result.put("height", drawable.getIntrinsicHeight());
            result.put("path", output);
            callback.success(result);
        } finally {
            // Runs on every path once the bitmap exists, including early returns and exceptions,
            // so the bitmap must not be used after this method.
            bitmap.recycle();
        }
    }
}
