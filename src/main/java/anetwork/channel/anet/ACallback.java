/*
 * Base callback for one request sent over a SPDY session. It takes session and stream events from
 * the SPDY library, either directly through Spdycb or relayed through onSessionCallback, and
 * records timings in Statistics. It forwards the response code, body chunks and the final event to
 * the Repeater mForward and to the abstract hooks that subclasses implement. Stream events count
 * only when their user data equals the requestId set by start(). Failures are classified as
 * finish, degrade or retry, and bFinish, once set, stops later response, data and error handling.
 */
package anetwork.channel.anet;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.degrade.util.DegradeHelper;
import anetwork.channel.entity.Repeater;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.policy.SpdyDefaultPortCache;
import anetwork.channel.ssl.ICertificationValidate;
import anetwork.channel.statist.SessionStatistic;
import anetwork.channel.statist.Statistics;
import anetwork.channel.statist.StatisticsUtil;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.task.Task;
import anetwork.channel.util.ByteArray;
import anetwork.channel.util.SpdyByteArrayWrapper;
import anetwork.channel.util.URLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import mtopsdk.common.ut.util.UTAdapterUtil;
import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SpdyByteArray;
import org.android.spdy.SpdySession;
import org.android.spdy.Spdycb;
import org.android.spdy.SuperviseConnectInfo;
import org.android.spdy.SuperviseData;

public abstract class ACallback implements ISessionCallback, ICertificationValidate, Spdycb {
    private static final String TAG = "ANet.ACallback";
    /**
     * Receives the response code, body chunks, degrade requests and the finish event.
     */
    protected Repeater mForward;//转发处理类
    /**
     * Stream id taken from the last normal response; reset() sets it back to 0.
     */
    protected long mStreamId = 0;
    /**
     * Body length parsed from the response headers. It starts at -1, reset() sets it to 0, and it
     * is passed unchanged with every delivered chunk.
     */
    protected int mTotalLenght = -1;//总长度
    protected RequestConfig mConfig;
    protected SpdySession mSession;
    /**
     * Count of chunks delivered so far. For gzip bodies it stays 0 until the whole body is
     * unzipped and delivered, then ends at 1.
     */
    private int mIndex; //接收的包的个数
    /**
     * Set from the content encoding in spdyOnStreamResponse. It chooses between forwarding chunks
     * as they arrive and buffering them in tmpStream.
     */
    private boolean bGzip = false;
    protected Object mFinishLock = new Object();
    /**
     * True once the request has ended, either by a finish event or by a degrade that mForward
     * accepted. Data and error callbacks check it before acting.
     */
    private volatile Boolean bFinish = false;
    /**
     * Stays -1 until a response arrives. Error paths set -5, -9, -10, -11, -13 or -15, and this
     * value becomes the finish event's code.
     */
    protected int statusCode = -1;
    protected Statistics mStatistcs;//统计
    /**
     * Set by start() and read only for the connect-time debug log.
     */
    public long startReqTime = 0;
    /**
     * Guards clearing of mSession instead of the object monitor.
     */
    public Object mSessionLock = new Object();
    /**
     * Watchdog that start() schedules for 20 seconds on mtop hosts. It is cancelled by response
     * headers, stream close, session failure, submit failure and reset().
     */
    public Task mCheckTask = new Task(new Runnable() {
        @Override
        public void run() {
            onTimeOutException("20S");
        }
    });

    /**
     * Matched against each stream's user data. It is null between reset() and the next start(),
     * and during that time every stream callback is ignored.
     */
    protected Object requestId = null;
    /**
     * Created when the first chunk arrives and concluded when the final chunk has been handled.
     */
    private ByteArrayOutputStream traceStream = null;

    @Override
    public synchronized void spdySessionConnectCB(SpdySession session, SuperviseConnectInfo superviseConnectInfo) {
        TBSdkLog.i(TAG, mStatistcs.getSeqNo(), "[spdySessionConnectCB]");
        long startTime = System.currentTimeMillis();
        // Connect statistics are recorded only when connect info is present. For non-SSL
        // connections, the port that worked for the host IP is also stored in
        // SpdyDefaultPortCache.
        if (superviseConnectInfo != null) {
            mStatistcs.onConnected();
            mStatistcs.onSessionConnected(superviseConnectInfo.connectTime + superviseConnectInfo.handshakeTime);
            SessionStatistic.onSessionConnect(session, mConfig.getHost(), mConfig.getPort());
            if (!mConfig.isSsl()) {
                SpdyDefaultPortCache.setDefaultPort(mConfig.getHostIp(), mConfig.getIntPort());
            }

        }

        // Debug log of the time from start() to this callback and of the callback's own duration.
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
            long endtime = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder(100);
            sb.append("[spdySessionConnectCB]-time=").append(startTime - startReqTime).append(";    doCallbackTime=").append(endtime - startTime)
                    .append(";    ");
            if (superviseConnectInfo != null) {
                sb.append("connect_time=" + superviseConnectInfo.connectTime + ";");
            }
            sb.append("session=" + session);
            TBSdkLog.d(TAG, sb.toString());
        }
    }

    /**
     * No-op; this request sends nothing on incoming stream requests.
     */
    @Override
    public void spdyRequestRecvCallback(SpdySession session, long stream_id, Object streamUserData) {
    }

    @Override
    public synchronized void spdyPingRecvCallback(SpdySession session, long unique_id, Object sessionUserData) {
        TBSdkLog.i(TAG, "[spdyPingRecvCallback]");
    }


    /**
     * Reports a session failure to UT with event id 65114, the error code, the host, and the IP
     * and port in the args map.
     */
    private void utOnSessionFailed(int error, String host, String ip, String port) {
        Map<String, String> args = StatisticsUtil.getArgsMap("spdy session failed error.", null, mConfig);
        args.put("ip", ip);
        args.put("port", port);
        UTAdapterUtil.commit("Page_Net_Exception", 65114, error, "nw", host, args);
    }

    /**
     * The session is dropped, the watchdog cancelled and the failure reported before the bFinish
     * check, so these steps happen even for a request that has already ended.
     */
    @Override
    public synchronized void spdySessionFailedError(SpdySession session, int error, Object sessionUserData) {
        TBSdkLog.i(TAG, mConfig.getSeqNo(), "[spdySessionFailedError] ERROR:" + error);
        clearSession();
        mCheckTask.cancel();
        utOnSessionFailed(error, mConfig.getHost(), mConfig.getHostIp(), mConfig.getPort());
        if (bFinish) {
            return;
        }
        mStatistcs.onSessionClosed("" + error);
        statusCode = -11;
        // With no network the request finishes at once with -11, skipping classification, degrade
        // and retry.
        if (NetworkStatusHelper.getStatus() == NetworkStatusHelper.NetworkStatus.NO) {
            onSessionFailed(error);
            sendOnFinishCallback(statusCode);
            return;
        }
        ErrorType type = parseSessionError(error);

        mConfig.writeBackStaticsState(mStatistcs.getStatisticData());
        // A degrade is tried for degrade errors, and for retryable errors when retry is not
        // allowed. If mForward accepts, the request ends here without a finish event.
        if (type == ErrorType.degrade || (type == ErrorType.retry && !mConfig.isAllowRetry())) {
            //满足条件，降级
            if (mForward.onDegrade(error, mConfig.getHost(), mConfig.getHostIp(), mConfig.getIntPort())) {
                bFinish = true;
                mStatistcs.onDegrade();
                return;
            }
        }

        // Reached when no degrade was wanted or mForward refused it. The request retries if
        // allowed, otherwise it finishes. For example, -2005 finishes with -5; -2035 with retry
        // not allowed and the degrade refused finishes with -13; other errors finish with -11.
        if ((type == ErrorType.degrade || type == ErrorType.retry) && mConfig.isAllowRetry()) {
            retry();
        } else {
            onSessionFailed(error);
            if (error == -2035) {
                statusCode = -13;
            } else if (error == -2005) {
                statusCode = -5;
            }
            sendOnFinishCallback(statusCode);
        }
    }


    @Override
    public void onSessionCallback(ASessionCallbackParam param) {
        // A null param and unknown method ids are ignored.
        if (param == null) return;
        if (param.methodId == ASessionCallbackParam.MethodID.SPDYPINGRECVCALLBACK) {
            spdyPingRecvCallback(param.session, param.unique_id, param.sessionUserData);
        } else if (param.methodId == ASessionCallbackParam.MethodID.SPDYSESSIONCONNECTCB) {
            spdySessionConnectCB(param.session, param.data);
        } else if (param.methodId == ASessionCallbackParam.MethodID.SPDYSESSIONFAILEDERROR) {
            spdySessionFailedError(param.session, param.error, param.sessionUserData);
        }
    }


    @Override
    public synchronized void spdyDataSendCallback(SpdySession session, boolean bFin, long dataId, int totalbyteCount, Object streamUserData) {
        // Marks the request body as posted, but only for the current request while it has not
        // finished.
        if (isSameRequestId(streamUserData)) {
            if (!bFinish) {
                mStatistcs.onPosted();
            }
        }
    }


    @Override
    public synchronized void spdyOnStreamResponse(SpdySession session, long streamId, Map<String, List<String>> headers, Object streamUserData) {
        String seqNum = mStatistcs.getSeqNo();
        TBSdkLog.i(TAG, seqNum, "[spdyOnStreamResponse]");

        TBSdkLog.d(TAG, seqNum, "[spdyOnStreamResponse]headers：" + headers);
        // Any header for the current request cancels the watchdog, even one arriving after the
        // finish.
        if (isSameRequestId(streamUserData)) {
            mCheckTask.cancel();
            if (!bFinish) {
                statusCode = ResponseHelper.parseStatusCode(headers);
                URL location = ResponseHelper.tryGetRedirectLocation(mConfig, statusCode, headers);
                mStatistcs.onTraceResponse(statusCode, headers);
                boolean isRedirect = false;
                // The request URL is switched to the redirect location before deciding how to
                // follow it.
                if (location != null) {
                    isRedirect = true;
                    boolean isSameProtocol = location.getProtocol().equalsIgnoreCase(mConfig.getOrigUrl().getProtocol());
                    boolean isHttps = URLUtils.isHttpsUrl(mConfig.getOrigUrl().toString());
                    boolean hasDegraded = DegradeHelper.isSpdyNeedDegrade(location, isHttps);
                    mConfig.updateRequest(location);
                    // If the location needs a degrade or changes protocol, the request is marked
                    // finished and mForward repeats it over HTTP. Otherwise redirect() clears the
                    // request id, so the old stream's remaining callbacks are ignored.
                    if (hasDegraded || !isSameProtocol) {
                        //使用http协议跳转
                        bFinish = true;
                        mConfig.increaseRedirectTime();
                        mConfig.writeBackStaticsState(mStatistcs.getStatisticData());
                        mForward.onDegradeRedirect();
                        TBSdkLog.i(TAG, seqNum, "[spdyOnStreamResponse]使用http协议跳转:" + mConfig.getCurrentRedirectTimes());
                    } else {
                        redirect();
                    }
                }
                // Normal response: the body length, gzip flag and stream id are stored and cookies
                // saved, then statistics, mForward and the subclass are notified in that order.
                if (!isRedirect) {
                    mTotalLenght = ResponseHelper.parseBodyLength(headers);
                    bGzip = ResponseHelper.parseContentEncoding(headers);
                    mStreamId = streamId;
                    ResponseHelper.storeCookies(mConfig.getOrigUrl().toString(), headers, seqNum);
                    mStatistcs.onResponseCode(statusCode, headers);
                    mForward.onResponseCode(statusCode, headers);
                    onResponseCode(statusCode, headers);
                }
            }
        }
    }


    @Override
    public synchronized void spdyDataChunkRecvCB(SpdySession session, boolean bFin, long dataId, SpdyByteArray data, Object streamUserData) {


        // Debug log prints the chunk bytes as text.
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
            StringBuilder sb = new StringBuilder();
            sb.append("[spdyDataChunkRecvCB] : streamId=").append(dataId).append(";len=").append(data.getDataLength()).append(";fin=").append(bFin)
                    .append(";bGzip=").append(bGzip).append(";index=").append(mIndex).append(";").append(System.getProperty("line.separator"));
            if (data.getByteArray() != null) {
                sb.append("data=").append(new String(data.getByteArray(), 0, data.getDataLength()));
            } else {
                sb.append("data=null");
            }
            TBSdkLog.d(TAG, mStatistcs.getSeqNo(), sb.toString());
        }

        if (isSameRequestId(streamUserData)) {
            if (bFinish) {
                return;
            }
            // True only for the first chunk. Plain bodies increment mIndex after it, and gzip
            // bodies keep mIndex at 0 but create tmpStream right after it. So first-data
            // statistics and the trace stream start once per stream.
            if (mIndex == 0 && (!bGzip || tmpStream == null)) {
                mStatistcs.onDataFirstReceived();
                traceStream = mStatistcs.createResponseTraceStream();
            }
            byte[] ret = data.getByteArray();
            int length = data.getDataLength();
            if (!bGzip) {
                mIndex++;
                // mForward receives the running chunk count and the header length, and the
                // subclass also receives this chunk's length. For example, a plain body in 3
                // chunks is delivered with indexes 1, 2 and 3.
                mForward.onDataReceiveSize(mIndex, mTotalLenght, new SpdyByteArrayWrapper(data));
                onDataReceiveSize(mIndex, length, mTotalLenght, ret);
                mStatistcs.traceResponseData(traceStream, ret, length);
            } else {//gzip
                if (tmpStream == null) {
                    tmpStream = new ByteArrayOutputStream();
                }
                try {
                    tmpStream.write(ret, 0, length);
                } catch (Throwable e) {
                    TBSdkLog.w(TAG, "tmpStream.write(out) error.", e);
                    // A failed buffer write ends the request with -15.
                    statusCode = -15;
                    doFinish();
                    return;
                }
                // Only on the final chunk is the whole buffer unzipped. Any failure leaves ret
                // null, and the buffer is closed and dropped either way.
                if (bFin) {
                    try {
                        tmpStream.flush();
                        byte[] t = tmpStream.toByteArray();
                        ret = ResponseHelper.unGZip(t);
                        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                            TBSdkLog.d(TAG, "before:gzip:" + (t == null ? "" : new String(t)));
                            TBSdkLog.d(TAG, "after:gzip:" + (ret == null ? "" : new String(ret)));
                        }
                    } catch (IOException e) {
                        TBSdkLog.w(TAG, "tmpStream.flush() error.", e);
                        ret = null;
                    } catch (Throwable e) {
                        TBSdkLog.w(TAG, "tmpStream.flush() error.", e);
                        ret = null;
                    } finally {
                        closeStream();
                    }
                    // A body that cannot be unzipped finishes the request with -15 instead of
                    // being delivered.
                    if (ret == null) {
                        statusCode = -15;
                        doFinish();
                        return;
                    }
                    // The unzipped body is delivered as one chunk with index 1 and its
                    // decompressed length.
                    length = ret.length;
                    mIndex++;
                    mForward.onDataReceiveSize(mIndex, mTotalLenght, new ByteArray(ret));
                    onDataReceiveSize(mIndex, length, mTotalLenght, ret);
                    mStatistcs.traceResponseData(traceStream, ret, length);
                }
            }

            // The trace stream is concluded for both body kinds once the final chunk has been
            // handled.
            if (bFin) {
                mStatistcs.concludeTraceResponse(traceStream);
            }
        }
    }

    /**
     * Holds the compressed chunks of a gzip body; null when no gzip body is being collected.
     */
    private ByteArrayOutputStream tmpStream;

    /**
     * Called after unzipping and on every finish; once the field is null, further calls do
     * nothing.
     */
    private void closeStream() {
        if (tmpStream != null) {
            try {
                tmpStream.close();
            } catch (Throwable e) {
                TBSdkLog.w(TAG, "tmpStream.close() error.", e);
            }
            tmpStream = null;
        }
    }

    @Override
    public synchronized void spdyDataRecvCallback(SpdySession session, boolean bFin, long dataId, int byteCount, Object streamUserData) {
        // Only the final-data notice matters here: it records completion against the expected
        // length and calls the subclass hook.
        if (isSameRequestId(streamUserData)) {
            if (bFinish) {
                return;
            }
            TBSdkLog.i(TAG, mStatistcs.getSeqNo(), "[spdyDataRecvCallback] fin:" + bFin);
            if (bFin) {
                mStatistcs.onDataFinished(mTotalLenght);
                onDataFinished();
            }
        }
    }


    @Override
    public synchronized void spdyStreamCloseCallback(SpdySession session, long streamId, int errorCode, Object streamUserData,
                                                     SuperviseData superviseddata) {
        TBSdkLog.i(TAG, mStatistcs.getSeqNo(), "[spdyStreamCloseCallback]: streamId=" + streamId + ";session=" + session + ";bFinish:" + bFinish
                + ";spdystatus:" + errorCode);
        // Close statistics are recorded for every stream, including old ones, before the request
        // id check.
        mStatistcs.onStaticsDataReceived(superviseddata);
        SessionStatistic.onStreamClosed(session, superviseddata);
        if (isSameRequestId(streamUserData)) {
            mCheckTask.cancel();
            if (bFinish) {
                return;
            }
            mStatistcs.onStreamClosed(errorCode);


            // Classified as for session errors, but an accepted degrade passes -9 as the error.
            ErrorType type = parseSpdyStatusCode(errorCode);


            mConfig.writeBackStaticsState(mStatistcs.getStatisticData());
            if (type == ErrorType.degrade || (type == ErrorType.retry && !mConfig.isAllowRetry())) {
                //满足条件，降级
                if (mForward.onDegrade(-9, mConfig.getHost(), mConfig.getHostIp(), mConfig.getIntPort())) {
                    TBSdkLog.i(TAG, "(要降级的||不能重试的)&&能降成功的，降级");
                    bFinish = true;
                    mStatistcs.onDegrade();
                    return;
                }
            }
            // When finishing, close code 0 keeps the status taken from the headers, -2005 gives -5
            // and any other code gives -9. The subclass hook runs before the finish event, and the
            // session is dropped after it.
            if ((type == ErrorType.degrade || type == ErrorType.retry) && mConfig.isAllowRetry()) {
                TBSdkLog.i(TAG, "(降级不成功||需要重试的)&&没超过重试次数，重试");
                retry();
            } else {
                TBSdkLog.i(TAG, "其他，发送结束消息");
                if (errorCode == -2005) {
                    statusCode = -5;
                } else if (errorCode != 0) {
                    statusCode = -9;
                }
                onStreamCloseCallback(errorCode);
                sendOnFinishCallback(statusCode);
                clearSession();
            }

        }
    }


    /**
     * finsh sends the finish event, degrade asks mForward to take over, and retry calls retry()
     * when the config allows it.
     */
    enum ErrorType {
        finsh, degrade, retry;
    }

    /**
     * Code 0 finishes, and -2005 finishes and sets -5. The listed codes retry on the first attempt
     * and degrade once a retry has been made; any other code degrades. For example, -2011 with
     * getCurrentRetryTimes() of 0 gives retry, and with 1 gives degrade.
     */
    private ErrorType parseSpdyStatusCode(int code) {

        ErrorType ret = ErrorType.finsh;
        switch (code) {
            case 0:
                break;
            case -2005: {
                ret = ErrorType.finsh;
                statusCode = -5;
            }
            break;
            case -2011:
            case -2012:
            case -2018:
            case -2014:
            case -2015:
            case -2016:
            case -2017:
            case -2003:
            case -2004:
            case -2020: {
                if (mConfig.getCurrentRetryTimes() > 0) {
                    ret = ErrorType.degrade;
                } else {
                    ret = ErrorType.retry;
                }
            }
            break;
            default: {
                ret = ErrorType.degrade;
            }
        }
        TBSdkLog.i(TAG, "[parseSpdyStatusCode] ret:" + ret);
        return ret;
    }

    /**
     * Same scheme for session errors, with a longer retryable list. -2030 and -2031 always
     * degrade, and -2005 finishes without touching statusCode.
     */
    private ErrorType parseSessionError(int error) {
        ErrorType ret = ErrorType.finsh;
        switch (error) {
            case -2030:
            case -2031: {//降级处理
                ret = ErrorType.degrade;
            }
            break;
            case -2005: {//取消请求
                ret = ErrorType.finsh;
            }
            break;
            case -2011:
            case -2012:
            case -2016:
            case -2018:
            case -2014:
            case -2015:
            case -2017:
            case -2003:
            case -2004:
            case -2020:
            case -2002:
            case -2013:
            case -2019:
            case -2021:
            case -2022:
            case -2010:
            case -2050:
            case -2035:
            case -2500: {
                //可以重试
                if (mConfig.getCurrentRetryTimes() > 0) {
                    ret = ErrorType.degrade;
                } else {
                    ret = ErrorType.retry;
                }
            }
            break;
            default: {
                ret = ErrorType.degrade;
            }
        }
        return ret;
    }

    public void setSession(SpdySession session) {
        mSession = session;
    }

    public SpdySession getSession() {
        return mSession;
    }

    /**
     * retry() and redirect() only clear per-stream state and the request id; in this class they
     * send nothing.
     */
    public void retry() {
        reset();
    }

    public void redirect() {
        reset();
    }

    public abstract void onResponseCode(int code, Map<String, List<String>> headers);

    public abstract void onSessionFailed(int error);

    public abstract void onDataReceiveSize(int total, int size, int responseSize, byte[] data);

    public abstract void onDataFinished();

    public abstract void onStreamCloseCallback(int errorCode);

    /**
     * Sends the finish event with the current statusCode.
     */
    public synchronized void doFinish() {
        TBSdkLog.i(TAG, "[doFinish]");
        sendOnFinishCallback(statusCode);
    }

    /**
     * Finishes with -5 whatever statusCode holds; does nothing if the request has already
     * finished.
     */
    protected synchronized void doCancel() {
        sendOnFinishCallback(-5);
    }

    /**
     * Must run before the stream's callbacks arrive, because it sets the id they are matched
     * against. The 20-second watchdog is armed only for mtop hosts.
     */
    public void start(long startTime, Object rid) {
        this.startReqTime = startTime;
        setRequestId(rid);
        mStatistcs.onStarted();
        if (URLUtils.isMtopHost(mConfig.getHost())) {
            DelayTaskMgr.sendTaskDelayed(mCheckTask, 20 * 1000L);
        }
    }

    /**
     * Sole sender of the finish event. Under mFinishLock the event goes out only while bFinish is
     * false, then bFinish is set, so duplicates from racing callbacks are dropped. The degrade
     * cache check reads the field statusCode, not errorCode: doCancel passes -5, but a stored 200
     * still clears the host's cache.
     */
    private void sendOnFinishCallback(int errorCode) {
        TBSdkLog.i(TAG, mConfig.getSeqNo(), "[sendOnFinishCallback] bFinish:" + bFinish);
        closeStream();
        synchronized (mFinishLock) {
            if (!bFinish) {
                DelayTaskMgr.removeTask(mCheckTask);
                DefaultFinishEvent event = new DefaultFinishEvent(errorCode, mStatistcs.getStatisticData());
                mStatistcs.onFinish(event, true);
                mForward.onFinish(event);
                if (statusCode >= 0) {
                    DegradeHelper.clearDegradeCache(mConfig.getHost());
                }
                TBSdkLog.i(TAG, "[sendOnFinishCallback] " + event);
            }
            bFinish = true;
        }

    }

    /**
     * Prepares for a new stream. mTotalLenght becomes 0, not -1, tmpStream is dropped without
     * closing, and the null request id makes late callbacks from the old stream be ignored.
     */
    private void reset() {
        mStreamId = 0;
        mTotalLenght = 0;
        mIndex = 0;
        bGzip = false;
        tmpStream = null;
        mCheckTask.cancel();
        setRequestId(null);
    }


    /**
     * Used by the watchdog and by submit failures. With no network, or when mForward refuses the
     * degrade, the request finishes with -10; an accepted degrade ends it without a finish event.
     */
    private void onTimeOutException(String msg) {
        TBSdkLog.i(TAG, "[onTimeOutException]");
        mStatistcs.onTimeoutException("20S");
        closeStream();
        if (!bFinish) {
            if (NetworkStatusHelper.getStatus() == NetworkStatusHelper.NetworkStatus.NO) {
                statusCode = -10;
                doFinish();
                return;
            }
            boolean degrage = mForward.onDegrade(-10, mConfig.getHost(), mConfig.getHostIp(), mConfig.getIntPort());
            if (!degrage) {
                statusCode = -10;
                doFinish();
            } else {
                bFinish = true;
                mStatistcs.onDegrade();
            }
            TBSdkLog.i(TAG, "请求已经完成");
        }
    }

    private void clearSession() {
        synchronized (mSessionLock) {
            mSession = null;
        }
    }

    /**
     * A submit failure is handled like a timeout, after the watchdog has been cancelled.
     */
    public void onSubmitRequestError() {
        mCheckTask.cancel();
        onTimeOutException("submitRequestError");
    }

    private synchronized void setRequestId(Object requestId) {
        this.requestId = requestId;
    }

    /**
     * A null on either side never matches, so callbacks before start() or after reset() are
     * ignored, and each mismatch is logged.
     */
    private boolean isSameRequestId(Object rId) {
        boolean ret = false;
        synchronized (this) {
            if (rId == null || requestId == null) {
                ret = false;
            } else {
                ret = rId.equals(requestId);
            }
        }
        if (!ret) {
            TBSdkLog.i(TAG, "requestId not match. rId:" + rId + " requestId:" + requestId);
        }
        return ret;
    }
}
