/*
 * Sends MTOP requests on the background worker and reports results through a reusable Listener;
 * the same channel also uploads monitoring reports. start hands out a request id from a static
 * counter and queues the work. The work then takes either the base-listener path, where the SDK
 * classifies the outcome, or the parser path, which classifies the raw response itself. monitor
 * and monitorException pack a report into the expId of a GrayDeployRequest and send it with a
 * listener that ignores the result.
 */
package com.taobao.ranger3.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.ranger.RangerEnv;
import com.taobao.ranger.util.BackgroundWorker;
import com.taobao.ranger.util.IOUtils;
import com.taobao.ranger.util.RangerConfig;
import com.taobao.ranger3.biz.GrayDeployRequest;
import com.taobao.ranger3.biz.GrayDeployResponse;
import com.taobao.ranger3.biz.IDataObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.IRemoteParserListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class Mtop {

    /**
     * Last request id issued by start; MtopRequestWork also reads it.
     */
    static int generator = 0;

    /**
     * init overwrites all four fields and returns this, so each callback is a single init call
     * chained to a handler, and the fields reflect only the latest callback. onSystemError defers
     * to onError unless overridden.
     */
    public static class Listener<T extends BaseOutDo> {
        public int i;
        public MtopResponse response;
        public T data;
        public Object o;

        public Listener<T> init(int i, MtopResponse response, T data, Object o) {
            this.i = i;
            this.response = response;
            this.data = data;
            this.o = o;
            return this;
        }

        public void onSystemError() {
            onError();
        }

        public void onSuccess() {
        }

        public void onError() {
        }
    }

    public static void monitorException(String pos, String url, Throwable e) {
        try {
            String args = "";
            // The configured level decides how much of the throwable goes into the report: 1 adds
            // its class name, 2 adds class and message, and 3 adds the whole stack trace. Any
            // other level leaves args empty.
            switch (RangerConfig.getRangerExceptionMonitorLevel()) {
                case 1:
                    args = url + "," +
                            (e == null ? "null" : e.getClass().getSimpleName());
                    break;
                case 2:
                    args = url + "," +
                            (e == null ? "null"
                                    : (e.getClass().getSimpleName() + ":" +
                                            e.getMessage()));
                    break;
                case 3:
                    args = url + "," +
                            (e == null ? "null" : IOUtils
                                    .getStacktrace(e)
                                    .replaceAll("[\\r\\n]+", "\\\\n")
                                    .replaceAll("\\s+", " "));
                    break;
            }
            monitor("ranger_exception", pos, args);
        } catch (Throwable ee) {
            RangerLog.e("monitorException", ee);
        }
    }

    public static void monitor(String type, String... args) {
        try {
            GrayDeployRequest request = new GrayDeployRequest();
            // The report travels as the request's expId; for example, type ranger_exception with
            // args p and u,E becomes ranger_exception/p,u,E.
            request.expId = type + "/" + TextUtils.join(",", args);
            RangerLog.e("monitor: " + request.expId);
            Mtop.start(request,
                    GrayDeployResponse.class,
                    new Mtop.Listener<GrayDeployResponse>() {
                    }
            );
        } catch (Throwable e) {
            RangerLog.e("monitor error", IOUtils.getStacktrace(e));
        }
    }

    public static <T extends BaseOutDo> int
    start(final IDataObject req, final Class<T> type, final Listener<T> listener) {
        return start(req, type, listener, false);
    }

    public static <T extends BaseOutDo> int
    start(final IDataObject req, final Class<T> type, final Listener<T> listener,
          final boolean inBackgroundworker) {
        // Wraps from Integer.MAX_VALUE to Integer.MIN_VALUE instead of overflowing, so the id
        // after MAX_VALUE is MIN_VALUE.
        if (generator >= Integer.MAX_VALUE) {
            generator = Integer.MIN_VALUE;
        } else {
            generator++;
        }
        // rid is taken now and passed to the work, so later starts do not change it.
        final int rid = generator;
        // The request's toString names the work item for the background worker.
        final String apiName = req.toString();

        BackgroundWorker.Put(
                new BackgroundWorker.SimpleWork("mtop[" + apiName + "]") {
                    @Override
                    public Object run() throws Exception {
                        // The flag chooses between the parser path, which ignores rid, and the
                        // base-listener path, which passes rid to startRequest.
                        if (inBackgroundworker) {
                            Mtop.requestInBackgroundWorker(req, type, listener);
                        } else {
                            Mtop.doStartRequest(req, type, listener, rid);
                        }
                        return null;
                    }
                });
        return rid;
    }

    private static <T extends BaseOutDo> void doStartRequest(final IDataObject req, final Class<T> type,
                                                             final Listener<T> listener, final int rid) {
        RemoteBusiness biz = RemoteBusiness.build(req);
        // The TTID is applied only when the compat layer reports a non-empty one.
        if (!TextUtils.isEmpty(RangerEnv.getCompat().getTTID())) {
            ((MtopBuilder) biz).ttid(RangerEnv.getCompat().getTTID());
        }
        biz.registeListener(
                (MtopListener) (new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        listener.init(i, mtopResponse, null, o).onSystemError();
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        // The SDK result is cast unchecked to T, the class passed to startRequest.
                        listener.init(i, mtopResponse, (T) baseOutDo, o).onSuccess();
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        listener.init(i, mtopResponse, null, o).onError();
                    }
                })).startRequest(rid, type);
    }

    public static <T extends BaseOutDo> void requestInBackgroundWorker(final IDataObject req,
                                                                       final Class<T> type,
                                                                       final Listener<T> listener) {
        RemoteBusiness biz = RemoteBusiness.build(req);
        if (!TextUtils.isEmpty(RangerEnv.getCompat().getTTID())) {
            ((MtopBuilder) biz).ttid(RangerEnv.getCompat().getTTID());
        }
        biz.registeListener(
                new IRemoteParserListener() {
                    @Override
                    public void parseResponse(MtopResponse response) {
                        try {
                            // Checks run in order. An API failure goes to onError, then system,
                            // network, server or SDK errors go to onSystemError, then any ret
                            // entry containing FAIL goes to onError. Only after all of these pass
                            // are the bytes parsed into type with fastjson and passed to
                            // onSuccess, with the response as o. The code argument is always 0 on
                            // this path.
                            if (!response.isApiSuccess()) {
                                listener.init(0, response, null, null).onError();
                            } else if (response.isSystemError() || response.isNetworkError() ||
                                    response.isMtopServerError() || response.isMtopSdkError()) {
                                listener.init(0, response, null, null).onSystemError();
                            } else {
                                String[] rets = response.getRet();
                                for (String s : rets) {
                                    if (s.contains("FAIL")) {
                                        listener.init(0, response, null, null).onError();
                                        return;
                                    }
                                }
                                listener.init(0, response, JSONObject
                                                .parseObject(response.getBytedata(), type),
                                        response).onSuccess();
                            }
                        } catch (Throwable e) {
                            // Any throwable, including a parse failure, becomes onSystemError with
                            // a null response and the throwable as o.
                            listener.init(0, null, null, e).onSystemError();
                        }
                    }
                }
        ).startRequest(type);
    }
}
