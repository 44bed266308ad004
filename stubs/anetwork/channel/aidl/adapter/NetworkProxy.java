/*
 * Stand-in for the ANet network SDK's proxy to its network service (anetwork.channel.aidl.adapter.
 * NetworkProxy): the SDK binds a service that sends over HTTP, spdy or the ACCS channel by instance
 * type. No such service is in this app, so a proxy of every type hands its requests on to the
 * DegradableNetwork stand-in.
 */
package anetwork.channel.aidl.adapter;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Future;

import anetwork.channel.Network;
import anetwork.channel.NetworkListener;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;

public class NetworkProxy implements Network {

    public enum NetworkInstanceType {
        HTTP, SPDY, ACCS
    }

    private final Network network;

    public NetworkProxy(Context context, NetworkInstanceType type) {
        network = new DegradableNetwork(context);
    }

    @Override
    public Response syncSend(Request request, Object context) {
        return network.syncSend(request, context);
    }

    @Override
    public Future<Response> asyncSend(Request request, Object context, Handler handler, NetworkListener listener) {
        return network.asyncSend(request, context, handler, listener);
    }
}
