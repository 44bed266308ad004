/*
 * Holds the settings for a particle view's particles and hands out one random value per call. Each
 * getter picks uniformly between a min and a max field. randomX picks a start point from the
 * listener's bounds when there are any. Builder fills one instance, and build returns that same
 * instance. Particle calls acceleration() when its state has none, and calls randomX again each
 * time a particle leaves the canvas.
 */
package com.taobao.cainiao.logistic.ui.view.partictal.base;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.List;
import java.util.Random;

/**
 * How a particle view's particles look and move: their picture ({@link #area}), count, and the
 * ranges that each particle's direction, speed, acceleration, size, alpha and scale are drawn from;
 * the bounds listener gives the area where particles start.
 */
public class ParticalRender {

    /** gives the areas where particles of the picture start */
    public interface BoundsListener {
        /**
         * May return null or an empty list; randomX then falls back to the ranges it was given.
         */
        List<ParticalBounds> getStartBounds(Bitmap partical);
    }

    private final Random random = new Random();

    /** the particle's picture */
    public Bitmap area;
    public int particleCount;
    public Class<? extends Particle> particleClass = Particle.class;
    /**
     * With the defaults, a particle falls straight down at one pixel a frame, opaque and unscaled:
     * at 270 degrees Particle's step moves by cos 0 in x and by minus sin, that is +1, in y.
     */
    float minAngle = 270;
    float maxAngle = 270;
    float minSpeed = 1;
    float maxSpeed = 1;
    /**
     * Zero by default, so a particle whose state has no acceleration also gets 0 from
     * acceleration() unless a range is set.
     */
    float minAcceleration;
    float maxAcceleration;
    /**
     * Zero until setBitmap copies the picture's size or setSizeRange sets it.
     */
    float minWidth;
    float maxWidth;
    float minHeight;
    float maxHeight;
    float minAlpha = 1;
    float maxAlpha = 1;
    float minScale = 1;
    float maxScale = 1;
    BoundsListener boundsListener;

    /**
     * A start point: in one of the listener's start bounds, or else anywhere in the given ranges.
     */
    public PointF randomX(float minX, float maxX, float minY, float maxY) {
        // The listener is asked on every call, with the current picture; without a listener or a
        // picture, the given ranges are used.
        List<ParticalBounds> bounds = boundsListener == null || area == null ? null : boundsListener.getStartBounds(area);
        if (bounds != null && !bounds.isEmpty()) {
            // Each bounds entry is equally likely, and the point is uniform inside the chosen one.
            ParticalBounds start = bounds.get(random.nextInt(bounds.size()));
            return new PointF(between(start.left, start.right), between(start.top, start.bottom));
        }
        return new PointF(between(minX, maxX), between(minY, maxY));
    }

    public float speed() {
        return between(minSpeed, maxSpeed);
    }

    public float acceleration() {
        return between(minAcceleration, maxAcceleration);
    }

    public float rotation() {
        return between(minAngle, maxAngle);
    }

    /** a width and height */
    public PointF size() {
        return new PointF(between(minWidth, maxWidth), between(minHeight, maxHeight));
    }

    public float alpha() {
        return between(minAlpha, maxAlpha);
    }

    public float scale() {
        return between(minScale, maxScale);
    }

    /**
     * Uniform in [min, max); an empty or reversed range gives min. Example: min 2, max 6 and
     * nextFloat 0.5 give 2 + 0.5 * 4 = 4; min 6, max 2 gives 6.
     */
    private float between(float min, float max) {
        return max <= min ? min : min + random.nextFloat() * (max - min);
    }

    public static class Builder {
        private final ParticalRender render = new ParticalRender();

        public Builder setParticleClass(Class<? extends Particle> particleClass) {
            render.particleClass = particleClass;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            render.area = bitmap;
            // The picture's size becomes the size range only while maxWidth is still 0. So a
            // setSizeRange called before setBitmap wins, and one called after replaces the copied
            // size.
            if (render.maxWidth == 0 && bitmap != null) {
                render.minWidth = render.maxWidth = bitmap.getWidth();
                render.minHeight = render.maxHeight = bitmap.getHeight();
            }
            return this;
        }

        public Builder setAngleRange(float min, float max) {
            render.minAngle = min;
            render.maxAngle = max;
            return this;
        }

        public Builder setAlphaRange(float min, float max) {
            render.minAlpha = min;
            render.maxAlpha = max;
            return this;
        }

        public Builder setAccelerationRange(float min, float max) {
            render.minAcceleration = min;
            render.maxAcceleration = max;
            return this;
        }

        public Builder setCount(int count) {
            render.particleCount = count;
            return this;
        }

        public Builder setSizeRange(float minWidth, float maxWidth, float minHeight, float maxHeight) {
            render.minWidth = minWidth;
            render.maxWidth = maxWidth;
            render.minHeight = minHeight;
            render.maxHeight = maxHeight;
            return this;
        }

        public Builder setSpeedRange(float min, float max) {
            render.minSpeed = min;
            render.maxSpeed = max;
            return this;
        }

        public Builder setScaleRange(float min, float max) {
            render.minScale = min;
            render.maxScale = max;
            return this;
        }

        public Builder setBoundsListener(BoundsListener listener) {
            render.boundsListener = listener;
            return this;
        }

        /**
         * Returns the builder's single instance, so later setter calls on the same builder change
         * a render that was already built.
         */
        public ParticalRender build() {
            return render;
        }
    }
}
