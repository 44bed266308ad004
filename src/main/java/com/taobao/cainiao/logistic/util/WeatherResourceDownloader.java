package com.taobao.cainiao.logistic.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Fetches a weather animation's package (a zip) the way the map bubbles' packages are fetched
 * ({@link BubbleResourceDownloader}: once for each url, unpacked into the app's files).
 */
public final class WeatherResourceDownloader {

    public interface DownloadListener extends BubbleResourceDownloader.DownloadListener {
    }

    private WeatherResourceDownloader() {
    }

    /** the package's own folder inside it: the zip's name without its ending */
    public static String getFileDir(String url) {
        String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static void download(String url, DownloadListener listener) {
        BubbleResourceDownloader.download(url, listener);
    }
}
