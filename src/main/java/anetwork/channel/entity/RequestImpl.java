package anetwork.channel.entity;

import java.net.MalformedURLException;
import java.net.URL;

import anetwork.channel.Request;

/**
 * A GET request of one url.
 */
public class RequestImpl implements Request {

    private URL url;

    public RequestImpl(String url) {
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            this.url = null;
        }
    }

    @Override
    public URL getURL() {
        return url;
    }
}
