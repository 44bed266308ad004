/*
 * Performs HTTP GET requests through HttpURLConnection in two modes: simpleHttpRequest reads a
 * text body in one go and hands it to the callback, while requestResource and requestBigResource
 * call internalRequestResource up to twice and collect the body either in memory or in a temporary
 * file that is then copied to the destination path. The constructors build the final URL up front
 * by encoding parameters and adding an appId. Instance fields carry state across attempts: the
 * byte offset already saved (used to resume with a Range header), a redirect target stored back
 * into url, a DNS-failure flag that switches to a cached IP, and a flag that holds back onError
 * until a retry has run. Each request reports counters and success or failure alarms to
 * AppMonitorWrapper under a query-free monitor point. None of these fields are reset, so a second
 * request on the same instance starts from the state the first one left.
 */
package com.alibaba.wxlib.util.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.di.custom.IMQianniuDiWxLibHolder;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.NetworkUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXFileTools;
import com.alibaba.wxlib.util.dns.DnsCache;
import com.alibaba.wxlib.util.https.CreateHttpOrHtppsUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpRequestGet extends HttpRequest {

    private static final String TAG = "HttpRequestGet";

    private static final String HTTP_TIME_TAG = "http_time";

    /**
     * Set after an exception whose message reports a failed host lookup; later attempts then
     * connect to a cached IP for the host, and DNS alarms are sent only once this is already true.
     */
    private boolean mIsDnsFailed;
    /**
     * Collects the body when no destination path was given; it is never cleared, so bytes from a
     * failed attempt stay and a resumed attempt appends after them.
     */
    private ByteArrayOutputStream mResult = new ByteArrayOutputStream();
    /**
     * Open stream onto the temporary file; it stays null if opening failed, and a 404 clears it so
     * requestBigResource reports false.
     */
    private FileOutputStream mFileResult;
    private String mDestFilePath;
    /**
     * Bytes saved so far across all attempts; a positive value makes the next attempt ask only for
     * the rest with a Range header, and it is the numerator of every progress percentage.
     */
    private float mCurrentPos = 0;
    private boolean mIsRetried; // 是否做了一次重试
    /**
     * Held in a field so the HTTPS hostname verifier can read the Host header; the finally block
     * clears it after a failure or redirect so the next attempt builds a fresh connection.
     */
    private HttpURLConnection mConnection = null;
    private File mTempDestFile; // 临时文件
    /**
     * Query-free request URL passed through getMonitorUrl, used as the monitor point for this
     * request's counters and alarms.
     */
    private String monitorPoint;

    public HttpRequestGet(String url) {
        super(null, appendAppId(url));
    }

    /**
     * Adds the appId only when isGetVersionID is true; otherwise the URL is kept exactly as given.
     */
    public HttpRequestGet(String url, boolean isGetVersionID, IWxCallback cb) {
        super(cb, appendAppId(url, isGetVersionID));
    }

    /**
     * Null params keep the URL unchanged and add no appId; otherwise the pairs are appended as in
     * appendParams.
     */
    public HttpRequestGet(String url, Map<String, String> params, IWxCallback cb) {
        super(cb, appendParams(url, params));
    }

    public HttpRequestGet(String url, IWxCallback cb) {
        super(cb, appendAppId(url));
    }

    /**
     * The body is written to destFilePath plus the suffix "temp" and copied to destFilePath once a
     * request completes. The file stream is opened here, so the temporary file is created even if
     * no request is ever made; the value returned by StorageConstant.getFilePath() is not used.
     */
    public HttpRequestGet(String url, String destFilePath, Map<String, String> params,
                          IWxCallback cb) {
        super(cb, appendParams(url, params));
        mDestFilePath = destFilePath;
        if (!TextUtils.isEmpty(destFilePath)) {
            mTempDestFile = new File(destFilePath + "temp");
        }
        if (!TextUtils.isEmpty(mDestFilePath)) {
            // 外部接口已经包含了getfilePath()的路径
            StorageConstant.getFilePath();
            try {
                // If opening fails the error is only logged and mFileResult stays null.
                mFileResult = new FileOutputStream(mTempDestFile);
            } catch (FileNotFoundException e) {
                WxLog.e("WxException", e.getMessage(), e);
            }
        }
    }

    private static String appendParams(String url, Map<String, String> map) {
        if (map == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // A non-empty ISV entry is removed from the caller's own map, so it is not sent, and it
        // suppresses the appId.
        boolean isIsv = !TextUtils.isEmpty(map.get("ISV"));
        if (isIsv) {
            map.remove("ISV");
        }
        if (map != null) {
            int i = 0;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Null or empty values are skipped and do not advance i, so the first pair
                // actually written gets no leading "&". Keys are appended unencoded; values are
                // URL-encoded as UTF-8, so a space becomes "+". Pair order follows the map's
                // iteration order.
                if (!TextUtils.isEmpty(entry.getValue())) {
                    if (i > 0) {
                        try {
                            sb.append("&").append(entry.getKey()).append("=")
                                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            WxLog.e("WxException", e.getMessage(), e);
                        }
                    } else {
                        try {
                            sb.append(entry.getKey()).append("=")
                                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            WxLog.e("WxException", e.getMessage(), e);
                        }
                    }
                    i++;
                }
            }
        }
        if (isIsv) {
            return sb.toString();
        }
        return appendAppId(sb.toString());
    }

    private static String appendAppId(String url) {
        if (url == null) {
            return null;
        }
        if (url.indexOf("&appId") >= 0) {
            return url;
        }
        if (url != null && url.indexOf("?") != -1) {
            url = url.trim() + "&appId=" + sAppType;
        } else {
            if (url != null) {
                url = url.trim() + "?appId=" + sAppType;
            }
        }
        return url;
    }

    /**
     * Unlike the one-argument form, this does not check for an appId already present in the URL.
     */
    private static String appendAppId(String url, boolean isGetVersionId) {
        if (isGetVersionId) {
            if (url != null && url.indexOf("?") != -1) {
                url = url.trim() + "&appId=" + sAppType;
            } else {
                if (url != null) {
                    url = url.trim() + "?appId=" + sAppType;
                }
            }
        }
        return url;
    }

    /**
     * Runs the text request and always returns null; the body reaches callers only through the
     * callback's onSuccess.
     */
    @Override
    public byte[] execute() {
        simpleHttpRequest();
        return null;
    }

    /**
     * At most two attempts: i starts at 1, and each failure sleeps one second and decrements it,
     * so the loop ends after the failure that takes i to -1. A 302 counts as a failure that stores
     * the new location in url, which the next attempt reads, so one redirect can be followed.
     */
    public byte[] requestResource() {
        int i = 1;
        boolean suc = false;

        do {
            suc = internalRequestResource(url);
            if (!suc) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    WxLog.e(TAG, "requestResource " + e.getMessage(), e);
                }
                i--;
            } else {
                break;
            }
        } while (i >= 0);

        if (!suc) {
            return null;
        }
        if (mResult == null) {
            return null;
        }

        try {
            // Closing a ByteArrayOutputStream has no effect and the bytes stay readable. A 404
            // also ends here, returning the bytes buffered so far, or an empty array if none.
            mResult.close();
        } catch (IOException e) {
            WxLog.e(TAG, "requestResource " + e.getMessage(), e);
            return null;
        }
        return mResult.toByteArray();
    }

    /**
     * Same two-attempt loop for downloads to the destination file, but the one-second sleep only
     * happens while another attempt remains. Returns true only when an attempt succeeded and the
     * file stream is still there to close; after a 404 it is null, so the result is false.
     */
    public boolean requestBigResource() {
        int i = 1;
        boolean suc = false;

        do {
            suc = internalRequestResource(url);
            if (!suc) {
                if (i > 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        WxLog.e(TAG, "requestBigResource " + e.getMessage(), e);
                    }
                }
                i--;
            } else {
                break;
            }
        } while (i >= 0);

        if (!suc) {
            // The stream is closed on failure too, so the temporary file is not left open.
            if (mFileResult != null) {
                try {
                    mFileResult.close();
                } catch (IOException e) {
                    WxLog.e(TAG, "requestBigResource " + e.getMessage(), e);
                }
            }
            return false;
        }
        if (mFileResult == null) {
            return false;
        }
        try {
            mFileResult.close();
        } catch (IOException e) {
            WxLog.e(TAG, "requestBigResource " + e.getMessage(), e);
            return false;
        }

        return true;
    }

    /**
     * Runs one GET attempt and returns whether it finished: true after a 404 or after the body has
     * been read, false after a redirect or any exception. The body goes to the file stream when a
     * destination path exists and to mResult otherwise.
     */
    private boolean internalRequestResource(String sUrl) {
        boolean suc = false;
        String sUrlTrim = sUrl;
        int responseCode = 0;
        String responseMsg = "";

        InputStream inStream = null;

        WxLog.v(HTTP_TIME_TAG, "internalRequestResource begin, url:" + sUrl);
        if (TextUtils.isEmpty(sUrl)) {
            return false;
        }

        try {
            URL url = new URL(sUrl.trim());
            int index = sUrl.indexOf("?");
            if (index != -1) {
                sUrlTrim = sUrl.substring(0, index);
            }
            monitorPoint = sUrlTrim;

            monitorPoint = getMonitorUrl(monitorPoint).url;
            AppMonitorWrapper.counterCommit("Core", "http", monitorPoint, 1);

            // When the holder recognizes the URL it supplies the connection itself, and none of
            // the headers, timeouts or Range below are applied to it.
            if (IMQianniuDiWxLibHolder.getInstance().isQianniuTaoPanImgUrl(sUrl)) {
                mConnection = IMQianniuDiWxLibHolder.getInstance().getHttpUrlConnectionFromQianniuTaoPanImgUrl(sUrl);
            }

            if (mConnection == null) {
                mConnection = CreateHttpOrHtppsUtil.create(url);
                // After an earlier lookup failure, the host in the URL is replaced by a cached IP
                // and the real host is sent as the Host header; with no cached IP the original URL
                // is used unchanged.
                if (mIsDnsFailed) { // 发生过域名解析出错
                    String ip = DnsCache.getInstance().getDnsCache(url.getHost());
                    if (!TextUtils.isEmpty(ip)) {
                        mConnection = CreateHttpOrHtppsUtil.create(sUrl.replaceFirst(url.getHost(), ip));
                        mConnection.setRequestProperty("Host", url.getHost());

                        if (mConnection instanceof HttpsURLConnection) {
                            // 按原始域名校验证书
                            ((HttpsURLConnection) mConnection).setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    String host = mConnection.getRequestProperty("Host");
                                    if (host == null) {
                                        host = mConnection.getURL().getHost();
                                    }
                                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(host,
                                        session);
                                }
                            });
                        }
                    }
                }
                mConnection.setRequestProperty("Accept",
                        "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/vnd.ms-powerpoint, application/vnd.ms-excel, application/msword, */*");
                mConnection.setRequestProperty("Accept-Language", "zh-cn");
                mConnection.setRequestProperty("Content-type", "text/html");
                mConnection.setRequestProperty("User-Agent", sUserAgent);
                // Because gzip is requested explicitly here, the stream is unwrapped below
                // whenever the response declares gzip encoding.
                mConnection.setRequestProperty("Accept-Encoding", "gzip");
                mConnection.setUseCaches(false);
                mConnection.setConnectTimeout(30000);
                mConnection.setReadTimeout(30000);
                mConnection.setRequestMethod("GET");
                // If a previous attempt saved 5000 bytes, this sends "bytes=5000-", and the new
                // bytes are written after the ones already stored.
                if (mCurrentPos > 0) {
                    mConnection.addRequestProperty("Range", "bytes=" + (long) mCurrentPos + "-");
                }
            }

            responseCode = mConnection.getResponseCode();
            responseMsg = mConnection.getResponseMessage();

            if (responseCode == 200) {
                AppMonitorWrapper.alarmCommitSuccess("Core", "http", monitorPoint);
                try {
                    // Resolves the host again and caches its address for the IP fallback used
                    // after a lookup failure; an error here is only logged and does not fail the
                    // attempt.
                    DnsCache.getInstance().saveDnsCache(url.getHost(),
                        InetAddress.getByName(url.getHost()).getHostAddress());
                } catch (IOException e) {
                    WxLog.e(TAG, "internalRequestResource " + e.getMessage(), e);
                }
                if (mIsDnsFailed) { // 发生过域名解析出错
                    AppMonitorWrapper.alarmCommitSuccess("Core", "dns", monitorPoint);
                    AppMonitorWrapper.counterCommit("Core", "dns", monitorPoint, 1);
                }
            } else if (responseCode == 302) {
                // Stores the redirect target in url and returns false; the finally block clears
                // mConnection, so the caller's next attempt opens the new location. With no
                // location header url becomes null and the next attempt returns false at once.
                this.url = mConnection.getHeaderField("location");
                return false;
            } else if (responseCode == 404) {
                // A 404 counts as a finished request, so no retry happens. The stream is closed and
                // clearing mFileResult makes requestBigResource report false for it.
                if (mFileResult != null) {
                    try {
                        mFileResult.close();
                    } catch (IOException e) {
                        WxLog.e(TAG, "internalRequestResource " + e.getMessage(), e);
                    }
                }
                mFileResult = null;
                if (jsonInterpret != null) {
                    jsonInterpret.onError(responseCode, responseMsg);
                }
                return true;
            } else {
                // Other codes are reported as failures but reading still goes on; for 4xx and 5xx
                // codes HttpURLConnection.getInputStream throws, which sends control to the catch
                // block.
                AppMonitorWrapper.alarmCommitFail("Core", "http", monitorPoint,
                        String.valueOf(responseCode), mConnection.getResponseMessage());
            }

            /* 判断是否为Gzip压缩格式 */
            if (!TextUtils.isEmpty(mConnection.getContentEncoding())) {
                String contentEncoding = mConnection.getContentEncoding();
                if (!TextUtils.isEmpty(contentEncoding)) {
                    contentEncoding = contentEncoding.toLowerCase();
                    if (contentEncoding.indexOf("gzip") >= 0) {
                        inStream = new GZIPInputStream(mConnection.getInputStream());
                    }
                }
            }
            if (inStream == null) {
                inStream = mConnection.getInputStream();
            }

            // This is -1 when the server gives no length; then no progress is reported and the
            // onSuccess call below is skipped.
            int contentLen = mConnection.getContentLength();
            // A resumed (206) answer counts only the remaining bytes; the total adds what is saved.
            if (responseCode == HttpURLConnection.HTTP_PARTIAL && contentLen > 0) {
                contentLen += (int) mCurrentPos;
            }
            int singleWriteLen = 0;

            if (jsonInterpret != null && contentLen > 0) {
                // 开始读取前先通知一次百分比
                jsonInterpret.onProgress((int) (mCurrentPos / contentLen * 100));
            }
            // A smaller buffer when a callback listens gives finer steps between progress checks.
            byte[] data = null;
            if (jsonInterpret != null) {
                data = new byte[256];
            } else {
                data = new byte[1024];
            }

            // This is a twentieth of the total, so progress fires about every 5%: with contentLen
            // 100000 it is 5000, and a report follows each 5000 bytes read and the final chunk.
            int onePercentTen = (int) (contentLen / 20.0);
            int len = 0;
            while (true) {
                len = inStream.read(data);
                if (len == -1) {
                    break;
                }
                singleWriteLen += len;

                if (TextUtils.isEmpty(mDestFilePath)) {
                    mResult.write(data, 0, len);
                } else {
                    mFileResult.write(data, 0, len);
                }

                // mCurrentPos is a float, so the percentage keeps its fraction before truncation:
                // 2500 of 8000 bytes gives 31.
                mCurrentPos += len;
                if (jsonInterpret != null && contentLen > 0) {
                    if (singleWriteLen >= onePercentTen || mCurrentPos >= contentLen) {
                        jsonInterpret.onProgress((int) (mCurrentPos / contentLen * 100));
                        singleWriteLen = 0;
                    }
                }
            }

            // Only an exact zero length reaches onSuccess here, with mResult decoded in the
            // platform charset; bodies of positive or unknown length are not passed to onSuccess
            // by this method.
            if (contentLen == 0) {
                if (jsonInterpret != null) {
                    jsonInterpret.onSuccess(new String(mResult.toByteArray()));
                }
            }

            // 把文件拷贝到指定路径
            if (mTempDestFile != null && mTempDestFile.exists()
                    && mDestFilePath != null) {
                // On a successful copy the stream is closed and the temporary file deleted; if the
                // copy fails the temporary file stays and the attempt still counts as a success.
                if (WXFileTools.copyFile(mTempDestFile, new File(mDestFilePath))) {
                    try {
                        if (mFileResult != null) {
                            mFileResult.close();
                        }
                        mTempDestFile.delete(); // 清理临时文件
                    } catch (IOException e) {
                        WxLog.e(TAG, "internalRequestResource " + e.getMessage(), e);
                    }
                } else {
                    WxLog.e(TAG, "internalRequestResource copy file failed: " + sUrl + ", "
                                + mDestFilePath);
                }
            }
            WxLog.v(HTTP_TIME_TAG, "internalRequestResource end, url:" + sUrl);
            suc = true;
        } catch (final Exception e) {

            // A failed host lookup is recognized only by this message text. The first one just
            // sets mIsDnsFailed so the next attempt uses a cached IP; DNS failure alarms are sent
            // only when it was already set.
            if (e.getMessage() != null
                    && e.getMessage().contains("No address associated with hostname")) {
                if (mIsDnsFailed) { // 发生过域名解析出错
                    AppMonitorWrapper.alarmCommitFail("Core", "dns", String.valueOf(responseCode), e.getMessage() + " : " + sUrl);
                    AppMonitorWrapper.counterCommit("Core", "dns", responseCode + " " + sUrl + " " + e.getMessage(), 1);
                    // An extra counter marks the case where a network is available but NetworkUtil
                    // reports it as not online.
                    if (NetworkUtil.isNetworkAvailable(SysUtil.sApp)
                            && !NetworkUtil.isNetworkOnline()) {
                        AppMonitorWrapper.counterCommit("Core", "dnsfailed", responseCode + " " + sUrl + " " + e.getMessage(), 1);
                    }
                }
                mIsDnsFailed = true;
                if (NetworkUtil.isNetworkAvailable(SysUtil.sApp)) {
                    WxLog.e(TAG, "internalRequestResource " + e.getMessage(), e);
                }
            } else {
                WxLog.e(TAG, "internalRequestResource " + e.getMessage(), e);
            }
            // onError is held back on the first attempt because mIsRetried only becomes true in
            // that attempt's finally block.
            if (mIsRetried && jsonInterpret != null) {
                jsonInterpret.onError(responseCode, responseMsg);
            }
        } finally {
            try {
                if (mConnection != null) {
                    mConnection.disconnect();
                }
                // A connection that succeeded stays in the field after being disconnected; only
                // redirects and failures clear it.
                if (responseCode == 302 || !suc) {
                    mConnection = null;
                }
            } catch (Exception e2) {
            }

            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    WxLog.e(TAG, "internalRequestResource " + e.getMessage(), e);
                }
            }

            WxLog.v(HTTP_TIME_TAG, "doHttpRequestGet end, url:" + sUrl);
            // Set after the first attempt of any outcome, and shared with simpleHttpRequest, so it
            // also uses up that method's retry.
            if (!mIsRetried) {
                mIsRetried = true;
            }
        }

        return suc;
    }

    /**
     * Plain text GET with no extra headers and only a 5 s connect timeout, returning the decoded
     * body of a 200.
     */
    public String simpleHttpRequest() {

        BufferedReader bufferedReader = null;
        HttpURLConnection conn = null;
        String result = "";
        int responseCode = 0;
        String responseMsg = "";
        SystemClock.elapsedRealtime();
        InputStream inputStream = null;
        try {
            URL url = new URL(this.url);
            String urlTrim = this.url;
            int index = this.url.indexOf("?");
            if (index != -1) {
                urlTrim = this.url.substring(0, index);
            }

            String monitorPoint = getMonitorUrl(urlTrim).url;
            AppMonitorWrapper.counterCommit("Core", "http", monitorPoint, 1);

            conn = CreateHttpOrHtppsUtil.create(url);
            conn.setConnectTimeout(5000);

            StringBuilder sb = new StringBuilder();
            responseCode = conn.getResponseCode();
            responseMsg = conn.getResponseMessage();
            if (responseCode == 200) {
                AppMonitorWrapper.alarmCommitSuccess("Core", "http", monitorPoint);
            } else if (responseCode == 302) {
                // The location is stored and, since the code is not 200, control falls through to
                // the retry at the end, which requests the new address.
                this.url = conn.getHeaderField("location");
            } else {
                AppMonitorWrapper.alarmCommitFail("Core", "http", monitorPoint,
                        String.valueOf(responseCode), responseMsg);
            }
            if (HttpURLConnection.HTTP_OK == responseCode) {
                // GBK is the fallback; otherwise everything after "charset=" to the end of
                // Content-Type is used, so "text/html; charset=utf-8" gives "utf-8". A value
                // starting with "charset=" at index 0 keeps GBK.
                String charset = "GBK";
                String contentType = conn.getContentType();
                if (!TextUtils.isEmpty(contentType)) {
                    int charsetIndex = contentType.indexOf("charset=");
                    if (charsetIndex > 0) {
                        charset = contentType.substring(charsetIndex + 8,
                                contentType.length());
                    }
                }
                inputStream = conn.getInputStream();
                bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream, charset));
                String line;
                // readLine drops line terminators, so a multi-line body comes back joined with no
                // separators.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                result = sb.toString();
                if (jsonInterpret != null) {
                    jsonInterpret.onSuccess(result);
                }

                return result;
            } else {
                WxLog.w(TAG, "response.getStatusLine().getStatusCode() + "
                                + responseCode + "URL:" + url);
            }
        } catch (Exception e) {
            WxLog.e("WxException", e.getMessage(), e);
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    WxLog.e("WxException", e.getMessage(), e);
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    WxLog.e("WxException", e.getMessage(), e);
                }
            }
        }

        WxLog.v(HTTP_TIME_TAG, "doHttpRequestGet end, url:" + this.url);
        // Failures get one recursive retry. onError fires only when the retry has already been
        // used. The method returns the body of a 200, the retry's answer, or null.
        if (mIsRetried) {
            if (jsonInterpret != null) {
                jsonInterpret.onError(responseCode, responseMsg);
            }
        } else {
            mIsRetried = true;
            return simpleHttpRequest();
        }

        return null;
    }

}
