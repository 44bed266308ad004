/*
 * Shows an animated weather icon as a map marker. The caller sets the entity and binds the map
 * view first. addMarker then tags the weather code with a map suffix, looks up a download URL for
 * it in the shared weather config and downloads the resource. The finish callback builds a
 * LottieAnimationView, and playLottieAnimation loads the composition from the file and adds the
 * marker with no icon. On every animation frame it renders the view to a bitmap, rounds it and
 * sets it as the marker icon, while destroy removes the marker and cancels the animation.
 */
package com.taobao.cainiao.logistic.ui.view.amap.ui.customer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.taobao.milavan.logistic.response.model.BaseWeather;
import com.taobao.cainiao.logistic.ui.view.amap.model.AmapMarker;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailWeatherView;
import com.taobao.cainiao.logistic.ui.view.entity.LogisticDetailWeatherConfigEntity;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.cainiao.logistic.util.WeatherResourceDownloader;
import com.taobao.cainiao.util.FileUtil;
import com.taobao.cainiao.util.RoundBitmapTransformation;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import tb.AmapMarkerView;
import tb.ComponentRegistry;
import tb.LottieImageDelegate;
import tb.LottieMarkerEntity;
import tb.UtTracker;

/**
 * 高德marker中的lottie图标类, 包括天气
 */
public class MapMarkerLottieView extends LinearLayout implements AmapMarkerView {
    private final String TAG = getClass().getSimpleName();
    /**
     * 城市天气marker中添加的dir后缀
     */
    private final String MAP_WEATHER_PROFILE = "_MAP";
    /**
     * Set by bindMapView. playLottieAnimation calls addMapMarker on it, so it must be bound before
     * a download finishes.
     */
    private GuoGuoAmapView mAmapView;
    private LottieMarkerEntity mMarkerEntity;
    /**
     * The model passed to addMarker, later handed to addMapMarker once the animation is ready.
     */
    private AmapMarker mMarkerItem;
    private Context mContext;
    /**
     * 城市天气的动效图片添加
     */
    private LottieAnimationView lottieImageView;

    /**
     * The marker returned by addMapMarker. Each frame writes its icon, and destroy removes it.
     */
    private Marker marker;

    static {
        ComponentRegistry.register(-163876768);
        ComponentRegistry.register(1460630251);
    }

    public MapMarkerLottieView(Context context) {
        this(context, null);
    }

    public MapMarkerLottieView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapMarkerLottieView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    public void addMarker(final AmapMarker marker) {
        // The model is kept even when there is no weather, but nothing is drawn in that case.
        this.mMarkerItem = marker;
        if (mMarkerEntity == null || mMarkerEntity.weather == null) {
            return;
        }
        // Appends the suffix to the shared entity's code in place, so calling addMarker twice on
        // the same entity turns a code c into c_MAP and then c_MAP_MAP.
        mMarkerEntity.weather.weatherCode = mMarkerEntity.weather.weatherCode + MAP_WEATHER_PROFILE;
        if (isShowMapWeather(mMarkerEntity.weather)) {
            if (LogisticDetailWeatherView.configJsonObject == null) {
                return;
            }
            // The suffixed code is the key into the shared config JSON. A missing config or an
            // empty entry means no map resource, so nothing is shown.
            String downloadUrl = LogisticDetailWeatherView.configJsonObject.getString(mMarkerEntity.weather.weatherCode);
            if (TextUtils.isEmpty(downloadUrl)) {
                return;
            }
            // Derived from the URL before downloading. The callback passes it on with the
            // downloaded path to locate the animation file.
            final String fileDir = WeatherResourceDownloader.getFileDir(downloadUrl);
            WeatherResourceDownloader.download(downloadUrl, new WeatherResourceDownloader.DownloadListener() {
                @Override
                public void onDownloadFinish(final String targetFilePath) {
                    // A path that is empty or not on disk ends the flow without adding a marker.
                    if (TextUtils.isEmpty(targetFilePath) || !(new File(targetFilePath).exists())) {
                        return;
                    }
                    // Failures while building or playing the animation are logged instead of
                    // propagating into the downloader's callback.
                    try {
                        handleWeather(mMarkerEntity.weather, targetFilePath, fileDir);
                    } catch (Exception e) {
                        Log.e(TAG, "handleWeather exception", e);
                    }
                }
            });
        }
    }

    @Override
    public void bindMapView(GuoGuoAmapView mapView) {
        this.mAmapView = mapView;
    }

    @Override
    public Object getMarkerEntity() {
        return mMarkerEntity;
    }

    public void setMarkerEntity(LottieMarkerEntity mMarkerEntity) {
        this.mMarkerEntity = mMarkerEntity;
    }

    /**
     * Records an exposure event with the weather code. It then creates a fresh animation view
     * whose image delegate reads frame images from the downloaded path, replacing any earlier view
     * in the field.
     */
    private void handleWeather(BaseWeather baseWeather, final String targetFilePath, final String fileDir) {
        if (TextUtils.isEmpty(targetFilePath) || baseWeather == null) {
            return;
        }
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("weatherCode", baseWeather.weatherCode);
        UtTracker.trackExposure("Page_CNMailDetail", "detail_weatherdisplaysmall", args);
        final LottieImageDelegate imageDelegate = new LottieImageDelegate(mContext, targetFilePath, false);
        lottieImageView = new LottieAnimationView(mContext);
        lottieImageView.setImageAssetDelegate(imageDelegate);
        playLottieAnimation(targetFilePath, fileDir);
    }

    private void playLottieAnimation(final String targetFilePath, final String fileDir) {
        // The stream is opened from the directory resolved from the download path and folder.
        // Without it, or without the view, no marker is added.
        final InputStream inputStream = FileUtil.getInputStream(LogisticDetailWeatherView.getTargetFileDir(targetFilePath, fileDir));
        if (lottieImageView == null || inputStream == null) {
            return;
        }
        lottieImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lottieImageView.useHardwareAcceleration();
        LogisticDetailWeatherConfigEntity weatherConfigEntity = LogisticDetailWeatherView.getWeatherConfig(targetFilePath);
        // The resource's config decides looping: loopOnce plays once, while a missing config or a
        // false flag loops forever.
        if (weatherConfigEntity != null && weatherConfigEntity.loopOnce) {
            lottieImageView.loop(false);
        } else {
            lottieImageView.loop(true);
        }
        // Loading is asynchronous. The stream is closed only after a non-null composition has been
        // set and playback has started.
        LottieComposition.Factory.fromInputStream(getContext(), inputStream, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                if (composition == null) {
                    return;
                }
                lottieImageView.setComposition(composition);
                lottieImageView.playAnimation();
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The marker is added with a null icon right away, possibly before the composition has
        // loaded. Its icon comes only from the frame listener below.
        marker = mAmapView.addMapMarker(mMarkerItem, null);
        // Each frame detaches the view from any parent, renders it to a bitmap, rounds the corners
        // and sets the result as the marker icon. The marker animates through these repeated icon
        // swaps.
        lottieImageView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    // Frames arriving after the marker is removed are ignored.
                    if (marker != null && !marker.isRemoved()) {
                        ViewGroup parent = (ViewGroup) lottieImageView.getParent();
                        if (parent != null) {
                            parent.removeView(lottieImageView);
                        }
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(lottieImageView);
                        if (bitmapDescriptor == null) {
                            return;
                        }
                        Bitmap bitmap = bitmapDescriptor.getBitmap();
                        if (bitmap == null) {
                            return;
                        }
                        Bitmap roundBitmap = RoundBitmapTransformation.roundCorners(bitmap, bitmap.getHeight(), RoundBitmapTransformation.CornerType.ALL);
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(roundBitmap));
                    }
                } catch (OutOfMemoryError error) {
                    // Running out of memory while rendering a frame removes the marker and stops
                    // the animation.
                    destroy();
                }
            }
        });
    }

    /**
     * Weather is shown only when the shared config recognises this weather and weather display is
     * not switched off.
     */
    private boolean isShowMapWeather(BaseWeather weather) {
        if (!LogisticDetailWeatherView.isWeatherConfig(weather)) {
            return false;
        }
        if (LogisticCheckUtil.isWeatherDisabled()) {
            return false;
        }
        return true;
    }

    @Override
    public void destroy() {
        // Checks isRemoved, so a later call, or one after the frame listener already called
        // destroy, does not remove the marker again.
        if (marker != null && !marker.isRemoved()) {
            marker.remove();
        }
        if (lottieImageView != null) {
            lottieImageView.cancelAnimation();
        }
    }
}
