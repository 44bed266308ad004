/*
 * Downloads one URL into a file in a given directory and reports progress and the outcome through
 * a DownloadListener. download() checks the target on the calling thread (non-blank settings,
 * directory created, old file deleted) and then starts a DownloadWorker thread that streams the
 * HTTP body to the file in 4096-byte reads. The volatile status field is shared between caller and
 * worker: cancel() sets it, and the worker checks it after each read and stops. onStart, prepare
 * failures and onCancel run on the calling thread; progress, success and transfer failures run on
 * the worker thread.
 */
package com.taobao.android.weexdownloader.downloader;

import com.taobao.android.weexdownloader.downloader.utils.DownloadFileUtil;
import com.taobao.android.weexdownloader.downloader.utils.IOUtil;
import com.taobao.android.weexdownloader.downloader.utils.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BaseDownloader {

    private static final int BUFFER_SIZE = 1024 * 4;
    private static final String TAG = "BaseDownloader";

    /**
     * 进度刻度 MIN_INCREMENT 0.01%，防止回调过于频繁
     */
    private static final float MIN_INCREMENT = 0.0001f;

    private static final int MSG_SUCCESS = 0;
    private static final int MSG_CANCEL = 1;
    private static final int MSG_FAIL = 2;
    private static final int MSG_DOWNLOADING = 3;

    private String directoryPath;

    private String fileName;

    private String urlStr;

    /**
     * Set when a worker starts and cleared by each terminal callback; the thread itself is stopped
     * only through status.
     */
    private DownloadWorker downloadWorker;

    /**
     * Written by both threads; cancel and dealDownloading also lock on this so a progress update
     * cannot overwrite a cancel.
     */
    private volatile DownloadStatus status;

    private DownloadListener listener;

    public BaseDownloader(String directoryPath, String fileName, String urlStr, DownloadListener listener) {
        this.directoryPath = directoryPath;
        this.fileName = fileName;
        this.urlStr = urlStr;
        this.listener = listener;
    }

    /**
     * If DownloadFileUtil yields a blank name, prepare fails and download reports
     * WRITE_FILE_ERROR.
     */
    public BaseDownloader(String directoryPath, String urlStr, DownloadListener listener) {
        this.directoryPath = directoryPath;
        this.fileName = DownloadFileUtil.getFileName(urlStr);
        this.urlStr = urlStr;
        this.listener = listener;
    }

    /**
     * Returns at once; a failed prepare is reported without any onStart.
     */
    public void download() {
        boolean preSuccess = prepare();
        if (!preSuccess) {
            dealFailure(DownloadErrors.WRITE_FILE_ERROR);
        } else {
            dealStart();
            downloadWorker = new DownloadWorker();
            new Thread(downloadWorker).start();
        }
    }

    /**
     * onCancel fires immediately on this thread, so it can arrive before the worker has noticed
     * the flag and returned.
     */
    public void cancel() {
        synchronized (this) {
            status = DownloadStatus.DOWNLOAD_CANCEL;
        }
        dealCancel();
    }


    /**
     * Fails when any setting is blank, the directory cannot be created, or an existing file with
     * the target name cannot be deleted, so each download starts from an empty file.
     */
    private boolean prepare() {
        boolean preSuccess = false;
        // check necessary properties
        if (!StringUtil.isBlank(directoryPath) &&
                !StringUtil.isBlank(fileName) &&
                !StringUtil.isBlank(urlStr)) {
            // check and make directory
            File dir = new File(directoryPath);
            preSuccess = dir.exists() || dir.mkdirs();

            if (preSuccess) {
                // check and delete old file
                File file = new File(directoryPath + File.separator + fileName);
                if (file.exists()) {
                    preSuccess = file.delete();
                }
            }
        }
        return preSuccess;
    }

    private void dealStart() {
        if (listener != null) {
            listener.onStart();
        }
        status = DownloadStatus.DOWNLOAD_START;
    }

    private void dealCancel() {
        if (listener != null) {
            listener.onCancel();
        }
        downloadWorker = null;
    }

    private void dealFailure(String errorMsg) {
        status = DownloadStatus.DOWNLOAD_FAIL;
        if (listener != null) {
            listener.onFail(errorMsg);
        }
        downloadWorker = null;
    }

    private void dealSuccess() {
        status = DownloadStatus.DOWNLOAD_SUCCESS;
        if (listener != null) {
            listener.onSuccess(new File(directoryPath + File.separator + fileName));
        }
        downloadWorker = null;
    }

    /**
     * Check and switch to loading share the lock used by cancel, so a cancel is never replaced by
     * loading.
     */
    private void dealDownloading(float percentage) {
        synchronized (this) {
            if (status == DownloadStatus.DOWNLOAD_CANCEL) {
                return;
            }
            status = DownloadStatus.DOWNLOAD_LOADING;
        }
        if (listener != null) {
            listener.onDownloading(percentage);
        }
    }

    private class DownloadWorker implements Runnable {

        @Override
        public void run() {
            InputStream in = null;
            OutputStream out = null;
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(urlStr);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                int code = urlConnection.getResponseCode();
                // Any status other than 200, for example 206 or 304, counts as a network failure.
                if (code != 200) {
                    dealFailure(DownloadErrors.NETWORK_ERROR);
                } else {
                    // Returns -1 when the length is unknown; that passes the space check and
                    // downloads without progress callbacks, while an explicit 0 fails.
                    long fileLength = urlConnection.getContentLength();
                    // 获取到文件大小
                    if (fileLength == 0) {
                        dealFailure(DownloadErrors.NETWORK_ERROR);
                    } else {
                        // before download check storage space
                        long spaceSize = DownloadFileUtil.getDirAvailableSize(directoryPath);
                        if (fileLength > spaceSize) {
                            dealFailure(DownloadErrors.WRITE_FILE_ERROR);
                        } else {
                            // download the file
                            in = urlConnection.getInputStream();
                            out = new FileOutputStream(directoryPath + File.separator + fileName);
                            byte[] buffer = new byte[BUFFER_SIZE];
                            int len;
                            long total = 0;
                            float lateProgress = 0.0f; //上一次进度

                            while ((len = in.read(buffer)) != -1) {
                                // cancelled: streams and connection are released in finally, no success callback
                                if (status == DownloadStatus.DOWNLOAD_CANCEL) {
                                    return;
                                }

                                //注意fileLength可能返回-1
                                if (fileLength > 0) {
                                    total += len;
                                    // Fraction received so far, e.g. 2048 of 8192 bytes gives
                                    // 0.25.
                                    float currentProgress = (float) (((double) total) / ((double) fileLength));
                                    // For a 100,000,000-byte file the step is 10,000 bytes, so
                                    // with full 4096-byte reads about every third read reports
                                    // progress.
                                    if (currentProgress - lateProgress > MIN_INCREMENT) {
                                        dealDownloading(currentProgress);
                                        lateProgress = currentProgress;
                                    }
                                }
                                out.write(buffer, 0, len);

                            }
                            // Closed before onSuccess so the listener receives a complete file.
                            out.flush();
                            out.close();
                            dealSuccess();
                        }
                    }
                }
            } catch (MalformedURLException e) {
                // MalformedURLException and FileNotFoundException extend IOException, so their
                // catches must come before the IOException one.
                dealFailure(DownloadErrors.INVALID_URL_ERROR);
            } catch (FileNotFoundException e) {
                dealFailure(DownloadErrors.WRITE_FILE_ERROR);
            } catch (IOException e) {
                // Other I/O errors, including failures while writing the file, are reported as
                // NETWORK_ERROR.
                dealFailure(DownloadErrors.NETWORK_ERROR);
            } finally {
                // Runs on every exit, including the cancel return and the failure branches.
                IOUtil.closeQuietly(in);
                IOUtil.closeQuietly(out);
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }


}
