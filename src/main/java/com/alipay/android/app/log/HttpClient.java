/*
 * Compresses a text payload with gzip and posts it to the URL given at construction, returning the
 * raw HTTP response for the caller to read.
 */
package com.alipay.android.app.log;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 日志上传：把日志文本gzip后POST到日志服务器
 */
public class HttpClient {
    private final String mUrl;

    public HttpClient(String url, Context context) {
        mUrl = url;
    }

    public HttpResponse sendGZipSynchronousRequest(String content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(content.getBytes("UTF-8"));
        // close() must come before toByteArray(), because it flushes the remaining compressed data
        // and writes the gzip trailer.
        gzip.close();
        HttpPost post = new HttpPost(mUrl);
        ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
        // Marks the body as gzip-encoded; the text was encoded as UTF-8 before compression.
        entity.setContentEncoding("gzip");
        post.setEntity(entity);
        // Each call builds a new DefaultHttpClient and blocks the calling thread until the
        // response arrives; I/O errors propagate as IOException.
        return new DefaultHttpClient().execute(post);
    }
}
