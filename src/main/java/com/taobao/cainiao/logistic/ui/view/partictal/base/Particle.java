package com.taobao.cainiao.logistic.ui.view.partictal.base;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * One particle of a particle view: each drawn frame moves it along its direction by its speed
 * (which grows by its acceleration) and draws its picture at its size and scale; once it has left
 * the canvas it starts again at a start point with its first speed.
 */
public class Particle {

    protected final ParticleState state;
    protected final ParticalRender render;
    private final float startSpeed;
    private final RectF dst = new RectF();

    public Particle(ParticleState state, ParticalRender render) {
        this.state = state;
        this.render = render;
        this.startSpeed = state.speed;
        if (state.acceleration == 0) {
            state.acceleration = render.acceleration();
        }
    }

    public void draw(Canvas canvas) {
        double angle = Math.toRadians(state.rotation);
        state.positionX.offset((float) (Math.cos(angle) * state.speed), (float) (-Math.sin(angle) * state.speed));
        state.speed += state.acceleration;
        float width = state.size.x * state.scale;
        float height = state.size.y * state.scale;
        PointF p = state.positionX;
        if (p.y > canvas.getHeight() || p.x + width < 0 || p.x > canvas.getWidth() || p.y + height < -2 * Math.max(height, 1)) {
            state.positionX = render.randomX(0, canvas.getWidth(), -height, 0);
            state.speed = startSpeed;
            return;
        }
        if (render.area != null) {
            dst.set(p.x, p.y, p.x + width, p.y + height);
            canvas.drawBitmap(render.area, null, dst, state.paint);
        }
    }
}
