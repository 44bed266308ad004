// Stand-in for the maker's image pipeline (Phenix, com.taobao.phenix.volley.requests): runs image loads on worker
// threads: the disk cache first, else the network (the bytes then go into the cache); decodes,
// and answers on the main thread.
package com.taobao.phenix.volley.requests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.taobao.phenix.decode.EncodedImage;
import com.taobao.phenix.volley.Cache;
import com.taobao.phenix.volley.Network;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.VolleyError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final Cache mCache;
    private final Network mNetwork;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final List<Request> mCurrent = new CopyOnWriteArrayList<Request>();
    private ExecutorService mExecutor;

    public RequestQueue(Cache cache, Network network) {
        mCache = cache;
        mNetwork = network;
    }

    public void start() {
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(3);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mCache.initialize();
                }
            });
        }
    }

    public Request add(final Request request) {
        mCurrent.add(request);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                VolleyError error = null;
                try {
                    byte[] data = null;
                    EncodedImage cached = mCache.getEntry(request);
                    if (cached != null && cached.isAvailable()) {
                        data = cached.getInputByteArray();
                    }
                    if (data == null && !request.isCanceled()) {
                        data = mNetwork.performRequest(request);
                        mCache.put(request, data);
                    }
                    bitmap = data == null ? null : decode(data, request.mMaxWidth, request.mMaxHeight);
                    if (bitmap == null) {
                        error = new VolleyError(0, "image decode failed: " + request.getUrl());
                    }
                } catch (VolleyError e) {
                    error = e;
                } catch (RuntimeException e) {
                    error = new VolleyError(e);
                }
                deliver(request, bitmap, error);
            }
        });
        return request;
    }

    public void cancelAll(String url) {
        for (Request request : mCurrent) {
            if (request.getUrl().equals(url)) {
                request.cancel();
            }
        }
    }

    private void deliver(final Request request, final Bitmap bitmap, final VolleyError error) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                mCurrent.remove(request);
                if (request.isCanceled() || request.mListener == null) {
                    return;
                }
                if (error != null) {
                    request.mListener.onErrorResponse(error);
                } else {
                    request.mListener.onResponse(new Response<Bitmap>(bitmap, null), false);
                }
            }
        });
    }

    private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (maxWidth > 0 && maxHeight > 0
                && (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
