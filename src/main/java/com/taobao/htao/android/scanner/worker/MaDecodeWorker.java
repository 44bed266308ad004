/*
 * Decodes camera preview frames on a background AsyncTask and hands each non-null MaResult to a
 * DecodeResultProcessor. onDecode is called once per frame. It starts a fresh MaDecodeTask only
 * when no task is decoding and the interval since the last successful result has passed. The task
 * registers the parsers, wraps the frame in a YuvImage and decodes its central three-quarter
 * region. onPostExecute then clears the busy flag, forwards the result and stamps the time.
 * onPause cancels the current task, and onDestroy releases the processor.
 */
package com.taobao.htao.android.scanner.worker;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.taobao.htao.android.scanner.DecodeResultProcessor;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.parser.MaBarParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.qr.parser.Ma4GParSer;
import com.taobao.ma.qr.parser.MaGen3ParSer;
import com.taobao.ma.qr.parser.MaQrParSer;
import com.taobao.ma.qr.parser.MaTBAntiFakeParSer;

import java.lang.ref.WeakReference;

@SuppressWarnings("deprecation")
public class MaDecodeWorker implements DecodeWorker {

    /**
     * Milliseconds, because it is compared with a System.currentTimeMillis() difference; it is
     * measured from the last non-null result, not from the last attempt.
     */
    private static final int DECODE_INTERVAL = 800;

    private DecodeResultProcessor mDecodeProcessor;
    private MaDecodeTask          mMaDecodeTask;
    /**
     * Starts at 0 and is only set when a decode returns a result, so the first frame and every
     * frame after a failed decode pass the interval check.
     */
    private long                  mLastDecodeTime;

    public MaDecodeWorker(Context context) {
        mDecodeProcessor = new DecodeResultProcessor(context);
        // This placeholder is never executed, because onDecode replaces it before calling execute,
        // but it lets onDecode read mDecoding and lets onPause cancel without null checks.
        mMaDecodeTask = new MaDecodeTask(this);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // After cancellation onCancelled runs instead of onPostExecute, so any result is dropped
        // and mDecoding is cleared for the next frame.
        mMaDecodeTask.cancel(true);
    }

    @Override
    public void onDestroy() {
        mDecodeProcessor.onDestroy();
    }

    @Override
    public void onDecode(byte[] data, Camera camera) {
        if (!mMaDecodeTask.mDecoding && System.currentTimeMillis() - mLastDecodeTime >= DECODE_INTERVAL) {
            // one decode task per time
            mMaDecodeTask = new MaDecodeTask(this);
            mMaDecodeTask.mData = data;
            mMaDecodeTask.mCamera = camera;
            // The preview size is read here on the calling thread, while the preview format is
            // read later inside doInBackground.
            mMaDecodeTask.mSize = camera.getParameters().getPreviewSize();
            // Set before execute so that a frame arriving before doInBackground starts already
            // sees the task as busy.
            mMaDecodeTask.mDecoding = true;
            mMaDecodeTask.execute();
        }
    }

    private static class MaDecodeTask extends AsyncTask<Void, Void, MaResult> {
        /**
         * True from onDecode until onPostExecute or onCancelled; onDecode uses it to allow only
         * one decode at a time.
         */
        private boolean                 mDecoding  = false;

        /**
         * Held weakly so that a running task does not keep the worker alive; if the worker is
         * collected, the result is discarded.
         */
        private WeakReference<MaDecodeWorker> mWorkerRef;
        private byte[]                  mData;
        private Camera.Size             mSize;
        private Camera                  mCamera;

        private MaDecodeTask(MaDecodeWorker worker) {
            mWorkerRef = new WeakReference<>(worker);
        }

        @Override
        protected MaResult doInBackground(Void... params) {
            MaResult result = null;
            try {
                mDecoding = true;

                // register parsers
                MaAnalyzeAPI.registerResultParser(new MaBarParSer());
                MaAnalyzeAPI.registerResultParser(new MaQrParSer());
                MaAnalyzeAPI.registerResultParser(new MaTBAntiFakeParSer());
                MaAnalyzeAPI.registerResultParser(new Ma4GParSer());
                MaAnalyzeAPI.registerResultParser(new MaGen3ParSer());

                // init params
                YuvImage yuvImage = new YuvImage(mData, mCamera.getParameters().getPreviewFormat(), mSize.width, mSize.height, null);
                // For a 640x480 frame this gives the rectangle (80, 60, 560, 420).
                Rect decodeRect = buildDefaultDecodeRegion(yuvImage.getWidth(), yuvImage.getHeight());

                // decode
                result = MaAnalyzeAPI.decode(yuvImage, decodeRect, MaType.QR, MaType.PRODUCT, MaType.EXPRESS, MaType.MEDICINE, MaType.GEN3);
            } catch (Throwable t) {

            }
            // Any Throwable thrown above leaves result null, so onPostExecute neither processes a
            // result nor updates mLastDecodeTime.
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mDecoding = false;
        }

        @Override
        protected void onPostExecute(MaResult result) {
            super.onPostExecute(result);
            mDecoding = false;
            MaDecodeWorker worker = mWorkerRef.get();
            if (result != null && worker != null) {
                worker.mDecodeProcessor.process(result);
                worker.mLastDecodeTime = System.currentTimeMillis();
            }
        }

        /**
         * 构建默认的中间解码区
         */
        private Rect buildDefaultDecodeRegion(int width, int height) {
            // Keeps three quarters of each dimension, centred; integer division rounds odd
            // remainders down.
            int fixWidth = (width * 3) / 4;
            int fixHeight = (height * 3) / 4;
            return new Rect((width - fixWidth) / 2, (height - fixHeight) / 2, (width + fixWidth) / 2, (height + fixHeight) / 2);
        }
    }
}
