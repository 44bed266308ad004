/*
 * Record of one resource event, built by the resource callbacks and reported to the monitor.
 * Builder setters store each value and return the builder for chaining. build copies all fields
 * into a new model through the private constructor. After building, only size and isLocal can
 * change, through setSize and setLocal.
 */
package com.alibaba.ariver.tools.message;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

import tb.ComponentRegistry;
import tb.TinyAppUtils;

@Keep
public class RVResourceModel implements Serializable {

    /**
     * Stage of the event: the callbacks use start for the request, response for the reply and
     * finish for load completion.
     */
    public static final String STATE_START = "start";
    public static final String STATE_RESPONSE = "response";
    public static final String STATE_FINISH = "finish";

    /**
     * Values for pageType; Builder.setPageUrl chooses between them, and nothing sets pageType
     * directly.
     */
    public static final String PAGE_TYPE_H5 = "h5";
    public static final String PAGE_TYPE_TINY = "tiny";

    private String pageUrl;
    private String url;
    private String method;
    private long size;
    private int statusCode;
    private Map<String, String> headers;
    private long timeStamp;
    /**
     * Builder has no setter for isLocal, so every freshly built model has false here until
     * setLocal is called.
     */
    private boolean isLocal;
    private String state;
    private String pageType;

    static {
        ComponentRegistry.register(-1162399368);
        ComponentRegistry.register(1028243835);
    }

    /**
     * Copies references, not contents, so the headers map is shared with whatever map was passed
     * to Builder.setHeaders.
     */
    private RVResourceModel(Builder builder) {
        this.pageUrl = builder.pageUrl;
        this.url = builder.url;
        this.method = builder.method;
        this.size = builder.size;
        this.statusCode = builder.statusCode;
        this.headers = builder.headers;
        this.timeStamp = builder.timeStamp;
        this.state = builder.state;
        this.pageType = builder.pageType;
        this.isLocal = builder.isLocal;
    }

    @Override
    public String toString() {
        return "RVResourceModel{" +
                "pageUrl='" + pageUrl + '\'' +
                ", url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", size=" + size +
                ", statusCode=" + statusCode +
                ", headers=" + headers +
                ", timeStamp=" + timeStamp +
                ", isLocal=" + isLocal +
                ", state='" + state + '\'' +
                ", pageType='" + pageType + '\'' +
                '}';
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public long getSize() {
        return size;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public String getState() {
        return state;
    }

    public String getPageType() {
        return pageType;
    }

    /**
     * Changes the size after build; models built from start and response events begin with size 0.
     */
    public void setSize(long size) {
        this.size = size;
    }

    public void setLocal(boolean local) {
        this.isLocal = local;
    }

    public static final class Builder {

        private String pageUrl;
        private String url;
        private String method;
        private long size;
        private int statusCode;
        private Map<String, String> headers;
        private long timeStamp;
        private boolean isLocal;
        private String state;
        private String pageType;

        static {
            ComponentRegistry.register(-1179578289);
        }

        public Builder() {

        }

        /**
         * Also derives pageType: tiny when TinyAppUtils.isTinyAppUrl accepts the URL, h5
         * otherwise. If this setter is never called, pageType stays null; calling it again
         * replaces both fields.
         */
        public Builder setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
            if (TinyAppUtils.isTinyAppUrl(pageUrl)) {
                this.pageType = PAGE_TYPE_TINY;
            } else {
                this.pageType = PAGE_TYPE_H5;
            }
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setSize2(long size) {
            this.size = size;
            return this;
        }

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        /**
         * Each call returns a new model from the builder's current values, so one builder can
         * produce several models that differ only in the fields set between calls.
         */
        public RVResourceModel build() {
            return new RVResourceModel(this);
        }

    }
}
