/*
 * Prepares the source image for an image search and later uploads it. startInitTask runs
 * HandlePictureTask in the background. The task either fetches a remote image from the cache or by
 * download, or decodes a local path, file or content URI, scales it and writes a temporary file.
 * The bitmap, the file path and mErrorCode are left in fields. onPostExecute then sends
 * MSG_INIT_FAILED with a code, or MSG_INIT_FINISH and possibly MSG_INIT_SUCCESS, to the activity's
 * handler. startSearch uploads the file at mImageSource on a new thread, and onDestroy sets the
 * mCancelled flag that the steps check.
 */
package com.cyrarex.feimagesearch.search;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cyrarex.feimagesearch.adapter.FileUploaderFactory;
import com.cyrarex.feimagesearch.cip.capture.CaptureModel;
import com.cyrarex.feimagesearch.model.IrpParamModel;
import com.cyrarex.feimagesearch.model.PhotoFrom;
import com.cyrarex.feimagesearch.util.ContentResolveUtil;
import com.cyrarex.feimagesearch.util.HttpUtil;
import com.cyrarex.feimagesearch.util.ISMediaUtil;
import com.cyrarex.imagesearch.adapter.FileUploaderAdapter;
import com.cyrarex.imagesearch.utils.ISLog;
import com.cyrarex.imagesearch.utils.MediaUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SearchResultImage {

    /**
     * Message codes sent to the activity handler. MSG_INIT_FAILED carries an error code in arg1;
     * the other two are sent as empty messages.
     */
    public static final int MSG_INIT_SUCCESS = 20000;
    public static final int MSG_INIT_FAILED = 20001;
    public static final int MSG_INIT_FINISH = 20002;


    /**
     * Set true by startSearch and false by endSearch; the upload thread reads it before uploading.
     */
    public  AtomicBoolean atomicBoolean = new AtomicBoolean(false);
    private AsyncTask mInitTask;
    private final Context mContext;
    private final IrpParamModel mSearchParam;

    private String mImageSource;
    private Bitmap mSourceImageBitmap;
    private FileUploaderAdapter mFileUploader;

    private final Handler activityHandler;

    /**
     * Values set here: -2 for missing parameters or URL, -3 for no bitmap from a local or content
     * source, -4 for an empty or undecodable download. It is sent as arg1 of MSG_INIT_FAILED.
     */
    private int mErrorCode = 0; //0 is not an error

    /**
     * Written by onDestroy and read from the background task and the upload thread, hence
     * volatile; once true it is not reset anywhere in this class.
     */
    private volatile boolean mCancelled;

    public SearchResultImage(Context activity, IrpParamModel searchParam, Handler handler) {

        this.mContext = activity;
        this.mSearchParam = searchParam;
        this.activityHandler = handler;
        mFileUploader = FileUploaderFactory.createInstance("imgsearch");
    }

    /**
     * A running task that has not been cancelled is cancelled first, so its onPostExecute does not
     * deliver stale results. executeOnExecutor with the thread pool lets the new task run
     * alongside other AsyncTasks instead of waiting in the serial queue.
     */
    public void startInitTask() {
        if (null != mInitTask && !mInitTask.isCancelled()) {
            mInitTask.cancel(true);
        }

        mInitTask = new HandlePictureTask();
        mInitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public int getMinSize() {
        // Returns the shorter side, for example 600 for an 800 x 600 bitmap, and 0 before any
        // bitmap is loaded.
        return mSourceImageBitmap == null ? 0 : Math.min(mSourceImageBitmap.getWidth(), mSourceImageBitmap.getHeight());
    }

    public Bitmap getSourceImageBitmap() {
        return mSourceImageBitmap;
    }

    /**
     * handle take photo flow
     */
    private int takePictureFlow(String pictureUrl, int orientation) {
        // Returns 0 on success and -1000 otherwise. The early returns on cancellation leave
        // mErrorCode as it was, while the album check and the final check set -3.
        if(mCancelled)
            return -1000;
        int quality = IrpParamModel.getQuality(mContext);
        int maxsize = IrpParamModel.getMaxSize(mContext);

        // Album pictures with an absolute path are decoded with sampling and rotated by the
        // caller's orientation through bitmapResize. They are then re-saved to a temporary file at
        // the configured quality, and that file becomes the upload source.
        if(!mCancelled && mSearchParam.getPhotoFrom() == PhotoFrom.Values.ALBUM
                && pictureUrl.startsWith("/")){
            String str = "new take ablum flow " + pictureUrl + ", orien " + orientation;
            Bitmap sourceBitmap = MediaUtil.decodeSampledBitmapFromFile(pictureUrl, maxsize);
            if(!mCancelled){
                mSourceImageBitmap = MediaUtil.bitmapResize(sourceBitmap, orientation, 1, 1, maxsize);
                if(!mCancelled){
                    if (mSourceImageBitmap != null && !mCancelled) {
                        mImageSource = ISMediaUtil.saveTmpFile(mContext, mSourceImageBitmap, quality);
                    }
                    if (mSourceImageBitmap == null) {
                        mErrorCode = -3;
                        return -1000;
                    }else{
                        return 0;
                    }
                }
            }
            return -1000;
        }

        Uri pictureUri = Uri.parse(pictureUrl);
        String scheme = pictureUri.getScheme();
        // A string without a scheme is treated as a plain file path.
        if (scheme == null) {
            //take photo
            if (isLocalTakePicture()) {
                // Camera-like sources use the file itself as the upload source, decode it at full
                // size without re-saving, and send MSG_INIT_SUCCESS right away from this
                // background thread.
                mImageSource = pictureUrl;
                mSourceImageBitmap = BitmapFactory.decodeFile(mImageSource);
                if (mSourceImageBitmap != null && !mCancelled) {
                    activityHandler.sendEmptyMessage(MSG_INIT_SUCCESS);
                }
                if (mCancelled) {
                    return -1000;
                }
            } else {
                if (mCancelled) {
                    return -1000;
                }

                // Other scheme-less sources are sampled down to maxsize and written to a temporary
                // file, which becomes the upload source.
                Bitmap sourceBitmap = MediaUtil.decodeSampledBitmapFromFile(pictureUri.getPath(), maxsize);
                mSourceImageBitmap = MediaUtil.bitmapResize(sourceBitmap, 0, 1, 1, maxsize);
                if (!mCancelled && mSourceImageBitmap != null) {
                    mImageSource = ISMediaUtil.saveTmpFile(mContext, mSourceImageBitmap, quality);
                }
            }
        } else if (scheme.equals("file")) {
            if (isLocalTakePicture()) {
                mImageSource = pictureUri.getPath();
                mSourceImageBitmap = BitmapFactory.decodeFile(mImageSource);
                if (mSourceImageBitmap != null && !mCancelled) {
                    activityHandler.sendEmptyMessage(MSG_INIT_SUCCESS);
                }
                if (mCancelled) {
                    return -1000;
                }
            } else {
                if (mCancelled) {
                    return -1000;
                }

                Bitmap sourceBitmap = MediaUtil.decodeSampledBitmapFromFile(pictureUri.getPath(), maxsize);
                mSourceImageBitmap = MediaUtil.bitmapResize(sourceBitmap, 1, 1, 1, maxsize);

                if (mCancelled) {
                    return -1000;
                }
                mImageSource = ISMediaUtil.saveTmpFile(mContext, mSourceImageBitmap, quality);
            }
        } else if (scheme.equals("content")) {
            if (mCancelled) {
                return -1000;
            }

            // Content URIs are decoded through ContentResolveUtil with maxsize. When that yields a
            // bitmap, it is re-saved to a temporary file that becomes the upload source.
            mSourceImageBitmap = ContentResolveUtil.getBitmapFromUri(mContext, pictureUri, maxsize);
            if (!mCancelled && mSourceImageBitmap != null) {
                mImageSource = ISMediaUtil.saveTmpFile(mContext, mSourceImageBitmap, quality);
            }
        }

        // Every branch that did not return meets here. An unrecognised scheme keeps whatever
        // bitmap is already held, and a null bitmap or a cancellation fails with -3.
        if (mSourceImageBitmap == null || mCancelled) {
            mErrorCode = -3;
            return -1000;
        }


        return 0;
    }

    /**
     * These sources count as local camera captures; for them the picture is used in place when its
     * scheme is absent or file.
     */
    private boolean isLocalTakePicture() {
        return mSearchParam.getPhotoFrom() == PhotoFrom.Values.TAKE ||
                mSearchParam.getPhotoFrom() == PhotoFrom.Values.INTELLI_PLT ||
                mSearchParam.getPhotoFrom() == PhotoFrom.Values.INTELLI_SYS ||
                mSearchParam.getPhotoFrom() == PhotoFrom.Values.CAPTURE_DETECT ||
                mSearchParam.getPhotoFrom() == PhotoFrom.Values.SCAN;
    }


    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA};


    /**
     * Returns a URL-encoded JSON string with the image's path, its EXIF make, model, width and
     * height, and whether a location is present. It returns an empty string when the path cannot
     * be resolved or anything fails.
     */
    public static String forgeImageMetaInfo(Context context, String imageUrl) {
        String json = "";
        if (TextUtils.isEmpty(imageUrl)) {
            return json;
        }

        String realPath = null;
        Uri myUri = Uri.parse(imageUrl);
        // Only scheme-less, file and content addresses resolve to a path; any other scheme leaves
        // realPath null, and the method returns the empty string.
        if (myUri.getScheme() == null) {
            realPath = imageUrl;
        } else if (TextUtils.equals(myUri.getScheme(), "file")) {
            realPath = myUri.getPath();
        } else if (TextUtils.equals(myUri.getScheme(), "content")) {
            Cursor cursor = null;
            try {
                cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                        myUri, PROJECTION, null, null, null);
                // No cursor, no first row or a query error all map to an empty path, which skips
                // the EXIF step; the cursor is closed in finally either way.
                if (cursor == null || !cursor.moveToFirst() || cursor.getCount() == 0) {
                    realPath = "";
                } else {
                    realPath = cursor.getString(0);
                }

            } catch (Exception e) {
                realPath = "";
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        try {
            if (!TextUtils.isEmpty(realPath)) {

                JSONObject info = new JSONObject();
                float[] latLong = new float[2];

                info.put("path", realPath);

                ExifInterface exif = new ExifInterface(realPath);
                String aux = exif.getAttribute(ExifInterface.TAG_MAKE);
                // Missing tags are left out rather than stored as empty values.
                if (!TextUtils.isEmpty(aux)) {
                    info.put("manufacturer", aux);
                }
                aux = exif.getAttribute(ExifInterface.TAG_MODEL);
                if (!TextUtils.isEmpty(aux)) {
                    info.put("device", aux);
                }
                aux = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                if (!TextUtils.isEmpty(aux)) {
                    info.put("width", aux);
                }
                aux = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                if (!TextUtils.isEmpty(aux)) {
                    info.put("height", aux);
                }
                // GPS is always written, as the string true or false, depending on whether
                // getLatLong finds a location.
                if (exif.getLatLong(latLong)) {
                    info.put("GPS", "true");
                } else {
                    info.put("GPS", "false");
                }

                String jsonString = info.toString();

                // URLEncoder applies form encoding to the JSON text. Any throwable from
                // ExifInterface or the encoder is swallowed, and json keeps its empty value.
                json = URLEncoder.encode(jsonString, "UTF-8");
            }
        } catch (Throwable e) {

        }

        return json;
    }

    /**
     * handle content flow
     */
    private int contentFlow(String tfskey, String pictureUrl) {
        // Returns 0 even when the download fails, because onPostExecute checks the bitmap
        // afterwards; -2 is set only for an empty picture URL.
        if (mContext == null || mCancelled) {
            return -1000;
        }

        if (!TextUtils.isEmpty(pictureUrl)) {
            // The download address keeps everything up to the last slash and appends tfskey plus
            // _q50. For example, a/b/img.jpg with tfskey K gives a/b/K_q50, and a URL with no
            // slash gives just K_q50.
            String downloadUrl = pictureUrl.substring(0, pictureUrl.lastIndexOf("/") + 1).concat(tfskey).concat("_q50");
            // A cached bitmap for this address skips the network entirely.
            mSourceImageBitmap = MediaUtil.getCache(mContext, downloadUrl);
            if (mSourceImageBitmap == null) {
                if (mCancelled) {
                    return -1000;
                }

                downloadPic(downloadUrl);
            }
        } else {
            mErrorCode = -2;
            return -1000;
        }

        if (mCancelled) {
            return -1000;
        }

        return 0;
    }

    private void downloadPic(String downloadUrl) {
        if (mSourceImageBitmap == null) {

            // The request returns its result directly, so this call blocks the background task
            // until the download ends.
            HttpUtil.Result result = HttpUtil.syncHttpRequest(downloadUrl);
            byte[] pic = result.getData();
            if (pic == null || pic.length == 0) {
                mErrorCode = -4;
            } else {
                if (!mCancelled) {
                    try {
                        // A decode too large for memory is caught as OutOfMemoryError and reported
                        // as -4 instead of ending the task.
                        mSourceImageBitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
                    } catch (OutOfMemoryError error) {
                        mSourceImageBitmap = null;
                        mErrorCode = -4;
                    }

                    if(mSourceImageBitmap != null)
                    {
                        // Saving under the download address lets a later getCache in contentFlow
                        // return this bitmap.
                        MediaUtil.saveCacheFile(mContext, mSourceImageBitmap, downloadUrl);
                    }
                }

            }
        }
    }

    /**
     * Sets the flag before starting the upload thread, which checks it before doing anything.
     */
    public void startSearch() {
        atomicBoolean.set(true);
        startUpload();
    }

    public void endSearch(){
        atomicBoolean.set(false);
    }

    private void startUpload() {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // uploads only while a search is in progress (flag already set)
                    if (!atomicBoolean.compareAndSet(false, true) && !SearchResultImage.this.mCancelled) {
                        if (!TextUtils.isEmpty(mImageSource)) {
                            doUploadImage(mImageSource);
                        } else {
                            SearchMonitor.Alarm.fail(SearchMonitor.Alarm.ErrorCode.IMAGESOURCE_EMPTY,
                                    SearchMonitor.Alarm.ErrorCode.IMAGESOURCE_EMPTY, "picUri = " + mSearchParam.getPicUrl());

                            if (null != activityHandler) {
                                // With no upload source, the failure goes to the alarm monitor and
                                // the handler receives what 30001.
                                activityHandler.sendEmptyMessage(30001);
                            }
                        }
                    }
                }
            }).start();

    }

    private void doUploadImage(String sourceImagePath) {

            if (!mCancelled) {
                // Records the file size in bytes as the FileSize measure before the upload starts.
                SearchMonitor.Performance.setMeasureValue("FileSize", new File(sourceImagePath).length());
                ISLog.Logi("SearchResultFragment", "doUploadImage()--sourceImagePath:" + sourceImagePath);
                mFileUploader.doUploadFile(sourceImagePath, activityHandler);
            }

    }


    /**
     * Sets the flag first so background steps stop at their next check, then asks the uploader to
     * cancel the upload for the current source path.
     */
    public void onDestroy() {
        mCancelled = true;
        mFileUploader.cancel(mImageSource);
    }

    private void errorMonitorLog(){
        SearchMonitor.Alarm.fail(SearchMonitor.Alarm.ErrorCode.INIT_FAILED, "init image failed", "from " + mSearchParam.getPhotoFrom().getValue());
    }

    private class HandlePictureTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {


            if (mCancelled) {
                return null;
            }

            // A missing parameter model is logged and reported as -2 before any of its fields is
            // read.
            if(mSearchParam == null){
                errorMonitorLog();
                mErrorCode = -2;
                return -1000;
            }

            int orientation = mSearchParam.getOrientation();
            String pictureUrl = mSearchParam.getPicUrl();


            if (TextUtils.isEmpty(pictureUrl)) {
                mErrorCode = -2;
                return -1000;
            }

            // OPE and remote pictures go through the download flow; a bitmap already supplied
            // through setSourceImage skips the download and counts as success.
            if (mSearchParam.getPhotoFrom() == PhotoFrom.Values.OPE || mSearchParam.isRemotePic()) {
                String tfskey = CaptureModel.getTfskey(pictureUrl);
                return mSourceImageBitmap != null ? 0 :
                        contentFlow(tfskey, pictureUrl);
            } else {
                if (!TextUtils.isEmpty(pictureUrl)) {
                    return takePictureFlow(pictureUrl, orientation);
                } else {
                    mErrorCode = -2;
                    return -1000;
                }

            }

        }

        @Override
        protected void onPostExecute(Object value) {
            // After onDestroy nothing is sent, so the activity gets no message for a cancelled
            // task.
            if (mCancelled) {
                return;
            }

            if (value == null) {//value为null，追查异常
                errorMonitorLog();
                if (activityHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_INIT_FAILED;
                    msg.arg1 = -1;
                    activityHandler.sendMessage(msg);
                }
            } else if ((Integer) value == -1000
                    || mSourceImageBitmap == null
                    || mSourceImageBitmap.getWidth() <= 0
                    || mSourceImageBitmap.getHeight() <= 0) {
                // Besides the -1000 code, a missing or zero-sized bitmap is also treated as
                // failure, and arg1 carries whatever mErrorCode holds.
                errorMonitorLog();
                if (activityHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_INIT_FAILED;
                    msg.arg1 = mErrorCode;
                    activityHandler.sendMessage(msg);
                }
            } else {
                if (activityHandler != null) {
                    activityHandler.sendEmptyMessage(MSG_INIT_FINISH);
                }

                //本地原图搜索成功无需再次加载
                if ((mSearchParam.isRemotePic() || !isLocalTakePicture()
                        || "content".equals(Uri.parse(mSearchParam.getPicUrl()).getScheme())) && activityHandler != null) {
                    // For scheme-less or file camera-like sources, takePictureFlow already sent
                    // MSG_INIT_SUCCESS, so here it is sent only for remote, non-camera or
                    // content-scheme pictures.
                    activityHandler.sendEmptyMessage(MSG_INIT_SUCCESS);
                }
            }
        }
    }

    /**
     * Lets a caller supply the bitmap directly; a later task for a remote or OPE picture then
     * skips its download.
     */
    public void setSourceImage(Bitmap currentBitmap) {
        this.mSourceImageBitmap = currentBitmap;
    }
}
