/*
 * Stand-in for the ANet network SDK's Network interface (anetwork.channel.Network): sends a
 * request and answers with its response.
 */
package anetwork.channel;

import android.os.Handler;

import java.util.concurrent.Future;

public interface Network {

    Response syncSend(Request request, Object context);

    /** sends on a worker thread and tells the listener (the NetworkCallBack kinds it implements) */
    Future<Response> asyncSend(Request request, Object context, Handler handler, NetworkListener listener);
}
