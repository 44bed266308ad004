/*
 * Routes image-loading callbacks to one ImageProcessor per request, keyed by image URL, and
 * forgets that processor once it ends. onRequest creates, registers and starts the processor.
 * Every later callback looks the processor up in map by the same URL and drops the call when none
 * is registered. Two maps are kept in step: map finds the processor for a URL, and remap finds the
 * URL for a processor so processorOnEnd can clean up.
 */
package com.taobao.monitor.impl.processor.image;

import com.taobao.monitor.impl.processor.IProcessor;
import com.taobao.monitor.impl.trace.ImageDispatcher;

import java.util.HashMap;
import java.util.Map;

public class ImageLifeCycleImpl implements IProcessor.IProcessorLifeCycle, ImageDispatcher.ImageLifeCycle {

    /**
     * Live processor per image URL; a later onRequest for the same URL replaces the entry.
     */
    private Map<String, ImageProcessor> map = new HashMap<>();

    /**
     * Reverse index from processor to the URL it was registered under, read only when a processor
     * ends.
     */
    private Map<IProcessor, String> remap = new HashMap<>();

    @Override
    public void onRequest(String imageUrl, String requestUrl, Map<String, Object> props) {
        ImageProcessor imageProcessor = new ImageProcessor();
        // Hands this object to the processor as its IProcessorLifeCycle before onRequest starts
        // the processor.
        imageProcessor.setLifeCycle(this);
        map.put(imageUrl, imageProcessor);
        remap.put(imageProcessor, imageUrl);
        // Starts the processor's procedure; the other callbacks rely on this having run first.
        imageProcessor.onRequest(imageUrl, requestUrl, props);
    }

    @Override
    public void onMemCache(String imageUrl, String requestUrl, Map<String, Object> props) {
        // A URL with no live processor, such as one already ended or never requested, gets no
        // record.
        ImageLifeCycle iProcessor = map.get(imageUrl);
        if (iProcessor != null) {
            iProcessor.onMemCache(imageUrl, requestUrl, props);
        }
    }

    @Override
    public void onDiskCache(String imageUrl, String requestUrl, Map<String, Object> props) {
        ImageLifeCycle iProcessor = map.get(imageUrl);
        if (iProcessor != null) {
            iProcessor.onDiskCache(imageUrl, requestUrl, props);
        }
    }

    @Override
    public void onRemote(String imageUrl, String requestUrl, Map<String, Object> props) {
        ImageLifeCycle iProcessor = map.get(imageUrl);
        if (iProcessor != null) {
            iProcessor.onRemote(imageUrl, requestUrl, props);
        }
    }

    @Override
    public void onError(String imageUrl, String description, Map<String, Object> props) {
        ImageLifeCycle iProcessor = map.get(imageUrl);
        if (iProcessor != null) {
            iProcessor.onError(imageUrl, description, props);
        }
    }

    @Override
    public void onCancel(String imageUrl, String reason, Map<String, Object> props) {
        ImageLifeCycle iProcessor = map.get(imageUrl);
        if (iProcessor != null) {
            iProcessor.onCancel(imageUrl, reason, props);
        }
    }

    @Override
    public void onFinished(String imageUrl, String description, Map<String, Object> props) {
        ImageLifeCycle iProcessor = map.get(imageUrl);
        if (iProcessor != null) {
            iProcessor.onFinished(imageUrl, description, props);
        }
    }

    @Override
    public void onEvent(String imageUrl, String reason, Map<String, Object> props) {
        ImageLifeCycle iProcessor = map.get(imageUrl);
        if (iProcessor != null) {
            iProcessor.onEvent(imageUrl, reason, props);
        }
    }

    @Override
    public void processorOnEnd(IProcessor iProcessor) {
        String url = remap.remove(iProcessor);
        // Guard for a repeated URL: if request A for url u is replaced by request B, map holds B,
        // so when A ends map.get(u) is B and B's entry is kept.
        if (map.get(url) == iProcessor) {
            map.remove(url);
        }
        remap.remove(iProcessor);
    }

    public interface ImageLifeCycle {

        void onMemCache(String imageUrl, String requestUrl,
                        Map<String, Object> props);

        void onDiskCache(String imageUrl, String requestUrl,
                         Map<String, Object> props);

        void onRemote(String imageUrl, String requestUrl,
                      Map<String, Object> props);

        void onError(String imageUrl, String description,
                     Map<String, Object> props);

        void onCancel(String imageUrl, String reason,
                      Map<String, Object> props);

        void onFinished(String imageUrl, String description,
                        Map<String, Object> props);

        void onEvent(String imageUrl, String reason,
                     Map<String, Object> props);

    }

}
