/*
 * Showing an animation takes three steps: isWeatherConfig checks the weather against the config,
 * setData asks WeatherResourceDownloader for the url's package, and play opens the file that
 * getTargetFileDir finds, with the loop setting from getWeatherConfig. The config is held in the
 * static configJsonObject and shared by every instance; while it stays null, each check reads it
 * again. Paths are joined by plain string concatenation, so the downloaded folder path must end
 * with a separator for file names to land inside it.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.cainiao.logistic.ui.view.entity.LogisticDetailWeatherConfigEntity;
import com.taobao.cainiao.logistic.util.WeatherResourceDownloader;
import com.taobao.cainiao.util.FileUtil;
import com.taobao.milavan.logistic.response.model.BaseWeather;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import tb.ConfigManager;
import tb.LottieImageDelegate;

/**
 * The weather over the detail page's map: the animation that the weather config
 * (logistic_detail_weather_config: a weather code to its package's url) names for the package's
 * weather, downloaded and played once or looping as the package's config.json says.
 */
public class LogisticDetailWeatherView extends FrameLayout {

    /** the weather config; read by the first check */
    public static JSONObject configJsonObject;

    /**
     * The package's own settings file, read by getWeatherConfig and skipped when looking for the
     * animation file.
     */
    private static final String CONFIG_FILE = "config.json";

    private LottieAnimationView mAnimationView;

    public LogisticDetailWeatherView(Context context) {
        this(context, null);
    }

    public LogisticDetailWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** whether the weather config names an animation for this weather */
    public static boolean isWeatherConfig(BaseWeather weather) {
        // Fills the shared config lazily; an empty value or one fastjson cannot parse leaves it
        // null, so the next call tries again.
        if (configJsonObject == null) {
            String config = ConfigManager.getInstance().getConfig("logistic_detail", "logistic_detail_weather_config", "");
            try {
                configJsonObject = TextUtils.isEmpty(config) ? null : JSON.parseObject(config);
            } catch (RuntimeException e) {
                configJsonObject = null;
            }
        }
        // True only when the weather has a code and the config maps that code to a non-empty
        // string, which setData then uses as the url.
        return weather != null && configJsonObject != null && !TextUtils.isEmpty(weather.weatherCode)
                && !TextUtils.isEmpty(configJsonObject.getString(weather.weatherCode));
    }

    /** the animation's file of a downloaded package: the first .json (not config.json) in its own folder or at its top */
    public static String getTargetFileDir(String targetFilePath, String fileDir) {
        // The folder named by fileDir under the download path is searched first, then the download
        // path itself; a folder that lists no .json files is skipped.
        String[] dirs = {targetFilePath + fileDir, targetFilePath};
        for (String dir : dirs) {
            File[] files = FileUtil.listFiles(dir, ".json");
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (!CONFIG_FILE.equals(file.getName())) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /** the package's config.json; null without one */
    public static LogisticDetailWeatherConfigEntity getWeatherConfig(String targetFilePath) {
        InputStream in = FileUtil.getInputStream(targetFilePath + CONFIG_FILE);
        if (in == null) {
            return null;
        }
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the whole stream one token; an empty file parses as "{}",
            // giving an entity with default fields, so the animation loops. Closing the scanner
            // also closes the stream.
            return JSON.parseObject(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "{}", LogisticDetailWeatherConfigEntity.class);
        } catch (RuntimeException e) {
            // Unparsable JSON gives null, which play treats the same as no config and loops.
            return null;
        }
    }

    public void setData(LogisticsPackageDO packageDO) {
        final BaseWeather weather = LogisticCheckUtil.getWeather(packageDO);
        // Without a configured animation the view is hidden and nothing is downloaded.
        if (!isWeatherConfig(weather)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        String url = configJsonObject.getString(weather.weatherCode);
        // fileDir is taken from the url here so the callback can look inside the package's own
        // folder.
        final String fileDir = WeatherResourceDownloader.getFileDir(url);
        WeatherResourceDownloader.download(url, new WeatherResourceDownloader.DownloadListener() {
            @Override
            public void onDownloadFinish(String targetFilePath) {
                // An empty path from the downloader plays nothing and leaves the view visible but
                // empty.
                if (!TextUtils.isEmpty(targetFilePath)) {
                    play(targetFilePath, fileDir);
                }
            }
        });
    }

    private void play(String targetFilePath, String fileDir) {
        // When no animation file or stream is found, play returns before the animation view is
        // created.
        final InputStream in = FileUtil.getInputStream(getTargetFileDir(targetFilePath, fileDir));
        if (in == null) {
            return;
        }
        if (mAnimationView == null) {
            mAnimationView = new LottieAnimationView(getContext());
            addView(mAnimationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mAnimationView.setImageAssetDelegate(new LottieImageDelegate(getContext(), targetFilePath, false));
        LogisticDetailWeatherConfigEntity config = getWeatherConfig(targetFilePath);
        // Loops unless the package's config.json sets loopOnce; a missing config loops.
        mAnimationView.loop(config == null || !config.loopOnce);
        LottieComposition.Factory.fromInputStream(getContext(), in, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                try {
                    // The stream opened in play is closed here, after Lottie has built the
                    // composition from it.
                    in.close();
                } catch (IOException e) {
                    // the composition is read
                }
                // A null composition leaves the view without an animation.
                if (composition != null) {
                    mAnimationView.setComposition(composition);
                    mAnimationView.playAnimation();
                }
            }
        });
    }
}
