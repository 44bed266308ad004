package com.cyrarex.feimagesearch.detect;

import android.app.Activity;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrarex.feimagesearch.ui.DetectView;

/**
 * The result page's box over the searched picture: a DetectView laid over the picture's container,
 * hidden until the detected parts are first shown, which the user may then move or change.
 */
public class DetectResultEditHandler {

    /** What the user did with the box: picked another part, moved the box, dragged the picture. */
    public interface DetectResultEditCallback {
        void onMainPartChanged(RectF rect, DetectResult.DetectPartBean newMainPart);

        void onRegionChanged(RectF rectF, DetectResult.DetectPartBean newMainPart);

        void onOffsetChanged(int delta);
    }

    private final DetectView mDetectView;
    private DetectResult mDetectResult;
    private DetectResultEditCallback mCallback;

    public DetectResultEditHandler(Activity activity, ImageView previewImage) {
        mDetectView = new DetectView(activity);
        mDetectView.setVisibility(View.INVISIBLE);
        ((ViewGroup) previewImage.getParent()).addView(mDetectView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDetectView.setCallback(new DetectView.DetectEditCallback() {
            @Override
            public void onMainPartChanged(DetectResult.DetectPartBean detectPart) {
                if (mCallback != null) {
                    mCallback.onMainPartChanged(mDetectView.getCurrentRect(), detectPart);
                }
            }

            @Override
            public void onMainPartEdited(RectF mainRect, @Nullable DetectResult.DetectPartBean detectPart) {
                if (mCallback != null) {
                    mCallback.onRegionChanged(mainRect, detectPart);
                }
            }

            @Override
            public void onOffsetChanged(int offset) {
                if (mCallback != null) {
                    mCallback.onOffsetChanged(offset);
                }
            }
        });
    }

    public void setCallback(DetectResultEditCallback callback) {
        mCallback = callback;
    }

    public void setDetectResult(DetectResult detectResult) {
        mDetectResult = detectResult;
        mDetectView.setDetectResultModel(detectResult);
    }

    public DetectResult getDetectResult() {
        return mDetectResult;
    }

    public DetectView getDetectView() {
        return mDetectView;
    }

    public void setEditEnable(boolean enable) {
        mDetectView.setEditable(enable);
        mDetectView.setTouchable(enable);
    }

    /** Whether the box is shown: after renderWithMaskAlphaAnim. */
    public boolean isVisibility() {
        return mDetectView.getVisibility() == View.VISIBLE;
    }

    /** The height of the window that the picture shows in. */
    public int getHeight() {
        return mDetectView.getHeight();
    }

    /** Shows the main part's box, the rest of the picture fading behind a mask. */
    public void renderWithMaskAlphaAnim() {
        mDetectView.setVisibility(View.VISIBLE);
        mDetectView.updateBean(mDetectResult == null ? null : mDetectResult.getMainPart(),
                DetectView.ANIMATION_TYPE_MASK_ALPHA);
    }
}
