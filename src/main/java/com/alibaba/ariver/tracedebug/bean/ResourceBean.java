/*
 * Mutable record of one loaded resource whose identity is its url plus its pageUrl.
 */
package com.alibaba.ariver.tracedebug.bean;

import java.util.Map;

import tb.ComponentRegistry;

public class ResourceBean {
    public String url;
    public String type;
    public long size;
    public long startTime;
    public long endTime;
    public int code;
    public String pageUrl;
    public boolean responseFlag = false;
    public boolean finishFlag = false;
    public Map<String, String> header;

    static {
        ComponentRegistry.register(-1786386977);
    }

    public ResourceBean() {
    }

    /**
     * Compares only url and pageUrl, with two nulls counting as equal. The other fields are
     * ignored, so two timings of the same URL on the same page collapse to one entry in a HashSet.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ResourceBean that = (ResourceBean) obj;

        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return pageUrl != null ? pageUrl.equals(that.pageUrl) : that.pageUrl == null;
    }

    /**
     * Hashes the same two fields as equals; for example, a null url with pageUrl p gives 31 * 0 +
     * p.hashCode().
     */
    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (pageUrl != null ? pageUrl.hashCode() : 0);
        return result;
    }
}
