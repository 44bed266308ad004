/*
 * Drives a timed transition of a Geometry's blend or alpha ratio. start() records the start time
 * and writes fromRatio to the target. The caller then invokes update() each frame, which routes to
 * the blend or alpha path by animateMode. That path interpolates from elapsed wall-clock time and,
 * on completion, writes toRatio exactly and stops. setTarget must be called before start, and the
 * blend path also needs setTargetTexture.
 */
package com.alibaba.ais.vrsdk.panovr.common;

import com.alibaba.ais.vrsdk.panovr.common.geometry.Geometry;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLTexture;

import java.util.Calendar;

public class Animation {
    public static final int ALPHA_MODE = 1;
    public static final int BLEND_MODE = 0;
    private int animateMode;
    private boolean isAnimating;
    private float mAnimateTime;
    private Geometry mTarget;
    private GLTexture mTargetTexture;
    /**
     * Millisecond timestamp taken in start(). It is not advanced per frame, so progress always
     * measures from the start, not from the previous frame.
     */
    private double prevTime;

    public float fromRatio;
    public float toRatio;

    public void setTarget(Geometry target) {
        mTarget = target;
    }

    public void setTargetTexture(GLTexture target) {
        mTargetTexture = target;
    }

    /**
     * Mode 0 runs the blend path, mode 1 the alpha path, and any other value does nothing.
     */
    public void update() {
        switch (animateMode) {
            case 0:
                updateBlend();
                break;
            case 1:
                updateAlpha();
                break;
        }

    }

    public void updateBlend() {
        if (this.isAnimating) {
            this.mTargetTexture.bindTexture(0);
            Calendar cal = Calendar.getInstance();
            double currentTime = (double) cal.getTimeInMillis();
            if (this.prevTime != 0.0) {
                // Elapsed milliseconds divided by the duration in milliseconds. With mAnimateTime
                // 2 and 500 ms gone, progress is 0.25, so a ratio from 0 to 1 becomes 0.25 on the
                // forward branch or 0.75 on the inverted one.
                double progress = (currentTime - this.prevTime) / ((double) (this.mAnimateTime * 1000.0f));
                // a texture on sampler GL_TEXTURE0 blends forward, any other one blends inverted
                if (this.mTargetTexture.getTextureSampler() == 33984) {
                    this.mTarget.setBlendRatio(this.fromRatio + (((float) progress) * (this.toRatio - this.fromRatio)));
                } else {
                    this.mTarget.setBlendRatio(1.0f - (this.fromRatio + (((float) progress) * (this.toRatio - this.fromRatio))));
                }
                // The last frame can overshoot past 1, so after stopping the ratio is rewritten to
                // exactly toRatio, or to its inverse for the other sampler.
                if (progress >= 1.0d) {
                    stop();
                    if (this.mTargetTexture.getTextureSampler() == 33984) {
                        this.mTarget.setBlendRatio(this.toRatio);
                    } else {
                        this.mTarget.setBlendRatio(1.0f - this.toRatio);
                    }
                    // The bound texture is released once the transition completes, so this
                    // animation cannot be replayed with it.
                    this.mTargetTexture.destroyTexture();
                }
            }
        }
    }

    public void updateAlpha() {
        if (isAnimating) {
            Calendar cal = Calendar.getInstance();
            double currentTime = (double) cal.getTimeInMillis();
            if (prevTime != 0.0) {
                double progress = (currentTime - this.prevTime) / ((double) (this.mAnimateTime * 1000.0f));
                mTarget.setAlphaRatio(fromRatio + (((float) progress) * (toRatio - fromRatio)));
                if (progress >= 1.0d) {
                    stop();
                    mTarget.setAlphaRatio(toRatio);
                }
            }
        }
    }

    public void start() {
        this.isAnimating = true;
        Calendar cal = Calendar.getInstance();
        this.prevTime = (double) cal.getTimeInMillis();
        switch (animateMode) {
            case 0:
                mTarget.setBlendRatio(fromRatio);
                break;
            case 1:
                mTarget.setAlphaRatio(fromRatio);
                break;
        }
    }

    public void stop() {
        isAnimating = false;
    }
}
