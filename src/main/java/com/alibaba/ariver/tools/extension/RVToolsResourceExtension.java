/*
 * Handles a bridge call that carries a page's resource timing list and forwards it to the RVTools
 * manager. rvToolsFetchResource returns early unless the tools have run, the manager context is
 * online and the request has no true error flag. It then drops entries that are not JSON objects
 * or that isAppxResource matches. The remaining entries go out as one RESOURCE operation message,
 * keyed by the hash of the page URL, and nothing is sent when the filtered list ends up empty.
 */
package com.alibaba.ariver.tools.extension;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.tools.RVTools;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.OperationMessage;
import com.alibaba.ariver.tools.utils.AppUrlParser;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

import tb.ComponentRegistry;

@Keep
public class RVToolsResourceExtension implements BridgeExtension {

    private static final String LOG_TAG = "RVTools_RVToolsResourceExtension";

    static {
        ComponentRegistry.register(-725937375);
        ComponentRegistry.register(1806634212);
    }

    /**
     * The checks before the try block only log and return. Any exception inside the try is caught
     * and logged, such as a missing performanceResourceTiming array that leaves resources null.
     */
    @ActionFilter
    public void rvToolsFetchResource(@BindingNode(Page.class) Page page, @BindingRequest JSONObject jsonObject) {
        RVLogger.d(LOG_TAG, jsonObject.toJSONString());
        if (!RVTools.hasRun()) {
            RVLogger.d(LOG_TAG, "tools not run");
            return;
        }
        RVToolsManager manager = RVProxy.get(RVToolsManager.class);
        if (!manager.getContext().isOnline()) {
            RVLogger.d(LOG_TAG, "offline mode, not upload");
            return;
        }

        // A request is rejected only when error is present and true; a request with error set to
        // false passes.
        boolean hasError = jsonObject.containsKey("error") && jsonObject.getBooleanValue("error");
        if (hasError) {
            RVLogger.d(LOG_TAG, "found error: " + jsonObject.toString());
            return;
        }
        try {
            String pageUrl = UrlUtils.getHash(jsonObject.getString("pageUrl"));
            JSONArray resources = jsonObject.getJSONArray("performanceResourceTiming");
            RVLogger.d(LOG_TAG, "pageUrl: " + pageUrl + ", render resource count: " + resources.size());
            // An explicit iterator lets entries be removed during the walk, where removing through
            // the list inside a for-each loop would throw ConcurrentModificationException. The
            // array is filtered in place, so this same object is what gets sent.
            for (Iterator<Object> it = resources.iterator(); it.hasNext();) {
                Object object = it.next();
                RVLogger.d(LOG_TAG, "resource item: " + object.toString());
                if (!(object instanceof JSONObject)) {
                    it.remove();
                    continue;
                }
                if (isAppxResource((JSONObject)object)) {
                    it.remove();
                }
            }
            if (resources.size() <= 0) {
                RVLogger.d(LOG_TAG, "performanceResourceTiming size <= 0");
                return;
            }
            JSONObject requestParams = new JSONObject();
            // The message body has a single key, the page URL hash, whose value is the filtered
            // array; for example, one remaining entry gives {hash: [entry]}.
            requestParams.put(pageUrl, resources);
            OperationMessage operationMessage = OperationMessage.create(MessageType.RESOURCE, requestParams);
            RVLogger.d(LOG_TAG, "resource request: " + operationMessage.getContent());
            manager.dispatchOperationMessage(operationMessage);
        } catch (Throwable throwable) {
            RVLogger.e(LOG_TAG, throwable);
        }
    }

    /**
     * Returns true for entries to drop: a missing or empty url, any url starting with the appx
     * framework prefix, and the current app's own index.html, index.js or favicon.ico. For
     * example, with current app id A, a url whose parsed path starts with A and ends with index.js
     * is dropped, while the same file under another app id is kept.
     */
    private boolean isAppxResource(JSONObject jsonObject) {
        String requestPath = jsonObject.getString("url");
        if (TextUtils.isEmpty(requestPath)) {
            return true;
        }
        if (requestPath.startsWith("https://appx/af-appx")) {
            return true;
        }
        RVToolsManager manager = RVProxy.get(RVToolsManager.class);
        String currentAppId = manager.getCurrentAppId();
        String urlPath = AppUrlParser.getPath(requestPath);
        return urlPath.startsWith(currentAppId) &&
                (requestPath.endsWith("index.html")
                        || requestPath.endsWith("index.js")
                        || requestPath.endsWith("favicon.ico"));
    }

    @Override
    public void onInitialized() {
        //no-op
    }

    @Override
    public void onFinalized() {
        //no-op
    }

    @Override
    public Permission permit() {
        return null;
    }
}
