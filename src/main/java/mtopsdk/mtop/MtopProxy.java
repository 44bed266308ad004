package mtopsdk.mtop;

import java.util.Map;

import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.protocol.builder.ProtocolParamBuilder;
import mtopsdk.mtop.protocol.builder.ProtocolParamBuilderImpl;
import mtopsdk.mtop.transform.MtopTransform;
import mtopsdk.mtop.transform.MtopTransformImpl;
import mtopsdk.mtop.util.MtopStatistics;

/**
 * One mtop call on its way to the gateway: the request, its network properties, the caller's
 * listener and context. syncApiCall builds the gateway's protocol parameters and hands the call to
 * the transform, which sends it over the network (or answers it from the cache).
 */
public class MtopProxy {

    /** one transform for the process, so that its API cache lasts */
    private static final MtopTransform transform = new MtopTransformImpl();
    private static final ProtocolParamBuilder paramBuilder = new ProtocolParamBuilderImpl();

    private final MtopRequest mtopRequest;
    public final MtopNetworkProp property;
    public MtopStatistics stat;
    private final MtopListener callback;
    private final Object context;

    public MtopProxy(MtopRequest mtopRequest, MtopNetworkProp property, Object context, MtopListener callback) {
        this.mtopRequest = mtopRequest;
        this.property = property != null ? property : new MtopNetworkProp();
        this.context = context;
        this.callback = callback;
    }

    public MtopRequest getMtopRequest() {
        return mtopRequest;
    }

    /** the caller's context, handed back with the answer */
    public Object getContext() {
        return context;
    }

    public MtopListener getCallback() {
        return callback;
    }

    public MtopResponse syncApiCall() {
        stat = new MtopStatistics();
        stat.startTime = stat.currentTimeMillis();
        Map<String, String> params = paramBuilder.buildParams(this);
        MtopResponse response = transform.syncTransform(this, params);
        stat.endTime = stat.currentTimeMillis();
        response.setMtopStat(stat);
        return response;
    }

    /** Hands an answer to the listener: an asynchronous send's, or one made without the network (a locked API's). */
    public void handleExceptionCallBack(MtopResponse response) {
        if (callback instanceof MtopFinishEvent.MtopFinishListener) {
            ((MtopFinishEvent.MtopFinishListener) callback).onFinished(new MtopFinishEvent(response), context);
        }
    }
}
