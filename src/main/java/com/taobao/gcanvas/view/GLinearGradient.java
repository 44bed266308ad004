package com.taobao.gcanvas.view;

import java.util.ArrayList;
import java.util.List;

/**
 * A linear gradient from (x0, y0) to (x1, y1) with its color stops in the order added.
 */
public class GLinearGradient {
    float mX0;
    float mY0;
    float mX1;
    float mY1;
    List<Float> mPositions = new ArrayList<Float>();
    List<String> mColors = new ArrayList<String>();

    public GLinearGradient(float x0, float y0, float x1, float y1) {
        mX0 = x0;
        mY0 = y0;
        mX1 = x1;
        mY1 = y1;
    }

    public void addColorStop(float position, String color) {
        mPositions.add(position);
        mColors.add(color);
    }
}
