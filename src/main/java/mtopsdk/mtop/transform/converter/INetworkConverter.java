package mtopsdk.mtop.transform.converter;

import anetwork.channel.Request;

import java.util.Map;

import mtopsdk.mtop.MtopProxy;

/**
 * Builds a network Request from an MtopProxy and the given request headers.
 */
public interface INetworkConverter {

       /**
     * takes MtopProxy to build Request.
     * 
     * @param mtopProxy
     * @param reqHeaders
     * @return Request
     */
    public Request convert(MtopProxy mtopProxy, Map<String, String> reqHeaders);

}
