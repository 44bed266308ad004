/*
 * Single shared front end that turns editing requests into NativeBridge calls and runs them
 * through the PixelView's queueEvent, mostly followed by requestRender so the change gets drawn.
 * setPixelView must be called before any queued request, and setImageProcessorDelegate before the
 * first onDrawFrame, because both fields are used without null checks. The surface callbacks share
 * the input-texture fields: onSurfaceCreated clears them, and the next onDrawFrame pulls a bitmap
 * from the delegate, uploads it and hands texture, size and rotation to the native side before
 * drawing. Answers that need the engine come back through listeners or a Handler, not return
 * values.
 */
package com.alibaba.android.pixel.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;

import com.alibaba.android.pixel.widget.EffectCallback;
import com.alibaba.android.pixel.widget.PixelView;

import tb.ClassLoadMarker;

/**
 * Engine controller
 *
 */

public class EngineController {

    static {
        ClassLoadMarker.mark(1672672734);
    }

    public static int RENDER_SIZE_UNSPECIFIED = 0;

    /**
     * Input texture, for all the effects that up stream
     */
    private int mInputTexture = 0;

    /**
     * Size of the uploaded bitmap; both stay 0 while no texture is loaded and are passed to
     * setInput as they are.
     */
    private int mInputWidth = 0;
    private int mInputHeight = 0;

    private PixelView mPixelView;
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static EngineController sInstance;

    /**
     * Supplies the input bitmap and its rotation; onDrawFrame calls it without checking for null.
     */
    private ImageProcessorDelegate mImageProcessorDelegate = null;

    private EngineController() {

    }

    public void setContext(Context context) {
        NativeBridge.setContext(context);
    }

    public void setPixelView(PixelView pixelView) {
        mPixelView = pixelView;
    }

    public PixelView getPixelView() {
        return mPixelView;
    }


    public void setImageProcessorDelegate(ImageProcessorDelegate delegate) {
        mImageProcessorDelegate = delegate;
    }

    public void queueEventOnFilterView(Runnable r) {
        queueEventOnFilterView(r, true);
    }

    /**
     * With highPriority true the runnable is always queued. With false it is silently dropped
     * whenever NativeBridge.isBusy reports true at enqueue time, so a low-priority request may
     * never run and the caller gets no sign of that.
     */
    private void queueEventOnFilterView(final Runnable r, boolean highPriority) {
        if (highPriority || !NativeBridge.isBusy()) {
            mPixelView.queueEvent(r);
        }
    }

    /**
     * Renders inside the queued runnable, then posts a RenderRunnable to handler so
     * callbacks.onBitmap runs on that handler's thread. On OutOfMemoryError the callback still
     * fires, with a null bitmap; a null from NativeBridge.renderToBitmap arrives the same way, so
     * callers must treat null as failure.
     */
    public void renderToBitmap(final Handler handler,
                               final EffectCallback.BitmapCallback callbacks,
                               final int width,
                               final int height) {
        queueEventOnFilterView(new Runnable() {
            @Override
            public void run() {
            	RenderRunnable r = null;
                try {
                    final Bitmap ret = NativeBridge.renderToBitmap(width, height);
                    r = new RenderRunnable(callbacks, ret);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    e.printStackTrace();
                    r = new RenderRunnable(callbacks, null);
                }
                handler.post(r);
            }
        });
    }

    public void loadEffects(final String[] effects) {
        queueEventOnFilterView(new Runnable() {
            @Override
            public void run() {
                try {
                    NativeBridge.loadEffects(effects);
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Any Error from the native call is printed and dropped, and requestRender is then skipped
     * because it follows the call inside the same try block.
     */
    public void doEffect(final String name, final String params) {
        queueEventOnFilterView(new Runnable() {
            @Override
            public void run() {
                try {
                    NativeBridge.doEffect(name, params);
                    mPixelView.requestRender();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * No catch wraps this call, unlike undoEffect, so an Error thrown here propagates out of the
     * queued runnable.
     */
    public void redoEffect() {
        queueEventOnFilterView(new Runnable() {
            @Override
            public void run() {
                NativeBridge.redoEffect();
                mPixelView.requestRender();
            }
        });
    }

    public void undoEffect() {
        queueEventOnFilterView(new Runnable() {
            @Override
            public void run() {
                try {
                    NativeBridge.undoEffect();
                    mPixelView.requestRender();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void finishEffect(final boolean apply) {
        queueEventOnFilterView(new Runnable() {
            @Override
            public void run() {
                try {
                    NativeBridge.finishEffect(apply);
                    mPixelView.requestRender();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void replaceCurrentUseEffect(final String name, final String params) {
        queueEventOnFilterView(new Runnable() {
            @Override
            public void run() {
                NativeBridge.replaceCurrentUseEffect(name, params);
                mPixelView.requestRender();
            }
        });
    }

    /**
     * The answer is delivered by calling listener from inside the queued runnable instead of being
     * returned, so it reflects engine state at the time the queue reaches this request.
     */
    public void canUndoEffect(final OnBooleanResultListener listener) {
        queueEventOnFilterView(new Runnable() {
            @Override
            public void run() {
                listener.onResult(NativeBridge.canUndoEffect());
            }
        });
    }

    public void canRedoEffect(final OnBooleanResultListener listener) {
        queueEventOnFilterView(new Runnable() {
            @Override
            public void run() {
                listener.onResult(NativeBridge.canRedoEffect());
            }
        });
    }

    public void canReplaceEffect(final OnBooleanResultListener listener) {
        queueEventOnFilterView(new Runnable() {
            @Override
            public void run() {
                listener.onResult(NativeBridge.canReplaceEffect());
            }
        });
    }

    /**
     * Queued at high priority, so a busy engine never causes it to be dropped.
     */
    public void doItWithParams(final String jsonObjectStr) {
        doItWithParams(jsonObjectStr, true);
    }

    /**
     * With highPriority false the request is discarded if the engine reports busy when it is
     * enqueued; see queueEventOnFilterView.
     */
    public void doItWithParams(final String jsonObjectStr, boolean highPriority) {
        queueEventOnFilterView(new Runnable() {
            @Override
            public void run() {
                NativeBridge.doItWithParams(jsonObjectStr);
                mPixelView.requestRender();
            }
        }, highPriority);
    }

    public void undoIt() {
        queueEventOnFilterView(new Runnable() {
            @Override
            public void run() {
                NativeBridge.undoIt();
                mPixelView.requestRender();
            }
        });
    }

    public void redoIt() {
        queueEventOnFilterView(new Runnable() {
            @Override
            public void run() {
                NativeBridge.redoIt();
                mPixelView.requestRender();
            }
        });
    }

    /**
     * Calls the native renderer directly on the caller's thread, bypassing the event queue used by
     * the asynchronous overload, and returns null when the native side yields no buffer.
     */
    public Bitmap renderToBitmap(int width, int height) {
        return NativeBridge.renderToBitmap(width, height);
    }

    /**
     * Zeroing the input fields makes the next onDrawFrame upload the delegate's bitmap again
     * instead of reusing a texture name from the previous surface.
     */
    public void onSurfaceCreated() {
        mInputTexture = 0;
        mInputWidth = 0;
        mInputHeight = 0;
        NativeBridge.onSurfaceCreated();
    }

    public void onSurfaceChanged(int width, int height) {
        NativeBridge.onSurfaceChanged(width, height);
    }

    /**
     * Input is loaded only while mInputTexture is 0. If getBitmap returns null the texture stays
     * 0, so every later frame asks the delegate again and calls setInput with texture 0 and size
     * 0x0 until a bitmap arrives.
     */
    public void onDrawFrame() {
        if (mInputTexture == 0) {
            mImageProcessorDelegate.onStartLoadTexture();
            Bitmap bitmap = mImageProcessorDelegate.getBitmap();
            if (bitmap != null) {
                mInputTexture = GLHelper.makeBitmapTexture(bitmap);
                mInputWidth = bitmap.getWidth();
                mInputHeight = bitmap.getHeight();
            }
            mImageProcessorDelegate.onFinishLoadTexture();
            // Input rotation comes from the delegate's getRotation, falling back to Rotate0 when it is null.
            NativeBridge.RotationMode rotation = mImageProcessorDelegate.getRotation();
            if (rotation == null) {
                rotation = NativeBridge.RotationMode.Rotate0;
            }
            // Rotation is sent in packed form, e.g. Rotate90 as 0x10, not as degrees.
            NativeBridge.setInput(mInputTexture, mInputWidth, mInputHeight, rotation.getValue());
        }
        NativeBridge.onDrawFrame();
    }

    public int getInputWidth() {
        return mInputWidth;
    }

    public int getInputHeight() {
        return mInputHeight;
    }

    public void requestRender() {
        mPixelView.requestRender();
    }

    /**
     * Copies the four edges of the native rect into an android.graphics.Rect unchanged; the native
     * result must not be null.
     */
    public Rect getLastDrawRect() {
    	NativeBridge.Rect rect = NativeBridge.getLastOutputRect();
        return new Rect(rect.left, rect.top, rect.right, rect.bottom);
    }


    public interface OnBooleanResultListener {
        void onResult(boolean b);
    }

    /**
     * onDrawFrame calls these in the order onStartLoadTexture, getBitmap, onFinishLoadTexture,
     * getRotation, on every frame while no input texture is held.
     */
    public interface ImageProcessorDelegate {


        void onStartLoadTexture();

        void onFinishLoadTexture();

        Bitmap getBitmap();

        NativeBridge.RotationMode getRotation();
    }

    /**
     * Creation happens under the class lock, so concurrent first calls still yield a single
     * instance.
     */
    public static EngineController getInstance() {
        synchronized (EngineController.class) {
            if (sInstance == null) {
                sInstance = new EngineController();
            }
        }
        return sInstance;
    }

    /**
     * Carries one render result to a Handler; run hands the stored bitmap, which may be null, to
     * the callback.
     */
    public static class RenderRunnable implements Runnable {
        private EffectCallback.BitmapCallback callbacks;
        private Bitmap bitmap;

        static {
            ClassLoadMarker.mark(-505277831);
            ClassLoadMarker.mark(-1390502639);
        }

        public RenderRunnable(EffectCallback.BitmapCallback callbacks, Bitmap bitmap) {
            this.callbacks = callbacks;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            callbacks.onBitmap(this.bitmap);
        }
    }
}
