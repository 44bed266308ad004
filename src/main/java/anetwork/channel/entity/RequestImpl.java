package anetwork.channel.entity;

import anet.channel.request.BodyEntry;
import anetwork.channel.Request;

/**
 * A request to one url.
 */
public class RequestImpl implements Request {

    private final String url;
    private String method = "GET";
    private String charset;
    private BodyEntry bodyEntry;

    public RequestImpl(String url) {
        this.url = url;
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public void setBodyEntry(BodyEntry entry) {
        this.bodyEntry = entry;
    }
}
