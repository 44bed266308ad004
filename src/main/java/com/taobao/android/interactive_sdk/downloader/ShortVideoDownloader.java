package com.taobao.android.interactive_sdk.downloader;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.taobao.tao.Globals;

/**
 * Saves a short video to the device's movies through the system's download manager.
 */
public class ShortVideoDownloader {
    private static final ShortVideoDownloader sInstance = new ShortVideoDownloader();

    public static ShortVideoDownloader getInstance() {
        return sInstance;
    }

    /** the download's id, or -1 when the video has no link or the download can't start */
    public long download(long videoId, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return -1L;
        }
        try {
            DownloadManager manager = (DownloadManager) Globals.getApplication()
                    .getSystemService(android.content.Context.DOWNLOAD_SERVICE);
            if (manager == null) {
                return -1L;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(TextUtils.isEmpty(title) ? String.valueOf(videoId) : title);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, "shortvideo_" + videoId + ".mp4");
            return manager.enqueue(request);
        } catch (RuntimeException e) {
            return -1L;
        }
    }
}
