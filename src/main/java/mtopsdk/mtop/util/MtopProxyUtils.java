package mtopsdk.mtop.util;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.NetworkListenerAdapter;

/**
 * Helpers of the call pipeline: the APIs that are never locked, and the network listener of an
 * asynchronous call.
 */
public class MtopProxyUtils {

    private static final Set<String> apiWhiteList = new CopyOnWriteArraySet<String>();

    /** API keys ("api$v") that a throttled answer does not lock */
    public static Set<String> getApiWhiteList() {
        return apiWhiteList;
    }

    /** The network listener that hands the call's answer to its listener; null when it has none. */
    public static NetworkListenerAdapter convertCallbackListener(MtopProxy mtopProxy) {
        return mtopProxy == null || mtopProxy.getCallback() == null ? null : new NetworkListenerAdapter(mtopProxy);
    }
}
