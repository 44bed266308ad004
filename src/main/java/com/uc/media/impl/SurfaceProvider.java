/*
 * Supplies a rendering Surface to video playback, using either a SurfaceView or a TextureView
 * wrapped in a FrameLayout. Callers register SurfaceListeners, and each subclass hooks its view's
 * lifecycle callback when the first listener arrives and unhooks it when the last one leaves, so
 * events reach listeners only while the set is non-empty. The shared base class stores the video
 * size and a visibility flag. It attaches the inner view while visible and detaches it otherwise,
 * and sizes that view to the video's aspect ratio once it has a window. getView hands out the
 * wrapping layout, not the inner view.
 */
package com.uc.media.impl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.media.util.MediaLog;

import java.util.HashSet;

/**
 * Surface创建和监听
 */
public interface SurfaceProvider {

    /**
     * Listeners live in a set, so adding the same listener twice does not make it receive events
     * twice.
     */
    void addListener(SurfaceListener listener);

    void removeListener(SurfaceListener listener);

    void setVideoSize(int width, int height);

    void setVisible(boolean visible);

    void refresh();

    View getView();

    /**
     * Receives availability and destruction events forwarded from the provider's inner view.
     */
    interface SurfaceListener {
        //surface准备监听
        void onSurfaceAvailable(android.view.Surface surface);

        void onSurfaceDestroyed();
    }

    //SurfaceView
    final class SurfaceViewProvider extends BaseSurfaceProvider {

        /**
         * Created lazily when the first listener is added and dropped when the last one is
         * removed, so the next first add registers a fresh callback.
         */
        private SurfaceHolderCallback callback;

        SurfaceViewProvider(Context context) {
            // The SurfaceView is built before the base constructor runs, and the base adds it
            // right away as a full-size centered child.
            super(context, new SurfaceView(context));

            android.view.SurfaceView sfv = (android.view.SurfaceView) view;
            // Requests a 32-bit RGBA buffer format for the surface that the holder creates.
            sfv.getHolder().setFormat(PixelFormat.RGBA_8888);
        }

        @Override
        public final void addListener(SurfaceListener listener) {
            super.addListener(listener);
            // A size of 1 means this add took the set from empty to one listener; only then is the
            // holder callback registered, and later adds reuse it.
            if (listeners.size() == 1) {
                if (callback == null) {
                    callback = new SurfaceHolderCallback();
                }

                android.view.SurfaceView sfv = (android.view.SurfaceView) view;
                sfv.getHolder().addCallback(callback);
            }
        }

        @Override
        public final void removeListener(SurfaceListener listener) {
            super.removeListener(listener);
            // Once no listeners remain, the holder callback is unregistered so surface events stop
            // arriving.
            if (listeners.isEmpty()) {
                android.view.SurfaceView stv = (android.view.SurfaceView) view;
                stv.getHolder().removeCallback(callback);
                callback = null;
            }
        }

        /**
         * Forwards holder lifecycle events to every current listener, passing the holder's own
         * Surface rather than creating a new one.
         */
        final class SurfaceHolderCallback implements android.view.SurfaceHolder.Callback {

            @Override
            public final void surfaceCreated(android.view.SurfaceHolder holder) {
                for (SurfaceListener listener : listeners) {
                    listener.onSurfaceAvailable(holder.getSurface());
                }
            }

            @Override
            public final void surfaceChanged(android.view.SurfaceHolder holder, int format, int width, int height) {
                for (SurfaceListener listener : listeners) {
                    holder.getSurface();
                }
            }

            /**
             * In Android, the surface must not be used after surfaceDestroyed returns, so
             * listeners are told here synchronously.
             */
            @Override
            public final void surfaceDestroyed(android.view.SurfaceHolder holder) {
                for (SurfaceListener listener : listeners) {
                    listener.onSurfaceDestroyed();
                }
            }
        }
    }

    //TextureView
    final class TextureSurfaceProvider extends BaseSurfaceProvider {

        //一个TextureView对应一个surface
        Surface surface;

        /**
         * TextureView keeps a single listener, so this one callback fans events out to all
         * SurfaceListeners.
         */
        SurfaceTextureCallback textureListener;

        TextureSurfaceProvider(Context context) {
            super(context, new TextureView(context));
        }


        @Override
        public final void addListener(SurfaceListener listener) {
            super.addListener(listener);
            if (listeners.size() == 1) {
                if (textureListener == null) {
                    textureListener = new SurfaceTextureCallback();
                }

                TextureView stv = (TextureView) view;
                // setSurfaceTextureListener replaces any listener the TextureView held before.
                stv.setSurfaceTextureListener(textureListener);
            }
        }

        @Override
        public final void removeListener(SurfaceListener listener) {
            super.removeListener(listener);
            if (listeners.isEmpty()) {
                TextureView stv = (TextureView) view;
                // Passing null detaches the callback; later texture events then reach no
                // SurfaceListener.
                stv.setSurfaceTextureListener(null);

                textureListener = null;
            }
        }


        final class SurfaceTextureCallback implements TextureView.SurfaceTextureListener {

            @Override
            public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // A new Surface wraps each SurfaceTexture. It is stored in the field so the
                // destroy callback can release it.
                TextureSurfaceProvider.this.surface = new Surface(surface);

                for (SurfaceListener listener : listeners) {
                    listener.onSurfaceAvailable(TextureSurfaceProvider.this.surface);
                }
            }

            @Override
            public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                for (SurfaceListener listener : listeners) {
                }
            }

            @Override
            public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Listeners are notified before the Surface is released so they can detach from it
                // first; returning true lets TextureView release the SurfaceTexture itself.
                for (SurfaceListener listener : listeners) {
                    listener.onSurfaceDestroyed();
                }
                if (TextureSurfaceProvider.this.surface != null) {
                    TextureSurfaceProvider.this.surface.release();
                }
                TextureSurfaceProvider.this.surface = null;
                return true;
            }

            @Override
            public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        }
    }

    /**
     * Holds the state shared by both providers and keeps the inner view's attachment and size in
     * step with the visibility flag and the video size.
     */
    abstract class BaseSurfaceProvider extends FrameLayout implements SurfaceProvider {

        protected int videoWidth;
        protected int videoHeight;

        /**
         * Starts false, so until setVisible(true) every setVisibility call resolves to GONE and
         * detaches the inner view.
         */
        private boolean visible;

        protected HashSet<SurfaceListener> listeners = new HashSet<>();

        //TextureView 或者 surfaceView
        protected View view;


        public BaseSurfaceProvider(Context context, View view) {
            super(context);

            MediaLog.verbose("ucmedia.SurfaceProvider", "create " + view);

            //TextureView 或者 surfaceView
            this.view = view;

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            // The inner view is attached in the constructor whatever the visibility flag says; the
            // first setVisibility call then reconciles it.
            addView(this.view, flp);
        }


        @Override
        public void addListener(SurfaceListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(SurfaceListener listener) {
            listeners.remove(listener);
        }


        @Override
        public final void setVideoSize(int videoWidth, int videoHeight) {
            // Non-positive or unchanged sizes are ignored, so for example (0, 720) or repeating
            // 1280x720 triggers no relayout.
            if (videoWidth > 0 && videoHeight > 0 && (videoWidth != this.videoWidth || videoHeight != this.videoHeight)) {
                this.videoWidth = videoWidth;
                this.videoHeight = videoHeight;

                updateLayout();
            }
        }

        @Override
        public final void setVisible(boolean visible) {
            this.visible = visible;

            // Goes through the overridden setVisibility below, which also attaches or detaches the
            // inner view.
            setVisibility(visible ? VISIBLE : GONE);
        }

        @Override
        public final void refresh() {
            // When the visible flag is set, this detaches and then reattaches the inner view; when
            // it is clear, both calls resolve to GONE.
            setVisibility(GONE);
            setVisibility(VISIBLE);
        }

        @Override
        public void setVisibility(int visibility) {
            // The visibility flag overrides the request: with visible false, even VISIBLE becomes
            // GONE.
            super.setVisibility(visible ? visibility : GONE);

            if (view != null) {
                if (visible && visibility == VISIBLE) {
                    // Reattaches only when the view is detached, then reapplies the aspect sizing,
                    // which the new layout params reset to full size.
                    if (view.getParent() == null) {
                        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        addView(view, flp);
                        updateLayout();
                    }
                } else {
                    if (view.getParent() != null) {
                        removeView(view);
                    }
                }
            }
        }

        @Override
        public final View getView() {
            // Returns the wrapping FrameLayout, so callers place the container and its visibility
            // logic, not the bare inner view.
            return this;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldW, int oldH) {
            super.onSizeChanged(w, h, oldW, oldH);

            // A change in the container's size changes the aspect ratio, so the child's size is
            // recomputed.
            updateLayout();
        }

        private void updateLayout() {
            // Nothing is done before the view has a window token. The cast relies on the view
            // being a child of this FrameLayout.
            if (view != null && view.getWindowToken() != null) {
                FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                childParams.width = LayoutParams.MATCH_PARENT;
                childParams.height = LayoutParams.MATCH_PARENT;

                if (videoWidth > 0 && videoHeight > 0) {
                    int parentWidth = getWidth();
                    int parentHeight = getHeight();

                    // Example: a 2400x1080 parent gives w1 2.22, and a 1280x720 video gives w2
                    // 1.78; the gap exceeds 0.2, so width becomes 1080*1.78=1920. A 2000x1080
                    // parent (w1 1.85) falls within tolerance, so height becomes 2000/1.78=1125,
                    // slightly taller than the parent.
                    float w1 = (float) parentWidth / (float) parentHeight;
                    float w2 = (float) videoWidth / (float) videoHeight;

                    // 当 w1 > w2 时再进行调整，像素允许少许偏差
                    if (w1 > w2 && Math.abs(w1 - w2) > 0.2) {
                        childParams.width = (int) ((float) parentHeight * w2);
                    } else {
                        childParams.height = (int) ((float) parentWidth / w2);
                    }
                }

                // The params were changed in place; requestLayout is posted to a later turn of the
                // message loop and re-checks the window token, since the view may have detached by
                // then.
                post(() -> {
                    if (view.getWindowToken() != null) {
                        view.requestLayout();
                    }
                });
            }
        }
    }

}
