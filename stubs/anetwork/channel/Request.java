/*
 * Stand-in for the ANet network SDK's Request interface (anetwork.channel.Request): its url and
 * settings.
 */
package anetwork.channel;

import anet.channel.request.BodyEntry;

import java.net.URI;

public interface Request {

    String getUrlString();

    /** the address the request goes to */
    void setUri(URI uri);

    void setMethod(String method);

    void setCharset(String charset);

    void setBodyEntry(BodyEntry entry);

    /** an extra setting of the request (e.g. "CheckContentLength") */
    void setExtProperty(String key, String value);

    void setCookieEnabled(boolean cookieEnabled);

    void setFollowRedirects(boolean followRedirects);

    /** the business the request is counted for */
    void setBizId(int bizId);
}
