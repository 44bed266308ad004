/*
 * Implements the task dispatcher on top of a request queue and an ImageLoader. A submitted task
 * becomes an ImageLoader request sized to the task's maximum bitmap size. Its results are turned
 * into success or failure events for the task's listeners. Each delivered bitmap is wrapped in a
 * recycling drawable whose recycle listener returns the bitmap to the bitmap pool when one was
 * given.
 */
package com.taobao.phenix.volley.dispatchers;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.phenix.bitmaps.BitmapPool;
import com.taobao.phenix.bitmaps.RecyclingBitmapDrawable;
import com.taobao.phenix.impl.NewCache;
import com.taobao.phenix.intf.ITaskDispatcher;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.toolbox.ImageLoader;
import com.taobao.phenix.toolbox.Logger;
import com.taobao.phenix.volley.Cache;
import com.taobao.phenix.volley.Network;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.VolleyError;
import com.taobao.phenix.volley.VolleyNetwork;
import com.taobao.phenix.volley.VolleyPhenixTaskId;
import com.taobao.phenix.volley.requests.RequestQueue;

public class VolleyDispatcher implements ITaskDispatcher {
    RequestQueue mQueue;
    Cache mCache;
    ImageLoader mImageLoader;
    Context mContext;
    /**
     * Shared by every drawable this dispatcher creates.
     */
    RecyclingBitmapDrawable.BitmapDrawableRecycleListener mDrawableRecycleListener;

    public VolleyDispatcher(Context context, Cache cache, BitmapPool bitmapPool) {
        mCache = cache;
        mContext = context;
        // With a null pool, recycled drawables are simply dropped.
        mDrawableRecycleListener = new RecyclingBitmapDrawable.BitmapDrawableRecycleListener() {
            @Override
            public void onBitmapRecycling(RecyclingBitmapDrawable bitmapInDrawable) {
                if (bitmapPool != null) {
                    bitmapPool.asyncPut(bitmapInDrawable);
                }
            }
        };
        // Must run after mCache is assigned, because building the queue falls back to a new cache
        // only when mCache is null.
        init(context);
    }

    /**
     * Creates the network layer and the request queue and starts the queue before returning it, so
     * a submit() made right after construction can already be served.
     */
    private RequestQueue _newRequestQueue(Context context) {
        Network network = new VolleyNetwork(context);
        if (this.mCache == null) {
            this.mCache = new NewCache(context);
        }
        com.taobao.phenix.volley.requests.RequestQueue queue = new com.taobao.phenix.volley.requests.RequestQueue(this.mCache, network);
        queue.start();
        return queue;
    }

    void init(Context context) {
        mQueue = _newRequestQueue(context);
        mImageLoader = new ImageLoader(mQueue);
    }

    @Override
    public TaskId submit(final PhenixCreator r) {

        // The listener below is the only path by which the task's own success and failure
        // listeners are called.
        ImageLoader.ImageContainer vollyT = mImageLoader.get(r.getUrlImageInfo(),
                r.getUrlInfo4PlaceHolder(),
                r.isFilledPlaceHolderWithMemCache(),
                new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e("PHENIX.ALL", "[Load] VolleyDispatcher error:%s ,url:%s", error, r.url());
                IPhenixListener<FailPhenixEvent> lis = r.getFailureListener();
                if (lis != null) {
                    FailPhenixEvent e = new FailPhenixEvent(r.getCurTicket());
                    if (error != null) {
                        // A null error still produces a failure event, only without a result code.
                        e.setResultCode(error.resultCode);
                    }
                    e.setUrl(r.url());
                    lis.onHappen(e);
                }
            }

            @Override
            public void onResponse(Response<Bitmap> response, boolean isImmediate) {
                IPhenixListener<SuccPhenixEvent> lis = r.getSuccessListener();
                Logger.i("PHENIX.ALL",
                        "[Load] imageLoader callback on response data arrival\nisImmediate:%s intermediate:%s result:%s\nmemCacheKey4Intermediate:%s\nurl:%s",
                        isImmediate, response.intermediate, response.result, response.memCacheKey4Intermediate, r.url());
                // Responses without a bitmap are logged but produce no success event.
                if (lis != null && response.result != null) {
                    SuccPhenixEvent e = new SuccPhenixEvent(r.getCurTicket());
                    RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(mContext.getResources(), response.result);
                    drawable.setBitmapDrawableRecycleListener(mDrawableRecycleListener);
                    e.setDrawable(drawable);
                    // Tells the listener whether the bitmap was available immediately or arrived
                    // later.
                    e.setImmediate(isImmediate);
                    e.setUrl(r.url());
                    e.setIntermediate(response.intermediate);
                    e.setMemCacheKey4Intermediate(response.memCacheKey4Intermediate);
                    lis.onHappen(e);
                }
            }
        }, r.getMaxBitmapSize().getWidth(), r.getMaxBitmapSize().getHeight()
        );

        // The returned id wraps the loader's container for this request.
        return new VolleyPhenixTaskId(vollyT);
    }

    @Override
    public void cancel(TaskId t) {
        // Cancellation is by URL, passing the task's URL to the queue's cancelAll.
        mQueue.cancelAll(t.Url());
    }
}
