/*
 * Forwards each SurfaceHolder event to static GameRenderManager members; a size or format change
 * goes straight to the native call along with the new Surface.
 */
package org.chromium.content.browser;

import android.view.SurfaceHolder;

/**
 * Hands the game render view's surface events on to GameRenderManager's native side.
 */
final class GameSurfaceCallback implements SurfaceHolder.Callback {

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        GameRenderManager.onSurfaceCreated();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        GameRenderManager.nativeSurfaceChanged(format, width, height, holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        GameRenderManager.onSurfaceDestroyed();
    }
}
