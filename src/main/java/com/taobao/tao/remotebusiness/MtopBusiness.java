package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

/**
 * An mtop request, from a request object or an MtopRequest (a RemoteBusiness: startRequest sends it
 * with its listener); syncRequest sends it and waits for the
 * answer. The process has one Mtop gateway, so the instance given to build is that one.
 */
public class MtopBusiness extends RemoteBusiness {

    protected MtopBusiness(MtopRequest request, String ttid) {
        super(request, ttid);
    }

    protected MtopBusiness(Mtop mtop, IMTOPDataObject request, String ttid) {
        this(MtopConvert.inputDoToMtopRequest(request), ttid);
    }

    /** The same as registeListener: the listener that gets the result. */
    public MtopBusiness registerListener(MtopListener listener) {
        registeListener(listener);
        return this;
    }

    public static MtopBusiness build(MtopRequest request, String ttid) {
        return new MtopBusiness(request, ttid);
    }

    public static MtopBusiness build(MtopRequest request) {
        return build(request, null);
    }

    public static MtopBusiness build(IMTOPDataObject request, String ttid) {
        return build(MtopConvert.inputDoToMtopRequest(request), ttid);
    }

    public static MtopBusiness build(IMTOPDataObject request) {
        return build(request, null);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return build(request, null);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject request, String ttid) {
        return build(request, ttid);
    }
}
