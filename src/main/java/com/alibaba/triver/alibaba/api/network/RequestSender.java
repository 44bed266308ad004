package com.alibaba.triver.alibaba.api.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.prefetch.http.PrefetchHttpManager;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a mini app's HTTP requests, downloads and uploads. A request's answer is a map: "ok" (a 2xx status), "status",
 * "statusText", "headers" and "data", the body as the request's data type asks ("json": parsed, "base64": encoded,
 * "arraybuffer": the bytes, else text).
 */
public class RequestSender {
    private static final String TAG = "RequestSender";
    private static final int DEFAULT_TIMEOUT = 30000;

    public interface ResponseCallback {
        void onResponse(Object response);
    }

    /** A page's request: answered from a prefetch of the same request when there is one; a prefetch is kept too. */
    public static void request(String appId, String pluginId, String url, JSONObject headers, String method, String data,
                               float timeout, String dataType, final ResponseCallback callback, Page page, boolean isPrefetch) {
        final String key = PrefetchHttpManager.key(appId, url, method, data);
        if (!isPrefetch) {
            Object prefetched = PrefetchHttpManager.Holder.get().take(key);
            if (prefetched != null) {
                callback.onResponse(prefetched);
                return;
            }
            send(appId, pluginId, url, headers, method, data, timeout, dataType, callback, page, false);
            return;
        }
        send(appId, pluginId, url, headers, method, data, timeout, dataType, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (response instanceof Map && Boolean.TRUE.equals(((Map) response).get("ok"))) {
                    PrefetchHttpManager.Holder.get().put(key, response);
                }
                callback.onResponse(response);
            }
        }, page, true);
    }

    /** Sends the request on the calling thread and answers its response map (the page and prefetch flag as its callers give them). */
    public static void send(String appId, String pluginId, String url, JSONObject headers, String method, String data,
                            float timeout, String dataType, ResponseCallback callback, Page page, boolean isPrefetch) {
        Map<String, Object> response = new HashMap<>();
        HttpURLConnection connection = null;
        try {
            method = TextUtils.isEmpty(method) ? "GET" : method.toUpperCase();
            boolean hasBody = !TextUtils.isEmpty(data) && !"GET".equals(method) && !"HEAD".equals(method);
            if (!TextUtils.isEmpty(data) && !hasBody) {
                url += (url.indexOf('?') < 0 ? "?" : "&") + query(data);
            }
            connection = open(url, headers, timeout);
            connection.setRequestMethod(method);
            if (hasBody) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(data.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            byte[] body = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            response.put("ok", status >= 200 && status < 300);
            response.put("status", status);
            response.put("statusText", connection.getResponseMessage());
            response.put("headers", headers(connection));
            response.put("data", decode(body, dataType));
        } catch (Exception e) {
            RVLogger.e(TAG, "request failed: " + url, e);
            response.put("ok", false);
            response.put("status", -1);
            response.put("statusText", e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        callback.onResponse(response);
    }

    /** Downloads the url into the app's download folder and answers the file's ap path. */
    public static void downloadFile(Activity activity, String url, BridgeCallback callback, String appId, JSONObject header) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, header, 0);
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                callback.sendBridgeResponse(new BridgeResponse.Error(12, "download fail: " + status));
                return;
            }
            String name = new File(new URL(url).getPath()).getName();
            File file = new File(FileUtils.getLocalFilePath(activity, "download" + File.separator + appId),
                    System.currentTimeMillis() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""));
            OutputStream out = new FileOutputStream(file);
            out.write(read(connection.getInputStream()));
            out.close();
            JSONObject result = new JSONObject();
            result.put("apFilePath", FileUtils.filePathToApUrl(file.getAbsolutePath(), ""));
            callback.sendJSONResponse(result);
        } catch (Exception e) {
            RVLogger.e(TAG, "download failed: " + url, e);
            callback.sendBridgeResponse(new BridgeResponse.Error(12, "download fail"));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Posts the file as the form's part "name" (with the form's other fields) and answers the server's body. */
    public static void uploadFile(Activity activity, BridgeCallback callback, JSONObject formData, String filePath, String name,
                                  String type, String url, JSONObject header) {
        String boundary = "----TriverFormBoundary" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            File file = new File(filePath);
            connection = open(url, header, 0);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            if (formData != null) {
                for (Map.Entry<String, Object> field : formData.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                            + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                    + (TextUtils.isEmpty(name) ? "file" : name) + "\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: " + type + "/" + filePath.substring(filePath.lastIndexOf('.') + 1)
                    + "\r\n\r\n").getBytes("UTF-8"));
            out.write(read(new FileInputStream(file)));
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            byte[] body = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            JSONObject result = new JSONObject();
            result.put("statusCode", status);
            result.put("data", new String(body, "UTF-8"));
            result.put("header", headers(connection));
            callback.sendJSONResponse(result);
        } catch (Exception e) {
            RVLogger.e(TAG, "upload failed: " + url, e);
            callback.sendBridgeResponse(new BridgeResponse.Error(12, "upload fail"));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Uploads the file through the uploader SDK under the business type and answers the uploaded file's url. */
    public static void arupUploadFile(Activity activity, final BridgeCallback callback, final String filePath,
                                      final JSONObject xArupMeta, final String bizType) {
        IUploaderTask task = new IUploaderTask() {
            @Override
            public String getBizType() {
                return bizType;
            }

            @Override
            public String getFilePath() {
                return filePath;
            }

            @Override
            public String getFileType() {
                return filePath.lastIndexOf('.') < 0 ? "" : filePath.substring(filePath.lastIndexOf('.'));
            }

            @Override
            public Map<String, String> getMetaInfo() {
                Map<String, String> meta = new HashMap<>();
                if (xArupMeta != null) {
                    for (Map.Entry<String, Object> entry : xArupMeta.entrySet()) {
                        meta.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                return meta;
            }
        };
        UploaderCreator.get().uploadAsync(task, new ITaskListener() {
            @Override
            public void onStart(IUploaderTask task) {
            }

            @Override
            public void onProgress(IUploaderTask task, int percent) {
            }

            @Override
            public void onPause(IUploaderTask task) {
            }

            @Override
            public void onResume(IUploaderTask task) {
            }

            @Override
            public void onCancel(IUploaderTask task) {
                callback.sendBridgeResponse(new BridgeResponse.Error(12, "upload cancelled"));
            }

            @Override
            public void onWait(IUploaderTask task) {
            }

            @Override
            public void onSuccess(IUploaderTask task, ITaskResult result) {
                JSONObject answer = new JSONObject();
                answer.put("url", result.getFileUrl());
                callback.sendJSONResponse(answer);
            }

            @Override
            public void onFailure(IUploaderTask task, TaskError error) {
                callback.sendBridgeResponse(new BridgeResponse.Error(12, "upload fail: " + error.code));
            }
        }, new Handler(Looper.getMainLooper()));
    }

    private static HttpURLConnection open(String url, JSONObject headers, float timeout) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int millis = timeout > 0 ? (int) timeout : DEFAULT_TIMEOUT;
        connection.setConnectTimeout(millis);
        connection.setReadTimeout(millis);
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return connection;
    }

    /** A GET's data as encoded query parameters: an object's fields, else the "k=v&k2=v2" pairs of its text. */
    private static String query(String data) throws Exception {
        StringBuilder query = new StringBuilder();
        if (data.trim().startsWith("{")) {
            for (Map.Entry<String, Object> field : JSON.parseObject(data, Feature.OrderedField).entrySet()) {
                query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
            }
            return query.toString();
        }
        for (String pair : data.split("&")) {
            int equals = pair.indexOf('=');
            query.append(query.length() > 0 ? "&" : "")
                    .append(URLEncoder.encode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"))
                    .append(equals < 0 ? "" : "=" + URLEncoder.encode(pair.substring(equals + 1), "UTF-8"));
        }
        return query.toString();
    }

    private static JSONObject headers(HttpURLConnection connection) {
        JSONObject headers = new JSONObject();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                headers.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        return headers;
    }

    private static Object decode(byte[] body, String dataType) throws Exception {
        if ("base64".equalsIgnoreCase(dataType)) {
            return Base64.encodeToString(body, Base64.NO_WRAP);
        } else if ("arraybuffer".equalsIgnoreCase(dataType)) {
            return body;
        }
        String text = new String(body, "UTF-8");
        if ("json".equalsIgnoreCase(dataType)) {
            try {
                return JSON.parse(text);
            } catch (Exception e) {
                return text;
            }
        }
        return text;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }
}
