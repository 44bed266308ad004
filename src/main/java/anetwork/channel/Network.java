package anetwork.channel;

/**
 * Sends requests.
 */
public interface Network {

    Response syncSend(Request request, Object context);
}
