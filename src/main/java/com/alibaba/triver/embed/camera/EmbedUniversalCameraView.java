/*
 * Hosts a camera preview as a view embedded in a web page, turning render parameters (mode, frame
 * size, lens facing, flash) into settings on a CameraView and answering bridge messages that start
 * or stop frame delivery or take a photo. onCreate starts a background handler thread, which later
 * carries the frame-listener retries and the delayed barcode decodes; onDestroy drains and quits
 * it. Parameters arrive first through getView, then through onReceivedRender and onParamChanged,
 * which apply only values that differ from the stored ones. A photo is re-encoded at the requested
 * quality, rotated by its EXIF orientation, mirrored for the front lens, saved to the media store
 * and reported back. In scan-code mode, preview frames feed a throttled decoder whose results are
 * sent as "scancode" events.
 */
package com.alibaba.triver.embed.camera;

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
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.base.AspectRatio;
import com.alibaba.triver.embed.camera.base.FrameSize;
import com.alibaba.triver.embed.camera.base.CameraCallbacks.PictureTakenListener;
import com.alibaba.triver.embed.camera.base.CameraCallbacks.PreviewFrameListener;
import com.alibaba.triver.embed.camera.egl.EglFrameCallback;
import com.alibaba.triver.embed.camera.egl.EglPreviewTextureCallback;
import com.alibaba.triver.embed.camera.view.CameraView;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;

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

public class EmbedUniversalCameraView extends BaseEmbedView {
    static {
        // Runs once, when the class is loaded.
        ComponentRegistry.register(1271487994);
    }

    /**
     * Set by getView, with 0 replaced by 1. applyParams passes it to AspectRatio.of as the second
     * argument, after aspectHeight.
     */
    private int aspectWidth;

    private int aspectHeight;

    /**
     * Either "normal" or "scanCode" in practice. It defaults to "normal", and applyParamChanges
     * only replaces it with one of those two values.
     */
    private String mode;

    /**
     * Read by startPreview to pick one of the three FrameSize constants. Any name other than
     * "small" or "large" selects the medium size.
     */
    private String sizeName;

    private String devicePosition;

    private String flash;
    /**
     * Device rotation snapped to 0, 90, 180 or 270 by the orientation listener.
     */
    private int orientation;

    private CameraView cameraView;

    private String viewId;

    /**
     * Throttle flag for barcode decoding. It is set in onPreviewFrame and cleared by the decode
     * runnable on the handler thread, so volatile keeps the two threads in agreement.
     */
    private volatile boolean decoding;

    private OrientationEventListener orientationListener;

    /**
     * requestPermissions asks only for the entries in this list that are not already granted.
     */
    protected static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Background thread started in onCreate. startFrameListener retries and scan-code decodes are
     * posted to it through handler, so both depend on onCreate having run.
     */
    private HandlerThread handlerThread;

    private Handler handler;

    public static final String SP_CAMERA_NAME = "camera-config";

    public static final String SP_KEY_DECODE_MODE = "cameraDecodeMode";

    public static final String TYPE = "camera";

    public static final String SMALL_FRAME_SIZE = "small";

    public static final String MEDIUM_FRAME_SIZE = "medium";

    public static final String LARGE_FRAME_SIZE = "large";

    /**
     * Preview frame sizes chosen by startPreview from sizeName. All three have a 16:9 shape.
     */
    public static final FrameSize smallFrameSize = new FrameSize(640, 360);

    public static final FrameSize mediumFrameSize = new FrameSize(960, 540);

    public static final FrameSize largeFrameSize = new FrameSize(1280, 720);

    /**
     * Set by the "frameListenerStart" message and cleared by stopFrameListener. Clearing it ends
     * any pending startFrameListener retry loop, and onWebViewResume reads it to decide whether to
     * reapply currentFrameSize.
     */
    private boolean frameListening = false;

    /**
     * Records whether a ScanFrameListener was installed. Leaving scan mode then clears the frame
     * callback only when this view had set one.
     */
    private boolean scanCodeMode = false;

    /**
     * startPreview creates at most one of these two callbacks per frame-listening session,
     * depending on isFrameV2Enabled. stopFrameListener releases both and sets them to null, so the
     * next start builds a fresh one.
     */
    private EglFrameCallback frameCallback;
    private EglPreviewTextureCallback textureCallback;
    /**
     * Last size chosen by startPreview. It stays null until frame listening has started at least
     * once.
     */
    private FrameSize currentFrameSize;

    @Override
    public void onCreate(Map<String, String> map) {
        super.onCreate(map);
        initOrientationListener(mOuterApp.getAppContext().getContext());
        // The thread must be started before its looper is read for the Handler below.
        handlerThread = new HandlerThread("universal-camera-thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void initOrientationListener(Context context) {
        // Tracks device rotation for as long as the listener is enabled. onDestroy disables it.
        orientationListener =
                new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        // ORIENTATION_UNKNOWN is reported when the device lies flat. Returning
                        // here keeps the last known rotation.
                        if (orientation == ORIENTATION_UNKNOWN) {
                            return;
                        }
                        // Rounds to the nearest multiple of 90 using integer division. Examples:
                        // 44 gives (89/90)*90 = 0, 46 gives (91/90)*90 = 90, and 350 gives
                        // (395/90)*90 = 360, which the modulo below turns into 0.
                        orientation =
                                ((orientation + 45) / 90) * 90;
                        EmbedUniversalCameraView.this.orientation = orientation % 360;
                    }
                };
        // Devices without a usable sensor keep the listener disabled, so orientation stays 0.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    public FrameSize getFrameSize() {
        return currentFrameSize;
    }

    private void applyParams(Map<String, String> map) {
        // getView creates cameraView immediately before calling this method, so the guard only
        // matters for other callers.
        if (cameraView == null) {
            return;
        }
        // A null map or a missing key falls back to the defaults "normal", "medium", "back" and
        // "auto".
        mode = (map != null && map.containsKey("mode")) ? map.get("mode") : "normal";
        sizeName = (map != null && map.containsKey("frameSize")) ? map.get("frameSize") : "medium";
        devicePosition = (map != null && map.containsKey("devicePosition")) ? map.get("devicePosition") : "back";
        flash = (map != null && map.containsKey("flash")) ? map.get("flash") : "auto";
        // Facing: 0 = back, 1 = front
        if (devicePosition.equalsIgnoreCase("front")) {
            cameraView.setFacing(1);
        } else {
            cameraView.setFacing(0);
        }
        // Flash: 0 = off, 1 = on, 3 = auto
        if (flash.equalsIgnoreCase("off")) {
            cameraView.setFlash(0);
        } else if (flash.equalsIgnoreCase("on")) {
            cameraView.setFlash(1);
        } else  {
            cameraView.setFlash(3);
        }
        // The mode match is case-insensitive here. Installing ScanFrameListener routes preview
        // frames to the barcode decoder.
        if (mode.equalsIgnoreCase("scanCode")) {
            scanCodeMode = true;
            cameraView.setOnFrameCallback(new ScanFrameListener());
        } else if (scanCodeMode) {
            scanCodeMode = false;
            cameraView.setOnFrameCallback(null);
        }
        // The height is passed first and the width second.
        cameraView.setAspectRatio(AspectRatio.of(aspectHeight, aspectWidth));
    }

    @Override
    public View getView(int aspectWidth, int aspectHeight, String s1, String s2, Map<String, String> map) {
        // Zero is replaced by 1 so that neither term of the aspect ratio is zero. For example,
        // getView(0, 16, ...) stores 1 and 16.
        this.aspectWidth = aspectWidth == 0 ? 1 : aspectWidth;
        this.aspectHeight = aspectHeight == 0 ? 1 : aspectHeight;
        // The map must not be null here, although applyParams itself tolerates a null map.
        this.viewId = map.get("id");
        Context context = mOuterApp.getAppContext().getContext();
        // A new CameraView is built on every call and replaces the one held before. Every later
        // message and lifecycle callback acts on this instance.
        cameraView = new CameraView(context);
        applyParams(map);
        // The preview fills a full-size FrameLayout, and that layout is what the page embeds.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(cameraView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onAttachedToWebView() {
    }

    @Override
    public void onDetachedToWebView() {
        // Only the camera is stopped here. Frame-listening state and the callbacks are left in
        // place.
        if (cameraView != null) {
            cameraView.stop();
        }
    }

    @Override
    public void onEmbedViewVisibilityChanged(int i) {
    }

    /**
     * Called on the bridge thread first, then again from the handler thread for each retry. Each
     * retry waits 250 ms and checks the camera state again, until startPreview runs or
     * frameListening has been cleared.
     */
    public void startFrameListener(JSONObject object, BridgeCallback callback) {
        if (!frameListening) {
            return;
        }
        // Retry until the camera is opened and its parameters are initialized.
        if (cameraView.isCameraOpened() && cameraView.isCameraParamInit()) {
            startPreview(object, callback);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startFrameListener(object, callback);
                }
            }, 250);
        }
    }

    @Override
    public void onReceivedMessage(String action, JSONObject object, BridgeCallback callback) {
        RVLogger.d("EmbedUniversalCameraView", action);
        // Returning early here sends no reply through the callback.
        if (cameraView == null) {
            RVLogger.e("EmbedUniversalCameraView", "onReceivedMessage error, view is null");
            return;
        }
        if (action == null) {
            RVLogger.e("EmbedUniversalCameraView", "onReceivedMessage error, action is null");
            return;
        }
        switch (action) {
            case "frameListenerStart":
                frameListening = true;
                startFrameListener(object, callback);
                break;
            case "frameListenerStop":
                stopFrameListener();
                break;
            // Returns instead of breaking, because PictureCallback sends the reply once the photo
            // has been processed.
            case "takePhoto":
                takePhoto(object, callback);
                return;
            default:
                break;

        }
        // Every other action, including unknown ones, gets an immediate reply of "success": "true"
        // (as a string). For "frameListenerStart", this reply is sent even when startPreview later
        // fails to find a preview size.
        JSONObject sendObject = new JSONObject();
        sendObject.put("success", "true");
        callback.sendJSONResponse(sendObject);
    }

    private void takePhoto(JSONObject param, final BridgeCallback callback) {
        // Quality mapping: "normal" gives 80, "low" gives 60, and any other value (including a
        // missing one) keeps 100. The literal is placed first in each comparison so that a null
        // quality text is handled.
        int quality = 100;
        String quality_text = param.getString("quality");
        if ("normal".equalsIgnoreCase(quality_text)) {
            quality = 80;
        } else if ("low".equalsIgnoreCase(quality_text)) {
            quality = 60;
        }
        boolean isNeedBase64 = false;
        if (param.containsKey("isNeedBase64")) {
            isNeedBase64 = param.getBoolean("isNeedBase64");
        }

        // The view's own context is captured so the callback can later write to the media store
        // and send the scan broadcast.
        cameraView.takePicture(new PictureCallback(cameraView.getContext(), quality, isNeedBase64, callback));
    }

    /**
     * Both conditions must hold. The start param "enableCameraFrameV2" must be a String that
     * parses as true, and the remote config "camera_use_new_frame_callback" must equal exactly
     * "true". Non-String values, a missing app or params, and any thrown error all give false.
     */
    private boolean isFrameV2Enabled() {
        try {
            if (mOuterApp != null && mOuterApp.getStartParams() != null) {
                Object enableCameraFrameV2Obj = mOuterApp.getStartParams().get("enableCameraFrameV2");
                if (enableCameraFrameV2Obj == null) {
                    return false;
                }
                if (enableCameraFrameV2Obj instanceof String) {
                    boolean enable = Boolean.parseBoolean((String) enableCameraFrameV2Obj);
                    if (!enable) {
                        return false;
                    }
                } else {
                    return false;
                }
                String configsByGroupAndName = RVProxy.get(IConfigProxy.class)
                        .getConfigsByGroupAndName("triver_common_config", "camera_use_new_frame_callback", "true");
                return "true".equals(configsByGroupAndName);
            }
            return false;
        } catch (Throwable e) {
            RVLogger.e("EmbedUniversalCameraView", "unexpected error", e);
            return false;
        }
    }

    /**
     * True only when the start param "enableCameraFrame4by3" is a String that Boolean.parseBoolean
     * reads as true, which ignores case. Any error is logged and gives false.
     */
    private boolean is4by3Enabled() {
        try {
            if (mOuterApp != null && mOuterApp.getStartParams() != null) {
                Object enableCameraFrame4by3 = mOuterApp.getStartParams().get("enableCameraFrame4by3");
                if (enableCameraFrame4by3 == null) {
                    return false;
                }
                if (enableCameraFrame4by3 instanceof String) {
                    return Boolean.parseBoolean((String) enableCameraFrame4by3);
                }
            }
            return false;
        } catch (Throwable e) {
            RVLogger.e("EmbedUniversalCameraView", "unexpected error", e);
            return false;
        }
    }

    /**
     * Same pattern as is4by3Enabled, applied to the start param "enableCameraFrameSlowMode".
     */
    private boolean isSlowModeEnabled() {
        try {
            if (mOuterApp != null && mOuterApp.getStartParams() != null) {
                Object enableCameraSlowMode = mOuterApp.getStartParams().get("enableCameraFrameSlowMode");
                if (enableCameraSlowMode == null) {
                    return false;
                }
                if (enableCameraSlowMode instanceof String) {
                    return Boolean.parseBoolean((String) enableCameraSlowMode);
                }
            }
            return false;
        } catch (Throwable e) {
            RVLogger.e("EmbedUniversalCameraView", "unexpected error", e);
            return false;
        }
    }

    private void startPreview(JSONObject object, BridgeCallback callback) {
        // Exact matches of "small" and "large" pick 640x360 and 1280x720. Every other value picks
        // 960x540.
        if (sizeName.equals(SMALL_FRAME_SIZE)) {
            RVLogger.d("EmbedUniversalCameraView", "small");
            currentFrameSize = smallFrameSize;
        } else if (sizeName.equals(LARGE_FRAME_SIZE)) {
            RVLogger.d("EmbedUniversalCameraView", "large");
            currentFrameSize = largeFrameSize;
        } else {
            RVLogger.d("EmbedUniversalCameraView", "medium");
            currentFrameSize = mediumFrameSize;
        }

        // When reached through startFrameListener the camera is already open, so this start only
        // matters for other paths.
        if (!cameraView.isCameraOpened()) {
            cameraView.start();
        }

        // A null result means the view found no preview size for the requested frame size. No
        // callback is installed in that case.
        if (cameraView.updatePreviewSizeUsingCurrentParams(currentFrameSize) == null) {
            RVLogger.e("EmbedUniversalCameraView", "Can't find a suitable size");
            return;
        }
        String pageUri = getOuterPage() == null ? null : getOuterPage().getPageURI();
        // Each kind of callback is created only once per session. Repeated "frameListenerStart"
        // messages keep the existing one until stopFrameListener clears it.
        if (isFrameV2Enabled()) {
            if (textureCallback == null) {
                textureCallback = new EglPreviewTextureCallback(
                        this, pageUri, getViewId(), is4by3Enabled(), isSlowModeEnabled());
                cameraView.setOnPreviewTextureCallback(textureCallback);
            }
        } else {
            // The older callback path also needs the app context, so it is skipped when the app
            // context is missing.
            if (frameCallback == null && mOuterApp.getAppContext() != null) {
                frameCallback = new EglFrameCallback(this, pageUri, getViewId(), viewId, mOuterApp.getAppContext().getContext(), is4by3Enabled());
                cameraView.setOnFrameCallback(frameCallback);
            }
        }
    }

    private void stopFrameListener() {
        // The frame callback is detached and the preview size restored before either callback is
        // released and set to null. The next startPreview therefore starts from a clean state.
        cameraView.setOnFrameCallback(null);
        cameraView.restorePreviewSize();
        if (frameCallback != null) {
            frameCallback.release();
            frameCallback = null;
        }
        if (textureCallback != null) {
            textureCallback.release();
            textureCallback = null;
        }
        // Clearing this flag also stops any startFrameListener retry that is still pending.
        frameListening = false;
    }

    @Override
    public void onRequestPermissionResult(int i, String[] strings, int[] ints) {
    }

    @Override
    public void onParamChanged(String[] keys, String[] values) {
        try {
            super.onParamChanged(keys, values);
            Map<String, String> changedParams = new HashMap<>();
            // Keys and values are paired by index. If values is shorter than keys, the exception
            // lands in the catch below before applyParamChanges runs, so none of the changes are
            // applied.
            for (int i = 0; i < keys.length; i++) {
                changedParams.put(keys[i], values[i]);
            }
            applyParamChanges(changedParams);
        } catch (Exception e) {
            RVLogger.e("EmbedUniversalCameraView", "onParamChanged exception:", e);
        }
    }

    private void applyParamChanges(Map<String, String> map) {
        if (cameraView == null) {
            return;
        }
        // A missing mode or frameSize counts as "normal" or "medium" and goes through the same
        // comparison as a given value. A missing devicePosition or flash becomes empty and is
        // skipped.
        String mode = (map != null && map.containsKey("mode")) ? map.get("mode") : "normal";
        String sizeName = (map != null && map.containsKey("frameSize")) ? map.get("frameSize") : "medium";
        String devicePosition = (map != null && map.containsKey("devicePosition")) ? map.get("devicePosition") : "";
        String flash = (map != null && map.containsKey("flash")) ? map.get("flash") : "";
        if (!TextUtils.isEmpty(mode)) {
            // The mode is accepted only if it differs from the stored one and is "normal" or
            // "scanCode" (ignoring case). The exact check just below decides whether the scan
            // listener is installed.
            if (!this.mode.equals(mode) && (mode.equalsIgnoreCase("normal") || mode.equalsIgnoreCase("scanCode"))) {
                this.mode = mode;
                if (this.mode.equals("scanCode")) {
                    scanCodeMode = true;
                    cameraView.setOnFrameCallback(new ScanFrameListener());
                } else if (scanCodeMode) {
                    scanCodeMode = false;
                    cameraView.setOnFrameCallback(null);
                }
            }
        }
        // Only the stored name changes here. The new size takes effect at the next startPreview.
        if (!TextUtils.isEmpty(sizeName)) {
            if (!this.sizeName.equals(sizeName) && (sizeName.equalsIgnoreCase("small") || sizeName.equalsIgnoreCase("medium") || sizeName.equalsIgnoreCase("large"))) {
                this.sizeName = sizeName;
            }
        }
        if (!TextUtils.isEmpty(devicePosition)) {
            if (!this.devicePosition.equals(devicePosition)) {
                // setFacing is called only when the view's current facing differs. The new value
                // is stored even if it is neither "back" nor "front".
                if (devicePosition.equalsIgnoreCase("back") && cameraView.getFacing() != 0) {
                    cameraView.setFacing(0);
                } else if (devicePosition.equalsIgnoreCase("front") && cameraView.getFacing() != 1) {
                    cameraView.setFacing(1);
                }
                this.devicePosition = devicePosition;
            }
        }
        if (!TextUtils.isEmpty(flash)) {
            if (!this.flash.equals(flash)) {
                // The value is stored before matching. An unrecognised value is kept, but the
                // flash mode is not changed.
                this.flash = flash;
                if (flash.equalsIgnoreCase("auto") && cameraView.getFlash() != 3) {
                    cameraView.setFlash(3);
                } else if (flash.equalsIgnoreCase("on") && cameraView.getFlash() != 1) {
                    cameraView.setFlash(1);
                } else if (flash.equalsIgnoreCase("off") && cameraView.getFlash() != 0) {
                    cameraView.setFlash(0);
                }
            }
        }

    }

    /**
     * If every permission is already granted, the camera starts at once. Otherwise the request
     * goes to the activity's requestPermissions, called by reflection with request code 275, and a
     * LocalPermissionReceiver waits for the result broadcast before starting the camera. Any
     * reflection or permission error is logged and leaves the camera unstarted.
     */
    private void requestPermissions(Activity context) {
        try {
            List<String> needPermissions = new ArrayList<String>();
            for (String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(permission);
                }
            }
            if (needPermissions.size() != 0) {
                String[] requestPermission = needPermissions.toArray(new String[needPermissions.size()]);
                Method method = context.getClass()
                        .getMethod("requestPermissions", String[].class, int.class);
                method.invoke(context, requestPermission, 275);
                final LocalBroadcastManager localBroadcastManager =
                        LocalBroadcastManager.getInstance(context);
                localBroadcastManager
                        .registerReceiver(new LocalPermissionReceiver(context),
                                new IntentFilter("actionRequestPermissionsResult"));
            } else {
                if (cameraView != null) {
                    cameraView.start();
                }
            }
        } catch (Exception e) {
            RVLogger.e("EmbedUniversalCameraView", "requestPermission exception:", e);
        }
    }

    /**
     * Handles one permission-result broadcast, starts the camera if every permission was granted,
     * and then unregisters itself.
     */
    private class LocalPermissionReceiver extends BroadcastReceiver {

        final Context context;

        static {
            ComponentRegistry.register(1350961887);
        }

        LocalPermissionReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other request codes return here, before the try block, so the
            // receiver stays registered and keeps waiting for its own result.
            if (intent.getIntExtra("requestCode", 0) != 275) {
                return;
            }
            try {
                final int requestCode = intent.getIntExtra("requestCode", 0);
                final int[] grantResults = intent.getIntArrayExtra("grantResults");
                if (requestCode == 275) {
                    // The camera starts only if the first result and all the others are granted.
                    // If the first one is granted but a later one is denied, the receiver only
                    // logs, and no error event is sent. An empty result array or a denied first
                    // result sends the error event. A missing array ends in the catch block.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        for (int grantResult : grantResults) {
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                RVLogger.e("LocalPermissionReceiver", "No permission");
                                return;
                            }
                        }
                        if (cameraView != null) {
                            cameraView.start();
                        }
                    } else {
                        sendNoCameraPermissionError();
                    }
                }
            } catch (Exception e) {
                RVLogger.e("LocalPermissionReceiver", "onReceive e:", e);
            } finally {
                // The receiver unregisters in finally, so its own request code's broadcast consumes
                // it even when parsing fails.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }

        /**
         * Reports the denial to the page as an "error" event carrying an errorMessage and an empty
         * errorCode. No bridge callback is involved.
         */
        private void sendNoCameraPermissionError() {
            RVLogger.e("LocalPermissionReceiver", "No Camera permission");
            JSONObject errorParam = new JSONObject();
            errorParam.put("errorMessage", "没有相机权限");
            errorParam.put("errorCode", "");
            sendEvent("error", errorParam, null);
        }

    }

    @Override
    public void onReceivedRender(JSONObject object, BridgeCallback callback) {
        // Each render value is read with getString, so numbers and booleans arrive as strings
        // before being compared in applyParamChanges.
        if (object != null) {
            Map<String, String> map = new HashMap<>();
            for (String key : object.keySet()) {
                map.put(key, object.getString(key));
            }
            applyParamChanges(map);
        }
        // Every render that arrives while the camera is closed goes through the permission check
        // again, and the camera starts from there.
        if (!cameraView.isCameraOpened()) {
            requestPermissions(mOuterPage.getPageContext().getActivity());
        }
    }

    @Override
    public void onWebViewResume() {
        try {
            // Resume only restarts a camera that is closed. When frame listening was active, it
            // reapplies the frame size from the last startPreview.
            if (cameraView != null && !cameraView.isCameraOpened()) {
                cameraView.start();
                if (frameListening) {
                    cameraView.updatePreviewSizeUsingCurrentParams(currentFrameSize);
                }
                // Asks the view to lay itself out again on the next layout pass after the restart.
                cameraView.forceLayout();
            }
        } catch (Exception e) {
            RVLogger.e("EmbedUniversalCameraView", "onWebViewResume exception:", e);
        }
    }

    @Override
    public void onWebViewPause() {
        // Checking isCameraOpened first avoids stopping a camera that is already closed.
        if (cameraView != null && cameraView.isCameraOpened()) {
            cameraView.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (handlerThread != null) {
            try {
                // Pending startFrameListener retries and scan decodes are dropped before the
                // thread quits.
                handler.removeCallbacksAndMessages(null);
                handlerThread.quitSafely();
            } catch (Exception e) {
                RVLogger.e("EmbedUniversalCameraView", "onDestroy exception:", e);
            }
        }
        // The camera is shut down in its own try block, so a failure in the handler cleanup above
        // cannot skip it. stopFrameListener then releases whichever frame callback exists.
        try {
            if (cameraView != null) {
                cameraView.stop();
                stopFrameListener();
            }
        } catch (Exception e) {
            RVLogger.e("EmbedUniversalCameraView", "onDestroy exception:", e);
        }
    }

    /**
     * Receives one captured photo and answers the bridge callback exactly once, either with an
     * error, with the saved image details, or with an empty tempImagePath on failure.
     */
    private class PictureCallback implements PictureTakenListener {
        private BridgeCallback callback;
        private Context context;
        private int quality;
        private boolean needBase64;

        static {
            ComponentRegistry.register(-571909299);
            ComponentRegistry.register(1623061442);
        }

        /**
         * Builds the reply shape used for camera errors: a numeric "error" and an "errorMessage".
         */
        private JSONObject buildError(int error, String message) {
            JSONObject result = new JSONObject();
            result.put("error", error);
            result.put("errorMessage", message);
            return result;
        }

        public PictureCallback(Context context, int quality, boolean needBase64, BridgeCallback callback) {
            this.quality = quality;
            this.needBase64 = needBase64;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onError(int code, String message) {
            JSONObject result = buildError(code, message);
            if (this.callback != null) {
                this.callback.sendJSONResponse(result);
            }
        }

        /**
         * Reads byteNum bytes (at most 4 fit in an int) as an unsigned number. In big-endian order
         * it walks forward from startInx; in little-endian order it starts at the last byte and
         * walks back. For example, bytes 0x12 0x34 read as 0x1234 big-endian and as 0x3412
         * little-endian.
         */
        private int readInt(byte[] byteArray, int startInx, int byteNum, boolean is_little_endian) {
            int temp = 0;
            if (is_little_endian) {
                startInx += (byteNum - 1);
            }
            int step = is_little_endian ? -1 : 1;
            while (byteNum-- > 0) {
                temp <<= 8;
                temp |= (byteArray[startInx] & 0xff);
                startInx += step;
            }
            return temp;
        }
        /**
         * Returns the clockwise rotation in degrees given by the JPEG's EXIF orientation tag.
         * Anything malformed or missing gives 0.
         */
        private int getExifRotation(byte[] data) {
            if (data == null) {
                return 0;
            }
            int offset = 0;
            int length = 0;
            // Walk the JPEG segments looking for the APP1 segment that holds the EXIF data.
            while (offset + 3 < data.length && (data[offset++] & 0xFF) == 0xFF) {
                int marker = data[offset] & 0xFF;
                if (marker == 0xFF) {
                    // 0xFF is an additional fill byte.
                    continue;
                }
                offset++;
                if (marker == 0xD8 || marker == 0x01) {
                    // These markers do not contain any data.
                    continue;
                }
                if (marker == 0xD9 || marker == 0xDA) {
                    // EOI or SOS.
                    break;
                }
                // The segment length includes its own two length bytes, so the offset += length
                // below lands on the next marker.
                length = readInt(data, offset, 2, false);
                if (length < 2 || offset + length > data.length) {
                    return 0;
                }
                // APP1 contains EXIF.
                if (marker == 0xE1 && length >= 8
                        && readInt(data, offset + 2, 4, false) == 0x45786966 // "Exif"
                        && readInt(data, offset + 6, 2, false) == 0) {
                    // This skips the 6-byte "Exif\0\0" header, so offset points at the TIFF header
                    // and length covers only the TIFF data. For example, an APP1 length of 100
                    // leaves 92.
                    offset += 8;
                    length -= 8;
                    break;
                }
                offset += length;
                length = 0;
            }
            // Finally the EXIF section itself.
            if (length > 8) {
                int magic = readInt(data, offset, 4, false);
                if (magic != 0x49492A00 && magic != 0x4D4D002A) { // "II" or "MM"
                    return 0;
                }
                boolean is_intel = magic == 0x49492A00;
                // The IFD0 offset is taken relative to the TIFF header, and 2 is added to step
                // past the entry count. The usual IFD0 offset of 8 therefore gives 10, which is
                // also the smallest value allowed.
                int tiff_offset = readInt(data, offset + 4, 4, is_intel) + 2;
                if (tiff_offset >= 10 && tiff_offset <= length) {
                    offset += tiff_offset;
                    length -= tiff_offset;
                    // The entry count sits in the two bytes just before the first 12-byte entry.
                    int entries = readInt(data, offset - 2, 2, is_intel);
                    while (entries-- > 0 && length >= 12) {
                        // Tag 0x112 is the EXIF orientation. Its short value sits 8 bytes into the
                        // entry.
                        if (readInt(data, offset, 2, is_intel) == 0x112) {
                            // A numeric value.
                            int value = readInt(data, offset + 8, 2, is_intel);
                            // Orientations 1, 3, 6 and 8 map to 0, 180, 90 and 270 degrees. Every
                            // other value, including the mirrored ones, is treated as 0.
                            switch (value) {
                                case 1:
                                    return 0;
                                case 3:
                                    return 180;
                                case 6:
                                    return 90;
                                case 8:
                                    return 270;
                                default:
                                    return 0;
                            }
                        }
                        offset += 12;
                        length -= 12;
                    }
                }
            }
            return 0;
        }

        @Override
        public void onPictureTaken(byte[] data) {
            // Decoding, compressing and saving run on the IO executor, off the camera callback
            // thread. The result reaches the bridge only through the callback, and failures are
            // logged and answered with an empty tempImagePath.
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // The rotation must come from the original bytes, because the bitmap
                        // re-encoded below does not keep the EXIF data.
                        int rotation = getExifRotation(data);
                        Camera.CameraInfo info = new Camera.CameraInfo();
                        if (Camera.getNumberOfCameras() > 1) {
                            Camera.getCameraInfo(1, info);
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Compressing at the chosen quality and decoding the result again makes
                        // the saved and returned image carry that compression.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                        bitmap.recycle();
                        bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
                        baos.flush();
                        baos.close();
                        RVLogger.d("EmbedUniversalCameraView", "save photo finish");
                        Matrix matrix = new Matrix();
                        matrix.reset();
                        // Facing 0 only rotates. Facing 1 rotates and then flips horizontally,
                        // about x = 0, before createBitmap applies the matrix. Any other facing
                        // leaves the bitmap as decoded. For example, a 4000x3000 image with
                        // rotation 90 becomes 3000x4000.
                        if (cameraView.getFacing() == 0) {
                            matrix.setRotate(rotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);  // 旋转图片，保证图片没有偏向
                            matrix.postScale(1, 1);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                        } else if (cameraView.getFacing() == 1) {
                            matrix.setRotate(rotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                            matrix.postScale(-1, 1);   //镜像预览
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                        }

                        String base64 = null;
                        // The Base64 text comes from a further JPEG compression of the final
                        // rotated bitmap. Base64.DEFAULT inserts line breaks into the output.
                        if (needBase64) {
                            ByteArrayOutputStream base64Stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, base64Stream);
                            base64 = Base64.encodeToString(base64Stream.toByteArray(), Base64.DEFAULT);
                        }
                        // The photo is saved through the media store under a timestamped title,
                        // and the scanner broadcast that follows makes the new entry visible to
                        // other apps.
                        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, getFileName(), "");
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                        JSONObject response = new JSONObject();
                        String tempPath = DensityUtils.getPathFromUri(context, uri);
                        // If the saved URI cannot be resolved to a file path, the reply carries
                        // only an empty tempImagePath and no success flag.
                        if (tempPath == null) {
                            if (callback != null) {
                                response.put("tempImagePath", "");
                                callback.sendJSONResponse(response);
                            }
                            return;
                        }
                        tempPath = FileUtils.filePathToApUrl(tempPath, "image");
                        response.put("success", true);
                        response.put("picWidth", bitmap.getWidth());
                        response.put("picHeight", bitmap.getHeight());
                        // This is the in-memory pixel byte count of the bitmap, not the size of
                        // the saved file.
                        response.put("size", bitmap.getByteCount());
                        response.put("tempImagePath", tempPath);
                        response.put("imageBase64", !TextUtils.isEmpty(base64) ? base64 : "");
                        if (callback != null) {
                            callback.sendJSONResponse(response);
                        }
                        // The bitmap is recycled only after the reply has been sent, because the
                        // width, height and byte count above are read from it.
                        bitmap.recycle();
                    } catch (Throwable e) {
                        RVLogger.e("EmbedUniversalCameraView", "onPictureTaken e:", e);
                        if (callback != null) {
                            JSONObject errorResponse = new JSONObject();
                            errorResponse.put("tempImagePath", "");
                            callback.sendJSONResponse(errorResponse);
                        }
                    }
                }
            });
        }

        private String getFileName() {
            // Locale.US keeps the digits in ASCII whatever the device locale is. The name has
            // one-second resolution.
            return "Universal-CAMERA" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".jpg";
        }
    }

    /**
     * Installed by applyParams or applyParamChanges while the mode is scan-code. It decodes at
     * most one frame at a time.
     */
    private class ScanFrameListener implements PreviewFrameListener {
        static {
            ComponentRegistry.register(547469502);
            ComponentRegistry.register(-1910247661);
        }

        @Override
        public void onPreviewFrame(final byte[] data, final int format, final int width, final int height, int sensorRotation, int displayRotation, boolean isMirrored) {
            // Frames that arrive while a decode is pending are dropped. An accepted frame is
            // decoded on the handler thread 750 ms later. Because decoding is cleared only after
            // the decode finishes, the decoder runs at most about once per 750 ms plus the decode
            // time.
            if (data == null) {
                return;
            }
            try {
                if (!decoding) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The frame is wrapped with its own format and size so that the
                            // decoder can crop it with getScanRect.
                            YuvImage image = new YuvImage(data, format, width, height, null);
                            DecodeResult[] results = MaAnalyzeAPI
                                    .decode(image, getScanRect(image), DecodeType.PRODUCT,
                                            DecodeType.QRCODE, DecodeType.ALLBARCODE);
                            RVLogger.d("EmbedUniversalCameraView", "Scan code run");
                            // Only the first result is reported. Its type is sent as a string
                            // together with the decoded text and its charset.
                            if (results != null && results.length > 0 && results[0] != null) {
                                RVLogger.d("EmbedUniversalCameraView", "Scan code result : " + results[0].strCode);
                                JSONObject detail = new JSONObject();
                                detail.put("type", String.valueOf(results[0].type));
                                detail.put("result", results[0].strCode);
                                detail.put("charSet", results[0].encodeCharset);
                                sendEvent("scancode", detail, null);
                            }
                            decoding = false;
                        }
                    }, 750);
                    // The flag is set after posting. The 750 ms delay keeps the runnable from
                    // clearing it before this line runs.
                    decoding = true;
                }
            } catch (Exception e) {
                RVLogger.e("EmbedUniversalCameraView", "onPreviewFrame exception:", e);
            }
        }
    }

    /**
     * The scan area is always the whole frame, from (0, 0) to the image's width and height.
     */
    private Rect getScanRect(YuvImage source) {
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = source.getWidth();
        rect.bottom = source.getHeight();
        RVLogger.d("EmbedUniversalCameraView", "rect is " + rect.left + ", " + rect.right + ", " + rect.top + ", " + rect.bottom);
        return rect;
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
