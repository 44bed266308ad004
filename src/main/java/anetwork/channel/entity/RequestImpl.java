package anetwork.channel.entity;

import anetwork.channel.Request;

/**
 * A request to one url.
 */
public class RequestImpl implements Request {

    private final String url;

    public RequestImpl(String url) {
        this.url = url;
    }

    @Override
    public String getUrlString() {
        return url;
    }
}
