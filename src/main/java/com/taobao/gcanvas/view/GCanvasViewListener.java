package com.taobao.gcanvas.view;

/**
 * Surface life cycle of a GCanvasView.
 */
public interface GCanvasViewListener {
    void onSurfaceReady();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyStart();

    void onSurfaceDestroyEnd();
}
