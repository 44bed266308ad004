package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Gets the raw answer of a RemoteBusiness request on the thread that sent it, to parse it itself.
 */
public interface IRemoteParserListener extends MtopListener {

    void parseResponse(MtopResponse response);
}
