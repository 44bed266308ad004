package com.cyrarex.feimagesearch.detect;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts found in a picture, each a region given as fractions of the picture, with the main
 * part among them, the parts filtered out, and the area the detection focused on.
 */
public class DetectResult {

    /** Largest difference of any edge, as a fraction of the picture, between two similar regions. */
    private static final float SIMILAR_THRESHOLD = 0.05f;

    public static class DetectPartBean {
        public RectF region;

        /** Whether the other part shows the same object: its region is similar to this one's. */
        public boolean samePhysicalObject(DetectPartBean other) {
            return other != null && isRectSimilar(region, other.region);
        }

        public String toDisplayText() {
            return region == null ? "" : region.toShortString();
        }
    }

    private final List<DetectPartBean> mDetectResult = new ArrayList<>();
    private final List<DetectPartBean> mFilteredDetectResult = new ArrayList<>();
    private DetectPartBean mMainPart;
    private RectF mFocusArea;

    public static boolean isRectSimilar(RectF a, RectF b) {
        if (a == null || b == null) {
            return a == b;
        }
        return Math.abs(a.left - b.left) < SIMILAR_THRESHOLD && Math.abs(a.top - b.top) < SIMILAR_THRESHOLD
                && Math.abs(a.right - b.right) < SIMILAR_THRESHOLD && Math.abs(a.bottom - b.bottom) < SIMILAR_THRESHOLD;
    }

    /** The first part whose region is similar to rect, or null. */
    public DetectPartBean findSimilarBean(RectF rect) {
        for (DetectPartBean bean : mDetectResult) {
            if (isRectSimilar(bean.region, rect)) {
                return bean;
            }
        }
        return null;
    }

    public List<DetectPartBean> getDetectResult() {
        return mDetectResult;
    }

    /** Replaces the parts in place, so a view that holds this result sees the new ones. */
    public void setDetectResult(List<DetectPartBean> parts) {
        mDetectResult.clear();
        if (parts != null) {
            mDetectResult.addAll(parts);
        }
    }

    public List<DetectPartBean> getFilteredDetectResult() {
        return mFilteredDetectResult;
    }

    public DetectPartBean getMainPart() {
        return mMainPart;
    }

    public void setMainPart(DetectPartBean mainPart) {
        mMainPart = mainPart;
    }

    public RectF getFocusArea() {
        return mFocusArea;
    }
}
