// Stand-in for the maker's image pipeline (Phenix, com.taobao.phenix.toolbox): hands image loads to the request
// queue and the answers to the caller's listener.
package com.taobao.phenix.toolbox;

import android.graphics.Bitmap;

import com.taobao.phenix.intf.UrlImageInfo;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.VolleyError;
import com.taobao.phenix.volley.requests.Request;
import com.taobao.phenix.volley.requests.RequestQueue;

public class ImageLoader {

    public interface ImageListener {
        void onErrorResponse(VolleyError error);

        void onResponse(Response<Bitmap> response, boolean isImmediate);
    }

    public class ImageContainer {
        private final Request mRequest;

        ImageContainer(Request request) {
            mRequest = request;
        }

        public String getRequestUrl() {
            return mRequest.getUrl();
        }

        public void cancelRequest() {
            mRequest.cancel();
        }
    }

    private final RequestQueue mQueue;

    public ImageLoader(RequestQueue queue) {
        mQueue = queue;
    }

    /** loads urlImageInfo; the place holder's image is not loaded here */
    public ImageContainer get(UrlImageInfo urlImageInfo, UrlImageInfo placeHolderInfo, boolean fillPlaceHolderWithMemCache,
                              ImageListener listener, int maxWidth, int maxHeight) {
        return new ImageContainer(mQueue.add(new Request(urlImageInfo, maxWidth, maxHeight, listener)));
    }
}
