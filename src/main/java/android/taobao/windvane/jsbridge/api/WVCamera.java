/*
 * A camera plugin whose execute accepts only takePhoto. It parses the JSON options, names a jpeg
 * file in the cache, shares it through WVFileProvider and starts the camera from the plugin's
 * context. The callback and options wait in fields until onActivityResult brings
 * TAKE_PHOTO_REQUEST. That result is answered once: a cancel becomes an error, type "1" goes to
 * upload, and anything else succeeds with the local path. A second takePhoto before the result
 * replaces the stored callback.
 */
package android.taobao.windvane.jsbridge.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.taobao.windvane.extra.WVFileProvider;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.util.TaoLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 拍照 JS API：takePhoto 打开相机，照片返回后 type 为 "1" 时交给 upload 上传，否则直接回传本地路径
 */
public class WVCamera extends WVApiPlugin {
    private static final String TAG = "WVCamera";

    /**
     * Request code that onActivityResult matches; results for other codes are ignored.
     */
    public static final int TAKE_PHOTO_REQUEST = 4001;

    private WVCallBackContext mCallback;
    /**
     * Set once the camera intent is ready and cleared when its result arrives.
     */
    private b mParams;

    /**
     * 一次拍照的参数：a 为照片的本地路径
     */
    public static class b {
        public String a;
        /**
         * Any type other than "1" returns the local path without calling upload.
         */
        public String type = "0";
        public String bizCode;
        public String cameraType;
        public String identifier;
        public String v;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("takePhoto".equals(action)) {
            // Set before any check; only onActivityResult clears it.
            isAlive = true;
            takePhoto(callback, params);
            // Returns true even when takePhoto answers with an error, since that call has already
            // been answered.
            return true;
        }
        return false;
    }

    public void takePhoto(WVCallBackContext callback, String params) {
        // Stored first, and the early failures below answer through the passed callback directly.
        mCallback = callback;
        b p = new b();
        // With null params the options keep their defaults: type "0" and every other field null.
        if (params != null) {
            try {
                JSONObject json = new JSONObject(params);
                p.type = json.optString("type", "0");
                p.bizCode = json.optString("bizCode", null);
                p.cameraType = json.optString("cameraType", "back");
                p.identifier = json.optString("identifier", null);
                p.v = json.optString("v", null);
            } catch (JSONException e) {
                // Malformed JSON is answered with HY_PARAM_ERR and no camera is opened.
                WVResult result = new WVResult(WVResult.PARAM_ERR);
                callback.error(result);
                return;
            }
        }
        // startActivityForResult needs an Activity; any other context is answered with HY_FAILED
        // and a msg.
        if (!(mContext instanceof Activity)) {
            WVResult result = new WVResult();
            result.addData("msg", "context is not an activity");
            callback.error(result);
            return;
        }
        File dir = new File(mContext.getCacheDir(), "wvcamera");
        dir.mkdirs();
        // The name comes from the current millisecond time, so separate requests get separate
        // files unless two start in the same millisecond.
        File photo = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        p.a = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The authority is the package name plus WVFileProvider's suffix; an
            // IllegalArgumentException from getUriForFile is answered as "no file provider".
            Uri output = WVFileProvider.getUriForFile(mContext,
                    mContext.getPackageName() + WVFileProvider.AUTHORITY_SUFFIX, photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // The grant flags let the camera app write the photo through the content uri and read
            // it.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IllegalArgumentException e) {
            TaoLog.e(TAG, "no file provider for " + photo + ": " + e);
            WVResult result = new WVResult();
            result.addData("msg", "no file provider");
            callback.error(result);
            return;
        }
        // Stored only once the intent is ready, so the failures above leave no new pending
        // request.
        mParams = p;
        if ("front".equals(p.cameraType)) {
            // The front camera is requested through an extra with value 1; any other cameraType,
            // including the default "back", adds nothing.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        // If the camera activity cannot be started, the call is answered as "no camera" and
        // mParams stays set.
        try {
            ((Activity) mContext).startActivityForResult(intent, TAKE_PHOTO_REQUEST);
        } catch (Exception e) {
            TaoLog.e(TAG, "open camera failed: " + e);
            WVResult result = new WVResult();
            result.addData("msg", "no camera");
            callback.error(result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests, or with no pending request or callback, are ignored.
        if (requestCode != TAKE_PHOTO_REQUEST || mParams == null || mCallback == null) {
            return;
        }
        b p = mParams;
        // Cleared before answering, so a repeated result for the same request is ignored.
        mParams = null;
        isAlive = false;
        // Any result code other than RESULT_OK, canceled included, is reported as
        // CANCELED_BY_USER.
        if (resultCode != Activity.RESULT_OK) {
            WVResult result = new WVResult();
            result.addData("msg", "CANCELED_BY_USER");
            mCallback.error(result);
            return;
        }
        if ("1".equals(p.type)) {
            upload(p);
            return;
        }
        WVResult result = new WVResult();
        result.setSuccess();
        // url and localPath both carry the file path; a null identifier is left out of the JSON.
        result.addData("url", p.a);
        result.addData("localPath", p.a);
        result.addData("identifier", p.identifier);
        mCallback.success(result);
    }

    /**
     * 上传拍好的照片；这里没有上传服务，子类（如各业务的拍照插件）接上自己的上传通道
     */
    protected void upload(b params) {
        // The error's ret is the default HY_FAILED, and localPath is left out when params is null.
        WVResult result = new WVResult();
        result.addData("errCode", "NO_UPLOAD_SERVICE");
        result.addData("localPath", params == null ? null : params.a);
        mCallback.error(result);
    }
}
