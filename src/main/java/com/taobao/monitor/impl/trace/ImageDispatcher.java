/*
 * Declares the callbacks for the stages of an image load; AbsDispatcher keeps the listeners, and
 * this class adds no method that calls them.
 */
package com.taobao.monitor.impl.trace;

import java.util.Map;

/**
 * The stages of image loads, from the image library to the monitor.
 */
public class ImageDispatcher extends AbsDispatcher<ImageDispatcher.ImageLifeCycle> {

    public interface ImageLifeCycle {
        void onRequest(String imageUrl, String requestUrl, Map<String, Object> props);

        void onMemCache(String imageUrl, String requestUrl, Map<String, Object> props);

        void onDiskCache(String imageUrl, String requestUrl, Map<String, Object> props);

        void onRemote(String imageUrl, String requestUrl, Map<String, Object> props);

        /**
         * From onError on, the second argument is a description or reason rather than the request
         * URL.
         */
        void onError(String imageUrl, String description, Map<String, Object> props);

        void onCancel(String imageUrl, String reason, Map<String, Object> props);

        void onFinished(String imageUrl, String description, Map<String, Object> props);

        void onEvent(String imageUrl, String reason, Map<String, Object> props);
    }
}
