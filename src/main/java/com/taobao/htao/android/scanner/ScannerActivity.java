/*
 * Runs the camera scanning screen: it sets up the scan service, opens the camera, wires a preview
 * surface and the recognition engine, and hands the first decoded text to a DecodeResultProcessor.
 * onCreate checks camera permission and, when it is held, starts the camera. The service's
 * onParametersSetted callback then marks the service ready, and configPreviewAndRecognitionEngine
 * attaches a SurfaceView or a TextureView and registers the engines. onPreviewFrameShow triggers
 * the scan region calculation from the finder view's bounds on screen. The pauseOrResume flag
 * makes service callbacks ignore events while paused, and onPause closes and releases the camera
 * so that onResume can start it again.
 */
package com.taobao.htao.android.scanner;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.htao.android.scanner.util.ScannerToast;
import com.taobao.htao.android.scanner.view.FinderView;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.tao.log.TLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ScannerActivity extends CustomBaseActivity implements SurfaceHolder.Callback, View.OnClickListener, ScanHandler.ScanResultCallbackProducer {
    private static final String LOG_TAG = "Scancode.ScannerActivity";
    private MPaasScanService scanService;
    /**
     * Becomes true only in onParametersSetted; until then configPreviewAndRecognitionEngine
     * returns without attaching the display.
     */
    private boolean bqcServiceSetup = false;
    private Rect scanRect;
    private CameraHandler cameraHandler;
    private ScanHandler scanHandler;
    private BQCCameraParam.MaEngineType mEngineType = BQCCameraParam.MaEngineType.DEFAULT;
    private boolean mHasSurface;
    private SurfaceView mSurfaceView;
    private TextureView mTextureView;
    private boolean mPermissionGranted = false;
    private FinderView mViewFinder;
    private SurfaceHolder mPreviewerHolder;
    private boolean mUseNewSurface = false;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True after onCreate started the camera itself; onPause clears it, so onResume restarts the
     * camera only when returning from a pause, not right after onCreate.
     */
    private boolean firstAutoStarted = false;
    private DecodeResultProcessor decodeResultProcessor;
    private boolean isCameraPermissionGranted = false;
    /**
     * 0 before the first onResume, 1 after onResume and -1 after onPause; several service
     * callbacks return early on -1 so no UI work starts on a paused screen.
     */
    private int pauseOrResume = 0;
    /**
     * Set when the engine reports a result and cleared once the result has been passed on; while
     * set, neither setScanType nor onResume re-enables scanning.
     */
    private boolean scanSuccess = false;
    /**
     * Code handed over by onParametersSetted and passed back to cameraHandler.release in onPause;
     * it is still -1 if that callback never arrived.
     */
    private long postcode = -1;
    private BQCScanCallback bqcCallback = new BQCScanCallback() {
        @Override
        public void onParametersSetted(final long pcode) {
            if(!isFinishing()){
                // The flag change and the view wiring run on the UI thread, the same thread as
                // surfaceCreated and initViews, which also call configPreviewAndRecognitionEngine.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postcode = pcode;
                        bqcServiceSetup = true;
                        // Whichever of this call and surfaceCreated comes last finds both the
                        // ready flag and the surface in place on the SurfaceView path.
                        configPreviewAndRecognitionEngine(mPreviewerHolder);
                    }
                });
            }
        }

        @Override
        public void onSurfaceAvaliable() {
            if (pauseOrResume != -1){
                if(scanService != null){
                    cameraHandler.onSurfaceViewAvailable();
                }
            }
        }

        @Override
        public void onPreOpenCamera() {

        }

        @Override
        public void onCameraOpened() {
            if(pauseOrResume == -1){
                return;
            }
        }

        @Override
        public void onCameraReady() {

        }

        @Override
        public void onStartingPreview() {

        }

        @Override
        public void onCameraAutoFocus(boolean b) {
        }

        @Override
        public void onEngineLoadSuccess() {
        }

        @Override
        public void onSetEnable() {

        }

        @Override
        public void onOuterEnvDetected(boolean isShock) {
        }

        @Override
        public void onSurfaceUpdated() {
        }

        @Override
        public void onCameraClose() {
        }

        @Override
        public void onCameraFrameRecognized(boolean b, long l) {
        }

        @Override
        public void onCameraManualFocusResult(boolean b) {
        }

        @Override
        public void onCameraParametersSetFailed() {
        }

        @Override
        public void onPreviewFrameShow() {
            if(pauseOrResume == -1){
                return;
            }
            if(!isFinishing()){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread because it reads view sizes and on-screen
                        // locations.
                        initScanRect();
                    }
                });
            }
        }

        @Override
        public void onError(BQCScanError bqcError) {
            TLog.loge(LOG_TAG, "onError()");
            if(pauseOrResume == -1){
                return;
            }
            if(!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog's OK button finishes the activity, so a reported engine error
                        // ends the screen unless it arrives while paused.
                        showAlertDialog(getString(R.string.scanner_not_support));
                    }
                });
            }
        }
    };
    /**
     * Main-looper handler that onResultMa uses to move result processing onto the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //解码结果处理器初始化
        decodeResultProcessor = new DecodeResultProcessor(this);
        //设置window全屏/屏幕常亮
        Window window = getWindow();
        // requestFeature must run before any content is set, so the window is configured ahead of
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.scanner_activity_main);
        // Decides which preview view initViews shows and, through the ext map below, tells the
        // service which surface type to expect.
        mUseNewSurface = isSkiaGlOpen();
        //扫码引擎初始化 在检查权限前完成
        scanService = new MPaasScanServiceImpl();
        scanService.serviceInit(null);
        Map<String, String> ext = new HashMap<>(1);
        ext.put("scan_use_new_surface", mUseNewSurface ? "yes":"no");
        scanService.setServiceParameters(ext);
        cameraHandler = scanService.getCameraHandler();
        //扫码引擎结果处理器初始化
        scanHandler = new ScanHandler();//无需传入任何参数
        scanHandler.setBqcScanService(scanService);
        initViews();
        // Without permission the camera is not started here and mViewFinder stays null; the
        // permission task relaunches the activity once access is granted.
        mPermissionGranted = checkSelfPermission();//权限检查
        if(mPermissionGranted){
            isCameraPermissionGranted = true;
            firstAutoStarted = true;
            try {
                // A failing camera start is only logged, so onCreate completes and the screen
                // stays open.
                autoStartScan();
            } catch (Exception e) {
                TLog.loge(LOG_TAG, "autoStartScan error", e);
            }
            mViewFinder = (FinderView) findViewById(R.id.scanner_main_finderview);
        }
    }

    private void autoStartScan() {
        // Registers bqcCallback before the camera opens, so onParametersSetted and the preview
        // callbacks reach this activity.
        cameraHandler.init(this, bqcCallback);
        //设置Context
        scanHandler.setContext(this, this);
        startPreview();
    }

    private void startPreview() {
        Map<String, Object> initParam = initCameraControlParams();
        initParam.put("key_support_frame_callback", "yes");
        cameraHandler.configAndOpenCamera(initParam);
        // Frame recognition is switched on only when no album recognition is in progress.
        if(!albumRecognizing){
            scanService.setScanEnable(true);
        }
    }

    private Map<String, Object> initCameraControlParams() {
        Map<String, Object> bqcParams = new HashMap<>();
        bqcParams.put("support_picture_size", "no");
        bqcParams.put("enable_compatible", "no");
        bqcParams.put("merge_camera_param", ",,,,yes,,yes,c_picture,,");
        return bqcParams;
    }

    private void initViews() {
        // The SurfaceView is used only when isSkiaGlOpen found the skiagl renderer; otherwise the
        // TextureView is shown and mPreviewerHolder stays null.
        if (mUseNewSurface){
            mSurfaceView = (SurfaceView) findViewById(R.id.scanner_main_previewer);
            mSurfaceView.setVisibility(View.VISIBLE);
            mPreviewerHolder = mSurfaceView.getHolder();
            // surfaceCreated then stores the holder, which the SurfaceView branch of
            // configPreviewAndRecognitionEngine also requires.
            mPreviewerHolder.addCallback(this);
        }else{
            mTextureView = (TextureView) findViewById(R.id.scan_texture_view);
            mTextureView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.scanner_main_navi_back).setOnClickListener(this);
        // bqcServiceSetup is still false here because the camera callback is registered only
        // later, so this call returns without effect.
        configPreviewAndRecognitionEngine(mPreviewerHolder);
    }

    private boolean checkSelfPermission() {
        boolean permissionGranted = ActivityCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        if (!permissionGranted){
            // On grant, the activity finishes and relaunches with its own intent, so a new
            // onCreate finds the permission held; on denial, a toast explains how to grant it and
            // the screen closes.
            PermissionUtil.buildPermissionTask(ScannerActivity.this, new String[]{Manifest.permission.CAMERA})
                    .setRationalStr(getString(R.string.scanner_camera_permission_request_tip))
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }
                    }).setTaskOnPermissionDenied(new Runnable() {
                @Override
                public void run() {
                    ScannerToast.show(ScannerActivity.this, getString(R.string.scanner_camera_permission_request_method));
                    ScannerActivity.this.finish();
                }
            }).execute();
        }

        // Returns the state from before any request, so a grant made in the dialog is seen only by
        // the relaunched instance.
        return permissionGranted;
    }

    @Override
    protected void onResume() {
        super.onResume();
        pauseOrResume = 1;
        if(mPermissionGranted){
            //扫码引擎结果处理器可能被销毁
            //onResume时重新创建
            if(scanHandler == null){
                scanHandler = new ScanHandler();
                scanHandler.setBqcScanService(scanService);
            }
            //不是第一次,且没识别成功,开启识别
            if(!firstAutoStarted && !scanSuccess){
                if(isCameraPermissionGranted){
                    try {
                        // Exceptions from restarting are logged; the screen stays open without
                        // a preview.
                        autoStartScan();
                    }catch (Exception e){
                        TLog.loge(LOG_TAG, "autoStartScan error", e);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseOrResume = -1;
        firstAutoStarted = false;
        if(isCameraPermissionGranted){
            // The camera is closed only when onCreate held the permission, since otherwise it was
            // never opened.
            realStopPreview();
        }
        if(scanService != null && cameraHandler != null){
            cameraHandler.release(postcode);
        }
        //暂停解码
        if(scanHandler != null){
            scanHandler.reset();
        }
    }

    private void realStopPreview() {
        cameraHandler.closeCamera();
        scanHandler.disableScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁扫码引擎
        if(scanService != null){
            // serviceOut runs whether or not permission was held, matching serviceInit in
            // onCreate, which runs before the permission check.
            scanService.serviceOut(null);
        }
        // Handler and sound cleanup runs only when permission was held at creation.
        if(mPermissionGranted){
            //销毁解码结果处理器
            if(scanHandler != null){
                scanHandler.removeContext();
                scanHandler.destroy();
            }
            decodeResultProcessor.onDestroy();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            // The holder is stored only on the first surfaceCreated since the last
            // surfaceDestroyed; the SurfaceView branch needs it as well as the holder passed in.
            mSurfaceHolder = holder;
            configPreviewAndRecognitionEngine(mPreviewerHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag lets the next surfaceCreated store the new holder and retry the
        // wiring.
        mHasSurface = false;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.scanner_main_navi_back){
            finish();
        }
    }

    /**
     * Called from initViews, surfaceCreated and onParametersSetted. Only a call that finds every
     * precondition met wires the display and engines; earlier calls return without effect. It acts
     * on either surface type and returns early until bqcServiceSetup is true.
     * Exceptions in the early branch are logged, not thrown.
     */
    private void configPreviewAndRecognitionEngine(SurfaceHolder holder) {
            // This branch is taken when there is no TextureView or the service is not ready; with
            // a TextureView, holder is always null, so the call returns at once until the service
            // is ready.
            if (mTextureView == null || !bqcServiceSetup) {
                try {
                    if(holder == null || !bqcServiceSetup || mSurfaceHolder == null){
                        return;
                    }
                    if(scanHandler == null){
                        scanHandler = new ScanHandler();
                        scanHandler.setBqcScanService(scanService);
                    }
                    scanService.setDisplay(mSurfaceView);
                    cameraHandler.onSurfaceViewAvailable();
                    // The engines are registered before setScanType selects the engine type and
                    // switches scanning back on.
                    scanHandler.registerAllEngine();
                    setScanType(mEngineType, true);
                } catch (Exception e) {
                    TLog.loge(LOG_TAG, Log.getStackTraceString(e));
                }
                return;
            }
            // Reached only with a TextureView and a ready service; this branch has no try, so
            // exceptions propagate to the caller.
            scanService.setDisplay(mTextureView);
            cameraHandler.onSurfaceViewAvailable();
            if(scanHandler == null){
                scanHandler = new ScanHandler();
                scanHandler.setBqcScanService(scanService);
            }
            scanHandler.registerAllEngine();
            setScanType(mEngineType, true);
    }

    public void setScanType(BQCCameraParam.MaEngineType engineType, boolean firstAutoStarted){
        // The parameter shadows the field: a null engine type gets past this check only when the
        // caller passes true, and is then stored as is.
        if(!firstAutoStarted && engineType == null){
            return;
        }
        if(scanService == null){
            return;
        }
        // Scanning is switched off before the type changes and back on only when no album
        // recognition runs and no result is pending, so a type change never revives scanning after
        // a success.
        scanHandler.disableScan();
        mEngineType = engineType;
        scanHandler.setScanType("MA",mEngineType);
        if(!albumRecognizing && !scanSuccess){
            scanHandler.enableScan();
        }
    }

    private boolean isSkiaGlOpen(){
        // debug.hwui.renderer is read only on API 26 and above; earlier versions get false and use
        // the TextureView.
        boolean is26 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if(is26){
            Class<?> clazz = null;
            Method getMethod = null;
            String text = null;
            try {
                // SystemProperties is reached through reflection; any reflection failure is logged
                // and leaves text null, which yields false.
                clazz = Class.forName("android.os.SystemProperties");
                getMethod = clazz.getMethod("get",new Class[]{
                        String.class
                });
                text = (String)getMethod.invoke(null,new Object[]{
                        "debug.hwui.renderer"
                });
            } catch (IllegalAccessException e) {
                Log.e("skiaGlUsedDetect","IllegalAccessException error");
            } catch (InvocationTargetException e) {
                Log.e("skiaGlUsedDetect","InvocationTargetException error");
            } catch (ClassNotFoundException e) {
                Log.e("skiaGlUsedDetect","ClassNotFoundException error");
            } catch (NoSuchMethodException e) {
                Log.e("skiaGlUsedDetect","NoSuchMethodException error");
            }
            if(TextUtils.isEmpty(text)){
                return false;
            }else{
                // Only the exact value skiagl gives true; an empty or different renderer name
                // gives false.
                if(TextUtils.equals(text,"skiagl")){
                    return true;
                }else{
                    return false;
                }

            }
        }else{
            return false;
        }
    }

    private boolean albumRecognizing;

    private void showAlertDialog(String text){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text).setPositiveButton(getString(R.string.scan_alert_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    private void initScanRect(){
        int viewWidth = 0;
        int viewHeight = 0;
        if(!mUseNewSurface){
            viewWidth = mTextureView.getWidth();
            viewHeight = mTextureView.getHeight();
        }else{
            viewWidth = mSurfaceView.getWidth();
            viewHeight = mSurfaceView.getHeight();
        }
        // The region is computed once and then reused; if getScanRect returned null, this call
        // passes null to the service and the next preview-frame callback tries again.
        if(scanRect == null){
            scanRect = getScanRect(scanService.getCamera(), viewWidth, viewHeight);
        }
        scanService.setScanRegion(scanRect);
    }

    private Rect getScanRect(Camera camera, int viewWidth, int viewHeight) {
        if (camera == null) {
            return null;
        }
        //获取扫码框绘制到屏幕中的实际区域
        int[] loc = new int[2];
        // Needs mViewFinder, which onCreate looks up only when the permission was held.
        mViewFinder.mRayView.getLocationOnScreen(loc);
        Rect scanRectInView = new Rect(loc[0], loc[1], loc[0] + mViewFinder.mRayView.getWidth(), loc[1] + mViewFinder.mRayView.getHeight());
        //扫描范围 = 扫码框绘制到屏幕中的实际区域 + N%
        //扫描时，扫码框边缘外侧模糊了
        //因此，需要加大扫描范围，使扫码框边缘能够被识别
        //（实际识别的并不是扫码框内部区域）
        Camera.Size size = null;
        try {
            // Any exception from reading the camera parameters leaves the region uncomputed.
            size = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return null;
        }
        if (size == null) {
            return null;
        }
        //获取预览图像真实尺寸和控件实际尺寸之间的比例(宽)
        double widthRotio = (double) size.height / viewWidth;
        //获取预览图像真实尺寸和控件实际尺寸之间的比例(高)
        double heightRotio = (double) size.width / viewHeight;
        //获取扩展的宽和高
        int hMargin = (int) (mViewFinder.mRayView.getWidth() * 0.05), wMargin = (int) (mViewFinder.mRayView.getHeight() * 0.05);
        //获取预览图像中的实际区域
        Rect dstRect = new Rect((int) ((scanRectInView.top - wMargin) * heightRotio), (int) ((scanRectInView.left - hMargin) * widthRotio), (int) ((scanRectInView.bottom + wMargin) * heightRotio), (int) ((scanRectInView.right + hMargin) * widthRotio));
        // Above, view coordinates are transposed: view top and bottom scale by preview width over
        // view height and become left and right; view left and right scale by preview height over
        // view width and become top and bottom; each is widened by 5 percent of the ray view.
        // Preview 1920x1080, view 1080x1920 and ray view 800x800 at (140, 500) give ratios 1.0,
        // margins 40 and dstRect (460, 100, 1340, 980). Left and top are clamped at 0, while
        // dstRect's width and height, capped at the preview size, become right and bottom: (460,
        // 100, 880, 880).
        Rect cover = new Rect(dstRect.left < 0 ? 0 : dstRect.left, dstRect.top < 0 ? 0 : dstRect.top, dstRect.width() > size.width ? size.width : dstRect.width(), dstRect.height() > size.height ? size.height : dstRect.height());
        // Each edge is rounded down to a multiple of 4 by dividing by 4 and shifting left 2, so
        // 103 becomes 100.
        Rect rect = new Rect((cover.left / 4) << 2, (cover.top / 4) << 2, (cover.right / 4) << 2, (cover.bottom / 4) << 2);
        // toast is the larger of right and bottom, and both branches below use it for both, so
        // right and bottom come out equal.
        final int toast = Math.max(rect.right, rect.bottom);
        // Division binds tighter than the shift: right 880 and bottom 840 give 40 / 8 = 5, shifted
        // to 20.
        final int yoyo = Math.abs(rect.right - rect.bottom) / 8 << 2;
        // With right 880 and bottom 840, top moves back by 20, giving (left, top - 20, 880, 880);
        // when right equals bottom, yoyo is 0 and the else branch leaves left and top unchanged.
        if (rect.right > rect.bottom) {
            rect = new Rect(rect.left, rect.top - yoyo, toast, toast);
        } else {
            rect = new Rect(rect.left - yoyo, rect.top, toast, toast);
        }
        MPaasLogger.d(LOG_TAG, "getScanRect(left:" + rect.left + ", top:" + rect.top + ", right:" + rect.right + ", bottom:" + rect.bottom);
        return rect;
    }

    /**
     * Supplied through ScanHandler.ScanResultCallbackProducer; only the type MA gets a callback,
     * and any other type gets null.
     */
    @Override
    public BQCScanEngine.EngineCallback makeScanResultCallback(String type) {
        MaScanCallbackWithDecodeInfoSupport maScanCallbackWithDecodeInfoSupport = null;
        if(type.equals("MA")){
            maScanCallbackWithDecodeInfoSupport = new MaScanCallbackWithDecodeInfoSupport() {
                @Override
                public void onGetMaProportion(float v) {

                }

                @Override
                public void onGetMaProportionAndSource(float v, int i) {

                }

                @Override
                public void onGetAvgGray(int i) {

                }

                @Override
                public void onGetRecognizeStage(int i) {

                }

                @Override
                public void onGetWhetherFrameBlur(float v, float v1, boolean b) {

                }

                @Override
                public void onResultMa(MultiMaScanResult multiMaScanResult) {
                    // Scanning is marked done and disabled first so that no later frame delivers a
                    // second result while this one is handled.
                    scanSuccess = true;
                    if(scanHandler != null){
                        scanHandler.disableScan();
                    }
                    // With no results, nothing is posted and scanSuccess stays true, so neither
                    // onResume nor setScanType re-enables scanning.
                    if(null == multiMaScanResult.maScanResults
                            || multiMaScanResult.maScanResults.length <= 0){
                    }else{
                        // Only the first of the codes found in the frame is used.
                        final String result = multiMaScanResult.maScanResults[0].text;
                        // Posting to the main looper makes the processor, its handlers and the
                        // sound run on the UI thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                resultProcess(result);
                            }
                        });
                    }
                }
            };
        }
        return maScanCallbackWithDecodeInfoSupport;
    }

    private void resultProcess(String result){
        // Clearing scanSuccess does not re-enable the engine; it stays disabled until the next
        // autoStartScan or setScanType.
        decodeResultProcessor.process(result);
        scanSuccess = false;
    }

    /**
     * Combines the MA result callback with the decode-info listener so that one anonymous class
     * implements both.
     */
    interface MaScanCallbackWithDecodeInfoSupport extends IOnMaSDKDecodeInfo, MaScanCallback {}
}
