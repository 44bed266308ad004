/*
 * Sends a POST and reports the outcome both through the return value and through the optional
 * callback. When any file parameter is present, execute sends multipart/form-data built by
 * writeMultipart; otherwise it sends URL-encoded fields from encodeParams. A 200 response body is
 * read in full by readAll and passed to onSuccess. Any other status, or an IOException, leads to
 * onError with the last code and message seen and a null return.
 */
package com.alibaba.wxlib.util.http;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.https.CreateHttpOrHtppsUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POST请求：有文件参数时按 multipart/form-data 上传，否则按表单提交
 */
public class HttpRequestPost extends HttpRequest {

    private static final String TAG = "HttpRequestPost";
    /**
     * Fixed boundary written before each multipart part and, followed by "--", after the last one.
     */
    private static final String BOUNDARY = "----WxFormBoundary7MA4YWxkTrZu0gW";

    /**
     * Text fields; entries with null values are skipped in both encodings.
     */
    private final Map<String, String> params;
    /**
     * Maps a field name to a local file path; a non-empty map switches the request to multipart.
     */
    private final Map<String, String> fileParams;

    public HttpRequestPost(Map<String, String> params, String url) {
        this(params, null, null, url);
    }

    public HttpRequestPost(Map<String, String> params, Map<String, String> fileParams, IWxCallback callback,
                           String url) {
        super(callback, url);
        this.params = params;
        this.fileParams = fileParams;
    }

    /**
     * 返回应答内容，失败返回null
     */
    @Override
    public byte[] execute() {
        HttpURLConnection conn = null;
        // Values passed to onError when the failure comes before any response: code 0 and an empty
        // message.
        int responseCode = 0;
        String responseMsg = "";
        try {
            conn = CreateHttpOrHtppsUtil.create(url);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", sUserAgent);
            boolean multipart = fileParams != null && !fileParams.isEmpty();
            conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
                    : "application/x-www-form-urlencoded; charset=UTF-8");
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (multipart) {
                writeMultipart(out);
            } else {
                out.write(encodeParams().getBytes("UTF-8"));
            }
            out.flush();
            // Closing the body stream ends the upload before the response is read.
            out.close();
            responseCode = conn.getResponseCode();
            responseMsg = conn.getResponseMessage();
            // Only 200 counts as success; other codes, even 201 or 204, fall through to onError.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                byte[] result = readAll(conn.getInputStream());
                if (jsonInterpret != null) {
                    jsonInterpret.onSuccess(result);
                }
                return result;
            }
        } catch (IOException e) {
            WxLog.w(TAG, "execute " + url, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached on a non-200 status or after an IOException; a 404, for example, reports 404
        // with the server's reason phrase.
        if (jsonInterpret != null) {
            jsonInterpret.onError(responseCode, responseMsg);
        }
        return null;
    }

    /**
     * Builds "k1=v1&k2=v2" with keys and values URL-encoded as UTF-8, so {"q": "a b"} gives
     * "q=a+b". '&' goes only between pairs, so skipped null values leave no empty pair; the order
     * follows the map's iteration order.
     */
    private String encodeParams() throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Each text field becomes a part with a Content-Disposition header, a blank line and the
     * value. Each file becomes a part with its file name, an octet-stream type and its raw bytes
     * in 8 KB chunks. A missing file throws FileNotFoundException, which execute handles like any
     * other IOException.
     */
    private void writeMultipart(DataOutputStream out) throws IOException {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n").getBytes("UTF-8"));
                out.write(entry.getValue().getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        // fileParams is non-null here because execute calls this method only in multipart mode.
        for (Map.Entry<String, String> entry : fileParams.entrySet()) {
            File file = new File(entry.getValue());
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    /**
     * Reads the stream to its end into memory and closes it even when reading fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return bos.toByteArray();
    }
}
