/*
 * A GLTextureView set up for OpenGL ES 2.0 with a non-opaque surface, which hands its particle
 * source, play, update listener and clear color to a GlRenderer created in the constructor. GL
 * rendering is resumed or paused as window visibility changes. destory detaches the view and
 * releases the TextureCache.
 */
package com.taobao.cainiao.logistic.ui.view.partictal.opengl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import android.support.annotation.ColorInt;

import com.taobao.cainiao.logistic.ui.view.partictal.opengl.texture.GLTextureView;

import tb.ComponentRegistry;
import tb.TextureCache;

public class OpenGlTextureView extends GLTextureView {

    private GlRenderer mRenderer;

    static {
        ComponentRegistry.register(-1768283426);
    }

    public OpenGlTextureView(Context context) {
        this(context, null);
    }

    public OpenGlTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVersion(GLESVersion.OpenGLES20);
        // A non-opaque texture lets content behind the view show through where the renderer clears
        // to a transparent color.
        setOpaque(false);
        mRenderer = new GlRenderer(context);
        setRenderer(mRenderer);
    }

    public void setParticalRender(GlParticleSource source) {
        mRenderer.setSource(source);
    }

    public void play() {
        mRenderer.play();
    }

    public void setUpdateListener(GlRenderer.GlUpdateListener listener) {
        mRenderer.setUpdateListener(listener);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE and GONE both fall to onPause, so rendering runs only while the window is
        // visible.
        if (visibility == VISIBLE) {
            onResume();
        } else {
            onPause();
        }
    }

    public void setGlClearColor(@ColorInt int color) {
        mRenderer.setClearColor(color);
    }

    public void destory() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Releases the cache obtained through getInstance, not just textures this view created.
        TextureCache.getInstance().release();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch unconsumed, so it passes to the parent rather than
        // stopping at the particle overlay.
        return false;
    }
}
