/*
 * Exposes a JS bridge action that preloads a list of image URLs for a canvas page on the IO
 * executor. The action checks that it has a callback and that urls is a JSON array. It then builds
 * one ImageLoadRequest from the non-empty URLs and sends the loader's results back to JS as id,
 * width, height and url entries under "data". The image loader is created on first use and kept
 * for later calls on the same extension instance.
 */
package com.alibaba.triver.flutter.canvas;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tb.ComponentRegistry;
import tb.ImageLoadRequest;
import tb.ImageResult;
import tb.TinyImageLoader;

@Keep
public class FCanvasPreloadImageExtension implements BridgeExtension {
    /**
     * Created on the first preload and reused after that. Access is not synchronized, so two
     * concurrent first calls could each create one.
     */
    private TinyImageLoader tinyImageLoader;

    static {
        ComponentRegistry.register(-1376618691);
        ComponentRegistry.register(1806634212);
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void preloadCanvasImage(@BindingNode(App.class) App app, @BindingNode(Page.class) final Page page,
                                   @BindingParam("urls") Object urls,
                                   @BindingCallback final BridgeCallback callback) {
        // With no callback there is nowhere to send a result, so the request is dropped without
        // loading anything.
        if (callback == null) {
            // ignore 没返回值不需要处理用户异常
            return;
        }
        if (urls == null) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        // Any type other than a JSON array, such as a single string, is answered with
        // INVALID_PARAM.
        if (urls instanceof JSONArray) {
            preloadImageInternal(page, (JSONArray) urls, callback, true);
        } else {
            // 无用参数来了就返回
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
        }
    }


    private void preloadImageInternal(final Page page, JSONArray array, final BridgeCallback callback, boolean async) {
        if (tinyImageLoader == null) {
            tinyImageLoader = new TinyImageLoader();
        }
        // Only an empty array is rejected. An array whose entries are all null or empty still goes
        // on with an empty URL list.
        if (array.size() <= 0) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        List<String> urlList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            String url = array.getString(i);
            if (!TextUtils.isEmpty(url)) {
                urlList.add(url);
            }
        }
        ImageLoadRequest loadRequest = new ImageLoadRequest();
        loadRequest.urls = urlList;
        loadRequest.session = "DefaultCanvasSession";
        loadRequest.extras = new HashMap<>();
        loadRequest.async = async;
        // The page is passed through extras under "h5pageReference" for the loader's use;
        // "DefaultCanvasSession" is fixed for every request.
        loadRequest.extras.put("h5pageReference", page);
        tinyImageLoader.load(loadRequest, new TinyImageLoader.LoadListener() {
            @Override
            public void onLoaded(List<ImageResult> results) {
                // If the loader reports null results, no response is sent and the JS call gets no
                // reply.
                if (results != null) {
                    sendResult2JS(results, callback);
                }
            }
        });
    }

    /**
     * 图片预加载成功后发送结果给JS
     */
    private void sendResult2JS(List<ImageResult> results, BridgeCallback callback) {
        // 将ImageResult列表回写给JS
        JSONArray array = new JSONArray();
        // Results are written in the loader's order, one JSON object per ImageResult.
        for (ImageResult result : results) {
            JSONObject object = new JSONObject();
            object.put("id", result.id);
            object.put("width", result.width);
            object.put("height", result.height);
            object.put("url", result.url);
            array.add(object);
        }
        JSONObject obj = new JSONObject();
        obj.put("data", array);
        callback.sendJSONResponse(obj);
    }

    @Override
    public Permission permit() {
        // Returning null adds no permission rule of its own for this extension.
        return null;
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }

}
