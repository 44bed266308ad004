/*
 * Preset ScaleAnimation whose constructor fixes every parameter, so callers only start it on a
 * view.
 */
package com.alibaba.mobileim.ui.contact;

import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * 选中的成员头像加入底栏时的动画：从中心由无放大到原大小，略过头再回弹
 */
public class AdvScaleAnimation extends ScaleAnimation {

    public AdvScaleAnimation() {
        // A value of 0.5 relative to the view itself puts the pivot at its centre.
        super(0f, 1f, 0f, 1f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
        setInterpolator(new OvershootInterpolator());
    }
}
