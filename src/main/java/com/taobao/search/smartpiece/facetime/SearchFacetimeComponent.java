/*
 * Runs a video-call-style overlay on a host activity: a video fills the screen and a small camera
 * preview sits on top. prepareVideo puts a player into the container found by id and registers
 * this object for its status callbacks, which go out as native events through FireNativeAction.
 * showCamera and setupCamera open a Camera on the main looper under mCameraLock; the preview
 * starts once the SurfaceHolder callback supplies a surface, and until then MSG_UPDATE_CAMERA is
 * posted to attach the preview view. captureScreen takes a JPEG and grabs the video frame, then a
 * background thread waits on mCameraImageLock until mCameraImageTaken is set, merges both images
 * with a caption bar, saves the result and posts MSG_FIRE_MERGE back to the main handler. mAlive
 * stops queued work after destroyFacetime.
 */
package com.taobao.search.smartpiece.facetime;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.search.smartpiece.FireNativeAction;
import com.taobao.search.smartpiece.SmartPieceLog;
import com.taobao.search.smartpiece.SmartPieceUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements SurfaceHolder.Callback to learn when the preview surface exists, and the player
 * status listener to forward play-state changes.
 */
public class SearchFacetimeComponent implements SurfaceHolder.Callback, VideoPlayer.VideoPlayerStatusListener {

    /**
     * Static, so every construction replaces it and all instances share one host; weak, so
     * getActivity and getApplicationContext return null once the activity is collected.
     */
    private static WeakReference<Activity> mHostAcitivyRef;
    private FaceTimeBean mFaceTimeBean;

    private boolean mDestroyWhenPause = false;

    private String mVideoUrl;
    private VideoPlayer mVideoPlayer;

    /**
     * Volatile because the surface callbacks, the camera-opening runnables and the capture path
     * each read or write these from different posted tasks.
     */
    private volatile SurfaceHolder mSurfaceHolder;
    private volatile Camera mCamera;

    private LinearLayout mCameraContainerView;
    private ViewGroup mContainer;
    private FrameLayout mVideoContainer;

    private Vibrator mVibrator;
    /**
     * A new thread is started for each merge and each decoded picture; quitThreads quits whichever
     * is held at destroy time.
     */
    private HandlerThread mMergeThread;
    private HandlerThread mCaptureCameraThread;

    /**
     * Produced by the decode thread and by fetchScreenshot, then read by the merge thread once
     * mCameraImageTaken is true.
     */
    private Bitmap mCameraImage;
    private Bitmap mScreenshotBitmap;

    private Object mScreenshotLock = new Object();
    /**
     * Guards mCameraImageTaken and is the monitor for the wait/notify handshake between the
     * picture producers and the merge thread.
     */
    private Object mCameraImageLock = new Object();
    /**
     * Margins in dp; mergeImage converts them with dip2px to place the camera image at the
     * top-right of the merged picture.
     */
    public static final int CAMERA_MARGIN_RIGHT = 22;// 相机距离右边的间距
    public static final int CAMERA_MARGIN_TOP = 28; // 相机距离顶部的间距
    /**
     * False while a picture is pending; set true, with a notify, once mCameraImage holds the
     * result or null, which lets the merge thread proceed.
     */
    private boolean mCameraImageTaken = false;



    /**
     * Used as a camera index: setupCamera opens it when several cameras exist and doSwitchCamera
     * steps it modulo the camera count.
     */
    private volatile int mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Set by showCamera and stopCamera and cleared by tearDownCamera; setupCameraAccordingly only
     * opens the camera while it is true.
     */
    private boolean mNeedResumeCamera = false;
    private boolean mHasShowCamera = false;

    /**
     * Filled by captureScreen from the "text" and "remark" keys; mShareData rides along in the
     * MSG_FIRE_MERGE message.
     */
    private JSONObject mShareData;
    private String mQueryPhrase;
    private String mTips;
    /**
     * Cleared by destroyFacetime and set again by prepareVideo; the async decode, save and
     * merge-notification steps check it and stop when false.
     */
    private volatile boolean mAlive = true;


    public boolean needDestroyWhenPause() {
        return mDestroyWhenPause;
    }

    public void setDestroyWhenPause(boolean destroyWhenPause) {
        mDestroyWhenPause = destroyWhenPause;
    }

    /**
     * Marks the component as no longer alive, releases the camera and background threads, then
     * restores the window, removes the video and overlay, and stops the ring and vibration.
     */
    public void destroyFacetime(){
        // Cleared first so that callbacks already queued on other threads see the component as
        // dead and return early.
        mAlive = false;
        // Besides releasing the camera, this wakes a merge thread still waiting for a pending
        // picture, so it can finish before its looper is quit.
        tearDownCamera();
        quitThreads();
        stopRing();

        // Only clears the window's fullscreen flag; it does nothing if the activity is gone or
        // finishing.
        detachFromActivity();

        closeCurrentVideo();
        removeCameraContainer();
        cancleVibrate();

        // Without this, a later surfaceCreated on the same holder would call startPreview on this
        // component.
        removeSurfaceHolderCallback();
    }

    private void removeSurfaceHolderCallback() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
        }
    }

    private void cancleVibrate() {
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    /**
     * HandlerThread.quit drops messages not yet delivered; a task already running on the thread
     * keeps running to its end.
     */
    private void quitThreads() {
        if (mMergeThread != null) {
            mMergeThread.quit();
            mMergeThread = null;
        }

        if (mCaptureCameraThread != null) {
            mCaptureCameraThread.quit();
            mCaptureCameraThread = null;
        }
    }

    /**
     * Posts the quit behind work already queued on this handler, so the thread runs that work and
     * then ends its own looper.
     */
    private static void quitAfterPending(Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myLooper().quit();
            }
        });
    }

    /**
     * Only hides the view and drops the reference; updateCameraView looks it up again and adds the
     * surface callback anew.
     */
    private void removeCameraContainer(){
        if (mCameraContainerView != null) {
            mCameraContainerView.setVisibility(View.GONE);
            mCameraContainerView = null;
        }
    }


    private Activity getActivity() {
        return mHostAcitivyRef != null ? mHostAcitivyRef.get() : null;
    }

    private static Context getApplicationContext(){
        return mHostAcitivyRef != null && mHostAcitivyRef.get() != null ? mHostAcitivyRef.get().getApplicationContext() : null;
    }

    private void detachFromActivity() {
        setFullscreen(false);
    }

    /**
     * Sets or clears FLAG_FULLSCREEN on the host window; a no-op when the activity is null or
     * finishing.
     */
    public void setFullscreen(boolean isFull) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (isFull) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        activity.getWindow().setAttributes(attrs);
    }

    private FireNativeAction mFireAction;
    private FaceTimeRingTone mRingTone;

    /**
     * Overwrites the static host reference, so the newest component's activity is the one all
     * instances use.
     */
    public SearchFacetimeComponent(Activity activity, FireNativeAction fireAction){
        mHostAcitivyRef = new WeakReference<>(activity);
        mFireAction = fireAction;
    }

    /**
     * On Android M and later the camera permission is requested at runtime with a rationale, and a
     * denial only shows a toast; earlier versions grant it at install, so the switch runs
     * directly.
     */
    public void switchCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.buildPermissionTask(getApplicationContext(), new String[]{"android.permission.CAMERA"})
                    .setRationalStr("当您拍照时需要系统授权摄像头权限")
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {
                            doSwitchCamera();
                        }
                    }).setTaskOnPermissionDenied(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "该功能需要摄像头权限，请到手机设置中开启", Toast.LENGTH_LONG).show();
                }
            }).execute();
        } else {
            doSwitchCamera();
        }
    }

    /**
     * Posts to a handler on the calling thread's looper and uses tryLock, so a switch asked for
     * while setupCamera or another switch holds the lock is dropped rather than queued.
     */
    private void doSwitchCamera() {

        if (!mAlive) {
            return;
        }

        final Activity activity = getActivity();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mCameraLock.tryLock()) {
                    try {
                        int cameraNum = Camera.getNumberOfCameras();
                        // With zero or one camera there is nothing to switch to and the current
                        // camera stays open.
                        if (cameraNum <= 1) {
                            return;
                        }

                        // The held camera must be released before another can be opened.
                        tearDownCamera();
                        int id = mCurrentCameraId + 1;
                        // Cycles through the cameras: with two cameras, id 1 becomes (1+1)%2 = 0
                        // and id 0 becomes 1.
                        id = id % cameraNum;

                        try {
                            mCamera = Camera.open(id);
                        } catch (Throwable cameraException) {
                            mCamera = null;
                            return;
                        }
                        // A null result is reported with a toast posted to the main handler.
                        if (mCamera == null) {
                            if (mMainHandler != null) {
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "摄像头切换失败，请重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            return;
                        }
                        // Committed only after a successful open, so the saved id always names the
                        // camera that is actually held.
                        mCurrentCameraId = id;
                        SmartPieceLog.Logd("SearchFacetimeComponent", "switchCamera, currentCameraId: " + mCurrentCameraId);
                        // An orientation failure is ignored and the preview still starts.
                        try {
                            FaceTimeUtils.setCameraDisplayOrientation(activity,
                                    mCurrentCameraId, mCamera);
                        } catch (Exception e) {
                        }
                        // With a live surface the preview starts at once; otherwise the main
                        // handler attaches the preview view, and its surfaceCreated starts the
                        // preview.
                        if (mSurfaceHolder != null) {
                            startPreview(mSurfaceHolder);
                        } else {
                            mMainHandler.sendEmptyMessage(MSG_UPDATE_CAMERA);
                        }
                    } finally {
                        mCameraLock.unlock();
                    }
                }
            }
        });
    }

    /**
     * Null data keeps the captions from the previous call; otherwise "text" becomes the query
     * phrase and "remark" the tips line in the merged picture.
     */
    public void captureScreen(JSONObject data) {
        // 允许使用传入的queryPhrase
        if(data != null){
            mShareData = data;
            mQueryPhrase = data.getString("text");
            mTips = data.getString("remark");
        }

        // 没有初始化相机

        if(mCamera == null){
            // With no camera, the image is recorded as null and the flag is set so the merge goes
            // ahead with the video frame alone.
            mCameraImage = null;
                synchronized (mCameraImageLock){
                    mCameraImageTaken = true;
                    mCameraImageLock.notify();
                }
            return;
        }

        try {
            // Reset before takePicture so the merge thread waits for mJpegCallback or another
            // producer to set it.
            synchronized (mCameraImageLock){
                mCameraImageTaken = false;
            }
            mCamera.takePicture(null, null, mJpegCallback);
        } catch (Exception e) {
            // A failed takePicture is treated like a missing camera: null image, flag set, merge
            // continues.
            SmartPieceLog.Loge("SearchFacetimeComponent","take camera picture error");
            SmartPieceUtil.monitorFail("facetime","","take camera picture error",e.getMessage());
            mCameraImage = null;
            synchronized (mCameraImageLock){
                mCameraImageTaken = true;
                mCameraImageLock.notify();
            }
        }

        // capture screenshot
        fetchScreenshot();

        // fetchScreenshot has already stored the current video frame on this thread; a new merge
        // thread is created for each capture and replaces the earlier field value.
        mMergeThread = new HandlerThread("background fetch");
        mMergeThread.start();
        Handler handler = new Handler(mMergeThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The loop rechecks the flag after each wake-up; it is set by the no-camera and
                // error branches above, by mJpegCallback, by tearDownCamera and by onComplete.
                synchronized (mCameraImageLock){
                    while(!mCameraImageTaken){
                        try {
                            mCameraImageLock.wait();
                            SmartPieceLog.Logd("SearchFacetimeComponent","wait camera");
                        }catch(Exception e){
                            SmartPieceUtil.monitorFail("facetime","","camera image lock wait error",e.getMessage());
                            SmartPieceLog.Logd("SearchFacetimeComponent","camera image lock error");
                        }
                    }
                }
                // May be null here; mergeImage then draws only the video frame and the caption
                // bar.
                Bitmap camera =  mCameraImage;
                if(camera == null){
                    SmartPieceUtil.monitorFail("facetime","","camera image is null","");
                    SmartPieceLog.Logd("SearchFacetimeComponent","camera image is null");
                }

                // A null merge result still reaches mergeImageDone through trySaveImageToGallery,
                // so the completion event is posted either way.
                Bitmap mergedBitmap = mergeImage(mScreenshotBitmap, camera);
                trySaveImageToGallery(mergedBitmap);
            }
        });
        quitAfterPending(handler);
    }

    /**
     * 计算缩放比例
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        // Returns a power of two that keeps the decoded image at least the requested size: a
        // 640x480 source with a 200x150 request halves to 320x240 and 240, then stops because
        // 240/2 = 120 is below 150, giving 2.
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Zero or negative requests, or a source already within the request, give 1, meaning no
        // downsampling.
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;


            while(heightRatio / inSampleSize >= reqHeight && widthRatio / inSampleSize >= reqWidth){
                inSampleSize <<= 1;
            }
        }
        return inSampleSize;
    }

    private final Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {

        // Decoding and transforming happen on a separate thread; this callback only starts that
        // thread or reports a missing picture.
        @Override
        public void onPictureTaken(byte[] data, Camera camera1) {
            if (!mAlive){
                return;
            }
            // No JPEG bytes: record a null image and release the waiting merge thread.
            if(data == null){
                mCameraImage = null;

                synchronized (mCameraImageLock){
                    mCameraImageTaken = true;
                    mCameraImageLock.notify();
                }

            }else{
                mCaptureCameraThread = new HandlerThread("captureCamera");
                mCaptureCameraThread.start();
                Handler handler = new Handler(mCaptureCameraThread.getLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mAlive){
                            return;
                        }
                        // The bounds-only pass fills outWidth and outHeight without allocating
                        // pixels, which calculateInSampleSize needs before the real decode.
                        final BitmapFactory.Options op = new BitmapFactory.Options();
                        op.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(data, 0, data.length, op); // 获取尺寸
                        op.inJustDecodeBounds = false;


                        // Relies on mContainer having been found earlier by prepareVideo or
                        // updateCameraView.
                        if(mCameraContainerView == null){
                            mCameraContainerView = (LinearLayout) mContainer.findViewById(R.id.camera_container);
                        }
                        Activity activity = getActivity();
                        int desireWidth = 0;
                        int desireHeight = 0;
                        if (mCameraContainerView != null) {
                            desireWidth = mCameraContainerView.getWidth();
                            desireHeight = mCameraContainerView.getHeight();
                        }
                        // An unmeasured view reports zero, so the dimension resources are used; if
                        // that lookup throws, the sizes stay zero and neither downsampling nor
                        // final scaling is applied.
                        if (desireWidth <= 0 || desireHeight <= 0) {
                            try {
                                desireWidth = (int) activity.getResources().getDimension(R.dimen.tbsearch_facetime_camera_width);
                                desireHeight = (int) activity.getResources().getDimension(R.dimen.tbsearch_facetime_camera_height);
                            } catch (Exception e) {
                            }
                        }
                        op.inSampleSize = calculateInSampleSize(op, desireWidth, desireHeight);
                        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, op);
                        // Checked again after the decode, which can take a while, so no bitmap is
                        // published after destroyFacetime.
                        if (!mAlive){
                            return;
                        }
                        if(bmp == null){
                            mCameraImage = null;

                            synchronized (mCameraImageLock){
                                mCameraImageTaken = true;
                                mCameraImageLock.notify();
                            }

                        }else{

                            Matrix matrix = new Matrix();

                            // Rotates the decoded image by the display orientation so it shows
                            // upright like the preview.
                            int orientation = FaceTimeUtils.getCameraDisplayOrientation(getApplicationContext(),mCurrentCameraId, camera1);
                            // 竖屏
                            matrix.postRotate(orientation);

                            // Id 1 has the same value as CAMERA_FACING_FRONT, the initial id.
                            if (mCurrentCameraId == 1) {
                                // 上下翻转

                                matrix.postScale(1, -1);
                            }

                            // Width is divided by bitmap height because the rotation swaps the
                            // axes: a 320x240 bitmap and a 200x150 container scale by 200/240 and
                            // 150/320, and after a 90 degree turn it becomes 200x150.
                            if (desireWidth > 0 && desireHeight > 0) {
                                matrix.postScale((float) desireWidth / bmp.getHeight(), (float) desireHeight / bmp.getWidth());
                            }
                            Bitmap transFormdBitmap = Bitmap.createBitmap(bmp, 0, 0,
                                    bmp.getWidth(), bmp.getHeight(), matrix, false);

                            // createBitmap can hand back the source object when no change is
                            // needed, so the source is only recycled when a new bitmap came back.
                            if(transFormdBitmap != null &&transFormdBitmap != bmp){
                                bmp.recycle();
                            }


                            if (!mAlive){
                                return;
                            }
                            if(transFormdBitmap != null){
                                // The previous capture's bitmap is recycled before it is replaced.
                                if(mCameraImage != null){
                                    mCameraImage.recycle();
                                }
                                mCameraImage = transFormdBitmap;
                            }else{
                                mCameraImage = null;
                            }

                            // Wakes the merge thread whether or not the transform produced a
                            // bitmap.
                            synchronized (mCameraImageLock){
                                mCameraImageTaken = true;
                                mCameraImageLock.notify();
                            }
                        }
                    }
                });
                quitAfterPending(handler);
            }
        }
    };

    /**
     * Passed to setPreviewSize and setPictureSize in startPreview.
     */
    private final int CAMERA_IMAGE_WIDTH_DEFAULT = 640;
    private final int CAMERA_IMAGE_HEIGHT_DEFAULT = 480;



    /**
     * Copies the video TextureView's current frame; with no player the field keeps its earlier
     * value.
     */
    private void fetchScreenshot(){
        if(mVideoPlayer != null){
            synchronized (mScreenshotLock){
                TextureView videoView = (TextureView)mVideoPlayer.getView();

                mScreenshotBitmap = videoView.getBitmap();
                mScreenshotLock.notify();
            }

        }
    }

    /**
     * Produces a bitmap that is screen width wide and as tall as the window plus a caption bar.
     * The video frame is center-cropped to fill the top, the camera image goes at the top-right,
     * and the tips and query text are drawn in the white bar below. Returns null on any error.
     */
    private Bitmap mergeImage(Bitmap backgroundImg,Bitmap cameraImg) {
        Bitmap newb = null;
        try {
            final Activity activity = getActivity();

            //create a new bitmap
            int screenWidth = SmartPieceUtil.getScreenWidth(getApplicationContext());
            // The decor view's measured height is the full window height, used as the height of
            // the video area.
            int screenHeight = activity.getWindow().getDecorView().getMeasuredHeight();

            int videoViewHeight = screenHeight;
            // 162 units on a 750-wide scale: on a 1080-pixel-wide screen, 1080*162/750 = 233
            // pixels of caption bar.
            int boraderBarHeight = unitFormat(162, 162);
            int totalHeight = videoViewHeight + boraderBarHeight;

            // 产生一个同样大小的画布
            newb = Bitmap.createBitmap(screenWidth, totalHeight, Bitmap.Config.RGB_565);
            // The RGB_565 bitmap created above has no alpha channel and uses two bytes per pixel.
            Canvas canvas = new Canvas(newb);

            if(backgroundImg != null){
                // 裁剪视频截图(上下裁剪)
                Rect bounds = new Rect(0, 0, backgroundImg.getWidth(),backgroundImg.getHeight());
                int top = videoViewHeight;
                int left = screenWidth;
                Rect canvasRect = new Rect(0, 0, left, top);
                // Compares how much each axis must stretch; the axis with the larger factor is
                // filled exactly and the other axis is cropped evenly at both ends.
                float scaleX = (float)screenWidth / backgroundImg.getWidth();
                float scaleY = (float)videoViewHeight / backgroundImg.getHeight();

                int crop_c = 0, crop_r = 0;
                int new_r, new_c;
                float w, h;
                if (scaleX > scaleY) { // crop vertical
                    new_r = backgroundImg.getHeight();

                    h = videoViewHeight / scaleX;

                    // Keeps the middle rows: only this many source rows fit once the width is
                    // stretched to the screen.
                    crop_r = (int)((new_r - h) / 2.0f);
                } else {// crop horizontal
                    new_c = backgroundImg.getWidth();

                    w = screenWidth / scaleY;

                    // Example: a 1280x720 frame into 1080x1920 gives scaleX 0.84 and scaleY 2.67,
                    // so w = 1080/2.67 = 405 and crop_c = (1280-405)/2 = 437, keeping the central
                    // 405 columns.
                    crop_c = (int)((new_c - w) / 2.0f);

                }

                bounds.left = bounds.left + crop_c;
                bounds.right = bounds.right - crop_c;
                bounds.top = bounds.top + crop_r;
                bounds.bottom = bounds.bottom - crop_r;
                Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawBitmap(backgroundImg, bounds, canvasRect, paint1);
            }
            if(cameraImg != null){
                // Right edge of the camera image sits CAMERA_MARGIN_RIGHT dp from the screen edge
                // and its top CAMERA_MARGIN_TOP dp below the picture top.
                canvas.drawBitmap(cameraImg, SmartPieceUtil.getScreenWidth(getApplicationContext()) - cameraImg.getWidth() - FaceTimeUtils.dip2px(getApplicationContext(), CAMERA_MARGIN_RIGHT), FaceTimeUtils.dip2px(getApplicationContext(), CAMERA_MARGIN_TOP), new Paint(Paint.ANTI_ALIAS_FLAG));

            }

            int saveFlag = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
            canvas.save(saveFlag);

            // draw border
            Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Fills the caption bar, the area from the bottom of the video to totalHeight, with
            // white.
            backgroundPaint.setColor(Color.WHITE);
            backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            // 画边框
            canvas.drawRect(new Rect(0, videoViewHeight, screenWidth, totalHeight), backgroundPaint);


            // 提示信息
            Paint paint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint4.setColor(Color.parseColor("#666666"));
            float size = FaceTimeUtils.sp2px(getApplicationContext(), 11);
            paint4.setTextSize(size);

            String tips = mTips;
            if(!TextUtils.isEmpty(tips)){
                float phraseLen = paint4.measureText(tips);//获取整个字符串有多长
                Paint.FontMetrics fm = paint4.getFontMetrics();
                // Centered on the screen width, clamped to the left edge when the text is wider
                // than the screen.
                float originx = (screenWidth - phraseLen) / 2;
                if (originx < 0) {
                    originx = 0;
                }
                // Baseline is 30 units below the video plus half the font's full line height.
                canvas.drawText(tips, originx, videoViewHeight+unitFormat(30, 30)+(fm.bottom - fm.top)/2, paint4);
            }

            int saveFlag1 = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
            canvas.save(saveFlag1);

            // 搜索内容
            String queryPhrase = mQueryPhrase;
            if (!TextUtils.isEmpty(queryPhrase)) {
                Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint2.setColor(Color.parseColor("#666666"));
                paint2.setTextSize(FaceTimeUtils.sp2px(getApplicationContext(), 15));
                float textLength = paint2.measureText(queryPhrase);//获取整个字符串有多长
                // The search-bar image is scaled to 420 by 65 units, centered, and placed 67 units
                // below the video, with the query text drawn over it.
                Bitmap queryPhraseBg = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.facetime_new_searchbar);
                float bgLength = unitFormat(420, 420);
                float bgOriginX = (screenWidth - bgLength) / 2;
                if (bgOriginX < 0) {
                    bgOriginX = 0;
                }

                Bitmap newQueryPhraseBg = Bitmap.createScaledBitmap(queryPhraseBg, (int) bgLength, unitFormat(65, 65), true);
                canvas.drawBitmap(newQueryPhraseBg, bgOriginX, videoViewHeight + unitFormat(67, 67), new Paint(Paint.ANTI_ALIAS_FLAG));
                int saveFlag2 = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
                canvas.save(saveFlag2);

                // Centered and then moved 20 units to the right, clamped at zero.
                float textOriginX = (screenWidth - textLength) / 2 + unitFormat(20, 20);
                if (textOriginX < 0) {
                    textOriginX = 0;
                }

                canvas.drawText(queryPhrase, textOriginX, videoViewHeight + unitFormat(108, 108), paint2);
                canvas.save(saveFlag2);
            }
        } catch (Throwable e) {
            // Any Throwable, including an out-of-memory error from the large allocations, is
            // logged and turns into a null result.
            SmartPieceUtil.monitorFail("facetime","","merge image error",e.getMessage());
            SmartPieceLog.Logd("SearchFacetimeComponent","merge image error");
            e.printStackTrace();
            return null;
        }
        return newb;
    }

    /**
     * On M and later, writing to the gallery needs a runtime permission; if it is denied the
     * completion event is still posted and the merged bitmap is recycled.
     */
    private void trySaveImageToGallery(final Bitmap image) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.buildPermissionTask(getApplicationContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                    .setRationalStr("保存相册需要使用相册读写权限")
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {
                            saveImageToGallery(image);
                        }
                    }).setTaskOnPermissionDenied(new Runnable() {
                @Override
                public void run() {
                    mergeImageDone();
                    if(image != null && !image.isRecycled()){
                        image.recycle();
                    }
                }
            }).execute();
        } else {
            saveImageToGallery(image);
        }
    }

    private void saveImageToGallery(Bitmap image) {
        // A null image still reports completion; a non-null image is saved, reported and recycled
        // only while alive.
        if (image == null) {
            mergeImageDone();
        } else if (mAlive) {
            // PNG compression is lossless, so the quality value of 100 has no effect on the
            // output.
            MediaUtil.savePhotoToGallery(getApplicationContext(), "Facetime", image, Bitmap.CompressFormat.PNG, 100);
            mergeImageDone();
            image.recycle();
        }
    }

    /**
     * Posts to the main handler because fireMergeDone reopens the camera and fires the native
     * event there.
     */
    private void mergeImageDone() {
        if (mAlive) {
            Message msg = Message.obtain();
            msg.what = MSG_FIRE_MERGE;
            // The message carries share data only if captureScreen received data; the handler
            // drops messages without it, so no merge event fires in that case.
            if(mShareData != null){
                msg.obj = mShareData;
            }
            mMainHandler.sendMessage(msg);
        }
    }

    /**
     * Restores the window, detaches the player's view from its parent and stops playback; the next
     * prepareVideo builds a new player.
     */
    public void closeCurrentVideo() {
        if(mVideoPlayer != null){
            setFullscreen(false);

            View player = mVideoPlayer.getView();
            if (player != null) {
                ViewGroup parent = (ViewGroup) player.getParent();
                if (parent != null) {
                    parent.removeView(player);
                }
            }

            mVideoPlayer.stop();
            mVideoPlayer =  null;
        }
    }

    /**
     * Message codes handled by mMainHandler.
     */
    private static final int MSG_UPDATE_CAMERA = 3;
    private static final int MSG_FIRE_MERGE = 5;


    /**
     * Opens the camera on the main looper under a blocking lock, unlike the tryLock in
     * doSwitchCamera. The front argument is not read; the id comes from mCurrentCameraId.
     */
    private void setupCamera(final Boolean front) {
        mHasShowCamera = true;
        final Activity activity = getActivity();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCameraLock.lock();
                try{
                    // With a single camera, id 0 is always opened and becomes the current id.
                    int cameraID = 0;
                    // With several cameras the saved id is reopened, so a camera chosen by
                    // doSwitchCamera is kept after pause or capture.
                    int numberOfCameras = Camera.getNumberOfCameras();
                    // 如果有多个摄像头，区分前置摄像头和后置摄像头,默认为前置
                    if (numberOfCameras > 1) {
                        cameraID = mCurrentCameraId;
                    }

                    // Any held camera is released first, since Camera.open fails while it is still
                    // held.
                    if (mCamera != null) {
                        tearDownCamera();
                    }
                    try {

                        // A failed open returns silently and leaves the id unchanged.
                        mCamera = Camera.open(cameraID);
                    } catch (Throwable cameraException) {
                        mCamera = null;
                        return;
                    }
                    if (mCamera == null) {
                        if (mMainHandler != null) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "前置摄像头调用失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        return;
                    }
                    // Committed only after a successful open.
                    mCurrentCameraId = cameraID;
                    try {
                        FaceTimeUtils.setCameraDisplayOrientation(activity,
                                mCurrentCameraId, mCamera);
                    } catch (Exception e) {
                        SmartPieceUtil.monitorFail("facetime","","set camera display orientation error",e.getMessage());
                        SmartPieceLog.Logd("SearchFacetimeComponent","set camera display orientation error");
                    }

                    // Same hand-off as in doSwitchCamera: start at once if a surface exists,
                    // otherwise attach the preview view first.
                    if (mSurfaceHolder != null) {
                        startPreview(mSurfaceHolder);
                    } else {
                        mMainHandler.sendEmptyMessage(MSG_UPDATE_CAMERA);
                    }
                }finally{
                    mCameraLock.unlock();
                }

            }
        });
    }
    /**
     * Finds the container and the preview SurfaceView, registers this object for surface events,
     * makes the container visible, and applies the position and size from mFaceTimeBean.
     */
    private void updateCameraView() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()){
            return;
        }
        if (mContainer == null) {
            mContainer = (ViewGroup) activity.getWindow().getDecorView().findViewById(R.id.search_interaction);
            if (mContainer == null) {
                return;
            }
        }

        // Lookup and callback registration happen only when no container view is held, which is
        // the first call or after removeCameraContainer.
        if (mCameraContainerView == null) {
            mCameraContainerView = (LinearLayout) mContainer.findViewById(R.id.camera_container);
            SurfaceView previewView = (SurfaceView) mCameraContainerView.findViewById(R.id.camera_preview);
            if (previewView == null) {
                return;
            }
            SurfaceHolder holder = previewView.getHolder();
            if (holder == null) {
                return;
            }

            // From here surfaceCreated and surfaceDestroyed keep mSurfaceHolder current and start
            // the preview.
            holder.addCallback(this);
            // Push-buffer type is needed for camera preview on older Android versions; newer ones
            // set it automatically.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        mCameraContainerView.setVisibility(View.VISIBLE);

        // Position comes from the bean's camera x and y; the cast assumes the container sits
        // inside a FrameLayout.
        if (mFaceTimeBean != null) {
            mCameraContainerView.setX(mFaceTimeBean.getCameraX());
            mCameraContainerView.setY(mFaceTimeBean.getCameraY());
            FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) mCameraContainerView.getLayoutParams();
            layoutParam.width = mFaceTimeBean.getCameraW();
            layoutParam.height = mFaceTimeBean.getCameraH();
            mCameraContainerView.setLayoutParams(layoutParam);
            mCameraContainerView.bringToFront();
        }
    }
    /**
     * Serializes opening and switching the camera across setupCamera and doSwitchCamera.
     */
    private Lock mCameraLock = new ReentrantLock();

    /**
     * Stops and releases the camera, logging any failure, and resets the camera flags.
     */
    private void tearDownCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.release();
            } catch (Exception e) {
                SmartPieceUtil.monitorFail("facetime","","camera stop error",e.getMessage());

                SmartPieceLog.Logd("SearchFacetimeComponent","camera stop error");
            }
            mHasShowCamera = false;
            mNeedResumeCamera = false;
            mCamera = null;
            // Only a pending picture is cancelled, as a null image with a notify; an image already
            // delivered is kept.
            synchronized (mCameraImageLock){
                if (!mCameraImageTaken) {
                    mCameraImage = null;
                    mCameraImageTaken = true;
                    mCameraImageLock.notify();
                }
            }
        }
    }

    /**
     * Requests 640x480 preview and picture sizes, binds the surface and starts preview. Any
     * exception, for example from a size the device rejects in setParameters, is reported and the
     * preview stays off.
     */
    private void startPreview(SurfaceHolder holder) {
        if (!mAlive || mCamera == null){
            return;
        }
        try {
            Camera.Parameters mParameters = mCamera.getParameters();

            if (mParameters != null)
            {
                mParameters.setPreviewSize(CAMERA_IMAGE_WIDTH_DEFAULT, CAMERA_IMAGE_HEIGHT_DEFAULT);
                mParameters.setPictureSize(CAMERA_IMAGE_WIDTH_DEFAULT, CAMERA_IMAGE_HEIGHT_DEFAULT);
            	mCamera.setParameters(mParameters);
            }

            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            SmartPieceUtil.monitorFail("facetime","","start camera preview",e.getMessage());
            SmartPieceLog.Logd("SearchFacetimeComponent","start camera preview");
        }
    }
    /**
     * Pairs with onPause. With a player present, showCamera reopens the camera; the ring resumes,
     * and a vibration in use restarts with the 500 ms on and 1000 ms off defaults.
     */
    public void onResume(){
        if (mVideoPlayer != null) {
            showCamera(null);
            if(mVideoPlayer.isPaused()){
                mVideoPlayer.resume();
            }
        }

        if(mRingTone != null){
            mRingTone.resume();
        }
        if (mVibrator != null) {
            openVibrator(0,0);
        }

    }

    /**
     * Runs only while mNeedResumeCamera is set and goes through the same camera permission request
     * as switchCamera.
     */
    private void setupCameraAccordingly(){
        if(mNeedResumeCamera){
            final boolean front;
            if (mCurrentCameraId == 1)
                front = true;
            else
                front = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionUtil.buildPermissionTask(getApplicationContext(), new String[]{"android.permission.CAMERA"})
                        .setRationalStr("当您拍照时需要系统授权摄像头权限")
                        .setTaskOnPermissionGranted(new Runnable() {
                            @Override
                            public void run() {
                                setupCamera(front);
                            }
                        }).setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "该功能需要摄像头权限，请到手机设置中开启", Toast.LENGTH_LONG).show();
                    }
                }).execute();
            } else {
                setupCamera(front);
            }
        }
    }

    /**
     * Releases the camera so the device is free while the host is in the background; onResume
     * reopens it.
     */
    public void onPause(){
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }

        if(mRingTone != null){
            mRingTone.pause();
        }

        if (mVibrator != null) {
            mVibrator.cancel();
        }

        tearDownCamera();
    }
    public void onDestroy(){
        destroyFacetime();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A camera opened before the surface existed starts its preview here.
        mSurfaceHolder = holder;

        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so later opens go through MSG_UPDATE_CAMERA instead of using a dead surface.
        mSurfaceHolder = null;
    }

    /**
     * Sends "Facetime.playStateChanged" with the given state to the host through FireNativeAction.
     */
    private  void fireVideoChangeState(String state) {
        if (mFireAction !=null){
            Map<String,Object> params = new HashMap<>();
            params.put("state",state);
            mFireAction.fireNativeEvent("Facetime.playStateChanged",params ,mHostAcitivyRef.get());
        }
        SmartPieceLog.Logd("SearchFacetimeComponent","fireVideoChangeState: " + state);
    }

    private void fireMergeDone(Object data) {
        // Reopens the camera so the preview runs again after the capture.
        setupCamera(true);
        Map<String,Object> params = new HashMap<>();
        params.put("state",data);
        if (mFireAction !=null){
            mFireAction.fireNativeEvent("Facetime.mergeImageFinished",params ,mHostAcitivyRef.get());
        }
        SmartPieceLog.Logd("SearchFacetimeComponent","fireMergeDone");
    }

    @Override
    public void onPrepare() {
        fireVideoChangeState("readyToPlay");
    }

    @Override
    public void onStart() {
        fireVideoChangeState("playing");
    }

    @Override
    public void onComplete() {
        fireVideoChangeState("finished");
        // Clears the picture flag; with no camera it is set again right away with a null image so
        // a later merge does not wait.
        mCameraImageTaken = false;

        if(mCamera == null){
            mCameraImage = null;
            synchronized (mCameraImageLock){
                mCameraImageTaken = true;
                mCameraImageLock.notify();
            }
        }

    }

    @Override
    public void onError() {
        fireVideoChangeState("failed");
    }

    /**
     * The URL and loop flag are used only when the tone is first created; later calls replay that
     * tone until stopRing clears it.
     */
    public void playRing(String ringUrl, boolean loop){
        final Activity activity = getActivity();
        if (activity != null) {
            if(mRingTone == null){
                mRingTone = new FaceTimeRingTone();
                mRingTone.prepare(ringUrl, loop, activity);
            }
            mRingTone.play(activity);
        }
    }

    public void stopRing(){
        if(mRingTone != null){
            mRingTone.stop();
            mRingTone = null;
        }
    }


    /**
     * The first call builds the bean from data; later calls update the existing bean, then the
     * camera is reopened if permitted.
     */
    public void showCamera(JSONObject data){
        final Activity activity = getActivity();
        if (activity == null){
            return;
        }
        if(mFaceTimeBean == null){
            mFaceTimeBean = FaceTimeBean.parse(data, activity);
        }else{
            FaceTimeBean.updateCameraData(data, mFaceTimeBean);
        }

        mNeedResumeCamera = true;
        setupCameraAccordingly();
    }

    /**
     * With isStopAll the preview container is hidden as well as the camera released.
     */
    public void stopCamera(boolean isStopAll){
        if(isStopAll){
            removeCameraContainer();
        }
        mNeedResumeCamera = true;
        tearDownCamera();
    }

    public void pauseVideo(boolean needHide){
        if(mVideoPlayer != null){
            mVideoPlayer.pause();
        }

        if(needHide && mVideoPlayer != null){
            mVideoPlayer.getView().setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Stores the URL in the bean and re-enables the component. If a player already exists it
     * returns without building a new one, and an empty URL fires a "failed" state.
     */
    public void prepareVideo(String videoUrl){
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FaceTimeBean faceTimeBean = mFaceTimeBean;
        if(faceTimeBean == null){
            faceTimeBean = new FaceTimeBean(activity);
        }
        faceTimeBean.videoUrl = videoUrl;
        mFaceTimeBean = faceTimeBean;

        mVideoUrl = faceTimeBean.videoUrl;

        // Set before the early returns so a component destroyed earlier can be used again.
        mAlive = true;

        if (mContainer == null) {
            mContainer = (ViewGroup) activity.getWindow().getDecorView().findViewById(R.id.search_interaction);
        }

        if(mVideoPlayer != null){
            return;
        }

        if (TextUtils.isEmpty(mVideoUrl)) {
            fireVideoChangeState("failed");
            return;
        }

        closeCurrentVideo();


        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The player's view is cast to TextureView by fetchScreenshot.
        mVideoPlayer = new SimpleVideoView(activity, mVideoUrl);
        mVideoPlayer.setStatusListener(this);

        ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (mContainer == null) {
            mContainer = (ViewGroup) activity.getWindow().getDecorView().findViewById(R.id.search_interaction);
        }
        if(mVideoContainer == null){
            mVideoContainer = new FrameLayout(getApplicationContext());
            mVideoContainer.setLayoutParams(vlp);
            // The video container is inserted at index 0 so it sits behind the container's other
            // children, such as the camera preview.
            mContainer.addView(mVideoContainer, 0);
        }

        // Holds only the current player view.
        mVideoContainer.removeAllViews();
        mVideoContainer.addView(mVideoPlayer.getView(), vlp);

        mVideoPlayer.prepare();
    }

    /**
     * Shows the view hidden by pauseVideo and resumes a paused player, or starts a fresh one.
     */
    public void playVideo(){
        if(mVideoPlayer != null){
            if(mVideoPlayer.getView().getVisibility() != View.VISIBLE){
                mVideoPlayer.getView().setVisibility(View.VISIBLE);
            }

            if(mVideoPlayer.isPaused()){
                mVideoPlayer.resume();
            }else{
                mVideoPlayer.start();
            }
        }
    }


    /**
     * Scales a size given on a 750-unit-wide design to the screen width with integer division; -1
     * selects pixVal unchanged. Example: 30 units on a 1080-pixel screen is 1080*30/750 = 43
     * pixels.
     */
    private static int unitFormat(int remVal, int pixVal){
        return remVal != -1 ? SmartPieceUtil.getScreenWidth(getApplicationContext()) * remVal / 750 : pixVal;
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates the component, which
     * runs camera-view updates and merge notifications.
     */
    private Handler mMainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_CAMERA:
                    updateCameraView();
                    break;
                case MSG_FIRE_MERGE:
                    // A merge that finishes after destroyFacetime is dropped.
                    if(!mAlive){
                        break;
                    }
                    if(msg.obj != null) {

                        fireMergeDone(msg.obj);
                    }
                    break;
            }
        }
    };


    /**
     * Repeats until cancelled: the pattern is no delay, then on for duration, then off for
     * interval, and repeat index 0 loops it. Non-positive arguments give 500 ms on and 1000 ms
     * off.
     */
    public void openVibrator(int duration, int interval) {
        if (mVibrator == null) {
            mVibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        long[] pattern = {0,duration > 0 ? duration : 500,interval > 0 ? interval : 1000};
        if (mVibrator.hasVibrator()) {
            // Devices without a vibrator only log the fact.
            mVibrator.vibrate(pattern, 0);
        } else {
            SmartPieceLog.Loge("SearchFacetimeComponent","the phone can not vibrate");
        }
    }

    /**
     * Cancels and drops the service reference, so onResume no longer restarts the vibration.
     */
    public void closeVibrator() {
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }
}
