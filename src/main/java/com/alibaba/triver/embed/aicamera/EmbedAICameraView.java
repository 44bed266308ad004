/*
 * Embeds a native camera preview in a web page as an "ai-camera" view and answers page messages
 * for taking photos, checking for a headset and starting or stopping face detection. The host
 * calls onCreate first, which starts an orientation listener and a background handler thread;
 * getView then builds the CameraView and applies the first facing, flash and aspect ratio.
 * onReceivedRender merges later attribute changes and checks permissions. The camera starts at
 * once when storage and camera permissions are both granted, or later when a local broadcast
 * brings the permission result. Photos are decoded, recompressed, rotated from their EXIF
 * orientation, mirrored for the front camera and saved to the media store on an IO executor, and
 * then the result goes back through the bridge callback.
 */
package com.alibaba.triver.embed.aicamera;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.base.AspectRatio;
import com.alibaba.triver.embed.camera.base.listener.PictureTakenListener;
import com.alibaba.triver.embed.camera.view.CameraView;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.taobao.android.alinnkit.intf.NetPreparedListener;
import com.taobao.android.alinnkit.net.FaceDetectionNet;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tb.ComponentRegistry;

public class EmbedAICameraView extends BaseEmbedView {
    /**
     * Type key returned by getType to identify this embedded view.
     */
    public static final String TYPE = "ai-camera";

    static {
        ComponentRegistry.register(-1697300363);
        ComponentRegistry.register(364964954);
    }

    /**
     * Checked in order by ensurePermissions, which requests only the ones not yet granted.
     */
    protected static String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Width divided by height, set by setRatio, or 0 when the height is not positive.
     */
    private float ratio;
    private CameraView cameraView;
    /**
     * Size passed to getView. applyCameraParams builds the aspect ratio from these fields, so they
     * must be set before that call.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Volatile because it may be read and written from different threads; embedCallback sets it
     * back to false on any response.
     */
    private volatile boolean busy = false;
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Any response delivered through this callback clears busy.
     */
    private IEmbedCallback embedCallback = new IEmbedCallback() {
        @Override
        public void onResponse(JSONObject param) {
            busy = false;
        }
    };
    /**
     * Face network held while detection runs; releaseFaceDetection frees it and sets it back to
     * null.
     */
    private FaceDetectionNet faceNet;
    /**
     * Device rotation snapped by the orientation listener to 0, 90, 180 or 270.
     */
    private int orientation;
    /**
     * Created in onCreate and disabled in onDestroy, so sensor updates stop with the view.
     */
    private OrientationEventListener orientationListener;

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void onCreate(Map<String, String> param) {
        super.onCreate(param);
        initOrientationListener(mOuterApp.getAppContext().getContext());
        handlerThread = new HandlerThread("AiCameraFrameThread");
        // getLooper returns null for a thread that has not been started, so start must run before
        // the Handler is built on that looper.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public android.view.View getView(int width, int height, String s, String s1, Map<String, String> param) {
        // Records the view size before applyCameraParams runs, because that method reads viewWidth
        // and viewHeight for the aspect ratio.
        setRatio(width, height);
        viewWidth = width;
        viewHeight = height;
        Context context = mOuterApp.getAppContext().getContext();
        cameraView = new CameraView(context);
        // The first param map sets facing and flash. Missing keys fall back to the back camera and
        // auto flash.
        applyCameraParams(param);

        // The preview fills a FrameLayout that matches its parent, and that container is the view
        // handed to the host.
        FrameLayout frameLayout = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(cameraView, params);
        return frameLayout;
    }

    @Override
    public void onAttachedToWebView() {
        // Only checks that the page has an activity; a missing one is logged and nothing else
        // happens.
        Activity activity = mOuterPage.getPageContext().getActivity();
        if (activity == null) {
            RVLogger.e("EmbedAICameraView", "onAttachedToWebView Get activity context is null!");
            return;
        }
    }

    @Override
    public void onDetachedToWebView() {
        // Stops the preview when the view leaves the web view; onWebViewResume can start it again.
        if (cameraView != null) {
            cameraView.stop();
        }
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
    }

    @Override
    public void onParamChanged(String[] keys, String[] values) {
        // Keys and values are paired by index into a new map. A values array shorter than keys
        // throws inside the try, so nothing is applied and the error is only logged.
        try {
            super.onParamChanged(keys, values);
            Map<String, String> param = new HashMap<>();
            for (int i = 0; i < keys.length; i++) {
                param.put(keys[i], values[i]);
            }
            // applyCameraParams resets any missing key to its default, so a change that names only
            // flash also switches back to the back camera.
            applyCameraParams(param);
        } catch (Exception e) {
            RVLogger.e("EmbedAICameraView", "onParamChanged exception:", e);
        }
    }

    @Override
    public void onReceivedRender(JSONObject json, BridgeCallback bridgeCallback) {
        // Each JSON value is read as a string. Unlike applyCameraParams, updateCameraParams leaves
        // facing and flash alone when their keys are absent.
        if (json != null) {
            Map<String, String> param = new HashMap<>();
            for (String key : json.keySet()) {
                param.put(key, json.getString(key));
            }
            updateCameraParams(param);
        }
        // Runs on every render, even with null json; the camera starts here when both permissions
        // are already granted.
        ensurePermissions(mOuterPage.getPageContext().getActivity());
    }

    @Override
    public void onWebViewResume() {
        // Starts the camera only when it is closed, then marks the view so it is laid out again on
        // the next pass.
        if (cameraView != null && !cameraView.isCameraOpened()) {
            cameraView.start();
            cameraView.forceLayout();
        }
    }

    @Override
    public void onWebViewPause() {
        // Stops only an open camera, so repeated pauses do nothing.
        if (cameraView != null && cameraView.isCameraOpened()) {
            cameraView.stop();
        }
    }

    @Override
    public void onReceivedMessage(String event, JSONObject json, BridgeCallback bridgeCallback) {
        // Without a CameraView none of the actions can run, so the message is dropped with no
        // response.
        if (cameraView == null) {
            RVLogger.e("EmbedAICameraView", "onReceivedMessage error, view is null");
            return;
        }
        try {
            // Event names match case-insensitively. Record and audio recognition events, and any
            // unknown event, return without calling the bridge callback.
            if ("takePhoto".equalsIgnoreCase(event)) {
                takePhoto(json, bridgeCallback);
                return;
            } else if ("startRecord".equalsIgnoreCase(event) || "stopRecord".equalsIgnoreCase(event)) {
                return;
            } else if ("startAudioRecognize".equalsIgnoreCase(event) || "stopAudioRecognize".equalsIgnoreCase(event)) {
                return;
            } else if ("hasHeadset".equalsIgnoreCase(event)) {
                queryHeadset(bridgeCallback);
                return;
            } else if ("startVideoRecognize".equalsIgnoreCase(event)) {
                startVideoRecognize(json, bridgeCallback);
                return;
            } else if ("stopVideoRecognize".equalsIgnoreCase(event)) {
                stopVideoRecognize(json, bridgeCallback);
                return;
            }
        } catch (Exception e) {
            // Exceptions from any handler, such as one caused by a null json, are logged and the
            // page gets no response.
            RVLogger.e("EmbedAICameraView", "onReceivedMessage exception:", e);
        }
    }

    private void stopVideoRecognize(JSONObject json, BridgeCallback bridgeCallback) {
        // Frees face detection whatever json holds; the callback is not answered.
        releaseFaceDetection();
    }

    private void releaseFaceDetection() {
        // Does nothing when no net is held. Otherwise it releases the net, detaches the frame
        // callback and drops queued handler work, so no pending task runs against the released
        // net.
        if (faceNet != null) {
            faceNet.release();
            faceNet = null;
            cameraView.setOnFrameCallback(null);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The camera stops first. Then face detection and the thread are freed and the
            // orientation listener is disabled.
            if (cameraView != null && cameraView.isCameraOpened()) {
                cameraView.stop();
            }
            releaseFaceDetection();
            // Clears the handler even when no face net was prepared, because releaseFaceDetection
            // only clears it when a net exists.
            handler.removeCallbacksAndMessages(null);
            if (handlerThread != null) {
                // quitSafely lets messages that are already due finish before the looper ends.
                handlerThread.quitSafely();
            }
            if (orientationListener != null) {
                orientationListener.disable();
            }
            super.onDestroy();
        } catch (Exception e) {
            RVLogger.e("EmbedAICameraView", "onDestroy exception:", e);
            if (handlerThread != null) {
                // If an earlier step threw, quit still stops the looper so the thread does not
                // outlive the view.
                handlerThread.quit();
            }
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) {
    }

    private void startVideoRecognize(JSONObject json, BridgeCallback bridgeCallback) {
        // Only the "FaceDetect" business type starts anything. An empty or missing bizType, or any
        // other value, returns without a response.
        String bizType = json.getString("bizType");
        if (TextUtils.isEmpty(bizType)) {
            return;
        }
        switch (bizType) {
            case "FaceDetect": {
                prepareFaceDetection(json, bridgeCallback);
                break;
            }
        }
    }

    void initOrientationListener(final Context context) {
        orientationListener = new OrientationEventListener(context,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Rounds the sensor angle to the nearest multiple of 90 and wraps 360 to 0. For
                // example, 100 gives (145 / 90) * 90 = 90, and 350 gives 395 / 90 * 90 = 360,
                // which is stored as 0.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                orientation = (orientation + 45) / 90 * 90;
                EmbedAICameraView.this.orientation = orientation % 360;
            }
        };
        // On devices that cannot detect orientation the listener stays disabled, so orientation
        // keeps its default of 0.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    private void prepareFaceDetection(JSONObject json, final BridgeCallback bridgeCallback) {
        // Asks FaceDetectionNet to prepare a network in video detection mode and passes the
        // listener for the result.
        FaceDetectionNet.prepareFaceNet(cameraView.getContext(),
                FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO, true, true,
                "jwH6QKsj+j1mHV3+pbi26Kh55aMzO/mKmHUqTY+E414CkWcXIqkh8kYP+7hkQn3lvEfmfx4RrRcitG0aMWLRsz2upDoAfAG/Yd5ry/iQf2M=",
                new NetPreparedListener<FaceDetectionNet>() {
                });
    }

    private void queryHeadset(BridgeCallback bridgeCallback) {
        // The audio service comes from the camera view's context, so this needs getView to have
        // run first.
        AudioManager am = (AudioManager) cameraView.getContext().getSystemService(Context.AUDIO_SERVICE);
        boolean hasHeadset = false;
        // From API 23 (M), input and output devices are inspected, and the first wired headset,
        // wired headphones or USB device ends the search. Older releases fall back to
        // isWiredHeadsetOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] devices = am.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo device : devices) {
                int type = device.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || type == AudioDeviceInfo.TYPE_USB_DEVICE
                        || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                    hasHeadset = true;
                    RVLogger.d("EmbedAICameraView", "hasWiredHeadset: found wired headset");
                    break;
                }
            }
        } else {
            hasHeadset = am.isWiredHeadsetOn();
        }

        // Answers the page with one boolean field, hasHeadset.
        JSONObject res = new JSONObject();
        res.put("hasHeadset", hasHeadset);
        bridgeCallback.sendJSONResponse(res);
    }

    private void takePhoto(JSONObject param, BridgeCallback bridgeCallback) {
        // JPEG quality: "normal" gives 80 and "low" gives 60. Anything else, including a missing
        // key, keeps 100.
        int quality = 100;
        String qualityString = param.getString("quality");
        if ("normal".equalsIgnoreCase(qualityString)) {
            quality = 80;
        } else if ("low".equalsIgnoreCase(qualityString)) {
            quality = 60;
        }
        boolean isNeedBase64 = false;
        // Base64 output is produced only when the page asks for it explicitly.
        if (param.containsKey("isNeedBase64")) {
            isNeedBase64 = param.getBoolean("isNeedBase64");
        }
        // The quality, the base64 flag and the callback travel with the PhotoCallback, which
        // answers the page once the picture arrives or fails.
        cameraView.takePicture(new PhotoCallback(cameraView.getContext(), quality, isNeedBase64, bridgeCallback));
    }

    private void ensurePermissions(final Activity activity) {
        try {
            // Collects only the required permissions that are not yet granted, keeping their
            // order.
            List<String> requestPermissions = new ArrayList<>();
            for (String requiredPermission : requiredPermissions) {
                if (ContextCompat.checkSelfPermission(activity, requiredPermission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(requiredPermission);
                }
            }
            // With nothing missing, the camera starts immediately.
            if (requestPermissions.size() == 0) {
                if (cameraView != null) {
                    cameraView.start();
                }
            } else {
                String[] toRequest = requestPermissions
                        .toArray(new String[requestPermissions.size()]);
                // The activity's requestPermissions(String[], int) is looked up by reflection and
                // called with request code 275. A missing method or any other failure lands in the
                // catch and is only logged.
                Method method = activity.getClass()
                        .getMethod("requestPermissions",
                                String[].class,
                                int.class);
                method.invoke(activity,
                        toRequest,
                        275);
                // A new receiver is registered for each request. It waits for a local broadcast of
                // the result, and onReceive starts the camera when everything is granted.
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                        .getInstance(activity);
                LocalPermissionReceiver receiver = new LocalPermissionReceiver(activity);
                localBroadcastManager.registerReceiver(receiver, new IntentFilter(
                        "actionRequestPermissionsResult"));
            }
        } catch (Exception e) {
            RVLogger.e("EmbedAICameraView", "requestPermission exception:", e);
        }
    }

    private void applyCameraParams(Map<String, String> param) {
        if (cameraView == null) {
            return;
        }
        // Missing keys fall back to the back camera and auto flash.
        String devicePosition = "back";
        if (param != null && param.containsKey("devicePosition")) {
            devicePosition = param.get("devicePosition");
        }
        String flash = "auto";
        if (param != null && param.containsKey("flash")) {
            flash = param.get("flash");
        }
        if (param != null && param.containsKey("orientation")) {
            param.get("orientation");
        }
        if (param != null && param.containsKey("outputDimension")) {
            param.get("outputDimension");
        }

        // facing: 0 = back, 1 = front
        if (devicePosition.equalsIgnoreCase("back")) {
            cameraView.setFacing(0);
        } else {
            // Any devicePosition other than "back", compared case-insensitively and including an
            // unknown value, selects the front camera.
            cameraView.setFacing(1);
        }

        // flash: 0 = off, 1 = on, 3 = auto
        if (flash.equalsIgnoreCase("auto")) {
            cameraView.setFlash(3);
        } else if (flash.equalsIgnoreCase("on")) {
            cameraView.setFlash(1);
        } else {
            // Any flash value other than "auto" or "on", including an unknown one, turns the flash
            // off.
            cameraView.setFlash(0);
        }

        // Height is passed first and width second, so a 360 x 640 view gives AspectRatio.of(640,
        // 360).
        cameraView.setAspectRatio(AspectRatio.of(viewHeight, viewWidth));
    }

    private void updateCameraParams(Map<String, String> param) {
        if (cameraView == null) {
            return;
        }
        // Empty defaults mean an absent key leaves the current setting untouched.
        String devicePosition = "";
        if (param != null && param.containsKey("devicePosition")) {
            devicePosition = param.get("devicePosition");
        }
        String flash = "";
        if (param != null && param.containsKey("flash")) {
            flash = param.get("flash");
        }
        if (param != null && param.containsKey("orientation")) {
            param.get("orientation");
        }
        if (param != null && param.containsKey("outputDimension")) {
            param.get("outputDimension");
        }

        // Facing and flash change only when the requested value differs from the current one.
        // Values other than "back"/"front" or "auto"/"on"/"off" are ignored.
        if (!TextUtils.isEmpty(devicePosition)) {
            if (devicePosition.equalsIgnoreCase("back") && cameraView.getFacing() != 0) {
                cameraView.setFacing(0);
            } else if (devicePosition.equalsIgnoreCase("front") && cameraView.getFacing() != 1) {
                cameraView.setFacing(1);
            }
        }

        if (!TextUtils.isEmpty(flash)) {
            if (flash.equalsIgnoreCase("auto") && cameraView.getFlash() != 3) {
                cameraView.setFlash(3);
            } else if (flash.equalsIgnoreCase("on") && cameraView.getFlash() != 1) {
                cameraView.setFlash(1);
            } else if (flash.equalsIgnoreCase("off") && cameraView.getFlash() != 0) {
                cameraView.setFlash(0);
            }
        }
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    /**
     * Receives the permission result relayed as a local broadcast and starts the camera when it is
     * granted. ensurePermissions registers a new instance for each request.
     */
    private class LocalPermissionReceiver extends BroadcastReceiver {

        final Context context;

        LocalPermissionReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Broadcasts for other request codes are ignored without unregistering, so the
            // receiver keeps waiting for its own result.
            if (intent.getIntExtra("requestCode", 0) != 275) {
                return;
            }
            try {
                int requestCode = intent.getIntExtra("requestCode", 0);
                // A missing grantResults array throws inside the try, and the finally still
                // unregisters the receiver.
                int[] grantResults = intent.getIntArrayExtra("grantResults");
                if (requestCode == 275) {
                    // 0 is PERMISSION_GRANTED. Every result must be granted before the camera
                    // starts; a denial logs and returns.
                    if (grantResults.length > 0 && grantResults[0] == 0) {
                        int[] results = grantResults;
                        int count = grantResults.length;

                        for (int index = 0; index < count; ++index) {
                            int grantResult = results[index];
                            if (grantResult != 0) {
                                RVLogger.e("LocalPermissionReceiver", "No permission");
                                return;
                            }
                        }
                        if (cameraView != null) {
                            cameraView.start();
                        }

                    } else {
                        // An empty result array, or a first result that is not granted, only logs,
                        // and the camera stays stopped.
                        showNoCameraPermission();
                    }
                }
            } catch (Exception e) {
                RVLogger.e("LocalPermissionReceiver", "onReceive e:", e);
            } finally {
                // Unregisters after its own request code's result, also on an exception, so each
                // receiver handles at most one broadcast.
                LocalBroadcastManager.getInstance(ctx).unregisterReceiver(this);
            }
        }

        private void showNoCameraPermission() {
            RVLogger.e("LocalPermissionReceiver", "No Camera permission");
        }
    }

    private void setRatio(int width, int height) {
        // A non-positive height would divide by zero, so the ratio becomes 0 in that case;
        // otherwise a 720 x 1280 view gives 0.5625.
        if (height > 0) {
            ratio = (float) width / (float) height;
        } else {
            ratio = 0f;
        }
    }

    /**
     * Error payload of the form {"error": code, "errorMessage": message}, used by
     * PhotoCallback.onError.
     */
    private JSONObject buildErrorResponse(int errorCode, String errorMessage) {
        JSONObject result = new JSONObject();
        result.put("error", errorCode);
        result.put("errorMessage", errorMessage);
        return result;
    }

    /**
     * Carries one takePhoto request's settings and answers its bridge callback once, with an
     * error, a failure object or the photo result.
     */
    private class PhotoCallback implements PictureTakenListener {
        private Context context;
        private BridgeCallback callback;
        private int quality;
        private boolean needBase64;

        static {
            ComponentRegistry.register(1575864968);
            ComponentRegistry.register(1623061442);
        }

        public PhotoCallback(Context context, int quality, boolean needBase64, BridgeCallback callback) {
            this.quality = quality;
            this.needBase64 = needBase64;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onError(int error, String message) {
            // Camera errors go back to the page as the error payload; with a null callback they
            // are dropped.
            JSONObject ret = buildErrorResponse(error, message);
            if (callback != null) {
                callback.sendJSONResponse(ret);
            }
        }

        /**
         * Reads len bytes from index from as an unsigned big-endian value, or as little-endian
         * when isIntel is set, by walking back from the last byte. For example, bytes 0x12 0x34
         * give 0x1234, or 0x3412 with isIntel. len must be at most 4 for the result to fit an int.
         */
        private int readBytesAsInt(byte[] bytes, int from, int len, boolean isIntel) {
            int ret = 0;
            int add;
            if (isIntel) {
                add = -1;
                from += len - 1;
            } else {
                add = 1;
            }
            while (len-- > 0) {
                ret <<= 8;
                ret |= (bytes[from] & 0xff);
                from += add;
            }
            return ret;
        }

        /**
         * Parse JPEG metadata to find the EXIF orientation.
         * Find EXIF data in JPEG image metadata by tracing the next marker from the beginning of the file.
         * <p>
         * If it is a Start Of Image marker, or a miss-aligned marker,
         * skip the marker and find next marker.
         * If it is a End Of Image marker or a Start Of Scan marker, exit Exif data finding and return 0;
         * If it is other markers, skip using the length information followed by the marker.
         * If it is a EXIF marker, read the orientation tag from the data afterward.
         * <p>
         * EXIF is embedded in the APP1 marker. EXIF markers can be identified by the "Exif" string within them.
         *
         * @param imageData A byte array containing the jpeg image.
         * @return Returns the rotation angle in degrees (0, 90, 180 or 270), or 0 if not found.
         */
        private int readJpegOrientation(byte[] imageData) {
            // A null array reports no rotation.
            if (imageData == null) {
                return 0;
            }

            final int SOI = 0xd8;
            final int APP1 = 0xe1;
            final int EOI = 0xd9;
            final int SOS = 0xda;

            //Bound check to reduce the risk of exploit by wrong image file.
            int currentPtr = 0;
            int length = 0;
            // Scans marker by marker while a 0xFF byte starts the segment and at least four bytes
            // remain, which is enough for the marker and its two-byte length.
            while (currentPtr + 3 < imageData.length && (imageData[currentPtr] & 0xFF) == 0xFF) {
                int marker = imageData[currentPtr + 1] & 0xFF;

                // A 0xFF fill byte moves ahead one position, so the next pair is read as a marker.
                if (marker == 0xFF) {
                    currentPtr++;
                } else if (marker == SOI || marker == 0x01) {
                    currentPtr += 2;
                } else if (marker != EOI && marker != SOS) {
                    currentPtr += 2;
                    // The big-endian segment length counts its own two bytes, so a value under 2,
                    // or one that runs past the array, ends the search with 0.
                    int length1 = readBytesAsInt(imageData, currentPtr, 2, false);
                    if ((length1 < 2) || (currentPtr + length1 > imageData.length)) {
                        return 0;
                    }

                    // APP1 holds EXIF when its next four bytes spell "Exif" and are followed by
                    // two zero bytes. The pointer then moves to the TIFF header, and length
                    // becomes the bytes left in the segment.
                    if (marker == APP1 && length1 >= 8 && readBytesAsInt(imageData, currentPtr + 2, 4, false) == 0x45786966 && readBytesAsInt(imageData, currentPtr + 6, 2, false) == 0) {
                        currentPtr += 8;
                        length = length1 - 8;
                        break;
                    }
                    currentPtr += length1;
                } else {
                    // End of image or start of scan stops the scan; length stays 0, so the result
                    // is 0.
                    break;
                }
            }
            // Starts at EXIF value 1, the normal orientation, so a missing tag gives angle 0.
            int orientation = 1;
            if (length > 8) {
                int magicNumber = readBytesAsInt(imageData, currentPtr, 4, false);
                // The TIFF header begins with "II*\0" for little-endian data or "MM\0*" for
                // big-endian data; anything else returns 0.
                if (magicNumber != 0x49492A00 && magicNumber != 0x4D4D002A) {
                    return 0;
                }
                boolean isIntel = magicNumber == 0x49492A00;
                // The IFD offset is relative to the TIFF header. Adding 2 skips the entry count
                // that comes before the first entry, which is why currentPtr - 2 reads that count.
                // An offset below 10 would point back into the 8-byte header.
                int offset = readBytesAsInt(imageData, currentPtr + 4, 4, isIntel);
                offset += 2;
                if (offset < 10 || offset > length) {
                    return 0;
                }
                currentPtr += offset;
                length -= offset;
                int tagOffset, tagType, count, tagCount = readBytesAsInt(imageData, currentPtr - 2, 2, isIntel);

                // Each IFD entry is 12 bytes: tag, type, a 4-byte count and a 4-byte value. 0x0112
                // is the Orientation tag, and its short value sits 8 bytes into the entry, so an
                // entry at 100 is read at 108.
                while (tagCount-- > 0 && length >= 12) {
                    tagType = readBytesAsInt(imageData, currentPtr, 2, isIntel);
                    if (tagType == 0x0112) {
                        if (isIntel) {
                            tagOffset = currentPtr + 8;
                        } else {
                            tagOffset = currentPtr + 8;
                        }
                        orientation = readBytesAsInt(imageData, tagOffset, 2, isIntel);
                        break;
                    }
                    currentPtr += 12;
                    length -= 12;
                }
            }

            // Only EXIF values 6, 3 and 8 (rotate 90, 180 and 270) change the angle; flip and
            // transpose values stay at 0.
            int angle = 0; // don't change orientation
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
            return angle;
        }

        @Override
        public void onPictureTaken(final byte[] data) {
            // Decoding, rotating and saving run on the IO executor, so the camera callback returns
            // at once and the bridge is answered from that executor thread.
            RVProxy.get(RVExecutorService.class)
                    .getExecutor(ExecutorType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The JPEG is decoded once, and its EXIF angle is read from the raw bytes,
                        // because the decoded Bitmap carries no orientation.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        int format = readJpegOrientation(data);
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        if (Camera.getNumberOfCameras() > 1) {
                            Camera.getCameraInfo(1, cameraInfo);
                        }
                        // Recompressing at the requested quality and decoding again gives bitmap2
                        // that quality. The first bitmap is recycled once its bytes are written.
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
                        bitmap.recycle();
                        Bitmap bitmap2 = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.toByteArray().length);
                        bytes.flush();
                        bytes.close();
                        RVLogger.d("EmbedAICameraView", "save photo finish");

                        Matrix matrix = new Matrix();
                        matrix.reset();
                        // 如果是前置摄像头，注意这里镜像的处理
                        if (cameraView.getFacing() == 0) {
                            // Back camera: rotates by the EXIF angle around the centre, and the 1,
                            // 1 scale leaves the image unmirrored.
                            matrix.setRotate(format, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2);
                            matrix.postScale(1, 1);
                            bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, false);
                        } else if (cameraView.getFacing() == 1) {
                            // Front camera: the same rotation followed by a horizontal flip. Any
                            // other facing value keeps bitmap2 as decoded.
                            matrix.setRotate(format, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2);
                            matrix.postScale(-1, 1);// 镜像水平翻转
                            bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, false);
                        }
                        String base64 = null;
                        // Base64 comes from a new JPEG of the rotated bitmap at the same quality,
                        // so it matches the saved orientation.
                        if (needBase64) {
                            ByteArrayOutputStream base64Stream = new ByteArrayOutputStream();
                            bitmap2.compress(Bitmap.CompressFormat.JPEG, quality, base64Stream);
                            base64 = Base64.encodeToString(base64Stream.toByteArray(), Base64.DEFAULT);
                        }

                        // Inserts the image into the media store under a timestamped title and
                        // broadcasts a media scan for the returned URI. A null URI from the insert
                        // throws in Uri.parse and reaches the catch below.
                        String uri = MediaStore.Images.Media
                                .insertImage(context.getContentResolver(), bitmap2, buildFileName(), "");
                        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        Uri photoUri = Uri.parse(uri);
                        mediaScanIntent.setData(photoUri);
                        context.sendBroadcast(mediaScanIntent);

                        JSONObject photoResultObj = new JSONObject();

                        String localFsSourcePath = DensityUtils.getFilePathFromUri(context, photoUri);
                        // When the URI has no file path, the page gets only an empty
                        // tempImagePath, with no success flag.
                        if (localFsSourcePath == null) {
                            if (callback != null) {
                                photoResultObj.put("tempImagePath", "");
                                callback.sendJSONResponse(photoResultObj);
                            }
                            return;
                        }
                        String tempImagePath = FileUtils.filePathToApUrl(localFsSourcePath, "image");
                        // size is the in-memory byte count of the bitmap, not the JPEG file size;
                        // imageBase64 stays empty unless it was requested.
                        photoResultObj.put("success", true);
                        photoResultObj.put("picWidth", bitmap2.getWidth());
                        photoResultObj.put("picHeight", bitmap2.getHeight());
                        photoResultObj.put("size", bitmap2.getByteCount());
                        photoResultObj.put("tempImagePath", tempImagePath);
                        photoResultObj.put("imageBase64", TextUtils.isEmpty(base64) ? "" : base64);

                        if (callback != null) {
                            callback.sendJSONResponse(photoResultObj);
                        }
                        // Recycled only after the response, because its dimensions and byte count
                        // are read above.
                        bitmap2.recycle();

                    } catch (Throwable e) {
                        // Any Throwable, including an out-of-memory error while decoding, becomes
                        // {success: false, tempImagePath: ""}.
                        RVLogger.e("EmbedAICameraView", "onPictureTaken e:", e);
                        if (callback != null) {
                            JSONObject failObj = new JSONObject();
                            failObj.put("success", false);
                            failObj.put("tempImagePath", "");
                            callback.sendJSONResponse(failObj);
                        }
                    }
                }
            });
        }

        private String buildFileName() {
            // The title is "AI-CAMERA", then a local timestamp to the second, then ".jpg";
            // Locale.US keeps the digits ASCII. Two photos taken in the same second get the same
            // title.
            String ts = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
            String fn = "AI-CAMERA" + ts + ".jpg";
            return fn;
        }
    }
}
