/*
 * Stand-in for the ANet network SDK's Request interface (anetwork.channel.Request).
 */
package anetwork.channel;

public interface Request {

    String getUrlString();
}
