/*
 * Holds one POST request for the gateway: a mutable URL, the form pairs set by the caller, and a
 * header list that only grows. getParam looks up form values by name, and HttpTransport uses it to
 * read operationType and requestData.
 */
package com.ali.user.mobile.rpc.transport.http;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发往网关的一次POST请求：地址、表单参数和请求头
 */
public class HttpUrlRequest {
    private String mUrl;
    /**
     * Null until setReqData is called. The list is kept exactly as given.
     */
    private ArrayList<BasicNameValuePair> mReqData;
    private final ArrayList<Header> mHeaders = new ArrayList<Header>();

    public HttpUrlRequest(String url) {
        this.mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public ArrayList<BasicNameValuePair> getReqData() {
        return mReqData;
    }

    public void setReqData(ArrayList<BasicNameValuePair> reqData) {
        this.mReqData = reqData;
    }

    public void addHeader(Header header) {
        mHeaders.add(header);
    }

    public ArrayList<Header> getHeaders() {
        // Returns the live list, so changes the caller makes affect this request.
        return mHeaders;
    }

    /**
     * 表单参数的值，没有时为null
     */
    public String getParam(String name) {
        // A linear, case-sensitive scan. With duplicate names the first pair wins, so two "id"
        // pairs return the earlier value.
        if (mReqData != null) {
            for (BasicNameValuePair pair : mReqData) {
                if (pair.getName().equals(name)) {
                    return pair.getValue();
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Shows only the URL and operationType, not the rest of the form body.
        return "HttpUrlRequest{url=" + mUrl + ", operationType=" + getParam("operationType") + "}";
    }
}
