/*
 * A plain View that animates particles described by a ParticalRender. After setRender, initData
 * builds one Particle per render.particleCount, taking speed, rotation, size, scale, alpha and
 * start position from the render. play sets the play flag and starts redrawing. Each onDraw then
 * notifies the listener, draws every particle and invalidates again, which forms a frame loop that
 * runs until destory clears the flag. Calling play before initData draws nothing, because the list
 * is still null.
 */
package com.taobao.cainiao.logistic.ui.view.partictal.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;

public class PartictalView extends View {
    private List<Particle> partictalList;
    private boolean play;
    private UpdateListener mListener;
    private ParticalRender render;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    static {
        ComponentRegistry.register(-540645594);
    }


    public PartictalView(Context context) {
        this(context, null);
    }

    public PartictalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartictalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setRender(ParticalRender render) {
        this.render = render;
    }

    /**
     * The two arguments act as plain pixel bounds for placement. The ranges given to randomX start
     * negative by the render area's width and height.
     */
    public void initData(int widthSpec, int heightSpec) {
        // Returns without touching the list, so particles from an earlier call survive when the
        // render is missing or has a count of 0.
        if (render == null || render.particleCount == 0) {
            return;
        }
        partictalList = new ArrayList<>(render.particleCount);
        for (int i = 0; i < render.particleCount; i++) {
            ParticleState state = new ParticleState();
            state.positionX = render.randomX(-render.area.getWidth(), widthSpec, -render.area.getHeight(), heightSpec);
            state.speed = render.speed();
            state.rotation = render.rotation();
            state.size = render.size();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            // Maps a 0 to 1 fraction onto Paint's 0 to 255 range with truncation: 0.5 gives 127.
            paint.setAlpha((int) (render.alpha() * 255.0F));
            state.paint = paint;
            state.scale = render.scale();
            Particle partictal = new Particle(state, render);
            partictalList.add(partictal);
        }
    }


    public void play() {
        play = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The listener runs on every draw, including before play and when there are no particles.
        if (mListener != null) {
            mListener.onUpdate();
        }
        if (partictalList != null && partictalList.size() > 0 && play) {
            for (Particle p : partictalList) {
                p.draw(canvas);
            }
            // Invalidating from onDraw schedules the next frame. The loop ends only when play is
            // false or the list is empty.
            invalidate();
        }
    }

    public void setUpdateListener(UpdateListener updateListener) {
        mListener = updateListener;
    }


    /**
     * Stops the frame loop and detaches the view. The particle list and the listener are kept.
     */
    public void destory() {
        play = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static interface UpdateListener {
        void onUpdate();
    }

    private void init(AttributeSet attrs){

    }
}
