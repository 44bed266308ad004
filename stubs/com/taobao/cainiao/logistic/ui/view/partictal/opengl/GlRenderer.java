package com.taobao.cainiao.logistic.ui.view.partictal.opengl;

import android.content.Context;

import com.taobao.cainiao.logistic.ui.view.partictal.opengl.texture.GLTextureView;

/**
 * Stand-in for the GL particle renderer: it keeps its particle source, clear color and update
 * listener and draws nothing (no GL renderer is rebuilt), so no frame is ever reported.
 */
public class GlRenderer implements GLTextureView.Renderer {

    public interface GlUpdateListener {
        void onUpdate();
    }

    private GlParticleSource mSource;
    private GlUpdateListener mUpdateListener;
    private int mClearColor;
    private boolean mPlaying;

    public GlRenderer(Context context) {
    }

    public void setSource(GlParticleSource source) {
        mSource = source;
    }

    public void play() {
        mPlaying = true;
    }

    public void setUpdateListener(GlUpdateListener listener) {
        mUpdateListener = listener;
    }

    public void setClearColor(int color) {
        mClearColor = color;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
