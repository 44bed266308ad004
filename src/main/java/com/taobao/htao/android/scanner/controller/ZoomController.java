/*
 * Adds a zoom seek bar to a parent view and turns seek bar moves, pinches and vertical drags into
 * camera zoom levels sent through a CameraManager. The bar has a few coarse steps, at most seven,
 * and each step stands for a fixed number of camera zoom indices worked out from the camera's
 * maximum zoom. onCameraOpen must run after construction to set that range, enable the bar and
 * install the gesture listener on the parent. A Handler on the constructing thread's looper shows
 * the bar on touch and hides it 2000 ms after the touch ends.
 */
package com.taobao.htao.android.scanner.controller;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.taobao.htao.android.R;
import com.taobao.htao.android.common.util.ViewMetrics;
import com.taobao.ma.camera.CameraManager;

public class ZoomController {

    private static final int MSG_SEEKBAR_SHOW = 0;
    private static final int MSG_SEEKBAR_HIDE = 1;
    private static final int ZOOMBAR_HIDE_DELAY = 2000;// 控制条自动隐藏时间

    private View mZoomLayout;
    private SeekBar zoomSeekBar;
    private int maxZoom;
    /**
     * Camera zoom indices per seek bar step; stays zero until setInitZoom finds a zoomable camera.
     */
    private int unitOfZoom;
    /**
     * Lowered to the camera's maximum zoom when that is smaller, and then used as the seek bar
     * maximum.
     */
    private int maxZoomCount = 7;   // 放大级次
    private ViewGroup mParent;

    private CameraManager mCameraManager;

    @SuppressLint("HandlerLeak")
    private Handler seekBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEEKBAR_SHOW:
                    mZoomLayout.setVisibility(View.VISIBLE);
                    break;
                case MSG_SEEKBAR_HIDE:
                    mZoomLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 初始化放大、缩小控制条
     */
    public ZoomController(ViewGroup parent) {
        mParent = parent;
        initZoomLayout();
    }


    private void initZoomLayout() {
        mZoomLayout = LayoutInflater.from(mParent.getContext()).inflate(R.layout.scanner_view_zoom, mParent, false);
        mParent.addView(mZoomLayout);

        zoomSeekBar = (SeekBar) mZoomLayout.findViewById(R.id.scanner_finderview_seekbar);

        // Only manages visibility: a pending hide is cancelled on press so an earlier timer cannot
        // hide the bar mid-touch. Returning false leaves the drag itself to the SeekBar.
        zoomSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        seekBarHandler.removeMessages(MSG_SEEKBAR_HIDE);
                        seekBarHandler.sendEmptyMessage(MSG_SEEKBAR_SHOW);
                        break;
                    case MotionEvent.ACTION_UP:
                        seekBarHandler.sendEmptyMessageDelayed(MSG_SEEKBAR_HIDE, ZOOMBAR_HIDE_DELAY);
                        break;
                }
                return false;
            }
        });
        zoomSeekBar.setOnSeekBarChangeListener(onZoomSeekBarChangeListener);

    }

    public void onCameraOpen(CameraManager cameraManager) {
        mCameraManager = cameraManager;
        setInitZoom(cameraManager.getCamera());

        // Clears queued show/hide messages first, so the bar flashes once for the full delay after
        // each camera open.
        seekBarHandler.removeMessages(MSG_SEEKBAR_HIDE);
        seekBarHandler.removeMessages(MSG_SEEKBAR_SHOW);
        seekBarHandler.sendEmptyMessage(MSG_SEEKBAR_SHOW);
        seekBarHandler.sendEmptyMessageDelayed(MSG_SEEKBAR_HIDE, ZOOMBAR_HIDE_DELAY);
    }


    private SeekBar.OnSeekBarChangeListener onZoomSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBarHandler.sendEmptyMessageDelayed(MSG_SEEKBAR_HIDE, ZOOMBAR_HIDE_DELAY);
        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekBarHandler.removeMessages(MSG_SEEKBAR_HIDE);
            seekBarHandler.sendEmptyMessage(MSG_SEEKBAR_SHOW);
        }


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The bar is disabled when the camera has no usable zoom. The fromUser check skips
            // programmatic setProgress calls, since zoom() already calls changeZoom itself.
            if (!seekBar.isEnabled()) {
                return;
            }

            if (!fromUser) {
                return;
            }
            changeZoom(progress);
        }
    };


    /**
     * Scales a seek bar step to a camera zoom index, e.g. step 3 with unitOfZoom 4 gives index 12.
     * Failures from the camera are printed and swallowed, so the bar can show a step the camera
     * did not apply.
     */
    private void changeZoom(int progress) {
        int realProgress = progress * unitOfZoom;
        if (realProgress > maxZoom) {
            realProgress = maxZoom;
        }
        try {
            if (mCameraManager != null) {
                mCameraManager.setZoomParameter(realProgress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setInitZoom(Camera camera) {

        // Without zoom support, or with a maximum of 1 or less, the bar stays disabled and no
        // parent gesture listener is installed.
        if (camera == null || !camera.getParameters().isZoomSupported()) {
            zoomSeekBar.setEnabled(false);
            return;
        }
        int max = camera.getParameters().getMaxZoom();
        if (max <= 1) {
            zoomSeekBar.setEnabled(false);
            return;
        }
        zoomSeekBar.setProgress(camera.getParameters().getZoom());
        zoomSeekBar.setEnabled(true);
        maxZoom = max;
        if (maxZoom < maxZoomCount) {
            maxZoomCount = maxZoom;
        }
        // Example: maxZoom 30 gives 30 / 7 = 4 indices per step. A current zoom of 10 then shows
        // as step 10 / 4 = 2. The guard keeps the unit at least 1 so the division below cannot
        // divide by zero.
        unitOfZoom = maxZoom / maxZoomCount;
        if (unitOfZoom <= 0) {
            unitOfZoom = 1;
        }

        int defProgress = camera.getParameters().getZoom();
        zoomSeekBar.setMax(maxZoomCount);
        zoomSeekBar.setProgress(defProgress / unitOfZoom);

        mParent.setOnTouchListener(new ZoomTouchListener());
    }


    /**
     * Converts gestures on the parent into whole seek bar steps. unint is the pinch distance in
     * pixels per step and is reset on each first touch to one seventh of the screen width reported
     * by ViewMetrics.
     */
    public class ZoomTouchListener implements View.OnTouchListener {

        float textSize = 0f;
        int unint = 50;
        float oldDist;
        float oldY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int height = zoomSeekBar.getMeasuredHeight();
            // Vertical drag distance per step is three fifths of the bar height per step, e.g.
            // height 700 with 7 steps gives 700 / 7 * 3 / 5 = 60 px.
            int unit = height / maxZoomCount * 3 / 5;
            int pointerCount = event.getPointerCount();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    oldY = event.getY();
                    seekBarHandler.removeMessages(MSG_SEEKBAR_HIDE);
                    seekBarHandler.sendEmptyMessage(MSG_SEEKBAR_SHOW);
                    unint = ViewMetrics.screenWidth() / 7;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(event, 0, 1);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A pinch only zooms once the spacing changes by more than unint. The step
                    // count is fractional, e.g. unint 154 and spacing 200 to 400 gives +1.3.
                    // oldDist is then reset so the next step is measured from here.
                    if (pointerCount == 2) {
                        float newDist = spacing(event, 0, 1);
                        if (newDist > oldDist + unint) {
                            zoom((newDist - oldDist) / unint);
                            oldDist = newDist;
                        }
                        if (newDist < oldDist - unint) {
                            zoom((newDist - oldDist) / unint);
                            oldDist = newDist;
                        }
                    } else if (pointerCount == 1) {
                        float newY = event.getY();
                        if (Math.abs(newY - oldY) > unit) {
                            // The sign is flipped so dragging up (smaller y) zooms in. With unit
                            // 60, moving up 90 px gives +1.5.
                            zoom(-(newY - oldY) / unit);
                            oldY = newY;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    seekBarHandler.sendEmptyMessageDelayed(MSG_SEEKBAR_HIDE, ZOOMBAR_HIDE_DELAY);
                    break;

                // When a finger lifts, the baseline is rebuilt from the pointers that remain. This
                // keeps the next move from jumping: the two survivors' spacing after a
                // three-finger pinch, or the remaining pointer's y after a two-finger gesture.
                case MotionEvent.ACTION_POINTER_UP:
                    if (pointerCount == 3) {
                        switch (event.getActionIndex()) {
                            case 0:
                                oldDist = spacing(event, 1, 2);
                                break;
                            case 1:
                                oldDist = spacing(event, 0, 2);
                                break;
                            case 2:
                                oldDist = spacing(event, 0, 1);
                                break;
                        }
                    } else if (pointerCount == 2) {
                        if (event.getActionIndex() == 0) {
                            oldY = event.getY(1);
                        } else
                            oldY = event.getY();
                    }
                    break;
            }

            // Returning true keeps the listener receiving the later events of the same gesture.
            return true;
        }


        private void zoom(float f) {
            // The sum is truncated, not each step, so progress 3 with f = -1.3 gives 1 while f =
            // +1.3 gives 4. The result is clamped to 0..max before being shown and applied.
            int process = (int) (zoomSeekBar.getProgress() + f);
            if (process < 0) {
                process = 0;
            }
            if (process > zoomSeekBar.getMax()) {
                process = zoomSeekBar.getMax();
            }
            zoomSeekBar.setProgress(process);
            changeZoom(process);
        }


        /**
         * Straight-line distance in pixels between the two pointers at the given indices.
         */
        private float spacing(MotionEvent event, int firstPoint, int secondPoint) {
            float x = event.getX(firstPoint) - event.getX(secondPoint);
            float y = event.getY(firstPoint) - event.getY(secondPoint);
            return (float) Math.sqrt(x * x + y * y);
        }
    }
}
