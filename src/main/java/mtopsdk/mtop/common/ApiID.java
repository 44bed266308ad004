package mtopsdk.mtop.common;

import java.util.concurrent.Future;

import anetwork.channel.Response;
import mtopsdk.mtop.MtopProxy;

/**
 * The handle of an asynchronous call: its network future (null when nothing was sent) and its
 * proxy.
 */
public class ApiID {

    private final Future<Response> future;
    private final MtopProxy mtopProxy;

    public ApiID(Future<Response> future, MtopProxy mtopProxy) {
        this.future = future;
        this.mtopProxy = mtopProxy;
    }
}
