/*
 * Turns sensor fusion output and touch drags into a 4x4 OpenGL rotation matrix for the head pose.
 * Drag angles collect in deltaX and deltaY through the touch listener. setTrackMode picks the
 * mode, clears those angles and sets a roll and finger axes to match the screen orientation.
 * getGLMatrix then builds the matrix for the current mode: finger only, sensor only, or sensor
 * with finger offsets. Lifecycle calls are passed straight to the SensorFusion instance it owns.
 */
package com.alibaba.ais.vrsdk.vrbase.base;

import android.content.Context;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

public class HeadTracker {
    private final static String TAG = HeadTracker.class.getSimpleName();

    public final static int FUSION_MODE_6D = 1;
    public final static int FUSION_MODE_6D_CALIBRATED1 = 2;
    public final static int FUSION_MODE_6D_CALIBRATED2 = 3;
    public final static int FUSION_MODE_9D = 4;

    public final static int FINGER_MODE = 1;
    public final static int SENSOR_MODE = 2;
    public final static int SENSOR_WITH_FINGER_MODE = 3;

    private int DEFAULT_FUSION_MODE = FUSION_MODE_6D_CALIBRATED1;
    /**
     * Fixed 90 degree tilt about X, applied after the sensor rotation in both sensor modes.
     */
    private float mInitRotationMatrix[] = new float[16];
    /**
     * Scratch matrices reused on every getGLMatrix call, so their contents last only for a single
     * call.
     */
    private float tmp[] = new float[16];
    private float tmp1[] = new float[16];
    private SensorFusion mSensor;
    private int defaultXAxis[] = new int[]{1, 0, 0};
    private int defaultYAxis[] = new int[]{0, 1, 0};
    // finger axis
    private float FINGER_X_AXIS[] = new float[3];
    /**
     * Both finger axes stay all zero until setTrackMode runs, and while they do,
     * restrictFingerBound clamps nothing.
     */
    private float FINGER_Y_AXIS[] = new float[3];

    private float deltaX;
    private float deltaY;
    private float deltaZ;

    /**
     * A left or right bound of -1 or less turns that side's clamp off. The top and bottom bounds
     * are always applied once the axes are set.
     */
    private float leftFingerBound = -1f;
    private float rightFingerBound = -1f;
    private float topFingerBound = 90f;
    private float bottomFingerBound = 90f;
    /**
     * Starts as SENSOR_WITH_FINGER_MODE, so a tracker is usable before setTrackMode is ever
     * called.
     */
    private int currentMode;


    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    private View.OnTouchListener touchListener;


    public HeadTracker(Context ctx, int sampleRateHint, int fusionMode) {
        currentMode = SENSOR_WITH_FINGER_MODE;
        mSensor = new SensorFusion(ctx, sampleRateHint, fusionMode);

        this.initRotationMatrix();

        // The cast means the listener only works on a VRGLSurfaceView; any other view throws
        // ClassCastException. Returning true consumes every touch event.
        this.touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VRGLSurfaceView glSurfaceView = (VRGLSurfaceView) v;

                deltaX += glSurfaceView.getDeltaXDegree();
                deltaY += glSurfaceView.getDeltatYDegree();
                return true;
            }
        };
    }

    public void updateScreenOrientation() {
        mSensor.updateScreenOrientation();
    }

    public void setAxis(float axis[], int values[]) {
        axis[0] = values[0];
        axis[1] = values[1];
        axis[2] = values[2];
    }

    public void setTrackMode(int mode) {
        setTrackMode(mode, mSensor.getScreenOrientation());
    }

    /**
     * The requested orientation is mapped against the sensor's own orientation. The table for
     * sensor orientation 1 is the table for 0 shifted by one: requested 0 under sensor 1 gives
     * deltaZ 90, the same as requested 3 under sensor 0. If the sensor reports neither 0 nor 1,
     * deltaZ and the axes keep their old values.
     */
    public void setTrackMode(int mode, int screenOrientation) {
        currentMode = mode;
        deltaX = deltaY = 0;
        if (mSensor.getScreenOrientation() == 1) {
            switch (screenOrientation) {
                case 0:
                    deltaZ = 90;
                    setAxis(FINGER_X_AXIS, new int[]{0, -1, 0});
                    setAxis(FINGER_Y_AXIS, new int[]{1, 0, 0});
                    break;
                case 1:
                    deltaZ = 0.0f;
                    setAxis(FINGER_X_AXIS, defaultXAxis);
                    setAxis(FINGER_Y_AXIS, defaultYAxis);
                    break;
                case 2:
                    deltaZ = -90f;
                    setAxis(FINGER_X_AXIS, new int[]{0, 1, 0});
                    setAxis(FINGER_Y_AXIS, new int[]{-1, 0, 0});
                    break;
                case 3:
                    deltaZ = 180;
                    setAxis(FINGER_X_AXIS, new int[]{-1, 0, 0});
                    setAxis(FINGER_Y_AXIS, new int[]{0, -1, 0});
                    break;
                default:
                    deltaZ = 0.0f;
                    setAxis(FINGER_X_AXIS, defaultXAxis);
                    setAxis(FINGER_Y_AXIS, defaultYAxis);
                    break;
            }
        } else if (mSensor.getScreenOrientation() == 0) {
            switch (screenOrientation) {
                case 0:
                    deltaZ = 0.0f;
                    setAxis(FINGER_X_AXIS, defaultXAxis);
                    setAxis(FINGER_Y_AXIS, defaultYAxis);
                    break;
                case 1:
                    deltaZ = -90f;
                    setAxis(FINGER_X_AXIS, new int[]{0, 1, 0});
                    setAxis(FINGER_Y_AXIS, new int[]{-1, 0, 0});
                    break;
                case 2:
                    deltaZ = 180;
                    setAxis(FINGER_X_AXIS, new int[]{-1, 0, 0});
                    setAxis(FINGER_Y_AXIS, new int[]{0, -1, 0});
                    break;
                case 3:
                    deltaZ = 90;
                    setAxis(FINGER_X_AXIS, new int[]{0, -1, 0});
                    setAxis(FINGER_Y_AXIS, new int[]{1, 0, 0});
                    break;
                default:
                    deltaZ = 0.0f;
                    setAxis(FINGER_X_AXIS, defaultXAxis);
                    setAxis(FINGER_Y_AXIS, defaultYAxis);
                    break;
            }
        }
    }

    /**
     * Built in a local array and then copied, so mInitRotationMatrix keeps its identity as an
     * array.
     */
    public void initRotationMatrix() {
        float tmpMatrix[] = new float[16];
        Matrix.setRotateM(tmpMatrix, 0, 90, 1, 0, 0);
        System.arraycopy(tmpMatrix, 0, mInitRotationMatrix, 0, 16);
    }

    public void startFusion() {
        if (mSensor != null) {
            mSensor.startFusion();
        }
    }

    public void stopFusion() {
        if (mSensor != null) {
            mSensor.stopFusion();
        }
    }

    public void onResume() {
        if (mSensor != null) {
            mSensor.onResume();
        }
    }

    /**
     * Finger mode never waits for the sensor to be ready.
     */
    public boolean isTrackerReady() {
        return currentMode == FINGER_MODE || (
                (mSensor != null) && mSensor.isSensorReady());
    }


    public void setFingerBound(float leftBound, float rightBound, float topBound, float bottomBound) {
        this.leftFingerBound = leftBound;
        this.rightFingerBound = rightBound;
        this.topFingerBound = topBound;
        this.bottomFingerBound = bottomBound;
    }

    /**
     * deltaY is pitch and deltaX is yaw under every axis mapping. With both axes still zero,
     * nothing is clamped. Example: deltaY 120 with bottom 90 becomes 90.
     */
    public void restrictFingerBound() {
        if (FINGER_X_AXIS[0] != 0 || FINGER_Y_AXIS[0] != 0) {
            if (this.deltaY > this.bottomFingerBound) {
                this.deltaY = this.bottomFingerBound;
            }

            if (this.deltaY < -topFingerBound) {
                this.deltaY = -topFingerBound;
            }

            if (this.rightFingerBound > -1f && this.deltaX > this.rightFingerBound) {
                this.deltaX = this.rightFingerBound;
            }

            if (this.leftFingerBound > -1f && this.deltaX < -this.leftFingerBound) {
                this.deltaX = -this.leftFingerBound;
            }
        }

    }

    /**
     * mtx must hold at least 16 floats. For a mode value not listed below, mtx is left unchanged.
     */
    public void getGLMatrix(float[] mtx) {
        switch (currentMode) {
            case FINGER_MODE:
                // Bounds are enforced only in finger mode; the sensor-with-finger mode uses deltaX
                // and deltaY unclamped.
                restrictFingerBound();
                Matrix.setRotateM(tmp, 0, deltaZ, 0, 0, 1);
                Matrix.rotateM(tmp, 0, deltaY, FINGER_X_AXIS[0], FINGER_X_AXIS[1], FINGER_X_AXIS[2]);


                // With a roll of 0 or 180 the finger Y axis can be used directly. For plus or
                // minus 90 it first has to be mapped into the rotated frame.
                if (deltaZ == 0.0f || deltaZ == 180f) {
                    Matrix.rotateM(tmp, 0, deltaX, FINGER_Y_AXIS[0], FINGER_Y_AXIS[1], FINGER_Y_AXIS[2]);
                } else {
                    // rotateM turns about an axis in local coordinates, so world Y is carried
                    // through the inverse of tmp. Example: roll 90 and pitch 0 map (0,1,0) to
                    // (1,0,0). These three arrays are allocated on every call.
                    float transform[] = new float[16];
                    float out[] = new float[4];
                    float in[] = new float[4];

                    in[0] = 0f;
                    in[1] = 1f;
                    in[2] = 0f;
                    in[3] = 0f;

                    Matrix.invertM(transform, 0, tmp, 0);

                    Matrix.multiplyMV(out, 0, transform, 0, in, 0);

                    Matrix.rotateM(tmp, 0, deltaX, out[0], out[1], out[2]);
                }


                System.arraycopy(tmp, 0, mtx, 0, tmp.length);
                break;
            case SENSOR_MODE:
                Matrix.multiplyMM(mtx, 0, mSensor.getRotationMatrixOutput(), 0, mInitRotationMatrix, 0);
                break;
            // The result is Rx(deltaY) * sensor * init * Ry(deltaX): yaw turns in the device frame
            // before the sensor pose, and pitch turns in the outer frame last.
            case SENSOR_WITH_FINGER_MODE:
                Matrix.setRotateM(tmp1, 0, deltaX, 0, 1, 0);
                Matrix.multiplyMM(tmp, 0, mInitRotationMatrix, 0, tmp1, 0);
                Matrix.multiplyMM(tmp1, 0, mSensor.getRotationMatrixOutput(), 0, tmp, 0);
                Matrix.setRotateM(tmp, 0, deltaY, 1, 0, 0);
                Matrix.multiplyMM(mtx, 0, tmp, 0, tmp1, 0);
                break;
        }
    }


    public void setFusionMode(int newFusionMode) {
        mSensor.setFusionMode(newFusionMode);
    }
}
