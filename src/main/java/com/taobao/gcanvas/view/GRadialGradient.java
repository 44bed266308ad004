package com.taobao.gcanvas.view;

import java.util.ArrayList;
import java.util.List;

/**
 * A radial gradient between the circles (x0, y0, r0) and (x1, y1, r1) with its color stops in the
 * order added.
 */
public class GRadialGradient {
    float mX0;
    float mY0;
    float mR0;
    float mX1;
    float mY1;
    float mR1;
    List<Float> mPositions = new ArrayList<Float>();
    List<String> mColors = new ArrayList<String>();

    public GRadialGradient(float x0, float y0, float r0, float x1, float y1, float r1) {
        mX0 = x0;
        mY0 = y0;
        mR0 = r0;
        mX1 = x1;
        mY1 = y1;
        mR1 = r1;
    }

    public void addColorStop(float position, String color) {
        mPositions.add(position);
        mColors.add(color);
    }
}
