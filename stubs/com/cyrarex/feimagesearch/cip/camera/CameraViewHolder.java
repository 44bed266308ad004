/*
 * Stand-in for the image search's camera preview holder (the preview surface with its
 * CameraWrapper), which is in no file of this app. Its view is a plain dark panel, and it
 * opens and releases the stand-in wrapper as the page resumes and pauses.
 */
package com.cyrarex.feimagesearch.cip.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class CameraViewHolder {
    private final FrameLayout mRoot;
    private final CameraWrapper mWrapper = new CameraWrapper();

    public CameraViewHolder(Context context) {
        mRoot = new FrameLayout(context);
        mRoot.setBackgroundColor(Color.BLACK);
    }

    public CameraWrapper getWrapper() {
        return mWrapper;
    }

    public View getRoot() {
        return mRoot;
    }

    public int getViewWidth() {
        return mRoot.getWidth();
    }

    public int getViewHeight() {
        return mRoot.getHeight();
    }

    public void onResume() {
        mWrapper.open();
    }

    public void onPause() {
        mWrapper.release();
    }

    public void onDestroy() {
        mWrapper.release();
    }

    public void tyrReopenCamera() {
        mWrapper.open();
    }

    public void onDeviceMove() {
    }

    public void onActionUp(float rawX, float rawY) {
    }
}
