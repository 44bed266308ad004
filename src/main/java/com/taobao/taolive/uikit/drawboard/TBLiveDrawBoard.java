/*
 * A FrameLayout used as a finger drawing surface: it takes every touch and draws smoothed
 * quadratic strokes into an offscreen bitmap that is shown as the view's background. The bitmap,
 * canvas and paint are built in onMeasure whenever the measured size changes, so strokes draw
 * nothing before the first measure and are lost on a resize. The bitmap can be passed to a
 * DoodleNet detector for the top categories, or copied and written as a PNG on an AsyncTask. That
 * PNG either goes to an IImagePathCallback or is handed to the uploader, whose URL reaches the
 * IDrawBoardCallback. destroy recycles the bitmap and releases the detector.
 */
package com.taobao.taolive.uikit.drawboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taobao.android.alinnkit.entity.DoodleDetectionReport;
import com.taobao.android.alinnkit.intf.NetPreparedListener;
import com.taobao.android.alinnkit.net.DoodleNet;
import com.taobao.taolive.uikit.utils.FileUtils;
import com.taobao.taolive.uikit.utils.StringUtil;
import com.taobao.taolive.uikit.utils.TBOrangeConfig;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TBLiveDrawBoard extends FrameLayout {

    private static final String TAG = TBLiveDrawBoard.class.getSimpleName();

    /**
     * Told when each stroke begins and ends and what URL an upload produced; destroy sets it to
     * null.
     */
    IDrawBoardCallback mDrawBoardCallback;

    /**
     * Offscreen surface that strokes are drawn into; it matches the measured view size and is
     * wrapped as the background drawable.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;
    private Path mPath;
    /**
     * Kept apart from the paint so that a paint rebuilt in createBitmap picks up a color set
     * earlier.
     */
    private int mPaintColor;
    /**
     * Fills the bitmap when it is created, on clear and on setClearColor, and is the plain
     * background after destroy.
     */
    private int mClearColor;
    /**
     * Stroke width in pixels; 0 makes createBitmap derive it from the view size the next time it
     * allocates.
     */
    private int mPaintWidth;
    /**
     * Last touch point, used as the control point of the next curve segment.
     */
    private int mDownX;
    private int mDownY;

    /**
     * When null, doodleDetect returns null; destroy releases it and sets it to null.
     */
    DoodleNet mDoodleNet;

    public TBLiveDrawBoard(Context context) {
        this(context, null);
    }

    public TBLiveDrawBoard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TBLiveDrawBoard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returning true takes every touch away from child views, so all gestures reach onTouchEvent
     * and become strokes.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int moveX;
        int moveY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A stroke starts at the down point, and one Path object is reused across strokes,
                // reset on up or cancel.
                mDownX = (int)event.getX();
                mDownY = (int)event.getY();
                if(mDrawBoardCallback!=null){
                    mDrawBoardCallback.onBeginDraw();
                }
                if (mPath == null) {
                    mPath = new Path();
                }
                mPath.moveTo(mDownX, mDownY);
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int)event.getX();
                moveY = (int)event.getY();
                // Before the first measure there is no canvas, so the segment is skipped, but the
                // last point still moves on.
                if (mCanvas != null && mPath != null) {
                    // Midpoint smoothing: the previous point is the control point and the midpoint
                    // to the new point is the end. E.g. last (10,10) and new (20,30) curve to
                    // (15,20). The whole path so far is redrawn on each move.
                    mPath.quadTo(mDownX, mDownY, (moveX + mDownX) / 2, (moveY + mDownY) / 2);
                    mCanvas.drawPath(mPath, mPaint);
                }
                mDownX = moveX;
                mDownY = moveY;
                // The bitmap is only shown through the background drawable, so the view has to
                // repaint to show the new segment.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting stops the next stroke from redrawing this one; its pixels stay in the
                // bitmap.
                mPath.reset();
                if(mDrawBoardCallback!=null){
                    mDrawBoardCallback.onEndDraw();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setDrawBoardCallback(IDrawBoardCallback drawBoardCallback) {
        this.mDrawBoardCallback = drawBoardCallback;
    }

    public void prepareNet() {
        // Prepares the doodle model with a key taken from configuration and reports to
        // mNetPreparedListener.
        DoodleNet.prepareNet(getContext(), TBOrangeConfig.doodleAuthkey(), mNetPreparedListener);
    }

    public void clear() {
        if (mCanvas != null) {
            // CLEAR first wipes every pixel to transparent, then the clear color refills the
            // bitmap; nothing happens before the bitmap exists.
            Paint clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mCanvas.drawPaint(clearPaint);

            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            mCanvas.drawColor(mClearColor);
            invalidate();
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of frontBitmap, drawn over opaque white, so
     * transparent areas turn white; returns null for a null or recycled input and leaves the input
     * unchanged.
     */
    private Bitmap mergeBitmap(Bitmap frontBitmap) {
        Bitmap toBitmap = null;
        Bitmap backBitmap = null;
        if (frontBitmap == null) {
            return null;
        }
        toBitmap = Bitmap.createBitmap(frontBitmap.getWidth(), frontBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (toBitmap == null || toBitmap.isRecycled() || frontBitmap.isRecycled()) {
            return null;
        } else {
            backBitmap = toBitmap;
        }
        Canvas backCanvas = new Canvas(backBitmap);
        backCanvas.drawColor(Color.WHITE);
        Rect baseRect = new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
        Rect frontRect = new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight());
        backCanvas.drawBitmap(frontBitmap, frontRect, baseRect, null);
        return backBitmap;
    }

    public Map<String, Object> doodleDetect() {
        DoodleDetectionReport doodleDetectionReport = null;
        Map<String, Object> map = null;
        if (mDoodleNet != null) {
            long start = SystemClock.uptimeMillis();
            String log = "detect start: " + start;
            if (mBitmap != null) {
                // Detection runs at once on the calling thread over the full bitmap; without a
                // bitmap the report stays null.
                doodleDetectionReport = mDoodleNet.doodleDetect(mBitmap, mBitmap.getWidth(), mBitmap.getHeight(), 0);
            }
            log = "detect end: " + (SystemClock.uptimeMillis() - start);
        }

        // Builds {"result": [{"id", "score"}, ...]} from the first DOODLE_TOP_K_NUM (3) entries of
        // the category and score arrays, which must hold at least that many. The map is null when
        // there is no detector, no bitmap or no report.
        if (doodleDetectionReport != null) {
            map = new HashMap<>();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < DetectionReport.DOODLE_TOP_K_NUM; i++) {
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("id", doodleDetectionReport.category[i]);
                resultMap.put("score", doodleDetectionReport.category_score[i]);
                list.add(resultMap);
            }
            map.put("result", list);
        }
        return map;
    }

    /**
     * Static, so all boards share it. Calls 0, 1, 2, 3 write drawboard0, drawboard1, drawboard2
     * and then drawboard0 again, so at most three files pile up.
     */
    private static int imageIndex = 0;

    public void getImagePath(IImagePathCallback callback) {
        String path = FileUtils.getDiskFileDir(getContext(), "taolive" + File.separator + "drawboard" + imageIndex % 3 + ".png");
        imageIndex++;
        // Bitmap.copy gives the background thread its own bitmap, apart from the one touch drawing
        // keeps writing and destroy recycles. With no bitmap the task gets null and reports
        // failure.
        SaveBitmapTask task = new SaveBitmapTask(callback, mBitmap != null ? mBitmap.copy(Bitmap.Config.ARGB_8888, false) : null);
        task.execute(path);
    }

    /**
     * Saves a copy to one fixed drawboard.png under taolive, overwriting the previous upload file,
     * and uploads it only if the save works. A failed save calls nothing, so onUploaded is not
     * called.
     */
    public void uploadImage(final String bizType) {

        final String name = "drawboard.png";
        final String path = FileUtils.getDiskFileDir(getContext(), "taolive" + File.separator + name);
        SaveBitmapTask task = new SaveBitmapTask(new IImagePathCallback() {
            @Override
            public void onBitmapSaveFail() {

            }

            @Override
            public void onBitmapSaveSuccess(final String filePath) {

                final IUploaderManager uploaderManager = UploaderCreator.get();
                // The new Handler is made in onPostExecute, which runs on the main thread, so it
                // is bound to the main looper. Only success and failure are acted on; other task
                // events are ignored.
                uploaderManager.uploadAsync(new IUploaderTask() {
                    @NonNull
                    @Override
                    public String getBizType() {
                        return bizType;
                    }

                    @NonNull
                    @Override
                    public String getFilePath() {
                        String log = "upload file: " + filePath;
                        return filePath;
                    }

                    @NonNull
                    @Override
                    public String getFileType() {
                        return "png";
                    }

                    @Nullable
                    @Override
                    public Map<String, String> getMetaInfo() {
                        return null;
                    }
                }, new ITaskListener() {
                    @Override
                    public void onProgress(IUploaderTask iUploaderTask, int i) {

                    }

                    @Override
                    public void onPause(IUploaderTask task) {

                    }

                    @Override
                    public void onResume(IUploaderTask task) {

                    }

                    @Override
                    public void onCancel(IUploaderTask task) {

                    }

                    @Override
                    public void onWait(IUploaderTask task) {

                    }

                    @Override
                    public void onSuccess(IUploaderTask task, ITaskResult result) {
                        String log = "uploadUrl: " + result.getFileUrl();
                        // destroy may have cleared the callback before the upload ends, so it is
                        // checked here.
                        if (mDrawBoardCallback != null) {
                            mDrawBoardCallback.onUploaded(result.getFileUrl());
                        }
                    }

                    @Override
                    public void onFailure(IUploaderTask task, TaskError error) {
                        String log = "upload onFailure：" + error.toString();
                        if (mDrawBoardCallback != null) {
                            // Failure is reported as an empty URL through the same callback as
                            // success.
                            mDrawBoardCallback.onUploaded("");
                        }
                    }

                    @Override
                    public void onStart(IUploaderTask task) {

                    }
                }, new Handler());

            }
        }, mBitmap != null ? mBitmap.copy(Bitmap.Config.ARGB_8888, false) : null);
        task.execute(path);
    }

    /**
     * Stored even when no paint exists yet, so createBitmap uses it later; only strokes drawn
     * after the call change color.
     */
    public void setPaintColor(int color) {
        mPaintColor = color;
        if (mPaint != null) {
            mPaint.setColor(mPaintColor);
        }
    }

    /**
     * A nonzero width set before the first measure also keeps createBitmap from deriving one.
     */
    public void setPaintWidth(int width) {
        mPaintWidth = width;
        if (mPaint != null) {
            mPaint.setStrokeWidth(mPaintWidth);
        }
    }

    public void setClearColor(int color) {
        mClearColor = color;
        if (mCanvas != null) {
            // Fills the whole bitmap, so strokes drawn so far are painted over as well.
            mCanvas.drawColor(mClearColor);
            invalidate();
        }
    }

    /**
     * The next measure pass allocates a fresh bitmap and canvas. Until then the background
     * shows the clear color.
     */
    public void destroy() {
        // A plain background replaces the drawable that wraps the bitmap before that bitmap is
        // recycled.
        setBackgroundColor(mClearColor);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }

        if (mDoodleNet != null) {
            mDoodleNet.release();
            mDoodleNet = null;
        }
        // With no canvas, strokes, clear and setClearColor do nothing until a measure creates a
        // new bitmap; mPath and mPaint are kept.
        mCanvas = null;
        mBitmap = null;
        mDrawBoardCallback = null;
    }

    private void init() {
        mClearColor = Color.parseColor("#FFF7ED");
        mPaintColor = Color.parseColor("#E10D0D");
        // 0 leaves it to createBitmap to derive the width from the view size.
        mPaintWidth = 0;
        setBackgroundColor(mClearColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        String log = "onMeasure: width " + width + " height " + height;
        // Runs on every measure pass; createBitmap only allocates when the size differs from the
        // current bitmap.
        createBitmap(width, height);
    }


    private void createBitmap(int width, int height) {
        // Skips zero-size measures, so no empty bitmap is allocated.
        if (width == 0 || height == 0) {
            return;
        }
        // A new size replaces the bitmap, and all strokes drawn so far are lost.
        if (mBitmap == null || width != mBitmap.getWidth() || height != mBitmap.getHeight()) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            if (mPaintWidth == 0) {
                // About 2.3% of the longer edge in integer math, e.g. 1080x1920 gives 1920*3/128 =
                // 45 px; after that the width is fixed unless reset to 0.
                mPaintWidth = Math.max(width, height) * 3 / 128;
                String log = "view max edge: " + Math.max(width, height) + " paint width: " + mPaintWidth;
            }

            mCanvas = new Canvas(mBitmap);
            mCanvas.drawColor(mClearColor);

            // The paint is rebuilt from the stored color and width; round joins and caps keep
            // segment ends from showing as gaps or corners.
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(mPaintColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setFilterBitmap(true);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setAlpha(255);
            mPaint.setStrokeWidth(mPaintWidth);
            // The strokes become visible only through this background drawable.
            setBackgroundDrawable(new BitmapDrawable(mBitmap));
        }
    }

    NetPreparedListener<DoodleNet> mNetPreparedListener = new NetPreparedListener<DoodleNet>() {

    };

    /**
     * Writes the bitmap as a PNG, creating parent folders and the file when needed. Returns true
     * once it is written, flushed and closed without an exception, and false for an empty path or
     * null bitmap. PNG ignores the quality value 90.
     */
    private static boolean saveBitmap(Bitmap bitmap, String imgParh) {
        if (StringUtil.isEmpty(imgParh) || bitmap == null) {
            return false;
        }
        boolean isOK = false;
        FileOutputStream fos = null;
        try {
            File file = new File(imgParh);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();

            isOK = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return isOK;
    }

    /**
     * Writes its bitmap to the first execute argument off the main thread, then reports the path
     * or failure to the callback on the main thread. Being static, it holds no reference to the
     * view.
     */
    static class SaveBitmapTask extends AsyncTask<String, Void, String> {

        SaveBitmapTask(IImagePathCallback callback, Bitmap tempBitmap) {
            mCallback = callback;
            mTempBitmap = tempBitmap;
        }

        private Bitmap mTempBitmap;
        private IImagePathCallback mCallback;

        @Override
        protected String doInBackground(String... params) {
            boolean bRet;
            // A missing path or a failed write returns null, which onPostExecute turns into
            // onBitmapSaveFail.
            if (params != null && params.length > 0) {
                bRet = saveBitmap(mTempBitmap, params[0]);
                if (bRet) {
                    return params[0];
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if (mCallback != null) {
                if (!StringUtil.isEmpty(path)) {
                    mCallback.onBitmapSaveSuccess(path);
                } else {
                    mCallback.onBitmapSaveFail();
                }
            }
            // Drops the copied bitmap after reporting, so it can be collected even if the task
            // object is kept.
            mTempBitmap = null;
        }
    }
}
