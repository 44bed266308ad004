/*
 * Declares the callbacks for a network request's life, with a parallel set for mtop requests;
 * AbsDispatcher keeps the listeners, and this class adds no method that calls them.
 */
package com.taobao.monitor.impl.trace;

import java.util.Map;

/**
 * The stages of network requests (plain and mtop), from the network layer to the monitor.
 */
public class NetworkDispatcher extends AbsDispatcher<NetworkDispatcher.INetLifecycle> {

    public interface INetLifecycle {
        void onRequest(String url, String requestUrl, Map<String, Object> props);

        void onValidRequest(String url, String reason, Map<String, Object> props);

        void onError(String url, Map<String, Object> props);

        void onCancel(String url, Map<String, Object> props);

        void onFinished(String url, Map<String, Object> props);

        void onEvent(String url, String reason, Map<String, Object> props);

        /**
         * The mtop set mirrors onRequest, onError, onCancel, onFinished and onEvent, with no
         * counterpart of onValidRequest.
         */
        void onMtopRequest(String url, String requestUrl, Map<String, Object> props);

        void onMtopError(String url, Map<String, Object> props);

        void onMtopCancel(String url, Map<String, Object> props);

        void onMtopFinished(String url, Map<String, Object> props);

        void onMtopEvent(String url, String reason, Map<String, Object> props);
    }
}
