/*
 * Pairs the request parameters with the client that sends them, both copied from a Builder when
 * the object is constructed. The package-private fields are read by PrefetchRequestManager in this
 * package. It checks the result cache by requestParam and, on a miss, executes requestClient.
 */
package com.alibaba.triver.prefetch.mtop;

import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.network.NetworkClient;

/** A shop prefetch: its request and the client that sends it. */
public class PrefetchRequest {
    final RequestParams requestParam;
    final NetworkClient<?, ?, ?> requestClient;

    /**
     * The builder's values are read once, so changing the builder afterwards does not affect this
     * request.
     */
    public PrefetchRequest(Builder builder) {
        requestParam = builder.requestParam;
        requestClient = builder.requestClient;
    }

    public static class Builder {
        private RequestParams requestParam;
        private NetworkClient<?, ?, ?> requestClient;

        public Builder setRequestParam(RequestParams requestParam) {
            this.requestParam = requestParam;
            return this;
        }

        public Builder setRequestClient(NetworkClient<?, ?, ?> requestClient) {
            this.requestClient = requestClient;
            return this;
        }
    }
}
