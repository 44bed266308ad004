/*
 * Shows a falling-particle effect, rendered in an OpenGL texture view, as the icon of an AMap
 * marker. Call bindMapView and setMarkerEntity before addMarker. addMarker picks a particle setup
 * from the entity's weather code, plays it, adds a marker to the bound map view, and on every
 * third rendered frame copies the texture into the marker icon with a background fill and rounded
 * corners. particalPlayTime then schedules a fade whose end calls destroy, which removes the
 * marker, stops the particle view and cancels the fade. An OutOfMemoryError while updating the
 * icon also calls destroy.
 */
package com.taobao.cainiao.logistic.ui.view.amap.ui.customer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import android.support.annotation.Nullable;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.taobao.cainiao.logistic.ui.view.amap.model.AmapMarker;
import com.taobao.cainiao.logistic.ui.view.partictal.base.ParticalBounds;
import com.taobao.cainiao.logistic.ui.view.partictal.opengl.OpenGlTextureView;
import com.taobao.cainiao.logistic.ui.view.partictal.opengl.GlParticle;
import com.taobao.cainiao.logistic.ui.view.partictal.opengl.GlRenderer;
import com.taobao.cainiao.logistic.ui.view.partictal.opengl.GlParticleSource;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.cainiao.util.RoundBitmapTransformation;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import tb.AmapMarkerView;
import tb.ClassLoadTracer;
import tb.ConfigManager;
import tb.MapMarkerEntity;
import tb.UtTracker;

public class MapMarkerOpenGlParticalView extends LinearLayout implements AmapMarkerView {

    private Context mContext;

    /**
     * Marker size in pixels, 150 dp for each side, set in addMarker. The bounds listeners read it
     * later, when the particle source first asks for bounds.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Created only in addMarker. It is null until then, and destroy checks for that.
     */
    private OpenGlTextureView partictalView;  // 粒子效果view

    /**
     * Map marker whose icon is replaced by captured frames. It is null until addMarker reaches the
     * map call, and the update listener does nothing while it is null or removed.
     */
    private Marker marker;

    /**
     * addMarker calls this directly, so bindMapView must run before addMarker.
     */
    private GuoGuoAmapView mAmapView;

    private MapMarkerEntity mMarkerEntity;

    /**
     * Created on first use and reused for every background fill, so each captured frame does not
     * allocate a new Paint.
     */
    private Paint backgroundPaint;

    /**
     * Fade started by particalPlayTime, kept so destroy can cancel it.
     */
    private AlphaAnimation mAlphaAnimation;

    static {
        ClassLoadTracer.trace(2028435432);
        ClassLoadTracer.trace(1460630251);
    }

    public MapMarkerOpenGlParticalView(Context context) {
        this(context, null);
    }

    public MapMarkerOpenGlParticalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapMarkerOpenGlParticalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    public void addMarker(AmapMarker amapMarker) {
        // Without an entity no view, source or marker is created.
        if (mMarkerEntity == null) {
            return;
        }
        // The effect is built only when the entity has weather data and weather display is not
        // disabled. Otherwise the call does nothing. Each build also records a tracking event.
        if (mMarkerEntity.weather != null && isShowMapWeather()) {
            UtTracker.trackEvent("Page_CNMailDetail", "map_weather_opengl_show");
            mWidth = DensityUtil2.toPx(mContext, 150);
            mHeight = DensityUtil2.toPx(mContext, 150);

            // The size is forced only when layout params already exist. Without them the view
            // keeps whatever size layout later gives it.
            if (getLayoutParams() != null) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = mHeight;
                params.width = mWidth;
                setLayoutParams(params);
            }

            partictalView = new OpenGlTextureView(mContext);
            // The particle view fills this layout, so its texture has the marker's size.
            addView(partictalView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // Both lists are filled once, on the first bounds request, and the same list is
            // returned afterwards. The bounds use mWidth and mHeight as they are at that moment.
            final List<ParticalBounds> firstBounds = new ArrayList<>();
            final List<ParticalBounds> secondBounds = new ArrayList<>();
            GlParticleSource.Builder builder = null;
            String value = mMarkerEntity.weather.weatherCode;
            // Any code other than the three listed leaves -1. That reaches the default branch,
            // which returns before a source is built or a marker added, after the particle view
            // has already been added.
            int weatherType = -1;  // 1是雨 2是雪
            switch (value) {
                case "W02":
                    weatherType = 1;
                    break;
                case "W03":
                    weatherType = 0;
                    break;
                case "W07":
                    weatherType = 2;
                    break;
            }
            switch (weatherType) {
                // Types 0 and 1 use the same bitmap and the same 270-degree angle. Type 0 has 10
                // particles with one fixed speed and acceleration. Type 1 has 70, with speed and
                // acceleration drawn from wider ranges.
                case 0:
                    Bitmap rainDrawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logistic_detail_partictal_rainwhite);
                    builder = new GlParticleSource.Builder();
                    // Acceleration scales with screen density, so with a density of 3 both ends
                    // are 0.3. The first two size values are the bitmap width, and the last two
                    // are 1% and 10% of its height, e.g. 2 and 20 for a 200-pixel-tall bitmap.
                    builder.setParticleClass(GlParticle.class)
                            .setBitmap(rainDrawable)
                            .setAngleRange(270, 270)
                            .setAlphaRange(0.6f, 0.9f)
                            .setAccelerationRange(0.1f * mContext.getResources().getDisplayMetrics().density, 0.1f * mContext.getResources().getDisplayMetrics().density)
                            .setCount(10)
                            .setSizeRange(rainDrawable.getWidth(), rainDrawable.getWidth(), rainDrawable.getHeight() * 0.01f, rainDrawable.getHeight() * 0.1f)
                            .setSpeedRange(DensityUtil2.toPx(mContext, 1), DensityUtil2.toPx(mContext, 1))
                            .setBoundsListener(new GlParticleSource.BoundsListener() {
                                @Override
                                public List<ParticalBounds> getStartBounds(Bitmap partical) {
                                    // Both vertical start values are minus the particle height, so
                                    // every particle starts on one line. For a 30-pixel-tall
                                    // particle that line is at -30, with x anywhere from 0 to
                                    // mWidth.
                                    if (firstBounds.size() == 0)
                                        firstBounds.add(new ParticalBounds(0, mWidth, -partical.getHeight(), -partical.getHeight()));
                                    return firstBounds;
                                }

                                @Override
                                public List<ParticalBounds> getLiveBounds(Bitmap partical) {
                                    // Live bounds run vertically from minus the particle height to
                                    // mHeight. With mHeight of 450 and a 30-pixel particle, that
                                    // is -30 to 450.
                                    if (secondBounds.size() == 0)
                                        secondBounds.add(new ParticalBounds(0, mWidth, -partical.getHeight(), mHeight));
                                    return secondBounds;
                                }
                            });
                    break;
                case 1:
                    Bitmap rainDrawable1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logistic_detail_partictal_rainwhite);
                    builder = new GlParticleSource.Builder();
                    builder.setParticleClass(GlParticle.class)
                            .setBitmap(rainDrawable1)
                            .setAngleRange(270, 270)
                            .setAlphaRange(0.6f, 0.9f)
                            .setAccelerationRange(0.1f * mContext.getResources().getDisplayMetrics().density, 0.2f * mContext.getResources().getDisplayMetrics().density)
                            .setCount(70)
                            .setSizeRange(rainDrawable1.getWidth(), rainDrawable1.getWidth(), rainDrawable1.getHeight() * 0.01f, rainDrawable1.getHeight() * 0.1f)
                            .setSpeedRange(DensityUtil2.toPx(mContext, 2), DensityUtil2.toPx(mContext, 3))
                            .setBoundsListener(new GlParticleSource.BoundsListener() {
                                @Override
                                public List<ParticalBounds> getStartBounds(Bitmap partical) {
                                    if (firstBounds.size() == 0)
                                        firstBounds.add(new ParticalBounds(0, mWidth, -partical.getHeight(), -partical.getHeight()));
                                    return firstBounds;
                                }

                                @Override
                                public List<ParticalBounds> getLiveBounds(Bitmap partical) {
                                    if (secondBounds.size() == 0)
                                        secondBounds.add(new ParticalBounds(0, mWidth, -partical.getHeight(), mHeight));
                                    return secondBounds;
                                }
                            });
                    break;
                case 2:
                    Bitmap snowDrawable = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.logistic_detail_partical_snow);
                    builder = new GlParticleSource.Builder();
                    // Snow angles spread 45 degrees either side of 270, and no acceleration is
                    // set. The last two size values are 30% and 100% of the bitmap height.
                    builder.setParticleClass(GlParticle.class)
                            .setBitmap(snowDrawable)
                            .setAngleRange(225, 315)
                            .setAlphaRange(0.5f, 1)
                            .setCount(50)
                            .setSizeRange(snowDrawable.getWidth(), snowDrawable.getWidth(),
                                    snowDrawable.getHeight() * 0.3f, snowDrawable.getHeight())
                            .setSpeedRange(DensityUtil2.toPx(mContext, 1), DensityUtil2.toPx(mContext, 2))
                            .setBoundsListener(new GlParticleSource.BoundsListener() {
                                @Override
                                public List<ParticalBounds> getStartBounds(Bitmap partical) {
                                    if (firstBounds.size() == 0)
                                        firstBounds.add(new ParticalBounds(0, mWidth, -partical.getHeight(), -partical.getHeight()));
                                    return firstBounds;
                                }

                                @Override
                                public List<ParticalBounds> getLiveBounds(Bitmap partical) {
                                    if (secondBounds.size() == 0)
                                        secondBounds.add(new ParticalBounds(0, mWidth, -partical.getHeight(), mHeight));
                                    return secondBounds;
                                }
                            });
                    break;
                default:
                    return;
            }
            // builder is non-null here, because the only branch that leaves it null returned
            // above.
            partictalView.setParticalRender(builder.build());
            partictalView.play();
            // The marker is added after playback starts. Frames rendered before this assignment
            // are skipped by the null check in onUpdate without being counted.
            marker = mAmapView.addMapMarker(amapMarker, null);
            partictalView.setUpdateListener(new GlRenderer.GlUpdateListener() {
                // Counts only frames seen while the marker is live. With an interval of 3 the icon
                // is refreshed on frames 3, 6, 9 and so on, and the other frames return early.
                private int frameCount;
                private int frameInterval = 3;

                @Override
                public void onUpdate() {
                    try {
                        if (marker == null || marker.isRemoved()) {
                            return;
                        }
                        frameCount++;
                        if (frameCount % frameInterval != 0) {
                            return;
                        }
                        Bitmap bitmap;
                        try {
                            // A null bitmap or any Throwable while reading the texture skips just
                            // this frame. The next third frame tries again.
                            bitmap = partictalView.getBitmap();
                            if (bitmap == null) {
                                return;
                            }
                        } catch (Throwable exception) {
                            return;
                        }
                        // Filling the background first gives transparent pixels the background
                        // colour before the corners are rounded.
                        bitmap = setBitmapBackGround(bitmap, getResources().getColor(R.color.logistic_detail_weather_map_view_normal_bakcground_color));
                        // The corner radius passed is the bitmap height, e.g. 450 for a
                        // 450-pixel-tall frame.
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                RoundBitmapTransformation.roundCorners(bitmap, bitmap.getHeight(), RoundBitmapTransformation.CornerType.ALL)));
                    } catch (OutOfMemoryError e) {
                        destroy();
                    }
                }
            });
            particalPlayTime();
        }
    }

    /**
     * Reads the dismiss delay in milliseconds from ConfigManager, defaulting to "5000". It then
     * schedules a one-second fade from opaque to clear after that delay, and destroy runs when the
     * fade reports its end. With 5000, the fade begins at 5 s and ends at 6 s.
     */
    private void particalPlayTime() {
        String time = ConfigManager.getInstance().getConfig("logistic_detail", "logistic_detail_map_weather_dismiss_time", "5000");
        // An empty value, a value that does not parse as a long, or 0 schedules no fade. The
        // effect then stays until destroy is called from elsewhere.
        if (TextUtils.isEmpty(time)) {
            return;
        }
        long duration;
        try {
            duration = Long.parseLong(time);
        } catch (Exception e) {
            e.printStackTrace();
            duration = 0;
        }
        if (duration == 0) {
            return;
        }

        mAlphaAnimation = new AlphaAnimation(1.0f, 0f);
        // The fade is attached to the particle view only, not to this layout.
        partictalView.setAnimation(mAlphaAnimation);
        mAlphaAnimation.setDuration(1000);
        mAlphaAnimation.setStartOffset(duration);
        mAlphaAnimation.start();
        // The end callback is what removes the marker after the fade. The start and repeat
        // callbacks do nothing.
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                destroy();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void bindMapView(GuoGuoAmapView amapView) {
        mAmapView = amapView;
    }

    @Override
    public Object getMarkerEntity() {
        return mMarkerEntity;
    }

    public void setMarkerEntity(MapMarkerEntity mMarkerEntity) {
        this.mMarkerEntity = mMarkerEntity;
    }

    private boolean isShowMapWeather() {
        return !LogisticCheckUtil.isWeatherDisabled();
    }

    /**
     * Returns a new bitmap with the same size and config. The colour fills it first and the source
     * is drawn on top, so the source bitmap itself is not drawn into. Only the shared Paint's
     * colour changes between calls.
     */
    private Bitmap setBitmapBackGround(Bitmap bitmap, int color) {
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
        }
        backgroundPaint.setColor(color);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas newCanvas = new Canvas(newBitmap);
        newCanvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), backgroundPaint);
        newCanvas.drawBitmap(bitmap, 0, 0, backgroundPaint);
        return newBitmap;
    }

    @Override
    public void destroy() {
        // Each step checks its own state, so a call from the fade end, the OutOfMemoryError
        // handler or the owner does not remove a marker that is already removed.
        if (marker != null && !marker.isRemoved()) {
            marker.remove();
        }
        if (partictalView != null) {
            partictalView.destory();
        }
        if (mAlphaAnimation != null) {
            mAlphaAnimation.cancel();
        }
    }
}
