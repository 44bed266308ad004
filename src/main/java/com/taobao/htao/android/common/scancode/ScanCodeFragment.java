/*
 * Runs a camera screen that reads QR codes and barcodes from preview frames and then opens the
 * decoded link. The surface callbacks and the fragment lifecycle both lead to initCamera, with
 * hasSurface recording whether a drawing surface exists. Each preview frame starts a PreviewTask
 * only when no task is still marked as running. The task decodes a centred square of the frame off
 * the main thread and hands any text to parseDataSuccess. parseDataSuccess opens recognised hosts
 * directly and asks the user to confirm any other host.
 */
package com.taobao.htao.android.common.scancode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.fragment.BaseFragment;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.parser.MaBarParSer;
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.qr.parser.MaQrParSer;

import java.util.Locale;

@Page(name = "Page_Home_ScanCode")
public class ScanCodeFragment extends BaseFragment implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private final String TAG = "ScanCodeFragment";
    /**
     * Set true by surfaceCreated and false by surfaceDestroyed. onResume and PreviewTask read it
     * to decide whether the camera can run.
     */
    private boolean hasSurface = false;
    private FinderView finderView;
    private CameraManager cameraManager;
    private PreviewTask mPreviewTask;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    
    /**
     * Scan square in screen pixels, built once in initViews. The finder view draws it, and the
     * hint text is placed just below it.
     */
    private Rect mFirstRegion;
    
    private TextView mScancodeHint;
    int index = 1;
    
    /**
     * The value 12 is only a starting value. initViews replaces it with 10dp in pixels before any
     * layout pass reads it.
     */
    private int mHintPaddingTop = 12;

    @Override
    protected int getLayoutResID() {
        return R.layout.common_activity_scancode_camera;
    }

    @Override
    protected void initViews() {
        TLog.i(TAG, "initViews");
        finderView = (FinderView) mainView.findViewById(R.id.viewfinder_view);
        mSurfaceView = (SurfaceView) mainView.findViewById(R.id.surface_view);
        mScancodeHint = (TextView) mainView.findViewById(R.id.scancode_hint);
        mSurfaceHolder = mSurfaceView.getHolder();
        cameraManager = new CameraManager(getActivity());
        mPreviewTask = new PreviewTask();
        // For a 1080x1920 screen, buildDefaultDecodeRegion gives (135, 555, 945, 1365), an
        // 810-pixel square centred on the screen.
        mFirstRegion = buildDefaultDecodeRegion(ScreenUtil.getDeviceWidthPixels(getActivity()),
                ScreenUtil.getDeviceHeightPixels(getActivity()));
        finderView.setScanRegin(mFirstRegion);
        finderView.setCameraManager(cameraManager);
        
        mHintPaddingTop = ScreenUtil.dp2px(getActivity(), 10);
        TLog.i(TAG, "initView hint top " + (mFirstRegion.bottom + mHintPaddingTop));
        // Every layout pass resets the hint's top edge, so the hint stays 10dp below the scan
        // square whatever position the layout gives it.
        mScancodeHint.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                if (mScancodeHint != null && mFirstRegion != null) {
                    TLog.i(TAG, "buildDefaultDecodeRegion " + mFirstRegion.bottom);
                    mScancodeHint.setTop(mFirstRegion.bottom + mHintPaddingTop);
                }
                
            }
            
        });
        
        setTitle(getResources().getString(R.string.title_scancode));
    }

    @Override
    public void onResume() {
        super.onResume();
        TLog.i(TAG, "onResume");
        // If the surface outlived the pause, surfaceCreated will not fire again, so the camera is
        // reopened here. Otherwise the camera waits for surfaceCreated.
        if (hasSurface && mSurfaceHolder.getSurface().isValid()) {
            mSurfaceHolder.addCallback(this);
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception e) {
                TLog.e(TAG, "onResume initCamera failed", e);
            }
        } else {
            hasSurface = false;
            mSurfaceHolder.addCallback(this);
            // Push-buffer surfaces are what camera preview needs on older platform versions. Newer
            // versions set this type automatically.
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public void onPause() {
        // Cancels any decode still running, so that its result cannot arrive after the camera is
        // closed.
        mPreviewTask.cancel(true);
        TLog.i(TAG, "onPause");
        closeCameraDriver();
        if (!hasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
            hasSurface = false;
        }
        super.onPause();
    }

    /**
     * The order matters: the driver must be opened on the surface before preview starts, and
     * preview must run before a frame can be requested. Any failure is thrown to the caller, which
     * logs it.
     */
    private void initCamera(SurfaceHolder surfaceHolder) throws Exception {
        if (cameraManager != null) {
            cameraManager.openDriver(surfaceHolder);
            cameraManager.startPreview();
            cameraManager.requestPreviewFrame(this);
        }
    }

    /**
     * Unregisters the frame callback before stopping and closing the camera, so no new frame
     * reaches onPreviewFrame while the camera is being torn down.
     */
    private synchronized void closeCameraDriver() {
        mSurfaceHolder.removeCallback(this);
        if (cameraManager != null) {
            cameraManager.requestPreviewFrame(null);
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        TLog.i(TAG, "surfaceCreated");
        // The guard stops the camera being opened a second time if the surface is reported created
        // again while it is already marked present.
        if (!hasSurface) {
            hasSurface = true;
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception e) {
                TLog.e(TAG, "surfaceCreated initCamera failed", e);
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        TLog.i(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        TLog.i(TAG, "surfaceDestroyed");
        hasSurface = false;

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        TLog.i(TAG, "onPreviewFrame");
        // begin stays true from here until onPostExecute or onCancelled. This allows only one
        // decode at a time, and frames that arrive meanwhile are dropped.
        if (!mPreviewTask.begin) {
        	TLog.i(TAG, "PreviewTask start");
        	mPreviewTask = new PreviewTask();
            mPreviewTask.mData = data;
            mPreviewTask.mCamera = camera;
            mPreviewTask.begin = true;
            mPreviewTask.execute();
        }
    }

    private class PreviewTask extends AsyncTask<Void, Void, MaResult> {
        public byte[] mData;
        public Camera mCamera;
        public boolean begin = false;

        @Override
        protected MaResult doInBackground(Void... params) {
            MaResult result = null;
            // Checks hasSurface because the surface may have been destroyed between the frame
            // arriving and this background run.
            begin = true;
            TLog.i(TAG, "begin handle");
            if (hasSurface) {
                Camera.Size size = mCamera.getParameters().getPreviewSize();
                int format = mCamera.getParameters().getPreviewFormat();

                MaAnalyzeAPI.registerResultParser(new MaBarParSer());
                MaAnalyzeAPI.registerResultParser(new MaQrParSer());

                YuvImage maYuv = new YuvImage(mData, format, size.width, size.height, null);
                // The frame is in camera orientation, so a 1920x1080 frame also gives (135, 555,
                // 945, 1365). After the axis swap this becomes (555, 135, 1365, 945), which lies
                // inside the frame.
                Rect rect = buildDefaultDecodeRegion(maYuv.getWidth(), maYuv.getHeight());

                // the camera frame is rotated relative to the screen, so swap the axes
                Rect rectForCamera = new Rect(rect.top, rect.left, rect.bottom, rect.right);
                result = MaAnalyzeAPI.decode(maYuv, rectForCamera, MaType.QR, MaType.PRODUCT, MaType.EXPRESS, MaType.MEDICINE);
            }

            return result;
        }

        @Override
        protected void onPostExecute(MaResult result) {
            super.onPostExecute(result);
            // A null result means no surface or nothing decoded. Clearing begin lets the next
            // frame start a new attempt.
            if (result == null) {
                begin = false;
            } else {
                TLog.i(TAG, "get result " + result.getText());
                // Requests a back navigation through the activity's fragment manager, then shows
                // and routes the decoded text.
                getTActivity().getTFragmentManager().postOnBackPressed();
                parseDataSuccess(result.getText());
                begin = false;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            begin = false;
        }
    }

    /**
     * Shows the decoded text as a toast and plays the notification sound. Known hosts are
     * forwarded at once. Any other URL is forwarded only if the user taps yes in the warning
     * dialog, and tapping no simply dismisses it.
     */
    private void parseDataSuccess(final String url) {
        Toast.makeText(getActivity(), url, Toast.LENGTH_SHORT).show();
        playVoice();

        if (isKnownHost(url)) {
            RouterAdapter.forward(url);
        } else {

            new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.dialog_scancode_danger_title))
                    .setMessage(getString(R.string.dialog_scancode_danger_hint))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RouterAdapter.forward(url);
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }

    }

    /**
     * Returns false when the text has no host. Otherwise the host matches taobao.com or any
     * subdomain of it, or any host whose second-to-last label is "alibaba". For example,
     * "m.alibaba.com" splits into [m, alibaba, com] and matches.
     */
    private static boolean isKnownHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        if (host.equals("taobao.com") || host.endsWith(".taobao.com")) {
            return true;
        }
        String[] labels = host.split("\\.");
        return labels.length >= 2 && labels[labels.length - 2].equals("alibaba");
    }

    private void playVoice() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Any failure while looking up or playing the tone is caught and logged, so a missing
            // sound never interrupts routing.
            Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
            r.play();
        } catch (Exception e) {
            TLog.e(TAG, "playVoice failed", e);
        }
    }

    /**
     * Builds a square whose side is three quarters of the shorter dimension. It sits one eighth in
     * from the short edges and is centred along the long axis. Callers pass either the screen size
     * or the camera frame size.
     */
    private Rect buildDefaultDecodeRegion(int width, int height) {
        int previewSide = Math.min(width, height);
        int outerSide = Math.max(width, height);
        int scanSpaceStart = previewSide / 8;
        int scanSpaceSide = previewSide - scanSpaceStart * 2;
        int left = scanSpaceStart;
        int top = (outerSide - scanSpaceSide) / 2;
        int right = left + scanSpaceSide;
        int bottom = top + scanSpaceSide;
        return new Rect(left, top, right, bottom);
    }
}
