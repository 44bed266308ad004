/*
 * Routes network callbacks to one NetProcessor per request, keyed by URL, with separate registries
 * for plain requests and mtop requests. onRequest and onMtopRequest create, register and start a
 * processor. The other callbacks look it up in the matching map and drop the call when none is
 * registered, so an mtop callback never reaches a processor started by onRequest, nor the reverse.
 * processorOnEnd clears an ended processor from whichever pair of maps holds it.
 */
package com.taobao.monitor.impl.processor.network;

import com.taobao.monitor.impl.processor.IProcessor;
import com.taobao.monitor.impl.trace.NetworkDispatcher;

import java.util.HashMap;
import java.util.Map;

public class NetLifecycleImpl implements IProcessor.IProcessorLifeCycle, NetworkDispatcher.INetLifecycle {

    /**
     * Plain-request processor per URL; a repeated onRequest for a URL replaces the entry.
     */
    private Map<String, NetworkDispatcher.INetLifecycle> map = new HashMap<>();

    /**
     * Processor-to-URL index for map, read when a processor ends.
     */
    private Map<IProcessor, String> remap = new HashMap<>();

    /**
     * Mtop-request processor per URL, independent of map, so the same URL may be live in both.
     */
    private Map<String, NetworkDispatcher.INetLifecycle> mtopMap = new HashMap<>();

    /**
     * Processor-to-URL index for mtopMap, checked by processorOnEnd alongside remap.
     */
    private Map<IProcessor, String> mtopRemap = new HashMap<>();

    @Override
    public void onRequest(String url, String requestUrl, Map<String, Object> props) {
        NetProcessor networkProcessor = new NetProcessor();
        map.put(url, networkProcessor);
        remap.put(networkProcessor, url);
        // Set after the processor is registered in both maps and before onRequest starts it.
        networkProcessor.setLifeCycle(this);
        networkProcessor.onRequest(url, requestUrl, props);
    }

    @Override
    public void onValidRequest(String url, String reason, Map<String, Object> props) {
        NetworkDispatcher.INetLifecycle iProcessor = map.get(url);
        if (iProcessor != null) {
            // The second argument is forwarded unchanged; NetProcessor stores it as the requestUrl
            // property.
            iProcessor.onValidRequest(url, reason, props);
        }
    }

    @Override
    public void onError(String url, Map<String, Object> props) {
        NetworkDispatcher.INetLifecycle iProcessor = map.get(url);
        if (iProcessor != null) {
            iProcessor.onError(url, props);
        }
    }

    @Override
    public void onCancel(String url, Map<String, Object> props) {
        NetworkDispatcher.INetLifecycle iProcessor = map.get(url);
        if (iProcessor != null) {
            iProcessor.onCancel(url, props);
        }
    }

    @Override
    public void onFinished(String url, Map<String, Object> props) {
        NetworkDispatcher.INetLifecycle iProcessor = map.get(url);
        if (iProcessor != null) {
            iProcessor.onFinished(url, props);
        }
    }

    @Override
    public void onEvent(String url, String reason, Map<String, Object> props) {
        NetworkDispatcher.INetLifecycle iProcessor = map.get(url);
        if (iProcessor != null) {
            iProcessor.onEvent(url, reason, props);
        }
    }

    @Override
    public void onMtopRequest(String url, String requestUrl, Map<String, Object> props) {
        NetProcessor networkProcessor = new NetProcessor();
        mtopMap.put(url, networkProcessor);
        mtopRemap.put(networkProcessor, url);
        networkProcessor.setLifeCycle(this);
        // Starts the procedure under the mtop stage name; later mtop callbacks find this processor
        // only through mtopMap.
        networkProcessor.onMtopRequest(url, requestUrl, props);
    }

    @Override
    public void onMtopError(String url, Map<String, Object> props) {
        NetworkDispatcher.INetLifecycle iProcessor = mtopMap.get(url);
        if (iProcessor != null) {
            iProcessor.onMtopError(url, props);
        }
    }

    @Override
    public void onMtopCancel(String url, Map<String, Object> props) {
        NetworkDispatcher.INetLifecycle iProcessor = mtopMap.get(url);
        if (iProcessor != null) {
            iProcessor.onMtopCancel(url, props);
        }
    }

    @Override
    public void onMtopFinished(String url, Map<String, Object> props) {
        NetworkDispatcher.INetLifecycle iProcessor = mtopMap.get(url);
        if (iProcessor != null) {
            iProcessor.onMtopFinished(url, props);
        }
    }

    @Override
    public void onMtopEvent(String url, String reason, Map<String, Object> props) {
        NetworkDispatcher.INetLifecycle iProcessor = mtopMap.get(url);
        if (iProcessor != null) {
            iProcessor.onMtopEvent(url, reason, props);
        }
    }

    @Override
    public void processorOnEnd(IProcessor iProcessor) {
        String url = remap.get(iProcessor);
        // Identity check keeps a newer processor registered under the same URL: if A is replaced
        // by B for url u, A ending leaves B in map.
        if (map.get(url) == iProcessor) {
            map.remove(url);
        }
        remap.remove(iProcessor);
        // mtop processors are tracked separately and must be released as well
        String mtopUrl = mtopRemap.remove(iProcessor);
        // A processor started by onRequest has no mtopRemap entry, so mtopUrl is null and mtopMap
        // is untouched.
        if (mtopUrl != null && mtopMap.get(mtopUrl) == iProcessor) {
            mtopMap.remove(mtopUrl);
        }
    }

}
