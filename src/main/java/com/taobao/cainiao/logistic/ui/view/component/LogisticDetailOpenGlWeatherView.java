/*
 * setData either hides the view or builds a new particle source from the package's weather and
 * starts it on the texture view. The texture view is made on the first visible call and kept; each
 * later call gives it a fresh source and plays again. The bounds listener reads this view's width
 * and height when the source asks for them, so the bounds follow the view's size at that moment.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.cainiao.logistic.ui.view.partictal.base.ParticalBounds;
import com.taobao.cainiao.logistic.ui.view.partictal.opengl.GlParticle;
import com.taobao.cainiao.logistic.ui.view.partictal.opengl.GlParticleSource;
import com.taobao.cainiao.logistic.ui.view.partictal.opengl.OpenGlTextureView;
import com.taobao.htao.android.R;
import com.taobao.milavan.logistic.response.model.BaseWeather;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;

import java.util.Collections;
import java.util.List;

/**
 * The weather over the detail page's map drawn by the GL particle renderer: the rain (W02, W03) or
 * snow (W07) of the package's weather falling over the whole map; other weathers draw nothing.
 */
public class LogisticDetailOpenGlWeatherView extends FrameLayout {

    /**
     * Null until a particle weather first arrives, then reused, so the frame holds at most one
     * texture view.
     */
    private OpenGlTextureView mTextureView;

    public LogisticDetailOpenGlWeatherView(Context context) {
        this(context, null);
    }

    public LogisticDetailOpenGlWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LogisticsPackageDO packageDO) {
        BaseWeather weather = LogisticCheckUtil.getWeather(packageDO);
        if (!LogisticCheckUtil.isParticleWeather(weather)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Only the code W07 takes the snow bitmap, angles and count; every other particle weather
        // takes the rain ones.
        boolean snow = "W07".equals(weather.weatherCode);
        final Bitmap particle = BitmapFactory.decodeResource(getResources(),
                snow ? R.drawable.logistic_detail_partical_snow : R.drawable.logistic_detail_partictal_rainwhite);
        if (mTextureView == null) {
            mTextureView = new OpenGlTextureView(getContext());
            addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Snow gets an angle range of 225 to 315 and 50 particles; rain gets the single angle 270
        // and 70 particles.
        mTextureView.setParticalRender(new GlParticleSource.Builder()
                .setParticleClass(GlParticle.class)
                .setBitmap(particle)
                .setAngleRange(snow ? 225 : 270, snow ? 315 : 270)
                .setCount(snow ? 50 : 70)
                .setBoundsListener(new GlParticleSource.BoundsListener() {
                    @Override
                    public List<ParticalBounds> getStartBounds(Bitmap partical) {
                        // Particles start in a strip across the full width whose top and bottom
                        // both lie one bitmap height above the view, so each one enters from out
                        // of sight.
                        return Collections.singletonList(new ParticalBounds(0, getWidth(), -partical.getHeight(), -partical.getHeight()));
                    }

                    @Override
                    public List<ParticalBounds> getLiveBounds(Bitmap partical) {
                        // Particles stay live from that strip down to the view's bottom edge,
                        // across the full width.
                        return Collections.singletonList(new ParticalBounds(0, getWidth(), -partical.getHeight(), getHeight()));
                    }
                })
                .build());
        mTextureView.play();
    }
}
