// Stand-in for the UI kit's ratio feature (com.taobao.uikit.feature.features.RatioFeature): the
// host keeps its measured width and takes the height that the width to height ratio gives.
package com.taobao.uikit.feature.features;

import android.view.View;

public class RatioFeature extends AbsFeature<View> {

    private float mRatio;

    /** Width divided by height; 0 or less leaves the host's own height. */
    public void setRatio(float ratio) {
        mRatio = ratio;
        if (mHost != null) {
            mHost.requestLayout();
        }
    }

    /** The height that the ratio gives for this width, or the measured one without a ratio. */
    public int heightFor(int width, int measuredHeight) {
        return mRatio > 0 ? Math.round(width / mRatio) : measuredHeight;
    }
}
