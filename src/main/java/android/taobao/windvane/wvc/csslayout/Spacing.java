package android.taobao.windvane.wvc.csslayout;

import java.util.Arrays;

/**
 * Per-side values of a box (margin, padding, border). A side that was never set falls back to
 * its axis value, then to ALL, then to its default, then to NaN.
 */
public class Spacing {
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;
    public static final int VERTICAL = 4;
    public static final int HORIZONTAL = 5;
    public static final int START = 6;
    public static final int END = 7;
    public static final int ALL = 8;

    private final float[] mSpacing = newFullSpacingArray();
    private final float[] mDefaultSpacing = newFullSpacingArray();

    private static float[] newFullSpacingArray() {
        float[] spacing = new float[9];
        Arrays.fill(spacing, Float.NaN);
        return spacing;
    }

    public boolean set(int spacingType, float value) {
        if (!FloatUtil.floatsEqual(mSpacing[spacingType], value)) {
            mSpacing[spacingType] = value;
            return true;
        }
        return false;
    }

    /**
     * The value a side takes when neither it, its axis nor ALL was set.
     */
    public void setDefault(int spacingType, float value) {
        mDefaultSpacing[spacingType] = value;
    }

    public float get(int spacingType) {
        float value = mSpacing[spacingType];
        if (Float.isNaN(value) && spacingType < VERTICAL) {
            float axis = (spacingType == TOP || spacingType == BOTTOM) ? mSpacing[VERTICAL] : mSpacing[HORIZONTAL];
            value = Float.isNaN(axis) ? mSpacing[ALL] : axis;
        }
        if (Float.isNaN(value)) {
            value = mDefaultSpacing[spacingType];
            if (Float.isNaN(value) && spacingType < VERTICAL) {
                value = mDefaultSpacing[ALL];
            }
        }
        return value;
    }

    public float getRaw(int spacingType) {
        return mSpacing[spacingType];
    }
}
