/*
 * Stand-in for the messaging server's chunk upload server (HttpChannel's file chunk upload domain, the
 * pictures and files a chat sends from the device), which this app cannot reach. The setting im.upload.url
 * (an http address on this machine's loopback, such as http://127.0.0.1:8123/ul) names it, and HttpChannel
 * sends its chunks there; it starts at a login on the messaging server stand-in (InetServer). It takes each
 * chunk as FileChunkUpload posts it (offset, last, file_id, biztype), writes it at its offset into the file
 * under <mtop.upload.dir>/fileupload/ (the upload folder of the other upload stand-ins), gives a new upload
 * its file id, and answers the last chunk with the file's address on the download server (FileServer), in
 * the form the upload's JsonChunkUploadCallback reads ({"biztype", "data": {"type", "url", "thumbnail"}}).
 * Without the upload folder it answers 404, as a server that takes no upload.
 */
package com.alibaba.wxlib.jnilib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class UploadServer {
    private static HttpServer server;
    private static int uploads;

    private UploadServer() {
    }

    /** Starts the server at the address the setting im.upload.url names, once. */
    static synchronized void start() throws IOException {
        String url = System.getProperty("im.upload.url");
        if (server != null || url == null || url.isEmpty()) {
            return;
        }
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath().isEmpty() ? "/" : uri.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                take(exchange);
            }
        });
        server.start();
    }

    private static void take(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                query.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        byte[] block = read(exchange.getRequestBody());
        String fileId = query.get("file_id");
        synchronized (UploadServer.class) {
            if (fileId == null) {
                fileId = "im-upload-" + (++uploads);
            }
        }
        File file = FileServer.file(fileId);
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        file.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        try {
            out.seek(Long.parseLong(query.containsKey("offset") ? query.get("offset") : "0"));
            out.write(block);
        } finally {
            out.close();
        }
        String answer = "{}";
        if ("1".equals(query.get("last"))) {
            try {
                String address = FileServer.url(fileId);
                answer = new JSONObject().put("biztype", query.get("biztype")).put("data",
                        new JSONObject().put("type", 1).put("url", address).put("thumbnail", address)).toString();
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("file_id", fileId);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
