/*
 * Stand-in for the file transfer's download server (the CDN that a file message's download url
 * points at), which this app cannot reach: the uploaded files are the ones in the upload folder
 * that the system property mtop.upload.dir names (as for the upload stand-ins), under
 * "fileupload/". InetServer's site app "fileupload" (getDownloadUrl, getPreviewUrl) answers a url
 * on this server, an HTTP server on this machine's loopback address that serves those files
 * (whole, or from a "Range: bytes=N-" offset with 206). It starts at the first url asked for.
 */
package com.alibaba.wxlib.jnilib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;

public final class FileServer {
    private static HttpServer server;

    private FileServer() {
    }

    /** The uploaded file of this name, or null without the upload folder. */
    public static File file(String nodeName) {
        String dir = System.getProperty("mtop.upload.dir");
        if (dir == null || dir.isEmpty() || nodeName == null || nodeName.contains("/") || nodeName.contains("..")) {
            return null;
        }
        return new File(new File(dir, "fileupload"), nodeName);
    }

    /** The download url of an uploaded file. */
    public static synchronized String url(String nodeName) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/fileupload/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/fileupload/"
                + URLEncoder.encode(nodeName, "UTF-8").replace("+", "%20");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        File file = file(exchange.getRequestURI().getPath().substring("/fileupload/".length()));
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Math.min(Long.parseLong(range.substring(6, range.length() - 1)), file.length());
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, file.length() - from == 0 ? -1 : file.length() - from);
        RandomAccessFile in = new RandomAccessFile(file, "r");
        OutputStream out = exchange.getResponseBody();
        try {
            in.seek(from);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
