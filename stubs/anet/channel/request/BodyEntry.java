/*
 * Stand-in for the ANet network SDK's request body (anet.channel.request.BodyEntry).
 */
package anet.channel.request;

public interface BodyEntry {

    String getContentType();

    byte[] getBytes();
}
