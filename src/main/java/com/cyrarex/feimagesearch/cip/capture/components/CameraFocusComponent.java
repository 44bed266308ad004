/*
 * Shows a focus indicator centred on a touch point and hides it one second after the latest call,
 * acting as its own Handler for the delayed hide.
 */
package com.cyrarex.feimagesearch.cip.capture.components;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.htao.android.R;

/**
 * 聚焦组件
 *
 * 
 */
public class CameraFocusComponent extends Handler{
    private Activity mActivity;
    private View mCameraFocus;
    private final int MSG_HIDE_CAMERA_FOCUS = 0x10;

    public CameraFocusComponent(Activity activity){
        mActivity = activity;
    }

    public void show(float x, float y){
        // Looked up once; if the layout lacks it, show does nothing.
        if(mCameraFocus == null){
            mCameraFocus = mActivity.findViewById(R.id.camera_focus);
        }
        if (mCameraFocus != null) {
            mCameraFocus.setVisibility(View.VISIBLE);
            // 修改位置
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCameraFocus
                    .getLayoutParams();
            int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
            // 80 dp in pixels, e.g. 240 at density 3.
            int focusSize = (int)(80 * mActivity.getResources().getDisplayMetrics().density);

            // Centres the indicator on the point: size 240, x=500 gives leftMargin 380.
            params.topMargin = (int) y - focusSize/2;
            params.leftMargin = (int) x - focusSize/2;
            // Near the right edge rightMargin turns negative: width 1080, leftMargin 900, size 240
            // gives -60.
            if(screenWidth - params.leftMargin < focusSize){
                params.rightMargin = screenWidth - params.leftMargin - focusSize;
            } else {
                params.rightMargin = 0;
            }

            mCameraFocus.setLayoutParams(params);
            // Cancelling the pending hide restarts the timer, so repeated taps keep it visible.
            removeMessages(MSG_HIDE_CAMERA_FOCUS);
            sendEmptyMessageDelayed(MSG_HIDE_CAMERA_FOCUS, 1000);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case MSG_HIDE_CAMERA_FOCUS:
                // Only sent after show found the view, so it is non-null here.
                mCameraFocus.setVisibility(View.GONE);
                break;
        }
    }
}
