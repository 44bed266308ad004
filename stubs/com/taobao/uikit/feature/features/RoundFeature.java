/*
 * Stand-in for the UI kit's round corner feature (com.taobao.uikit.feature.features.RoundFeature):
 * the host view is clipped to a rectangle with corners of the given radius (pixels).
 */
package com.taobao.uikit.feature.features;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundFeature extends AbsFeature<View> {

    private float mRadius;

    public void setRadius(float radius) {
        mRadius = radius;
        if (mHost != null) {
            mHost.invalidateOutline();
        }
    }

    @Override
    public void setHost(View host) {
        super.setHost(host);
        host.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        });
        host.setClipToOutline(true);
    }
}
