/*
 * Base for drawable shapes that share one shader program, its attribute and uniform locations, a
 * texture and two mixing ratios. Shaders are compiled through createProgram, then genHandler looks
 * up locations while that program is still in use. Texture-coordinate buffers are filled with
 * create, copy and bind in that order. draw routes each eye to drawMono, drawLeft or drawRight;
 * like init and destroy, these do nothing here. Animation writes blendRatio and alphaRatio through
 * the setters, and this class only stores them.
 */
package com.alibaba.ais.vrsdk.panovr.common.geometry;

import android.opengl.GLES20;

import com.alibaba.ais.vrsdk.panovr.common.VRRenderType;
import com.alibaba.ais.vrsdk.vrbase.base.Eye;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLCommon;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLProgram;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLTexture;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLVertexBuffer;

import java.nio.FloatBuffer;

public abstract class Geometry {
    private static final String TAG = Geometry.class.getSimpleName();
    public static final int IMAGE_MODE = 2;
    public static final int VIDEO_MODE = 1;
    protected float alphaRatio;
    protected int alphaRatioHandler;
    protected float blendRatio;
    protected int blendRatioHandler;
    protected VRRenderType mRenderType;
    protected GLTexture mTexture;
    protected GLVertexBuffer mVBO;
    protected GLProgram mProgram;
    protected int mMediaMode;
    protected int mMVPMatrixHandle;
    protected int texCoordinateHandler;
    protected int positionHandler;
    protected int mSTMatrixHandle;
    protected int texSamplerHandle;
    protected int texSampler0;
    protected int texSampler0Handle;
    protected int texSampler1;
    protected int texSampler1Handle;

    /**
     * Handles stay zero until genHandler replaces them. alphaRatio starts at 1 and blendRatio at
     * 0, and the two sampler fields hold texture unit indices 0 and 1.
     */
    public Geometry() {
        this.mProgram = new GLProgram();
        this.mMediaMode = 0;
        this.positionHandler = 0;
        this.texCoordinateHandler = 0;
        this.mSTMatrixHandle = 0;
        this.mMVPMatrixHandle = 0;
        this.texSamplerHandle = 0;
        this.texSampler0Handle = 0;
        this.texSampler1Handle = 0;
        this.blendRatioHandler = 0;
        this.alphaRatioHandler = 0;
        this.blendRatio = 0.0f;
        this.alphaRatio = 1.0f;
        this.texSampler0 = 0;
        this.texSampler1 = 1;
    }

    public void init(int mode) {}

    /**
     * use() makes the new program current, which genHandler relies on when it sets the texSampler
     * uniform.
     */
    public void createProgram(String vertexShader, String fragmentShader) {
        this.mProgram.createProgram(vertexShader, fragmentShader);
        this.mProgram.use();
    }

    public void initCullMode() {
        // GL_CULL_FACE, culling GL_FRONT faces
        GLES20.glEnable(2884);
        GLES20.glCullFace(1028);
    }

    /**
     * Must run after createProgram while that program is current. vPosition is enabled
     * unconditionally, while texCoord is enabled only if the shader declares it, since a missing
     * attribute yields -1. Uniform locations are stored even when -1, and GL ignores uniform
     * writes to location -1.
     */
    public void genHandler() {
        int program = this.mProgram.getProgramId();
        this.positionHandler = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(this.positionHandler);
        GLCommon.checkGlError("glEnableVertexAttribArray vPosition");
        this.texCoordinateHandler = GLES20.glGetAttribLocation(program, "texCoord");
        if (this.texCoordinateHandler != -1) {
            GLES20.glEnableVertexAttribArray(this.texCoordinateHandler);
            GLCommon.checkGlError("glEnableVertexAttribArray v_texcoord");
        }
        this.mMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        GLCommon.checkGlError("glGetUniformLocation of uMVPMatrix");
        this.mSTMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
        GLCommon.checkGlError("glGetUniformLocation of uSTMatrix");
        this.texSamplerHandle = GLES20.glGetUniformLocation(program, "texSampler");
        if (this.texSamplerHandle != -1) {
            // Binds texSampler to texture unit 0.
            GLES20.glUniform1i(this.texSamplerHandle, 0);
        }
        this.alphaRatioHandler = GLES20.glGetUniformLocation(program, "alphaRatio");
        this.blendRatioHandler = GLES20.glGetUniformLocation(program, "blendRatio");
        this.texSampler0Handle = GLES20.glGetUniformLocation(program, "texSampler0");
        this.texSampler1Handle = GLES20.glGetUniformLocation(program, "texSampler1");
    }

    public void setAlphaRatio(float ratio) {
        this.alphaRatio = ratio;
    }

    public void setBlendRatio(float ratio) {
        this.blendRatio = ratio;
    }

    public void bindTextureCoordBuffer(int mTextureCoordBuffers) {
        // Attaches the given buffer as two components per vertex, tightly packed from offset zero,
        // so it must hold consecutive coordinate pairs.
        GLES20.glBindBuffer(34962, mTextureCoordBuffers);
        GLES20.glEnableVertexAttribArray(this.texCoordinateHandler);
        GLES20.glVertexAttribPointer(this.texCoordinateHandler, 2, 5126, false, 0, 0);
    }

    public void createTextureCoordBuffer(int[] mTextureCoordBuffers) {
        // Fills every slot of the array with a new buffer name, one per element.
        GLES20.glGenBuffers(mTextureCoordBuffers.length, mTextureCoordBuffers, 0);
        GLCommon.checkGlError("glGenbuffer error");
    }

    public void copyTextureCoordBuffer(int mTextureCoordBuffers, float[] sphereVertexs, FloatBuffer mTextureCoordBuffer) {
        GLES20.glBindBuffer(34962, mTextureCoordBuffers);
        // Byte size is the array length times 4, one float each, so 100 floats give 400 bytes. The
        // size comes from sphereVertexs while the data comes from the FloatBuffer, so the buffer
        // must hold at least that many floats.
        GLES20.glBufferData(34962, sphereVertexs.length << 2, mTextureCoordBuffer, 35044);
    }

    /**
     * Eye type 0 draws mono, 1 left and 2 right; any other type draws nothing.
     */
    public void draw(Eye eye, float[] mMVPMatrix, float[] mSTMatrix) {
        switch (eye.getEyeType()) {
            case 0:
                drawMono(mMVPMatrix, mSTMatrix);
                return;
            case 1:
                drawLeft(mMVPMatrix, mSTMatrix);
                return;
            case 2:
                drawRight(mMVPMatrix, mSTMatrix);
                return;
            default:
                return;
        }
    }

    public void setTexture(GLTexture mTexture) {
        this.mTexture = mTexture;
    }

    public void drawMono(float[] mMVPMatrix, float[] mSTMatrix) {
    }

    public void drawLeft(float[] mMVPMatrix, float[] mSTMatrix) {
    }

    public void drawRight(float[] mMVPMatrix, float[] mSTMatrix) {
    }

    public void destroy() {
    }
}
