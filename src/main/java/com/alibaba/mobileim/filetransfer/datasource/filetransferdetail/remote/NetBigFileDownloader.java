/*
 * Downloads a URL into a local file and can resume an interrupted download. It reads a saved byte
 * offset, asks the server for the rest with a Range header, and writes each chunk at that offset
 * through a buffered random-access file. It saves the offset from time to time so a later run can
 * continue. execute runs requestBigResource, which makes one attempt through
 * internalRequestResource, retries once after a pause, then closes the file. Progress, pause,
 * cancel, error and success go to the callback passed to the base class. Volatile stop and cancel
 * flags, set from other threads, are checked between chunks.
 */
package com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.filetransfer.Injection;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.ReadDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.SaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.utils.BufferedRandomAccessFile;
import com.alibaba.mobileim.filetransfer.utils.FileTransferUtils;
import com.alibaba.mobileim.utility.IMFileUtilBasic;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.http.HttpRequest;
import com.taobao.htao.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 支持断点续传的大文件下载
 */

public class NetBigFileDownloader extends HttpRequest {
    private static final String TAG = "@ft";
    /**
     * Set from another thread through setStop. It is checked after each chunk is written; the
     * current offset is then saved and onPaused is reported.
     */
    private volatile boolean isStop;
    /**
     * Checked before each chunk is written. When set, the saved offset is reset to 0, the file is
     * deleted and onCancel is reported.
     */
    private volatile boolean isCancel;
    /**
     * Opened in the constructor in "rwd" mode with an 8192-byte buffer. It is null when the path
     * is empty or opening fails, and it is set to null after a 404.
     */
    private BufferedRandomAccessFile randomFile;
    /**
     * Sent as the filename in the Content-Disposition request header.
     */
    private String fileName = null;
    /*用户上下文Account对象**/
    private EgoAccount wxContext = null;
    /**
     * Together with the account, keys the stored download offset.
     */
    private String unqId = null;

    private static final String HTTP_TIME_TAG = "http_time";

    /**
     * Collects the body in memory only when the destination path is empty.
     */
    private ByteArrayOutputStream mResult = new ByteArrayOutputStream();

    /**
     * Checked during the download to detect that the file was deleted while bytes were still
     * arriving.
     */
    private File mDestFile;
    private String mDestFilePath;
    /**
     * False during the first attempt and set to true in the finally block. Because of this, an
     * exception reaches onError only on the retry.
     */
    private boolean mIsRetried;

    /**
     * 当前下载到的位置
     */
    private long mCurrentPos = 0;

    /**
     * 目标文件已经dropped
     **/
    public static final int ERR_FILE_NOT_EXIST_DURING_DOWNLOAD = -3;

    /**
     * 磁盘空间不足
     **/
    public static final int ERR_SPACE_NOT_ENOUGH_DURING_DOWNLOAD = -4;

    /**
     * The request URL is the base URL with the encoded parameters appended by appendParams.
     */
    public NetBigFileDownloader(EgoAccount wxContext, String cacheDir, String unqId, String baseUrl, String destFilePath,
                                Map<String, String> urlParams, NetRequestBigDownloaderCallback callback) {
        super(callback, appendParams(baseUrl, urlParams));
        this.mDestFilePath = destFilePath;
        mDestFile = new File(mDestFilePath);
        this.wxContext = wxContext;
        this.unqId = unqId;

        if (!TextUtils.isEmpty(destFilePath)) {
            StorageConstant.getFilePath();
            try {
                // "rwd" mode makes each write of file content go synchronously to the storage
                // device.
                this.randomFile = new BufferedRandomAccessFile(destFilePath, "rwd", 8192);
            } catch (FileNotFoundException e) {
                WxLog.e("WxException", e.getMessage(), e);
            }
        }
    }

    public boolean isStop() {
        return this.isStop;
    }

    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }

    public boolean isCancel() {
        return this.isCancel;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    private static String appendParams(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    try {
                        sb.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        WxLog.e("WxException", e.getMessage(), e);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Runs the whole download synchronously. Results reach the caller only through the callback,
     * so the returned body is null.
     */
    @Override
    public byte[] execute() {
        requestBigResource();
        return null;
    }


    /**
     * 内部通过trycount次重试机制发出http请求，如果请求网络成功，会回调 {@link NetRequestBigDownloaderCallback }的回调方法；
     * 否则回调 {@link IWxCallback }的 onError方法。
     */
    public boolean requestBigResource() {
        // With tryCount at 1 there are at most two attempts. The first failure sleeps one second
        // and drops tryCount to 0. A second failure skips the sleep, closes the file and returns
        // false.
        int tryCount = 1;
        boolean requestSuccess = false;
        // Only an exception makes an attempt return false. A 404, a pause, a cancel, a lost file
        // and low disk space all return true and end the loop.
        while (!internalRequestResource(url)) {
            if (tryCount > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    WxLog.e("WxException", e.getMessage(), e);
                }
            }
            if (tryCount <= 0) {
                closeRandomFileQuietly();
                return requestSuccess;
            }
            tryCount--;
        }

        // The file is null when it could not be opened or after a 404.
        if (randomFile == null) {
            return requestSuccess;
        }
        try {
            randomFile.close();
        } catch (IOException e) {
            WxLog.e("WxException", e.getMessage(), e);
            return requestSuccess;
        }
        // True means an attempt ended without an exception and the file closed. It does not mean
        // the full file arrived.
        return true;
    }


    /**
     * One HTTP attempt. It returns false on any exception so the caller can retry.
     */
    private boolean internalRequestResource(String url) {
        WxLog.v(HTTP_TIME_TAG, "internalRequestResource begin, url:" + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        int responseCode = 0;
        try {
            URL urlAgent = new URL(url.trim());

            // Drops the query string so monitoring counters group requests by path.
            int pos = url.indexOf("?");
            String monitorUrl;
            if (pos == -1) {
                monitorUrl = url;
            } else {
                monitorUrl = url.substring(0, pos);
            }
            monitorUrl = getMonitorUrl(monitorUrl).url;
            AppMonitorWrapper.counterCommit("Core", "http", monitorUrl, 1.0);

            if (urlAgent.getProtocol().startsWith("https")) {
                urlConnection = (HttpsURLConnection)urlAgent.openConnection();
            } else {
                urlConnection = (HttpURLConnection)urlAgent.openConnection();
            }
            // set the name of file to save
            urlConnection.setRequestProperty("Content-Disposition", "filename=\"" + fileName + "\"");

            // Both connecting and each read give up after 30 seconds.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setRequestMethod("GET");

            //断点续传，请求的长度在上次下载的基础上继续
            mCurrentPos = syncReadCurrPos();
            // A Range header is sent only if an offset was saved and the partial file still
            // exists.
            if (mCurrentPos > 0 && mDestFile != null && mDestFile.exists()){
                urlConnection.addRequestProperty("Range", "bytes=" + mCurrentPos + "-");
            }
            responseCode = urlConnection.getResponseCode();
            String message = urlConnection.getResponseMessage();

            //206 表示返回的是断点续传的部分内容
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // A 200 reply carries the whole body, because the Range header was either not sent
                // or ignored. Writing therefore restarts at offset 0.
                mCurrentPos = 0;
                AppMonitorWrapper.alarmCommitSuccess("Core", "http", monitorUrl);
            } else if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                WxLog.d(TAG, "is partial");
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                // A 404 releases the file and reports the code. Returning true stops the retry
                // loop.
                closeRandomFileQuietly();
                randomFile = null;
                if (jsonInterpret != null) {
                    jsonInterpret.onError(responseCode, message);
                }
                return true;
            } else {
                // Other status codes are only recorded as failures, and the body is still read.
                AppMonitorWrapper.alarmCommitFail("Core", "http", monitorUrl, String.valueOf(responseCode), urlConnection.getResponseMessage());
            }
            if (!TextUtils.isEmpty(urlConnection.getContentEncoding())) {
                //gzip解压缩
                String encode = urlConnection.getContentEncoding().toLowerCase();
                if (!TextUtils.isEmpty(encode) && encode.indexOf("gzip") >= 0) {
                    in = new GZIPInputStream(urlConnection.getInputStream());
                }
            }
            String contentLength = urlConnection.getHeaderField("Content-Length");
            // The value is -1 when the header is missing, and a malformed value throws into the
            // retry path. The space check compares whole megabytes: 5,000,000 bytes gives
            // 5,000,000/1024/1024 = 4, so the download stops only if the free size plus 1 is below
            // 4.
            long fileLength = TextUtils.isEmpty(contentLength) ? -1 : Long.parseLong(contentLength.trim());

            //判断磁盘空间是否足够（以MB计）
            if (jsonInterpret != null && IMUtil.getSDFreeSize() + 1 < fileLength / 1024 / 1024){
                ((NetRequestBigDownloaderCallback) jsonInterpret).onError(ERR_SPACE_NOT_ENOUGH_DURING_DOWNLOAD,
                        SysUtil.getApplication().getString(R.string.ft_space_not_enough_clear_and_re_download));
                return true;
            }

            // For a 206 reply the content length covers only the remaining bytes, so the saved
            // offset is added back. Saved 3,000,000 plus 2,000,000 remaining gives a total of
            // 5,000,000.
            // Without a length the file is cut at the write offset, so no stale tail stays.
            double totalLength = fileLength >= 0 ? fileLength + mCurrentPos : -1;
            randomFile.setLength(totalLength >= 0 ? (long) totalLength : mCurrentPos);
            // Later writes land directly after the bytes already on disk.
            randomFile.seek(mCurrentPos);
            // Sets how many bytes pass between offset saves and progress reports. On a bad network
            // this is 20 KB. Below 4,096,000 total it is one twentieth: 1,000,000 gives 50,000,
            // about twenty reports. Otherwise it is 200 KB.
            int downloadProcessThreshold = 20 * 1024;
            if(SysUtil.isBadNetworkStatus()) {
                downloadProcessThreshold = 20 * 1024;
            } else if (totalLength < 4 * 1024 * 1000) {
                downloadProcessThreshold = (int)(totalLength / 20.0);
            } else {
                downloadProcessThreshold = 200 * 1024;
            }

            // Falls back to the raw stream when the body was not gzip-encoded.
            if (in == null) {
                in = urlConnection.getInputStream();
            }
            // Reports the starting percentage at once, so a resumed download does not show 0.
            if (jsonInterpret != null && totalLength > 0) {
                // totalLength is a double, so this division is not truncated. 2,500,000 / 5,000,000
                // * 100 gives 50.
                int progress = (int)(mCurrentPos / totalLength * 100);
                ((NetRequestBigDownloaderCallback)jsonInterpret).onProgress(this, progress);
            }

            byte[] bytes = null;
            // Uses a larger buffer when a callback will receive progress.
            if (jsonInterpret != null) {
                bytes = new byte[8192];
            } else {
                bytes = new byte[1024];
            }
            // Counts bytes since the last offset save, and resets at each save.
            int accumulatedLength = 0; // 下载指针
            int len = 0;

            while ((len = in.read(bytes)) != -1) {
                // Cancel is checked before the chunk is written, so no more bytes reach the file.
                if (this.isCancel && jsonInterpret != null) {
                    this.mCurrentPos = 0;//取消下载 进度清空
                    asyncSaveCurrPos();
                    if (mDestFile != null && mDestFile.exists()){
                        mDestFile.delete();
                    }
                    ((NetRequestBigDownloaderCallback)jsonInterpret).onCancel(this, -1);
                    return true;
                }

                // If the file was deleted externally, the offset is cleared so the next attempt
                // starts from the beginning.
                if (!mDestFile.exists() && jsonInterpret != null){
                    this.mCurrentPos = 0;
                    asyncSaveCurrPos();
                    if (mDestFile != null && mDestFile.exists()){
                        mDestFile.delete();
                    }
                    ((NetRequestBigDownloaderCallback) jsonInterpret).onError(ERR_FILE_NOT_EXIST_DURING_DOWNLOAD,
                            SysUtil.getApplication().getString(R.string.ft_file_lost_and_re_download));
                    return true;
                }

                //判断磁盘空间是否足够
                long currFreeSpace = IMUtil.getSDFreeSize();
                // A value of -1 means the free size could not be read, so the check is skipped. A
                // value below 2 stops the download.
                if (currFreeSpace >= 0 && currFreeSpace < 2) { //-1表示获取磁盘空间出现了问题
                    ((NetRequestBigDownloaderCallback) jsonInterpret).onError(ERR_SPACE_NOT_ENOUGH_DURING_DOWNLOAD,
                            SysUtil.getApplication().getString(R.string.ft_space_not_enough_clear_and_re_download));
                    return true;
                }

                accumulatedLength = accumulatedLength + len;
                // An empty destination path keeps the bytes in memory instead of writing them to
                // the file.
                if (TextUtils.isEmpty(mDestFilePath)) {
                    mResult.write(bytes, 0, len);
                } else {
                    randomFile.write(bytes, 0, len);
                }

                mCurrentPos += len;
                if (jsonInterpret != null){
                    if(totalLength > 0) {
                        // Also fires when the final chunk reaches the total, so 100 is reported.
                        if (accumulatedLength >= downloadProcessThreshold || mCurrentPos >= totalLength) {
                            accumulatedLength = 0; // 下载指针
                            asyncSaveCurrPos();
                            int progress = (int)(mCurrentPos / totalLength * 100);
                            ((NetRequestBigDownloaderCallback)jsonInterpret).onProgress(this, progress);
                        }
                    }
                }

                // Pause takes effect after the chunk has been written and the offset advanced, so
                // the saved offset matches the bytes on disk.
                if (this.isStop && jsonInterpret != null) {
                    asyncSaveCurrPos();
                    int progress = (int)(mCurrentPos / totalLength * 100);
                    ((NetRequestBigDownloaderCallback)jsonInterpret).onPaused(this, progress);
                    return true;
                }
            }

            // Pushes buffered bytes to disk before success is reported.
            randomFile.flush();
            //文件下载成功 清空位置记录信息
            if (mDestFile != null && mDestFile.exists() && mDestFilePath != null){
                this.mCurrentPos = 0;
                asyncSaveCurrPos();
                jsonInterpret.onSuccess(this, "success");
                IMFileUtilBasic.writeFile(FileTransferUtils.getDestFileDownloadSuccessTagFile(mDestFilePath), "a".getBytes());
            }
            WxLog.v(HTTP_TIME_TAG, "internalRequestResource end, url:" + url);
        } catch (Exception e) {
            WxLog.e("WxException", e.getMessage(), e);
            if (mIsRetried && jsonInterpret != null) {
                jsonInterpret.onError(responseCode, e.getMessage());
            }
            return false;
        } finally {
            // Disconnect errors are ignored so that the stream still gets closed.
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    WxLog.e("WxException", e.getMessage(), e);
                }
            }
            WxLog.v(HTTP_TIME_TAG, "doHttpRequestGet end, url:" + url);
            // Marks the first attempt as done, so only exceptions on later attempts reach onError.
            if (!mIsRetried) {
                mIsRetried = true;
            }
        }
        return true;
    }


    /**
     * Callback for the download: progress as a whole percentage, plus pause and cancel. Error and
     * success come from the inherited callback interface.
     */
    public interface NetRequestBigDownloaderCallback extends IWxCallback {
        /**
         * 目前下载进度
         *
         * @param downloader
         * @param percentage
         */
        void onProgress(NetBigFileDownloader downloader, int percentage);

        void onPaused(NetBigFileDownloader downloader, int percentage);

        /**
         * Always receives -1 from this class.
         */
        void onCancel(NetBigFileDownloader downloader, int percentage);

    }


    /**
     * Passes every certificate check to the first X509TrustManager that the platform's default
     * TrustManagerFactory provides. That manager is created on first use and cached.
     */
    public static class DefaultTrustManager implements X509TrustManager {
        private X509TrustManager platformTrustManager;

        /**
         * Synchronized so concurrent checks build and cache the platform manager only once.
         */
        private synchronized X509TrustManager platform() throws CertificateException {
            if (platformTrustManager == null) {
                try {
                    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // A null KeyStore makes the factory use the platform's default trust anchors.
                    factory.init((KeyStore) null);
                    for (TrustManager tm : factory.getTrustManagers()) {
                        if (tm instanceof X509TrustManager) {
                            platformTrustManager = (X509TrustManager) tm;
                            break;
                        }
                    }
                } catch (GeneralSecurityException e) {
                    throw new CertificateException(e);
                }
                // Fails the check when the factory offers no X509 manager.
                if (platformTrustManager == null) {
                    throw new CertificateException("No X509TrustManager available");
                }
            }
            return platformTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
            platform().checkClientTrusted(arg0, arg1);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
            platform().checkServerTrusted(arg0, arg1);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platform().getAcceptedIssuers();
            } catch (CertificateException e) {
                // This interface method cannot throw a checked exception, so a lookup failure
                // yields no issuers.
                return new X509Certificate[0];
            }
        }
    }

    /**
     * Closes the file and only logs an I/O error.
     */
    private void closeRandomFileQuietly() {
        if (randomFile == null) {
            return;
        }
        try {
            randomFile.close();
        } catch (IOException e) {
            WxLog.e("WxException", e.getMessage(), e);
        }
    }

    /**
     * Reads the stored offset for this account and unqId through the repository use case, and
     * waits for the result.
     */
    private Long syncReadCurrPos() {
        RequestReadOrSaveDownloadPosition requestReadValues = new RequestReadOrSaveDownloadPosition(wxContext, unqId);
        ReadDownloadPosition useCase = new ReadDownloadPosition(Injection.provideFileTransferRepository());
        return useCase.getReadDownLoadPosition(requestReadValues);
    }

    /**
     * Stores mCurrentPos under the same account and unqId. Storing 0 makes the next download start
     * from the beginning.
     */
    private void asyncSaveCurrPos() {
        RequestReadOrSaveDownloadPosition requestSaveValues = new RequestReadOrSaveDownloadPosition(wxContext, unqId);
        requestSaveValues.setCurrentPosition(mCurrentPos);
        Injection.provideSaveDownloadPosition().saveDownloadPosition(new SaveDownloadPosition.RequestValues(requestSaveValues));
    }
}
