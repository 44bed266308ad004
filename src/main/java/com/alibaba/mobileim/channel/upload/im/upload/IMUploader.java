/*
 * Implements the sharkupload IUploader by sending one part of a file per call as an HTTP POST and
 * reporting the outcome in an UploadResult instead of throwing IOException. uploadPart reads the
 * part's bytes from the file, builds the query with buildUrl, streams the body in 4096-byte steps
 * with progress callbacks, and then fills the result from the status code, readHeaders and
 * readBody. A part counts as successful only on status 200, and marks the upload complete only
 * when it also reaches the end of the file. Network or file errors produce a failed result
 * carrying the exception instead of a status code.
 */
package com.alibaba.mobileim.channel.upload.im.upload;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.http.HttpTokenManager;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.sharkupload.core.upload.IUploader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分片上传器：把UploadInfo描述的一个分片 POST 到 serverUrl，参数带业务参数、token、分片序号和偏移。
 * 最后一片的应答（JSON 文本）作为完成结果交给解析器；非200的应答以失败结果返回，状态码留给重试策略判断
 */
public class IMUploader implements IUploader {
    private static final String TAG = "IMUploader";
    private static final int TIMEOUT = 30 * 1000;
    private static final int BUFFER = 4096;

    @Override
    public UploadResult uploadPart(UploadInfo uploadInfo) {
        File file = new File(uploadInfo.filePath);
        long total = file.length();
        // The last part is judged from the file's current length: a part starting at 524288 with
        // size 75712 in a 600000-byte file is last because 600000 >= 600000.
        boolean last = uploadInfo.startPosition + uploadInfo.size >= total;
        // The whole part is held in memory; readFully throws EOFException if the file holds fewer
        // bytes, which ends in the failed-result branch.
        byte[] block = new byte[(int) uploadInfo.size];
        RandomAccessFile raf = null;
        HttpURLConnection conn = null;
        try {
            raf = new RandomAccessFile(file, "r");
            raf.seek(uploadInfo.startPosition);
            raf.readFully(block);

            conn = (HttpURLConnection) new URL(buildUrl(uploadInfo, total, last)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Fixed-length mode streams the body instead of buffering it, so the progress
            // callbacks below track bytes handed to the connection.
            conn.setFixedLengthStreamingMode(block.length);
            OutputStream out = conn.getOutputStream();
            int sent = 0;
            while (sent < block.length) {
                int n = Math.min(BUFFER, block.length - sent);
                out.write(block, sent, n);
                sent += n;
                if (uploadInfo.uploadProgress != null) {
                    // Progress is the cumulative byte count of this part, not a percentage: a
                    // 10000-byte part reports 4096, 8192 and 10000.
                    uploadInfo.uploadProgress.onProgress(sent);
                }
            }
            out.close();

            int code = conn.getResponseCode();
            boolean success = code == HttpURLConnection.HTTP_OK;
            // The second flag marks completion: a 200 on a non-final part succeeds without
            // completing the upload.
            UploadResult result = new UploadResult(success, success && last);
            result.setResponseCode(code);
            result.setHeaders(readHeaders(conn));
            // On a non-200 status the body comes from the error stream, which readBody turns into
            // an empty string when it is null.
            result.setResponseBody(readBody(success ? conn.getInputStream() : conn.getErrorStream()));
            WxLog.d(TAG, "uploadPart index=" + uploadInfo.index + ",code=" + code + ",last=" + last);
            return result;
        } catch (IOException e) {
            WxLog.w(TAG, "uploadPart " + uploadInfo, e);
            // No response code is set here, so callers see the throwable instead.
            UploadResult result = new UploadResult(false, false);
            result.setThrowable(e);
            return result;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String buildUrl(UploadInfo uploadInfo, long total, boolean last) throws UnsupportedEncodingException {
        // Copying leaves the caller's map unchanged; params must be non-null or the copy throws.
        // The fixed keys put below override any business parameter with the same name.
        Map<String, String> params = new HashMap<String, String>(uploadInfo.params);
        if (uploadInfo.extra instanceof EgoAccount) {
            params.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken((EgoAccount) uploadInfo.extra));
        }
        params.put("filemd5", uploadInfo.fileMD5);
        params.put("block_order", String.valueOf(uploadInfo.index));
        params.put("offset", String.valueOf(uploadInfo.startPosition));
        params.put("total", String.valueOf(total));
        params.put("last", last ? "1" : "0");
        StringBuilder url = new StringBuilder(uploadInfo.serverUrl);
        url.append(uploadInfo.serverUrl.indexOf('?') < 0 ? '?' : '&');
        for (Map.Entry<String, String> e : params.entrySet()) {
            url.append(encode(e.getKey())).append('=').append(encode(e.getValue())).append('&');
        }
        // At least five pairs are always present, so the URL always ends with one '&', which this
        // removes.
        url.setLength(url.length() - 1);
        return url.toString();
    }

    private static Map<String, String> readHeaders(HttpURLConnection conn) {
        Map<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            // HttpURLConnection reports the status line under a null key; it is skipped, and only
            // the first value of each header is kept.
            if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                headers.put(e.getKey(), e.getValue().get(0));
            }
        }
        return headers;
    }

    private static String readBody(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[BUFFER];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        return new String(bos.toByteArray(), "UTF-8");
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return s == null ? "" : URLEncoder.encode(s, "UTF-8");
    }
}
