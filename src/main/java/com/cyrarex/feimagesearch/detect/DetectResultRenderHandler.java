package com.cyrarex.feimagesearch.detect;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarex.feimagesearch.ui.DetectView;

import java.util.List;

/**
 * Draws the parts detected in the camera's frames over the preview: a DetectView in the given
 * layer, showing the current result's main part, with taps on it handed to the click callback.
 */
public class DetectResultRenderHandler {

    /** The capture page that the handler's results are for. */
    public interface CallBack {
    }

    private final ViewGroup mLayer;
    private final DetectView mView;
    private final DetectResult mResult = new DetectResult();
    private CallBack mCallback;
    private boolean mLockOnMainOnly;
    private boolean mLockOnStable;

    public DetectResultRenderHandler(ViewGroup layer) {
        mLayer = layer;
        mView = new DetectView(layer.getContext());
        mView.setDetectResultModel(mResult);
        layer.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public DetectView getView() {
        return mView;
    }

    public void showResRenderView() {
        mLayer.setVisibility(View.VISIBLE);
    }

    public void hideResRenderView() {
        mLayer.setVisibility(View.GONE);
    }

    public void setOnClickListener(DetectView.DetectClickCallback clickCallback) {
        mView.setClickCallback(clickCallback);
    }

    public void setCallback(CallBack callback) {
        mCallback = callback;
    }

    /** Whether a result is locked onto only when it has a main part. */
    public void setLockOnMainOnly(boolean lockOnMainOnly) {
        mLockOnMainOnly = lockOnMainOnly;
    }

    /** Whether a result is locked onto only while the phone stands still. */
    public void setLockOnStable(boolean lockOnStable) {
        mLockOnStable = lockOnStable;
    }

    /**
     * The frame's size (px) that the results' fractions refer to, and where the view shows it:
     * its size and its left and top in the view.
     */
    public void updateRect(int sourceWidth, int sourceHeight, int viewWidth, int viewHeight, int viewLeft, int viewTop) {
        Rect source = new Rect(0, 0, sourceWidth, sourceHeight);
        mView.setImageSourceRect(source);
        mView.setImageSourceDetectRect(source);
        mView.setImageViewRect(new Rect(viewLeft, viewTop, viewLeft + viewWidth, viewTop + viewHeight));
    }

    public DetectResult.DetectPartBean getMainPart() {
        return mResult.getMainPart();
    }

    public List<DetectResult.DetectPartBean> getPartList() {
        return mResult.getDetectResult();
    }

    /** Drops the shown result and its box. */
    public void clearAllResult() {
        mResult.getDetectResult().clear();
        mResult.setMainPart(null);
        mView.clear();
        mView.invalidate();
    }

    /** Puts the box on the part at the point of the view (the tap's hit rules), if one is there. */
    public void setFocus(float x, float y) {
        mView.onClickAt(x, y);
    }

    /** Takes the box off the current part. */
    public void clearFocus() {
        mView.updateBean(null, DetectView.ANIMATION_TYPE_NONE);
    }
}
