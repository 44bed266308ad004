package com.taobao.cainiao.logistic.ui.view.partictal.opengl.texture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Stand-in for the GL texture view that the particle views draw with (a TextureView with its own
 * GL thread). No GL context is made: the renderer is kept, and resume and pause only tell it.
 */
public class GLTextureView extends TextureView {

    public enum GLESVersion {
        OpenGLES20
    }

    /** what draws into the view */
    public interface Renderer {
        void onResume();

        void onPause();
    }

    private Renderer mRenderer;

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVersion(GLESVersion version) {
    }

    public void setRenderer(Renderer renderer) {
        mRenderer = renderer;
    }

    public void onResume() {
        if (mRenderer != null) {
            mRenderer.onResume();
        }
    }

    public void onPause() {
        if (mRenderer != null) {
            mRenderer.onPause();
        }
    }
}
