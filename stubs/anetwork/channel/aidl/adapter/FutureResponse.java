/*
 * Stand-in for the ANet SDK's handle of a request running in its network service: the answer to
 * come, as a Future.
 */
package anetwork.channel.aidl.adapter;

import java.util.concurrent.Future;

import anetwork.channel.Response;

public class FutureResponse {
    final Future<Response> future;

    public FutureResponse(Future<Response> future) {
        this.future = future;
    }
}
