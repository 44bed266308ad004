/*
 * checkDownload looks only for the final file. handleDownload validates the url and runs download
 * on WXThreadPoolMgr, which streams into fileName.tmp and renames it once the stream ends. The
 * listener is called from that worker thread. Error codes: -1 for no param or url, the HTTP status
 * for any non-200 reply, -2 when the rename fails, and -3 for any IOException.
 */
package com.alibaba.mobileim.utility.download;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到FileDownloadParam指定的位置；先写临时文件，完整下载后再改名，
 * 所以目标文件存在即表示已下载完成
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final int TIMEOUT = 30 * 1000;

    public interface FileDownloadListener {
        void onSuccess();

        void onProgress(int percent);

        void onError(int errorCode);
    }

    /**
     * 目标文件是否已下载
     */
    public boolean checkDownload(Context context, FileDownloadParam param) {
        return param != null && new File(param.dirPath, param.fileName).exists();
    }

    /**
     * 在后台线程下载，结果回调listener；没有下载地址时回调onError(-1)
     */
    public void handleDownload(Context context, final FileDownloadParam param, final FileDownloadListener listener) {
        if (param == null || TextUtils.isEmpty(param.url)) {
            listener.onError(-1);
            return;
        }
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                download(param, listener);
            }
        });
    }

    private void download(FileDownloadParam param, FileDownloadListener listener) {
        File dir = new File(param.dirPath);
        // The result of mkdirs is ignored; a missing directory surfaces as an IOException when the
        // temp file is opened.
        dir.mkdirs();
        File tmp = new File(dir, param.fileName + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(param.url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // No temp file has been opened yet on this path, so nothing needs deleting.
                listener.onError(code);
                return;
            }
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            try {
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    // Content-Length is -1 when the server omits it, and then no progress is
                    // reported; done is a long so done * 100 can't overflow, e.g. 4096 of 8192
                    // bytes gives 50.
                    if (total > 0) {
                        listener.onProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(new File(dir, param.fileName))) {
                listener.onError(-2);
                return;
            }
            listener.onSuccess();
        } catch (IOException e) {
            WxLog.w(TAG, "download " + param.url, e);
            // The partly written temp file is removed so no partial file is left behind.
            tmp.delete();
            listener.onError(-3);
        } finally {
            // This runs on every path, including the early return for a non-200 reply.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
