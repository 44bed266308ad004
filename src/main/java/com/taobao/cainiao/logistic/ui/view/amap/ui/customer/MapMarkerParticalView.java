/*
 * Shows a falling-particle effect, drawn by a PartictalView, as the icon of an AMap marker. Call
 * bindMapView and setMarkerEntity before addMarker. addMarker picks a particle setup from the
 * entity's weather code, sizes and starts the particle view, adds the marker, and on every third
 * update captures this whole layout, background colour included, into a rounded icon.
 * particalPlayTime schedules a fade whose end calls destroy, which removes the marker, stops the
 * particle view and cancels the fade.
 */
package com.taobao.cainiao.logistic.ui.view.amap.ui.customer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import com.taobao.cainiao.logistic.ui.view.partictal.base.PartictalView;
import com.taobao.cainiao.logistic.ui.view.partictal.base.ParticalRender;
import com.taobao.cainiao.logistic.ui.view.partictal.base.ParticalBounds;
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
import tb.ParticalParticle;
import tb.ViewBitmapHelper;

public class MapMarkerParticalView extends LinearLayout implements AmapMarkerView {

    private Context mContext;

    /**
     * Marker size in pixels, 150 dp for each side. It is passed to initData and read by the
     * start-bounds listener when the render first asks.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Created only in addMarker, so destroy checks it for null.
     */
    private PartictalView partictalView;   // 粒子效果view

    /**
     * Marker whose icon is replaced by captured frames. Until it is set, or once it is removed,
     * the update listener does nothing.
     */
    private Marker marker;

    /**
     * addMarker calls this directly, so bindMapView must run before addMarker.
     */
    private GuoGuoAmapView mAmapView;

    private MapMarkerEntity mMarkerEntity;

    /**
     * Fade started by particalPlayTime, kept so destroy can cancel it.
     */
    private AlphaAnimation mAlphaAnimation;

    static {
        ClassLoadTracer.trace(267315833);
        ClassLoadTracer.trace(1460630251);
    }

    public MapMarkerParticalView(Context context) {
        this(context, null);
    }

    public MapMarkerParticalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapMarkerParticalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    public void addMarker(AmapMarker amapMarker) {
        // Without an entity no view, render or marker is created.
        if (mMarkerEntity == null) {
            return;
        }
        // The effect is built only when the entity has weather data and weather display is not
        // disabled. Otherwise the call does nothing.
        if (mMarkerEntity.weather != null && isShowMapWeather()) {
            mWidth = DensityUtil2.toPx(mContext, 150);
            mHeight = DensityUtil2.toPx(mContext, 150);

            // The size is forced only when layout params already exist.
            if (getLayoutParams() != null) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = mHeight;
                params.width = mWidth;
                setLayoutParams(params);
            }

            partictalView = new PartictalView(mContext);
            addView(partictalView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // Filled once on the first start-bounds request and returned unchanged afterwards.
            // Only start bounds are supplied to this render.
            final List<ParticalBounds> firstBounds = new ArrayList<>();
            ParticalRender.Builder builder = null;
            // The colour is set on the particle view itself, so the view capture in onUpdate
            // already contains the background.
            partictalView.setBackgroundColor(getResources().getColor(R.color.logistic_detail_weather_map_view_normal_bakcground_color));
            // A null code is read as empty, because a switch on a null String throws NullPointerException.
            String value = mMarkerEntity.weather.weatherCode == null ? "" : mMarkerEntity.weather.weatherCode;
            // Any other code leaves -1 and returns in the default branch, after the particle view
            // has been added but before any render or marker is created.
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
                // particles with fixed speed and acceleration, and type 1 has 70 with wider
                // ranges.
                case 0:
                    Bitmap snowDrawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logistic_detail_partictal_rainwhite);
                    builder = new ParticalRender.Builder();
                    // Acceleration scales with density, e.g. 0.1 × 3 = 0.3 on a density-3 screen.
                    // The last two size values are 1% and 10% of the bitmap height.
                    builder.setParticleClass(ParticalParticle.class)
                            .setBitmap(snowDrawable)
                            .setAngleRange(270, 270)
                            .setAlphaRange(0.6f, 0.9f)
                            .setAccelerationRange(0.1f * mContext.getResources().getDisplayMetrics().density, 0.1f * mContext.getResources().getDisplayMetrics().density)
                            .setCount(10)
                            .setSizeRange(snowDrawable.getWidth(), snowDrawable.getWidth(), snowDrawable.getHeight() * 0.01f, snowDrawable.getHeight() * 0.1f)
                            .setSpeedRange(DensityUtil2.toPx(mContext, 1), DensityUtil2.toPx(mContext, 1))
                            .setBoundsListener(new ParticalRender.BoundsListener() {
                                @Override
                                public List<ParticalBounds> getStartBounds(Bitmap partical) {
                                    // Both vertical start values are minus the particle height, so
                                    // a 30-pixel particle starts at -30, with x from 0 to mWidth.
                                    if (firstBounds.size() == 0)
                                        firstBounds.add(new ParticalBounds(0, mWidth, -partical.getHeight(), -partical.getHeight()));
                                    return firstBounds;
                                }
                            });
                    break;
                case 1:
                    Bitmap rainDrawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logistic_detail_partictal_rainwhite);
                    builder = new ParticalRender.Builder();
                    builder.setParticleClass(ParticalParticle.class)
                            .setBitmap(rainDrawable)
                            .setAngleRange(270, 270)
                            .setAlphaRange(0.6f, 0.9f)
                            .setAccelerationRange(0.1f * mContext.getResources().getDisplayMetrics().density, 0.2f * mContext.getResources().getDisplayMetrics().density)
                            .setCount(70)
                            .setSizeRange(rainDrawable.getWidth(), rainDrawable.getWidth(), rainDrawable.getHeight() * 0.01f, rainDrawable.getHeight() * 0.1f)
                            .setSpeedRange(DensityUtil2.toPx(mContext, 2), DensityUtil2.toPx(mContext, 3))
                            .setBoundsListener(new ParticalRender.BoundsListener() {
                                @Override
                                public List<ParticalBounds> getStartBounds(Bitmap partical) {
                                    if (firstBounds.size() == 0)
                                        firstBounds.add(new ParticalBounds(0, mWidth, -partical.getHeight(), -partical.getHeight()));
                                    return firstBounds;
                                }
                            });
                    break;
                case 2:
                    Bitmap rainDrawable1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logistic_detail_partical_snow);
                    builder = new ParticalRender.Builder();
                    // Angles spread 45 degrees either side of 270, with no acceleration. The last
                    // two size values are 30% and 100% of the bitmap height.
                    builder.setParticleClass(ParticalParticle.class)
                            .setBitmap(rainDrawable1)
                            .setAngleRange(225, 315)
                            .setAlphaRange(0.5f, 1)
                            .setCount(50)
                            .setSizeRange(rainDrawable1.getWidth(), rainDrawable1.getWidth(), rainDrawable1.getHeight() * 0.3f, rainDrawable1.getHeight())
                            .setSpeedRange(DensityUtil2.toPx(mContext, 1), DensityUtil2.toPx(mContext, 2))
                            .setBoundsListener(new ParticalRender.BoundsListener() {
                                @Override
                                public List<ParticalBounds> getStartBounds(Bitmap partical) {
                                    if (firstBounds.size() == 0)
                                        firstBounds.add(new ParticalBounds(0, mWidth, -partical.getHeight(), -partical.getHeight()));
                                    return firstBounds;
                                }
                            });
                    break;
                default:
                    return;
            }
            // builder is non-null here, because the branch that leaves it null returned above.
            partictalView.setRender(builder.build());
            // The view receives the same pixel width and height that were written to the layout
            // params.
            partictalView.initData(mWidth, mHeight);
            partictalView.play();

            // Added after playback starts. Updates before this assignment return at the null check
            // without being counted.
            marker = mAmapView.addMapMarker(amapMarker, null);

            partictalView.setUpdateListener(new PartictalView.UpdateListener() {
                // Counts only updates seen while the marker is live. With an interval of 3 the
                // icon is refreshed on updates 3, 6, 9 and so on.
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
                        // Captures this whole layout, so the particle view and its background
                        // colour end up in the icon. A null capture skips this update.
                        Bitmap bitmap = ViewBitmapHelper.captureView(MapMarkerParticalView.this);
                        if (bitmap == null) {
                            return;
                        }
                        // The corner radius passed is the bitmap height, e.g. 450 for a
                        // 450-pixel-tall capture.
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                RoundBitmapTransformation.roundCorners(bitmap, bitmap.getHeight(), RoundBitmapTransformation.CornerType.ALL)));
                    } catch (OutOfMemoryError e) {
                        // Running out of memory while capturing ends the effect. Once the marker
                        // is removed, later updates return at the first check.
                        destroy();
                    }
                }
            });
            particalPlayTime();
        }
    }

    /**
     * Reads the dismiss delay in milliseconds from ConfigManager, defaulting to "5000", and fades
     * the particle view from opaque to clear over one second after it. With 5000 the fade runs
     * from 5 s to 6 s, then destroy runs.
     */
    private void particalPlayTime() {
        String time = ConfigManager.getInstance().getConfig("logistic_detail", "logistic_detail_map_weather_dismiss_time", "5000");
        // An empty value, an unparsable value or 0 schedules no fade, so the effect stays until
        // destroy is called from elsewhere.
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
        // Only the particle view fades; this layout keeps its own alpha.
        partictalView.setAnimation(mAlphaAnimation);
        mAlphaAnimation.setDuration(1000);
        mAlphaAnimation.setStartOffset(duration);
        mAlphaAnimation.start();
        // The end callback removes the marker and stops the particle view. The other callbacks do
        // nothing.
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void destroy() {
        // Each step checks its own state, so a second call does not remove a marker that is
        // already removed.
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
