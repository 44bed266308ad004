/*
 * Downloads every image URL of one CPM ad and sets the ad's bitmap. A single image is used
 * directly; several images are composited on a background thread. Each URL gets a slot in
 * mBitmapResults by position, and after every result the slots are checked for completion. A
 * failed URL is retried up to twice before NET_ERROR is reported. The listener gets exactly one
 * outcome per fetch, delivered on the main thread, guarded by mNotified. Call
 * fetchZzAdImageContent after construction.
 */
package com.taobao.alimama.cpm;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alimama.io.ImageDownloader;
import com.taobao.alimama.misc.ImageCompositer;
import com.taobao.alimama.misc.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.utils.ArrayUtils;
import com.taobao.utils.BackgroundExecutor;
import com.taobao.utils.MainThreadExecutor;

import java.util.concurrent.atomic.AtomicReference;

final class ZzAdContentDownloader {
    public enum ErrorCode {
        SUCC,
        NET_ERROR,
        COMPOSITE_ERROR,
        UNKNOWN_ERROR;
    }

    interface DownloadListener {
        void onAdDowloadCompleted(final CpmAdvertise advertise, ErrorCode errorCode);
    }

    private ImageDownloader mImageDownloader;
    private String mNamespace;
    private CpmAdvertise mAdvertise;
    private DownloadListener mListener;

    /**
     * One slot per image URL, indexed by its position in imageUrls. A slot stays null until that
     * URL finishes, then holds a reference to the bitmap, or to null once retries run out.
     */
    private AtomicReference<Bitmap>[] mBitmapResults;
    /**
     * Reset at the start of each fetch and set by the first notification. Any later outcome of the
     * same fetch is dropped.
     */
    private volatile boolean mNotified;

    ZzAdContentDownloader(@Nullable String namespace, @NonNull CpmAdvertise zzAd,
                          AlimamaCpmAdConfig config, DownloadListener listener) {
        mNamespace = namespace;
        mImageDownloader = new ImageDownloader(config.bizId,
                config.bitmapTargetWidth, config.bitmapTargetHeight, config.imageConfig);
        mAdvertise = zzAd;
        mListener = listener;
    }

    void fetchZzAdImageContent() {
        mNotified = false;
        // With no image URLs, the fetch reports SUCC at once and the ad's bitmap is left as it
        // was.
        if (mAdvertise.imageUrls == null || mAdvertise.imageUrls.isEmpty()) {
            notifyDownloadCompleted(ErrorCode.SUCC);
        } else {
            mBitmapResults = new AtomicReference[mAdvertise.imageUrls.size()];

            int pos = 0;
            for (String imgUrl : mAdvertise.imageUrls) {
                // pos++ hands the listeners slot indexes 0 to n-1 in URL order.
                mImageDownloader.downloadUsingPhenix(imgUrl, new ImgDownloadListener(pos++));
            }
        }
    }

    private void checkAndFireCallbackOrComposite(ErrorCode errorCode) {
        // A failure is reported at once without waiting for the other URLs. Their later results
        // are then dropped by the mNotified guard.
        if (errorCode != ErrorCode.SUCC) {
            notifyDownloadCompleted(errorCode);
            return;
        }

        boolean finished = ArrayUtils.all(mBitmapResults, new ArrayUtils.Selector<AtomicReference<Bitmap>, Boolean>() {
            @Override
            public Boolean onSelect(AtomicReference<Bitmap> input) {
                return input != null;
            }
        });
        if (finished) {
            // Example with one URL: the bitmap is used as is, and the outcome is SUCC only if it
            // is non-null.
            if (mBitmapResults.length == 1) {
                mAdvertise.bitmap = mBitmapResults[0].get();
                notifyDownloadCompleted(mBitmapResults[0].get() != null ? ErrorCode.SUCC : ErrorCode.UNKNOWN_ERROR);
            } else if (mBitmapResults.length > 1) {
                // Every slot is non-null here, because finished was checked above, so get() can be
                // called on each.
                boolean compositable = ArrayUtils.all(mBitmapResults, new ArrayUtils.Selector<AtomicReference<Bitmap>, Boolean>() {
                    @Override
                    public Boolean onSelect(AtomicReference<Bitmap> input) {
                        return input.get() != null;
                    }
                });

                if (compositable) {
                    Bitmap[] input = new Bitmap[mBitmapResults.length];
                    ArrayUtils.translate(mBitmapResults, input, new ArrayUtils.Selector<AtomicReference<Bitmap>, Bitmap>() {
                        @Override
                        public Bitmap onSelect(AtomicReference<Bitmap> param) {
                            return param.get();
                        }
                    });
                    // The notification for several images comes from ImageCompositeRunnable once
                    // compositing ends.
                    BackgroundExecutor.execute(new ImageCompositeRunnable(input));
                } else {
                    mAdvertise.bitmap = null;
                    notifyDownloadCompleted(ErrorCode.UNKNOWN_ERROR);
                }
            }
        }
    }

    /**
     * Synchronized so the check and set of mNotified stay atomic across the download callbacks and
     * the compositing thread.
     */
    private synchronized void  notifyDownloadCompleted(final ErrorCode errorCode) {
        // Only the first result of a fetch reaches the listener.
        if (mNotified) {
            return;
        }
        mNotified = true;
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdDowloadCompleted(mAdvertise, errorCode);
                }
            }
        });

    }

    private class ImgDownloadListener implements ImageDownloader.DownloadListener {
        int position;
        int retriedTimes;

        ImgDownloadListener(final int pos) {
            this.position = pos;
            this.retriedTimes = 0;
        }

        @Override
        public void onFailed(final String url, String originalUrl, String errorCode, String msg) {
            TaoLog.Loge("AlimamaSdk", "Downloaded failed, url = " + url);
            AppMonitor.Alarm.commitFail("Munion", "Munion_CpmImageReq_Fail", url , "0", String.valueOf(retriedTimes));
            // The logged count is 0 on the first failure, 1 on the second, and -1 on the third,
            // which is final.
            int count = retriedTimes == 2 ? -1 : retriedTimes;
            UserTrackLogs.trackAdLog("image_download_fail", "namespace=" + mNamespace, "pid=" + mAdvertise.pid
                    , "original_url=" + url, "count=" + count, "error_code=" + errorCode, "error_msg=" + msg, "url=" + url);

            KeySteps.mark("image_download_fail", "namespace=" + mNamespace
                    , "pid=" + mAdvertise.pid, "original_url=" + url, "count=" + count, "error_code=" + errorCode, "error_msg=" + msg
                    , "url=" + url);
            // This allows two retries, so three attempts in total. Each retry is posted 100 ms
            // later on the main thread and reuses this listener, so retriedTimes and position
            // carry over.
            if (retriedTimes < 2) {
                TaoLog.Logd("AlimamaSdk", "Retry image download...");
                retriedTimes++;

                MainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        mImageDownloader.downloadUsingPhenix(url, ImgDownloadListener.this);
                    }
                }, 100);
            } else {
                // When retries are exhausted, the slot is filled with an empty reference and
                // NET_ERROR ends the fetch.
                mBitmapResults[position] = new AtomicReference<Bitmap>(null);
                checkAndFireCallbackOrComposite(ErrorCode.NET_ERROR);
            }
        }

        @Override
        public void onSuccessed(String url, String originalUrl, Bitmap bitmap) {
            TaoLog.Logd("AlimamaSdk", "Downloaded successfully, url = " + url);
            KeySteps.mark("image_download_success", "namespace=" + mNamespace,
                    "pid=" + mAdvertise.pid, "url=" + url, "count=" + retriedTimes, "original_url=" + url, "url=" + url);

            // Filling the slot before the check lets the last success trigger the single-image
            // path or compositing.
            mBitmapResults[position] = new AtomicReference<>(bitmap);
            checkAndFireCallbackOrComposite(ErrorCode.SUCC);
        }
    }

    private class ImageCompositeRunnable implements Runnable {
        private ImageCompositer mCompositer = new ImageCompositer();
        private Bitmap[] mBitmaps;

        private ImageCompositeRunnable(Bitmap[] bitmaps) {
            this.mBitmaps = bitmaps;
        }

        @Override
        public void run() {
            ErrorCode errorCode = ErrorCode.SUCC;
            try {
                long startTime = SystemClock.elapsedRealtime();
                // The composited bitmap is set before the notification is sent. On an exception
                // the ad's bitmap is left unchanged and COMPOSITE_ERROR is reported.
                mAdvertise.bitmap = mCompositer.Composite(mBitmaps);
                TaoLog.Logd("AlimamaSdk", "Image composited, using time " + (SystemClock.elapsedRealtime() - startTime) + " ms");
            } catch (Exception e) {
                errorCode = ErrorCode.COMPOSITE_ERROR;
            }

            notifyDownloadCompleted(errorCode);
        }
    }
}
