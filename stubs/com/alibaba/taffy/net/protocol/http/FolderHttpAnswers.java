/*
 * Stand-in for the web servers that the app's plain HTTP requests go to (taffy's HttpProtocol on
 * Java's HttpURLConnection: the category list, search history, the home's panels). While the
 * system property "http.response.dir" names a folder when the first http(s) url is made, Java's
 * http and https connections answer from it: the file named after the requested url with every
 * character other than letters, digits, '.', '-' and '_' replaced by '_' (as the ANet stand-in's
 * "anetwork.response.dir"), status 200. A url with no file there fails as an unknown host. Without
 * the property Java's own handlers send the requests. Registered in META-INF/services.
 */
package com.alibaba.taffy.net.protocol.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.net.spi.URLStreamHandlerProvider;
import java.nio.file.Files;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;

public class FolderHttpAnswers extends URLStreamHandlerProvider {

    public static final String DIR_PROPERTY = "http.response.dir";

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (System.getProperty(DIR_PROPERTY) == null || !("http".equals(protocol) || "https".equals(protocol))) {
            return null;
        }
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new Answer(url);
            }
        };
    }

    /** One request: its answer is the folder's file for its url. */
    static class Answer extends HttpsURLConnection {
        private byte[] body;
        private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

        Answer(URL url) {
            super(url);
        }

        @Override
        public void connect() throws IOException {
            if (connected) {
                return;
            }
            String dir = System.getProperty(DIR_PROPERTY);
            File file = new File(dir == null ? "" : dir, url.toString().replaceAll("[^A-Za-z0-9._-]", "_"));
            if (dir == null || !file.isFile()) {
                throw new UnknownHostException(url.getHost());
            }
            body = Files.readAllBytes(file.toPath());
            responseCode = HTTP_OK;
            responseMessage = "OK";
            connected = true;
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return responseCode;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            return new ByteArrayInputStream(body);
        }

        @Override
        public OutputStream getOutputStream() {
            return sent;
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public String getCipherSuite() {
            return null;
        }

        @Override
        public Certificate[] getLocalCertificates() {
            return null;
        }

        @Override
        public Certificate[] getServerCertificates() {
            return null;
        }
    }
}
