/*
 * Renders a mono panorama image for each eye, either as a sphere for equirectangular images or as
 * a cube for cube-map images. onSurfaceCreated builds the geometry if none exists. onUpdate runs
 * on the render loop and consumes one-shot flags: it rebuilds the geometry when the render type
 * changes and uploads new bitmaps into a texture when a refresh is pending. onDrawFrame then
 * builds view, scale and projection matrices from the eye's clamped zoom ratio, draws the geometry
 * and UI, and fills a pending screenshot bitmap.
 */
package com.alibaba.ais.vrsdk.panovr.image;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.alibaba.ais.vrsdk.panovr.common.Animation;
import com.alibaba.ais.vrsdk.panovr.common.ScreenShotListener;
import com.alibaba.ais.vrsdk.panovr.common.UIManager;
import com.alibaba.ais.vrsdk.panovr.common.VRRenderType;
import com.alibaba.ais.vrsdk.panovr.common.geometry.Cube;
import com.alibaba.ais.vrsdk.panovr.common.geometry.Geometry;
import com.alibaba.ais.vrsdk.panovr.common.geometry.Sphere;
import com.alibaba.ais.vrsdk.vrbase.base.Eye;
import com.alibaba.ais.vrsdk.vrbase.base.HeadTransform;
import com.alibaba.ais.vrsdk.vrbase.base.VRRenderer;
import com.alibaba.ais.vrsdk.vrbase.base.Viewport;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLCommon;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;

public class PanoImageRenderer implements VRRenderer {

    private static final String TAG = PanoImageRenderer.class.getSimpleName();

    /**
     * Clear-color channels for onDrawFrame; alpha is always 1.
     */
    protected float rColor;
    protected float gColor;
    protected float bColor;

    /**
     * Set in refreshTexture: GL_TEXTURE_2D for equirectangular images, GL_TEXTURE_CUBE_MAP for
     * cube images.
     */
    private int mTextureTarget;

    private GLTexture bgTexture;
    /**
     * Source bitmaps; element 0 gives the texture size and must be non-null for an upload, and the
     * cube path passes the whole array.
     */
    private Bitmap[] bgImages;

    /**
     * When true, onUpdate uploads bgImages; it is cleared only after a successful upload.
     */
    private boolean bitmapRefresh;

    /**
     * One-shot request handled by captureScreenShot, which writes into screenShotBitmap and then
     * drops the bitmap and listener references.
     */
    private boolean needScreenShot;
    private ScreenShotListener screenShotListener;
    private Bitmap screenShotBitmap;

    private boolean renderTypeChanged;

    private float defaultScale;
    /**
     * Scales the camera's z offset in onDrawFrame; the cube path sets it to 0 so the eye stays at
     * the cube's center.
     */
    private float lookRatio;

    private Animation mAnimation;

    private UIManager mUIManager;

    private Geometry mGeometry;
    private VRRenderType imageRenderType;


    /**
     * Allocated once in the constructor and overwritten on every frame.
     */
    private float[] mMVPMatrix;
    private float[] mProjectionMatrix;
    private float[] mViewMatrix;
    private float[] mSTMatrix;
    private float[] mScaleMatrix;

    /**
     * Surface size from onSurfaceChanged; it sets the pixel area that glReadPixels reads for a
     * screenshot.
     */
    protected int width;
    protected int height;


    public PanoImageRenderer() {
        mMVPMatrix = new float[16];
        mProjectionMatrix = new float[16];
        mViewMatrix = new float[16];
        mSTMatrix = new float[16];
        mScaleMatrix = new float[16];
    }


    @Override
    public void onSurfaceChanged(int w, int h) {
        if (mUIManager != null) {
            mUIManager.onSurfaceChanged(w, h);
        }
        width = w;
        height = h;

    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        // Only builds the geometry when none exists, so a recreated surface keeps the current
        // geometry.
        if (mGeometry == null) {
            createGeometry();
        }

        if (mUIManager != null) {
            mUIManager.onSurfaceCreated(config);
        }
    }

    public void createGeometry() {
        // A null imageRenderType throws NullPointerException in this switch; other types assign no
        // geometry.
        switch (imageRenderType) {

            case EQUIRECTANGULAR_MONO_PANORAMA:
                mGeometry = new Sphere(imageRenderType, -1, -1);
                break;

            case CUBE_MONO_PANORAMA:
                mGeometry = new Cube(imageRenderType);
                lookRatio = 0;

                break;

        }
        if (mGeometry != null) {
            mGeometry.init(2);
        }

    }

    @Override
    public void onUpdate(HeadTransform headTransform) {
        // Destroys the old geometry before building one for the new type.
        if (renderTypeChanged) {
            if (mGeometry != null) {
                mGeometry.destroy();
            }
            createGeometry();
            renderTypeChanged = false;
        }

        if (bitmapRefresh) {
            refreshTexture();
        }

        if (mUIManager != null) {
            mUIManager.onUpdate(headTransform);
        }

        if (mAnimation != null) {
            mAnimation.update();
        }
    }

    /**
     * Starts the animation on the geometry before swapping textures. With an animation, the new
     * texture alternates units: the first refresh uses unit 0, the next uses unit 1 while the
     * animation holds the unit-0 texture, and the third goes back to unit 0. Without an animation,
     * the old texture is destroyed and unit 0 is reused.
     */
    private void refreshTexture() {
        if (mAnimation != null) {
            mAnimation.setTarget(mGeometry);
            mAnimation.start();
        }

        // If the first bitmap is null nothing is uploaded and bitmapRefresh stays true, so the
        // upload is retried on every update.
        if (bgImages[0] != null) {
            // With an animation, the old texture is handed over to it and the new one uses the other sampler unit
            switch (imageRenderType) {

                case EQUIRECTANGULAR_MONO_PANORAMA:
                    mTextureTarget = GLES20.GL_TEXTURE_2D;
                    if (mAnimation != null) {
                        if (bgTexture != null && bgTexture.getTextureSampler() == GLES20.GL_TEXTURE0) {
                            if (mAnimation != null) {
                                mAnimation.setTargetTexture(bgTexture);
                            }
                            bgTexture = new GLTexture(mTextureTarget, 1, bgImages[0].getWidth(), bgImages[0].getHeight());
                            bgTexture.createTexture(GLES20.GL_TEXTURE1, bgImages[0]);
                        } else {
                            if (bgTexture != null && mAnimation != null) {
                                mAnimation.setTargetTexture(bgTexture);
                            }
                            bgTexture = new GLTexture(mTextureTarget, 1, bgImages[0].getWidth(), bgImages[0].getHeight());
                            bgTexture.createTexture(GLES20.GL_TEXTURE0, bgImages[0]);

                        }
                    } else {
                        if (bgTexture != null) {
                            bgTexture.destroyTexture();
                        }
                        bgTexture = new GLTexture(mTextureTarget, 1, bgImages[0].getWidth(), bgImages[0].getHeight());
                        bgTexture.createTexture(GLES20.GL_TEXTURE0, bgImages[0]);
                    }
                    break;

                case CUBE_MONO_PANORAMA:
                    mTextureTarget = GLES20.GL_TEXTURE_CUBE_MAP;
                    if (mAnimation != null) {
                        if (bgTexture != null && bgTexture.getTextureSampler() == GLES20.GL_TEXTURE0) {
                            if (mAnimation != null) {
                                mAnimation.setTargetTexture(bgTexture);
                            }
                            bgTexture = new GLTexture(mTextureTarget, 1, bgImages[0].getWidth(), bgImages[0].getHeight());
                            bgTexture.createTexture(GLES20.GL_TEXTURE1, bgImages);
                        } else {
                            if (bgTexture != null && mAnimation != null) {
                                mAnimation.setTargetTexture(bgTexture);
                            }
                            bgTexture = new GLTexture(mTextureTarget, 1, bgImages[0].getWidth(), bgImages[0].getHeight());
                            bgTexture.createTexture(GLES20.GL_TEXTURE0, bgImages);
                        }

                    } else {
                        if (bgTexture != null) {
                            bgTexture.destroyTexture();
                        }
                        bgTexture = new GLTexture(mTextureTarget, 1, bgImages[0].getWidth(), bgImages[0].getHeight());
                        bgTexture.createTexture(GLES20.GL_TEXTURE0, bgImages);
                    }
                    break;
            }

            // Expects the geometry to already exist here, since setTexture is called on it
            // directly.
            mGeometry.setTexture(bgTexture);
            bitmapRefresh = false;

        }
    }

    /**
     * Clamps the eye's zoom to the range 1 to 3 and writes the clamped value back into the eye, so
     * later reads agree. For example, 3.5 becomes 3, 0.4 becomes 1, and 2 passes through
     * unchanged.
     */
    private float restrictRatio(Eye eye) {
        float ratio = eye.getScaleRatio();
        //restrict the scale ratio
        if (ratio >= 3) {
            eye.setScaleRatio(3.0f);
            ratio = 3;
        } else if (ratio <= 1) {
            eye.setScaleRatio(1.0f);
            ratio = 1;
        }
        return ratio;

    }

    @Override
    public void onDrawFrame(Eye eye) {

        GLES20.glClearColor(rColor, gColor, bColor, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLCommon.checkGlError("start render");

        float luxRatio = restrictRatio(eye);

        // Places the camera at z = ratio × defaultScale × lookRatio, looking toward -z with +y up.
        // For example, ratio 2, defaultScale 1 and lookRatio 0.5 give z = 1; with lookRatio 0 the
        // camera sits at the origin.
        Matrix.setLookAtM(mViewMatrix, 0, 0, 0, luxRatio * defaultScale * lookRatio, 0, 0f, -1.0f, 0.0f, 1f, 0.0f);

        // use a scale ratio to make the image looks enlarged

        System.arraycopy(eye.getEyeMatrix(), 0, mScaleMatrix, 0, eye.getEyeMatrix().length);

        // The eye matrix was first copied into mScaleMatrix, so scaling here leaves the eye's own
        // matrix untouched; the uniform scale enlarges the image as the zoom grows.
        Matrix.scaleM(mScaleMatrix, 0, luxRatio * defaultScale, luxRatio * defaultScale, luxRatio * defaultScale);

        // mSTMatrix = view × scaled eye matrix.
        Matrix.multiplyMM(mSTMatrix, 0, mViewMatrix, 0, mScaleMatrix, 0);

        // Near plane 0.1, far plane 100, and the same clamped ratio is passed in.
        eye.getFov().toPerspectiveMatrix(0.1f, 100, mProjectionMatrix, 0, luxRatio);

        // Final MVP = projection × view × scaled eye matrix.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mSTMatrix, 0);


        if (mGeometry != null) {
            mGeometry.draw(eye, mMVPMatrix, null);

        }


        if (mUIManager != null) {
            mUIManager.onDrawFrame(eye);
        }

        // Runs after the geometry and UI are drawn, so the capture includes the UI.
        captureScreenShot();

        GLCommon.checkGlError("end render");


    }

    @Override
    public void onFinishFrame(Viewport viewport) {

    }

    private void captureScreenShot() {
        if (needScreenShot) {
            // Four bytes per RGBA pixel; for example, a 4×3 surface reads 48 bytes into 12 ints.
            int screenshotSize = width * height;
            ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 4);
            bb.order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
            int pixelsBuffer[] = new int[screenshotSize];
            bb.asIntBuffer().get(pixelsBuffer);
            // Swap the red and blue channels to turn GL RGBA into Android ARGB
            for (int i = 0; i < screenshotSize; ++i) {
                // On a little-endian device the bytes R,G,B,A read as the int 0xAABBGGRR. Keeping
                // A and G and exchanging the low and third bytes gives 0xAARRGGBB. For example,
                // 0xFF332211 becomes 0xFF112233.
                pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00)) | ((pixelsBuffer[i] & 0x000000ff) << 16) | ((pixelsBuffer[i] & 0x00ff0000) >> 16);
            }
            // Negative stride flips the image vertically, since GL rows start at the bottom
            screenShotBitmap.setPixels(pixelsBuffer, screenshotSize - width, -width, 0, 0, width, height);
            // Clears the request so only one frame is captured.
            needScreenShot = false;
            screenShotBitmap = null;
            screenShotListener = null;
        }
    }

}
