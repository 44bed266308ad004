/*
 * Holds the settings of one network request: url, method, charset, body, extra properties, cookie
 * and redirect flags, and a business id. Each setter overwrites the stored value. Of these, only
 * the url is read back here, through getUrlString.
 */
package anetwork.channel.entity;

import anet.channel.request.BodyEntry;
import anetwork.channel.Request;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to one url.
 */
public class RequestImpl implements Request {

    private String url;
    /**
     * GET unless setMethod replaces it.
     */
    private String method = "GET";
    /**
     * Stays null until setCharset is called.
     */
    private String charset;
    private BodyEntry bodyEntry;
    /**
     * Extra key-value pairs; setting a key again replaces its earlier value.
     */
    private final Map<String, String> extProperties = new HashMap<String, String>();
    /**
     * Cookies and redirects are both on unless turned off.
     */
    private boolean cookieEnabled = true;
    private boolean followRedirects = true;
    /**
     * 0 until setBizId is called.
     */
    private int bizId;

    /** A request whose address is given later ({@link #setUri}). */
    public RequestImpl() {
    }

    public RequestImpl(String url) {
        this.url = url;
    }

    public RequestImpl(URI uri) {
        // Stores the URI's string form, the same as the String constructor.
        this(uri.toString());
    }

    @Override
    public void setUri(URI uri) {
        // Replaces any url given to a constructor.
        this.url = uri.toString();
    }

    @Override
    public void setExtProperty(String key, String value) {
        // A HashMap, so the last value set for a key wins.
        extProperties.put(key, value);
    }

    @Override
    public void setCookieEnabled(boolean cookieEnabled) {
        this.cookieEnabled = cookieEnabled;
    }

    @Override
    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    @Override
    public void setBizId(int bizId) {
        this.bizId = bizId;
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
