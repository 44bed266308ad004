/*
 * Stand-in for the mPaaS scan service (com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl):
 * opens the back camera, shows its preview on the given SurfaceView or TextureView and, while
 * scanning is enabled, runs the engine of the current scan type on the preview frames (one at a
 * time, off the main thread) within the scan region (an empty region: the whole frame). Camera
 * events go to the BQCScanCallback.
 */
package com.alipay.mobile.bqcscanservice.impl;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasScanService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This stub never calls onSurfaceAvaliable, onCameraAutoFocus, onOuterEnvDetected,
 * onSurfaceUpdated, onCameraManualFocusResult or onCameraParametersSetFailed. Frames that arrive
 * while one is still being processed are dropped. The service parameters and the map given to
 * configAndOpenCamera have no effect.
 */
@SuppressWarnings("deprecation")
public class MPaasScanServiceImpl implements MPaasScanService, CameraHandler, Camera.PreviewCallback {
    private final Map<String, String> parameters = new HashMap<>();
    private final Map<String, BQCScanEngine> engines = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean decoding = new AtomicBoolean(false);
    private ExecutorService decoder;
    private BQCScanCallback callback;
    private Camera camera;
    private SurfaceView surfaceView;
    private TextureView textureView;
    private Rect scanRegion;
    private BQCScanEngine currentEngine;
    private volatile boolean scanEnable;
    private boolean previewing;
    private boolean frameShown;
    private long postcode;

    @Override
    public void serviceInit(Bundle params) {
        decoder = Executors.newSingleThreadExecutor();
    }

    @Override
    public void serviceOut(Bundle params) {
        closeCamera();
        engines.clear();
        currentEngine = null;
        if (decoder != null) {
            decoder.shutdownNow();
            decoder = null;
        }
    }

    @Override
    public void setServiceParameters(Map<String, String> params) {
        if (params != null) {
            parameters.putAll(params);
        }
    }

    @Override
    public CameraHandler getCameraHandler() {
        return this;
    }

    @Override
    public void setDisplay(SurfaceView view) {
        surfaceView = view;
        textureView = null;
    }

    @Override
    public void setDisplay(TextureView view) {
        textureView = view;
        surfaceView = null;
    }

    @Override
    public Camera getCamera() {
        return camera;
    }

    @Override
    public void setScanRegion(Rect region) {
        scanRegion = region;
    }

    @Override
    public void setScanEnable(boolean enable) {
        scanEnable = enable;
        if (callback != null) {
            callback.onSetEnable();
        }
    }

    @Override
    public boolean regScanEngine(String type, Class<? extends BQCScanEngine> engineClass, BQCScanEngine.EngineCallback engineCallback) {
        try {
            BQCScanEngine engine = engineClass.newInstance();
            engine.setResultCallback(engineCallback);
            engines.put(type, engine);
            if (callback != null) {
                callback.onEngineLoadSuccess();
            }
            return true;
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(new BQCScanError(BQCScanError.ErrorType.EngineError, String.valueOf(e)));
            }
            return false;
        }
    }

    @Override
    public void setScanType(String type, BQCCameraParam.MaEngineType engineType) {
        currentEngine = engines.get(type);
        if (currentEngine != null) {
            currentEngine.setEngineType(engineType);
        }
    }

    @Override
    public void init(Context context, BQCScanCallback scanCallback) {
        callback = scanCallback;
    }

    @Override
    public void configAndOpenCamera(Map<String, Object> params) {
        if (callback != null) {
            callback.onPreOpenCamera();
        }
        try {
            if (camera == null) {
                camera = Camera.open();
            }
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (callback != null) {
                callback.onError(new BQCScanError(BQCScanError.ErrorType.CameraOpenError, "camera can not be opened"));
            }
            return;
        }
        frameShown = false;
        camera.setPreviewCallback(this);
        if (callback != null) {
            callback.onCameraOpened();
            // The postcode counts this instance's successful camera openings, starting at 1.
            callback.onParametersSetted(++postcode);
        }
    }

    @Override
    public void onSurfaceViewAvailable() {
        if (camera == null || previewing) {
            return;
        }
        try {
            if (surfaceView != null) {
                camera.setPreviewDisplay(surfaceView.getHolder());
            } else if (textureView != null && textureView.getSurfaceTexture() != null) {
                camera.setPreviewTexture(textureView.getSurfaceTexture());
            } else {
                return;
            }
            if (callback != null) {
                callback.onStartingPreview();
            }
            camera.startPreview();
            previewing = true;
            if (callback != null) {
                callback.onCameraReady();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(new BQCScanError(BQCScanError.ErrorType.CameraPreviewError, String.valueOf(e)));
            }
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (!frameShown) {
            frameShown = true;
            if (callback != null) {
                callback.onPreviewFrameShow();
            }
        }
        final BQCScanEngine engine = currentEngine;
        if (!scanEnable || engine == null || decoder == null || data == null || !decoding.compareAndSet(false, true)) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        final Rect region = scanRegion;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final boolean recognized;
                try {
                    recognized = scanEnable && engine.process(data, width, height, region);
                } finally {
                    decoding.set(false);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCameraFrameRecognized(recognized, System.currentTimeMillis());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void closeCamera() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
        camera.release();
        camera = null;
        if (callback != null) {
            callback.onCameraClose();
        }
    }

    @Override
    public void release(long code) {
        // The code passed in is ignored. This only closes the camera, and the decoder thread keeps
        // running until serviceOut.
        closeCamera();
    }
}
