/*
 * Stand-in for the mtop SDK's progress listener (com.taobao.tao.remotebusiness.IRemoteProcessListener):
 * gets the download progress and the answer's headers of a request.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopProgressEvent;

public interface IRemoteProcessListener extends MtopListener {

    void onDataReceived(MtopProgressEvent event, Object requestContext);

    void onHeader(MtopHeaderEvent event, Object requestContext);
}
