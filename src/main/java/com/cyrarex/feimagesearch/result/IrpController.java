package com.cyrarex.feimagesearch.result;

import android.app.Activity;

import com.cyrarex.feimagesearch.detect.DetectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The result page's activity side: closing the page, and the parts that the capture page detected
 * in a picture, kept by the picture's path until the result page reads them.
 */
public class IrpController {

    /** The parts detected in one picture: the main one, all of them, and whether the front camera took it. */
    public static class DetectInfo {
        private final DetectResult.DetectPartBean mMainPart;
        private final List<DetectResult.DetectPartBean> mBeans;
        private final boolean mFrontCamera;

        DetectInfo(DetectResult.DetectPartBean mainPart, List<DetectResult.DetectPartBean> beans, boolean frontCamera) {
            mMainPart = mainPart;
            mBeans = beans;
            mFrontCamera = frontCamera;
        }

        public DetectResult.DetectPartBean getMainPart() {
            return mMainPart;
        }

        public List<DetectResult.DetectPartBean> getBeans() {
            return mBeans;
        }

        public boolean isFrontCamera() {
            return mFrontCamera;
        }
    }

    private static final Map<String, DetectInfo> sDetectCache = new HashMap<>();

    private final Activity mActivity;

    public IrpController(Activity activity) {
        mActivity = activity;
    }

    public static synchronized void setCacheDetectRes(String picPath, DetectResult.DetectPartBean mainPart,
                                                      List<DetectResult.DetectPartBean> parts, boolean isFrontCamera) {
        // A copy: the capture page's list is cleared when its results are.
        sDetectCache.put(picPath, new DetectInfo(mainPart,
                parts == null ? null : new ArrayList<>(parts), isFrontCamera));
    }

    /** The parts kept for the picture at picPath, or null. */
    public static synchronized DetectInfo getCacheDetectRes(String picPath) {
        return sDetectCache.get(picPath);
    }

    public void finish() {
        mActivity.finish();
    }

    /** Goes back from the result page, as the back key does. */
    public void safeActivityBack() {
        if (!mActivity.isFinishing()) {
            mActivity.onBackPressed();
        }
    }
}
