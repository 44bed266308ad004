/*
 * Wraps a CameraViewHolder and its CameraWrapper for one activity: the constructor adds the camera
 * view to the given root view and registers itself as both camera and preview-frame callback, and
 * lifecycle, flash, zoom, toggle and touch calls are forwarded to the holder. Each preview frame
 * first passes a throttled brightness check that reports onDark or onLight to an optional
 * DarkCheckCallback, then goes to an optional external frame callback. Picture requests build a
 * TakePictureTask sized to the current view. The wrapper delivers captured YUV bytes to that task,
 * or takePictureUsingYuv posts given bytes to it. The task copies the bytes, optionally rates
 * darkness and looks for a face, builds a Bitmap and reports to the FEISTakePictureListener.
 */
package com.cyrarex.feimagesearch.cip.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.view.ViewGroup;

import com.cyrarex.feimagesearch.adapter.LogUtil;
import com.cyrarex.feimagesearch.util.BitmapUtil;
import com.cyrarex.feimagesearch.util.ImageUtil;
import com.cyrarex.feimagesearch.util.RunnableEx;

public class FEISCameraRenderer implements CameraWrapper.CameraCallback, CameraWrapper.PreviewFrameCallback {

    private static final String TAG = "FEISCameraRenderer";

    private Activity mActivity;
    private ViewGroup mRootView;
    private boolean mFlashOn = false;
    private CameraViewHolder mCameraViewHolder;

    /**
     * Volatile so a callback set on one thread is seen by onFrame, which reads these fields on
     * whatever thread the wrapper delivers frames.
     */
    private volatile DarkCheckCallback mDarkCheckCallback = null;
    private volatile CameraWrapper.PreviewFrameCallback mFrameCallback = null;

    /**
     * View size captured at each takePicture call and handed to the TakePictureTask as its output
     * size.
     */
    private volatile int mViewWidth;
    private volatile int mViewHeight;

    /**
     * Frame counter for checkDarkInternal: brightness is evaluated when it exceeds 20, then reset,
     * so the first evaluation happens on the 22nd counted frame and later ones on every 21st.
     */
    private int mSkipCount = 0;

    /**
     * Callbacks are registered on the wrapper before the view is attached, so no camera event
     * reaches the wrapper without this renderer as its listener.
     */
    public FEISCameraRenderer(Activity activity, ViewGroup rootView) {
        mActivity = activity;
        mRootView = rootView;
        mCameraViewHolder = new CameraViewHolder(activity);
        mCameraViewHolder.getWrapper().setCameraCallback(this);
        mCameraViewHolder.getWrapper().setPreviewFrameCallback(this);
        onCreateView();
    }

    private void onCreateView() {
        mRootView.addView(mCameraViewHolder.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void onDestroy() {
        mCameraViewHolder.onDestroy();
    }

    /**
     * Same call as onResume: both go to the holder's onResume.
     */
    public void setupCamera() {
        mCameraViewHolder.onResume();
    }

    /**
     * takePicture方法
     *
     * @param pictureListener         回调
     * @param quality                 图片的质量，一般不用设置
     * @param calculateDarkIndex      检测暗光
     */
    public void takePicture(FEISTakePictureListener pictureListener, int quality, boolean calculateDarkIndex) {
        // The view size is read at request time, so the output size follows the layout when the
        // picture is asked for; the result arrives through TakePictureTask.onPicture.
        mViewWidth = mCameraViewHolder.getViewWidth();
        mViewHeight = mCameraViewHolder.getViewHeight();
        TakePictureTask takePictureTask = new TakePictureTask(pictureListener, calculateDarkIndex, mViewWidth, mViewHeight);
        mCameraViewHolder.getWrapper().takePicture(takePictureTask);
    }

    /**
     * takePicture 裁剪时外界输入裁剪框rect
     */
    public void takePicture(FEISTakePictureListener pictureListener, RectF cropInRaw, boolean calculateDarkIndex) {
        // Delegates with face checking off.
        takePicture(pictureListener, cropInRaw, calculateDarkIndex, false);
    }

    /**
     * takePicture 裁剪时外界输入裁剪框rect
     */
    public void takePicture(FEISTakePictureListener pictureListener, RectF cropInRaw, boolean calculateDarkIndex, boolean checkFace) {
        mViewWidth = mCameraViewHolder.getViewWidth();
        mViewHeight = mCameraViewHolder.getViewHeight();
        TakePictureTask takePictureTask = new TakePictureTask(pictureListener, calculateDarkIndex, checkFace, mViewWidth, mViewHeight);
        // The crop rectangle is in raw camera coordinates and is passed unchanged to
        // BitmapUtil.parseBitmap during processing.
        takePictureTask.setCropInRaw(cropInRaw);
        mCameraViewHolder.getWrapper().takePicture(takePictureTask);
    }

    /**
     * takePicture 裁剪时外界输入裁剪框rect
     */
    public void takePictureUsingYuv(final byte[] yuvData, final int cameraWidth, final int cameraHeight, final FEISTakePictureListener pictureListener, RectF cropInRaw, boolean calculateDarkIndex, final boolean usingFront) {
        mViewWidth = mCameraViewHolder.getViewWidth();
        mViewHeight = mCameraViewHolder.getViewHeight();
        final TakePictureTask takePictureTask = new TakePictureTask(pictureListener, calculateDarkIndex, mViewWidth, mViewHeight);
        takePictureTask.setCropInRaw(cropInRaw);
        // No new capture happens here: the caller's bytes and sizes are processed on the wrapper's
        // posted runnable instead of camera parameters, and the task is built without face
        // checking, so isFace stays false.
        mCameraViewHolder.getWrapper().post(new RunnableEx("takePictureUsingYuv") {
            @Override
            public void runSafe() {
                if (yuvData == null) {
                    // A null buffer is reported as a failed capture with null bitmap and data and
                    // isDark false.
                    pictureListener.onPictureTake(null, null, false, takePictureTask);
                } else {
                    // The returned bitmap is dropped; the listener receives the result inside
                    // processData.
                    takePictureTask.processData(yuvData, usingFront, cameraWidth, cameraHeight);
                }
            }
        });
    }

    /**
     * 摄像头是否打开
     */
    public boolean isCamOpend() {
        return mCameraViewHolder.getWrapper().isOpened();
    }

    /**
     * onResume
     */
    public void onResume() {
        mCameraViewHolder.onResume();
    }

    /**
     * onPause
     */
    public void onPause() {
        mCameraViewHolder.onPause();
    }

    /**
     *  判断当前相机是否为前置相机
     */
    public boolean isUsingFrontCamera() {
        return mCameraViewHolder.getWrapper().isUsingFront();
    }

    /**
     * 切换前后摄像头
     */
    public void toggleCamera() {
        // After the wrapper switches camera, the holder's onResume runs, the same call used by
        // setupCamera and onResume.
        mCameraViewHolder.getWrapper().toggleCamera();
        mCameraViewHolder.onResume();
    }

    /**
     * 是否支持切换摄像头
     */
    public boolean canToggleCamera() {
        return mCameraViewHolder.getWrapper().canToggleCamera();
    }

    /**
     * 开启闪关灯
     */
    public void turnOnLight() {
        // The flag records the last requested state; isFlashLightOn returns it without asking the
        // camera, and onCameraOpened and onCameraReleased reset it to false.
        mFlashOn = true;
        mCameraViewHolder.getWrapper().toggleFlashLight(true);
    }

    /**
     * 关闭闪关灯
     */
    public void turnOffLight() {
        mFlashOn = false;
        mCameraViewHolder.getWrapper().toggleFlashLight(false);
    }

    /**
     * 是否开启闪光灯
     */
    public boolean isFlashLightOn() {
        return mFlashOn;
    }

    /**
     * 放大相机
     */
    public void zoomin(float ratio) {
        mCameraViewHolder.getWrapper().zoomIn(ratio);
    }

    /**
     * 设置回调
     */
    public void setCameraCallBack(CameraWrapper.PreviewFrameCallback cameraCallBack) {
        // This callback receives every frame, including the ones on which no dark check runs.
        this.mFrameCallback = cameraCallBack;
    }

    /**
     * 设置暗光光线回调
     */
    public void setDarkCheckCallback(DarkCheckCallback darkCheckCallback) {
        mDarkCheckCallback = darkCheckCallback;
    }

    @Override
    public void onCameraOpened(int width, int height) {
        mFlashOn = false;
        LogUtil.trace(TAG, "onCameraOpened");
    }

    @Override
    public void onCameraOpenFailed() {
        LogUtil.trace(TAG, "onCameraOpenFailed");
    }

    @Override
    public void onCameraReleased() {
        mFlashOn = false;
    }

    @Override
    public void onFrame(byte[] yuvData, Camera camera, boolean front) {
        // Each step has its own try so a failing dark check still lets the frame reach the
        // external callback, and errors in either are only logged.
        try {
            checkDarkInternal(yuvData, camera);
        } catch (Exception e) {
            LogUtil.e(TAG, "onFrame darkCallback error", e);
        }

        try {
            if (mFrameCallback != null) {
                mFrameCallback.onFrame(yuvData, camera, front);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "onFrame frameCallback error", e);
        }
    }

    /**
     * Returns early when no callback is set or the camera has no parameters or preview size, and
     * in those cases mSkipCount is not incremented.
     */
    private void checkDarkInternal(byte[] bytes, Camera camera) {
        if (mDarkCheckCallback == null) {
            return;
        }

        // The preview size gives the dimensions of the YUV buffer being measured.
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }

        Camera.Size size = parameters.getPreviewSize();
        if (size == null) {
            return;
        }

        // only evaluate brightness every few frames
        if (mSkipCount > 20) {
            float darkIndex = ImageUtil.calculateDarkIndex(bytes, size.width, size.height);
            // Dark means an index in (0, 0.1]: 0.05 calls onDark, while 0 or 0.3 call onLight.
            boolean isDark = darkIndex > 0 && darkIndex <= 0.1f;
            if (isDark) {
                mDarkCheckCallback.onDark();
            } else {
                mDarkCheckCallback.onLight();
            }

            mSkipCount = 0;
        }
        mSkipCount++;
    }

    /**
     * Exactly one of the two methods is called per evaluation, on the thread that delivers preview
     * frames.
     */
    public interface DarkCheckCallback {
        void onDark();

        void onLight();
    }

    /**
     * try to reopen camera
     */
    public void tyrReopenCamera() {
        mCameraViewHolder.tyrReopenCamera();
    }

    /**
     * 设备移动时通知相机
     */
    public void onDeviceMove() {
        mCameraViewHolder.onDeviceMove();
    }

    /**
     * 处理触摸抬起事件
     */
    public void onActionUp(float rawX, float rawY) {
        mCameraViewHolder.onActionUp(rawX, rawY);
    }

    /**
     * One capture request: holds the listener, output size, optional crop and flags, fills mIsDark
     * and mIsFace during processData, and passes itself to the listener so isFace can be read
     * afterwards.
     */
    public static class TakePictureTask implements CameraWrapper.PictureCallback {

        private FEISTakePictureListener mListener;
        private int mOutputRawWidth;
        private int mOutputRawHeight;
        private RectF mCropInRaw;
        private byte[] mData;
        /**
         * Both constructors overwrite this default with their calculateDarkIndex argument.
         */
        private boolean mCheckDark = true;
        private boolean mCheckFace = false;
        private boolean mIsDark = false;
        private boolean mIsFace = false;

        public TakePictureTask(FEISTakePictureListener listener, boolean calculateDarkIndex, int outputWidth, int outputHeight) {
            mListener = listener;
            mOutputRawWidth = outputWidth;
            mOutputRawHeight = outputHeight;
            mCheckDark = calculateDarkIndex;
        }

        public TakePictureTask(FEISTakePictureListener listener, boolean calculateDarkIndex, boolean checkFace, int outputWidth, int outputHeight) {
            mListener = listener;
            mOutputRawWidth = outputWidth;
            mOutputRawHeight = outputHeight;
            mCheckDark = calculateDarkIndex;
            mCheckFace = checkFace;
        }

        public void setCropInRaw(RectF cropInRaw) {
            mCropInRaw = cropInRaw;
        }

        @Override
        public void onPicture(byte[] yuvData, Camera camera, boolean front) {
            // Missing data or camera is reported as failure without processing.
            if (yuvData == null || camera == null) {
                mListener.onPictureTake(null, null, false, this);
                return;
            }
            // The buffer is treated as preview-sized, so its dimensions come from the preview size
            // parameter.
            Camera.Size cameraSize = camera.getParameters().getPreviewSize();
            int cameraWidth = cameraSize.width;
            int cameraHeight = cameraSize.height;
            processData(yuvData, front, cameraWidth, cameraHeight);
        }

        public Bitmap processData(byte[] yuvData, boolean front, int cameraWidth, int cameraHeight) {
            // Work is done on a private copy; that copy, not the caller's array, is stored in
            // mData and given to the listener.
            final byte[] bytes = new byte[yuvData.length];
            System.arraycopy(yuvData, 0, bytes, 0, bytes.length);
            mData = bytes;
            // The crop is read once, so parseBitmap sees a single value for this call.
            RectF cropInRaw = mCropInRaw;

            // Any failure in the dark check leaves mIsDark false and processing continues.
            try {
                if (mData != null && mCheckDark) {
                    float darkIndex = ImageUtil.calculateDarkIndex(bytes, cameraWidth, cameraHeight);
                    mIsDark = darkIndex > 0 && darkIndex <= 0.1f;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // A null bitmap from parseBitmap is reported as a failed capture with isDark false.
            Bitmap bitmap = BitmapUtil.parseBitmap(front, cameraWidth, cameraHeight, bytes, cropInRaw, mOutputRawWidth, mOutputRawHeight);
            if (mListener != null) {
                if (bitmap == null) {
                    mListener.onPictureTake(null, null, false, this);
                } else {
                    try {
                        // Face detection runs only when requested and a bitmap exists.
                        if (mCheckFace) {
                            long time = System.currentTimeMillis();
                            float eyesDist = -1;
                            int count = 0;
                            // Android's FaceDetector needs an RGB_565 bitmap matching the size
                            // given here, so detection is set up for a half-size image and at most
                            // two faces.
                            FaceDetector faceDetector = new FaceDetector(bitmap.getWidth() / 2, bitmap.getHeight() / 2, 2);
                            FaceDetector.Face[] faces = new FaceDetector.Face[2];

                            // detect on a half-size RGB_565 copy
                            Bitmap bitmapSample = Bitmap.createBitmap(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                                    Bitmap.Config.RGB_565);
                            Canvas canvas = new Canvas(bitmapSample);
                            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                            Rect dst = new Rect(0, 0, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                            canvas.drawBitmap(bitmap, src, dst, new Paint());

                            count = faceDetector.findFaces(bitmapSample, faces);
                            // A face counts only when exactly one is found and its eye distance
                            // exceeds 0.2 × width / 2: for a 720-pixel bitmap the threshold is 72,
                            // measured on the 360-pixel sample, so 80 passes and 60 fails; two
                            // faces give false.
                            if (count == 1) {
                                eyesDist = faces[0].eyesDistance();
                                if (eyesDist > 0.2 * bitmap.getWidth() / 2) {
                                    mIsFace = true;
                                } else {
                                    mIsFace = false;
                                }
                            } else {
                                mIsFace = false;
                            }
                            LogUtil.wf(TAG, "face time(%dms) count: %d, face:%f, %b", System.currentTimeMillis() - time, count, eyesDist, mIsFace);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mListener.onPictureTake(bitmap, bytes, mIsDark, this);
                }
            }
            // The bitmap, possibly null, is returned even when no listener is set.
            return bitmap;
        }

        public boolean isFace() {
            return mIsFace;
        }
    }
}
