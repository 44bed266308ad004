package com.taobao.cainiao.logistic.ui.view.partictal.base;

import android.graphics.Paint;
import android.graphics.PointF;

/**
 * Where one particle is and how it moves: its position, speed (pixels a frame) and the growth of
 * that speed, its direction (degrees, 270 straight down), its size, paint (its alpha) and scale.
 */
public class ParticleState {
    public PointF positionX;
    public float speed;
    public float acceleration;
    public float rotation;
    public PointF size;
    public Paint paint;
    public float scale = 1f;
}
