// Stand-in for the maker's image pipeline (Phenix, com.taobao.phenix.animate): a drawable that
// plays an animated image (GIF) decoded as an android.graphics.Movie; start and stop run and halt it.
package com.taobao.phenix.animate;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class AnimatedImageDrawable extends Drawable implements Animatable {

    private static final long FRAME_MS = 16;
    private final Movie movie;
    private boolean running;
    private long startedAt;

    public AnimatedImageDrawable(Movie movie) {
        this.movie = movie;
    }

    @Override
    public void draw(Canvas canvas) {
        int duration = movie.duration();
        movie.setTime(duration <= 0 ? 0 : (int) ((SystemClock.uptimeMillis() - startedAt) % duration));
        movie.draw(canvas, getBounds().left, getBounds().top);
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            startedAt = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
