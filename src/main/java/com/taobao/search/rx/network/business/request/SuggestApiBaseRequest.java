package com.taobao.search.rx.network.business.request;

import com.taobao.search.rx.network.mtop.SearchRxMtopRequest;

/**
 * A request of the suggestion gateway API; each kind sets its own area and parameters.
 */
public class SuggestApiBaseRequest extends SearchRxMtopRequest {

    public SuggestApiBaseRequest(String apiName, String apiVersion, String name) {
        super(apiName, apiVersion, name);
    }

    public SuggestApiBaseRequest(String apiName, String apiVersion, boolean needEcode, boolean needSession, String name) {
        super(apiName, apiVersion, needEcode, needSession, name);
    }
}
