/*
 * Stand-in for the ANet network SDK's Request interface (anetwork.channel.Request).
 */
package anetwork.channel;

import anet.channel.request.BodyEntry;

public interface Request {

    String getUrlString();

    void setMethod(String method);

    void setCharset(String charset);

    void setBodyEntry(BodyEntry entry);
}
