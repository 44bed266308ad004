/*
 * A background work item that builds a RemoteBusiness from req, registers listener and starts the
 * request with Mtop's current generator value as its id; the caller must set all three fields
 * before it runs.
 */
package com.taobao.ranger3.util;

import com.taobao.ranger.util.BackgroundWorker;
import com.taobao.ranger3.biz.IDataObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;

final class MtopRequestWork extends BackgroundWorker.SimpleWork {

    IDataObject req;
    Class type;
    IRemoteBaseListener listener;

    protected MtopRequestWork() {
        super(null);
    }

    @Override
    public Object run() throws Exception {
        RemoteBusiness.build(req).registeListener((MtopListener) listener)
                .startRequest(Mtop.generator, type);
        return null;
    }
}
