/*
 * Stand-in for the ANet network SDK's Network interface (anetwork.channel.Network): sends a
 * request and answers with its response.
 */
package anetwork.channel;

public interface Network {

    Response syncSend(Request request, Object context);
}
