/*
 * Builds a source from a chained Builder and copies its fields once at build(). In this stub, only
 * the particle class, bitmap, count and bounds listener reach the built object; the angle, alpha,
 * acceleration, size and speed setters store nothing.
 */
package com.taobao.cainiao.logistic.ui.view.partictal.opengl;

import android.graphics.Bitmap;

import com.taobao.cainiao.logistic.ui.view.partictal.base.ParticalBounds;

import java.util.List;

/**
 * Stand-in for the GL particle renderer's source: the particles' kind, picture, counts and ranges
 * as its builder is given them, and where they start and live. Nothing is drawn from it.
 */
public class GlParticleSource {

    public interface BoundsListener {
        List<ParticalBounds> getStartBounds(Bitmap partical);

        List<ParticalBounds> getLiveBounds(Bitmap partical);
    }

    public final Class<? extends GlParticle> particleClass;
    public final Bitmap bitmap;
    public final int count;
    public final BoundsListener boundsListener;

    private GlParticleSource(Builder builder) {
        particleClass = builder.particleClass;
        bitmap = builder.bitmap;
        count = builder.count;
        boundsListener = builder.boundsListener;
    }

    public static class Builder {
        private Class<? extends GlParticle> particleClass;
        private Bitmap bitmap;
        private int count;
        private BoundsListener boundsListener;

        public Builder setParticleClass(Class<? extends GlParticle> particleClass) {
            this.particleClass = particleClass;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setAngleRange(float from, float to) {
            return this;
        }

        public Builder setAlphaRange(float from, float to) {
            return this;
        }

        public Builder setAccelerationRange(float from, float to) {
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setSizeRange(float minWidth, float maxWidth, float minHeight, float maxHeight) {
            return this;
        }

        public Builder setSpeedRange(float from, float to) {
            return this;
        }

        public Builder setBoundsListener(BoundsListener listener) {
            this.boundsListener = listener;
            return this;
        }

        public GlParticleSource build() {
            return new GlParticleSource(this);
        }
    }
}
