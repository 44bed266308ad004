/*
 * Manages one multiplexed network connection: it opens a SpdySession through a shared SpdyAgent,
 * sends requests and pings over it, and reports status changes to registered listeners. Subclasses
 * decide when to call connect and close, and supply isAvailable, the receive-timeout task and
 * custom-frame sending. The agent's callbacks (connect, failure, close, ping ack) go through
 * notifyStatus, which alone changes mStatus and dispatches events asynchronously on the scheduled
 * executor. Each request gets its own RequestCallback that times the response into a
 * RequestStatist. Session-level counters collect in mSessionStatist, which is committed when the
 * connection fails or closes.
 */
package anet.channel;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.entity.ConnInfo;
import anet.channel.entity.ConnType;
import anet.channel.entity.ConnectedEvent;
import anet.channel.entity.DisconnectedEvent;
import anet.channel.entity.Event;
import anet.channel.entity.EventCb;
import anet.channel.entity.EventType;
import anet.channel.heartbeat.HeartbeatManager;
import anet.channel.session.AccsSession;
import anet.channel.statist.RequestStatist;
import anet.channel.statist.SessionStatist;
import anet.channel.util.ALog;
import anet.channel.util.ThreadPoolExecutorFactory;
import anet.channel.util.UTAdapter;
import anet.channel.util.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.android.spdy.RequestPriority;
import org.android.spdy.SessionCb;
import org.android.spdy.SpdyAgent;
import org.android.spdy.SpdyByteArray;
import org.android.spdy.SpdyDataProvider;
import org.android.spdy.SpdyRequest;
import org.android.spdy.SpdySession;
import org.android.spdy.SpdySessionKind;
import org.android.spdy.SpdyVersion;
import org.android.spdy.Spdycb;
import org.android.spdy.SuperviseConnectInfo;
import org.android.spdy.SuperviseData;

/*
 * 网络连接管理
 * 提供事件回调EventCb
 * 提供请求接口request
 * Session 建立 由子类去管理
 *
 */
public abstract class Session implements SessionCb {

    /**
     * Obtained once in initAgent during construction; connect does nothing while it is null, e.g.
     * when getInstance threw.
     */
    protected SpdyAgent mAgent;

    /**
     * 请求方法
     */
    public enum Method {
        /**
         * Only spdyReqMethod is handed to SpdyRequest; the int code is not read in this class.
         */
        GET(0, "GET"), POST(1, "POST");
        public int method;
        public String spdyReqMethod;

        Method(int method, String spdyReqMethod) {
            this.method = method;
            this.spdyReqMethod = spdyReqMethod;
        }
    }

    /**
     * 连接状态
     */
    public enum Status {
        /**
         * mStatus changes only through notifyStatus. In this class, AUTHING and DISCONNECTING are
         * never set, and CONNECTING has no event of its own.
         */
        CONNECTED, CONNECTING, CONNETFAIL, AUTHING, AUTH_SUCC, AUTH_FAIL, DISCONNECTED, DISCONNECTING
    }

    /**
     * Key of the response status pseudo-header; getHeader keeps keys that start with ":" unchanged
     * so this lookup matches.
     */
    protected static final String HTTP_STATUS = ":status";
    /**
     * Fallback when the configured connect timeout is not positive; proxied requests use it
     * directly instead of getConnTimeOut.
     */
    public static final int CONN_TIMEOUT = 40000;
    /**
     * Default delay, in ms, of the receive timeout armed after each ping, used unless mTimeOutTask
     * supplies a positive time.
     */
    public static final long RECV_TIMEOUT = 40000;
    public static final int REQ_TIMEOUT = 60000;
    // 事件回调
    private Map<EventCb, Integer> mEventCallBacks = new LinkedHashMap<EventCb, Integer>();

    // 最后一次ping时间
    protected long mLastPingTime;

    /**
     * 最后一次ping时间 单位ns
     */
    private long mLastPingTimeNano;
    // 连接开始时间
    protected long mConnStartTime;
    /**
     * 连接开始时间 单位为ns
     */
    protected long mConnStartTimeNano;

    /**
     * 接收超时任务
     */
    private Runnable mRecvTimeOutRunnable;
    // 超时任务
    protected AccsSession.TimeoutTask mTimeOutTask;

    // 通道类型
    protected ConnType mConnType;
    protected Context mContext;
    protected int mPort;
    /**
     * Joined as "ip:port" to key the SpdySession and to replace the host in request URLs.
     */
    protected String mIp;
    // 是否连接超时
    private boolean mIsConnTimeOut = false;
    /**
     * Starts as DISCONNECTED so the first connect passes its guard.
     */
    protected Status mStatus = Status.DISCONNECTED;
    /**
     * Volatile because it is set on the pinging thread and cleared from agent callback threads.
     */
    protected volatile boolean mHasUnrevPing = false;// 未收到ping的ack标记
    /**
     * 是否auth
     */
    protected boolean mIsAuthFail = false;
    /**
     * 连接创建成功时间
     */
    protected long mConnectedTime = 0;
    private int mHeartBeat = 45000;
    /**
     * Zero or negative values from ConnInfo are kept here but replaced by defaults in the getters.
     */
    private int mConnTimeout = CONN_TIMEOUT;
    private int mReqTimeout = REQ_TIMEOUT;
    /**
     * Handle to the currently scheduled receive timeout; setTimeout cancels it before scheduling a
     * new one.
     */
    private ScheduledFuture<?> timeoutTaskFuture;
    /**
     * A non-empty value marks requests as proxied in statistics; together with a positive
     * mProxyPort it routes requests through the proxy.
     */
    protected String mProxyIp;
    protected int mProxyPort;
    /**
     * Passed as a tag to nearly every log call so one connection's log lines can be grouped.
     */
    protected String mSeq;

    protected String mHost;
    /**
     * Null until connect succeeds in creating a session; request and ping check it before use.
     */
    protected SpdySession mSession;
    /**
     * Per-connection statistics filled in as the session runs and committed in the failure and
     * close callbacks.
     */
    public SessionStatist mSessionStatist;


    /**
     * Copies the connection settings and gets the agent, but does not connect; only the
     * application context is kept, not the caller's.
     */
    public Session(Context context, ConnInfo info, ConnType type) {
        this.mContext = context.getApplicationContext();
        this.mIp = info.getIp();
        this.mPort = info.getPort();
        this.mConnType = type;
        this.mHost = info.getHost();
        this.mHeartBeat = info.getHeartbeat();
        this.mReqTimeout = info.getReadTimeout();
        this.mConnTimeout = info.getConnectionTimeout();
        mSessionStatist = new SessionStatist(info);
        mSeq = info.getSeq();
        init();
    }

    /**
     * 发起请求
     *
     * @param u
     * @param method
     * @param headers
     * @param body
     * @param callBack
     */
    public void request(URL u, Method method, Map<String, String> headers, byte[] body, RequestCb callBack) {
        // A null URL returns without calling back at all.
        if (null != u) {
            // Statistics are keyed by authority plus path and record whether a proxy is set.
            RequestStatist requestMonitor = new RequestStatist(u.getAuthority() + u.getPath(), u.getHost(), this.mIp,
                this.mPort, !TextUtils.isEmpty(mProxyIp), this.getConnType());

            try {
                // A missing session or a false isAvailable from the subclass reports -102 instead
                // of sending.
                if (this.mSession != null && this.isAvailable()) {
                    String host = this.mIp + ":" + this.mPort;
                    String url = u.getProtocol() + "://" + host + u.getPath()
                        + (u.getQuery() == null ? "" : "?" + u.getQuery());
                    ALog.d(null, mSeq, "request URL : ", url);
                    URL finalURL = new URL(url);
                    SpdyRequest request = null;
                    // Both a non-empty proxy ip and a positive port are needed; the proxied form
                    // uses the fixed CONN_TIMEOUT, not getConnTimeOut.
                    if (!TextUtils.isEmpty(mProxyIp) && mProxyPort > 0) {
                        request = new SpdyRequest(finalURL, finalURL.getHost(), finalURL.getPort(), mProxyIp, mProxyPort,
                            method.spdyReqMethod, RequestPriority.DEFAULT_PRIORITY, getReqTimeOut(), CONN_TIMEOUT,
                            0);
                    } else {
                        request = new SpdyRequest(finalURL, method.spdyReqMethod, RequestPriority.DEFAULT_PRIORITY,
                            getReqTimeOut(), getConnTimeOut());
                    }
                    // The :host header is added only when a headers map is given, and it is
                    // written into the caller's own map.
                    if (headers != null) {

                        headers.put(":host", u.getHost());
                        request.addHeaders(headers);
                    }
                    SpdyDataProvider dataProvider = new SpdyDataProvider(body);
                    // Each request gets a fresh callback object, so its timing fields belong to
                    // that request alone.
                    RequestCallback requestCallback = new Session.RequestCallback(callBack, requestMonitor);
                    this.mSession.submitRequest(request, dataProvider, this, requestCallback);
                    // Counters go up only after submitRequest returns without throwing.
                    mSessionStatist.requestCount++;
                    mSessionStatist.stdRCount++;

                } else {
                    if (callBack != null) {
                        callBack.onException(-102, "connection invalid");
                    }
                }
            } catch (MalformedURLException e1) {
                if (callBack != null) {
                    callBack.onException(-101, "MalformedURLException");
                }
            } catch (Exception ue) {
                if (callBack != null) {
                    callBack.onException(-101, ue.toString());
                }
            }
        }

    }

    /**
     * 检查连接 状态
     */
    public void checkAvailable() {
        // 触发ping包
        this.ping(true);
    }

    /**
     * Configures the log files of the shared agent; if getInstance returns null, nothing is
     * configured.
     */
    public static void configTnetALog(Context context, String logPath, int fileSize, int fileNum) {


        SpdyAgent instance = SpdyAgent.getInstance(context, SpdyVersion.SPDY3, SpdySessionKind.NONE_SESSION);
        if (instance != null) {
            instance.configLogFile(logPath, fileSize, fileNum);
        }

    }

    /**
     * Reconnects are allowed from any state except CONNECTING and CONNECTED, e.g. after CONNETFAIL
     * or DISCONNECTED, but only once an agent exists.
     */
    protected void connect() {
        // 已经连接过，不需要重新连接
        if (this.mStatus != Status.CONNECTING && this.mStatus != Status.CONNECTED && this.mAgent != null) {
            mConnStartTime = System.currentTimeMillis();
            mConnStartTimeNano = System.nanoTime();
            // Cleared so that a disconnect after this attempt is reported to listeners again.
            mIsConnTimeOut = false;
            String host = this.mIp + ":" + this.mPort;
            // The id is an underscore followed by the current epoch milliseconds, since the prefix
            // argument is empty.
            String sessionId = String.format("%s_%d", "", System.currentTimeMillis());
            mSession = this.mAgent.createSession(host, this.mHost, sessionId, this, this.mConnType.getTnetConType());
            ALog.i("", mSeq, "url", host, "host", this.mHost, "sessionId", sessionId,
                "SpdyProtocol", mConnType.getTnetConType(), "session", mSession);
            // Set before the timeout is scheduled, because the timeout runnable acts only while
            // the status is still CONNECTING.
            notifyStatus(Status.CONNECTING, null);// 通知正在连接
            // The returned future is not kept, so the task is never cancelled; only its status
            // check stops it from closing a session that has connected.
            ThreadPoolExecutorFactory.getScheduledExecutor().schedule(mConnTimeoutRunnable,
                getConnTimeOut(), TimeUnit.MILLISECONDS);
            // Resetting the ping clock here makes the first periodic ping wait a full interval
            // after connecting.
            mLastPingTime = System.currentTimeMillis();
            mSessionStatist.sessionid = sessionId;
            mSessionStatist.isProxy = !TextUtils.isEmpty(mProxyIp) + "";
            mSessionStatist.isTunnel = "false";
            mSessionStatist.utdid = Utils.getDeviceId(mContext);
        }
    }

    /**
     * Exceptions from closeSession are swallowed; in this class the DISCONNECTED status comes only
     * from spdySessionCloseCallback.
     */
    protected void close() {
        ALog.i("force close!", mSeq);
        try {
            if (this.mSession != null) {
                this.mSession.closeSession();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 发送ping报
     */
    protected void ping(boolean isActive) {
        // Logs the calling thread, since pings may arrive from the heartbeat scheduler or from
        // checkAvailable.
        ALog.d(mHost, mSeq, "thread", Thread.currentThread().getName());
        try {
            // 从上一次ping到现在
            if (System.currentTimeMillis() - mLastPingTime >= (HeartbeatManager.getInstance(mContext)
                .getInterval() - 1) * 1000 || isActive) {
                // With a session in any state other than CONNECTED or AUTH_SUCC, nothing is sent
                // and the ping clock is left unchanged.
                if (this.mSession != null) {
                    if (mStatus == Status.CONNECTED || mStatus == Status.AUTH_SUCC) {
                        handleCallbacks(EventType.PING_SEND, null);
                        // Set before submitting so the flag is already up if the ack arrives
                        // quickly; the ack callbacks clear it.
                        mHasUnrevPing = true;
                        mSessionStatist.ppkgCount++;
                        // ACCS connections use the bio ping, whose ack comes through
                        // bioPingRecvCallback; the others are acked through spdyPingRecvCallback.
                        if (mConnType == ConnType.ACCS) {
                            this.mSession.submitBioPing();
                        } else {
                            this.mSession.submitPing();
                        }
                        ALog.d(mHost + " submit ping ms:" + (System.currentTimeMillis() - mLastPingTime) +
                            " force:" + isActive, mSeq);
                        // Every sent ping re-arms the receive timeout, so a missing ack is noticed
                        // after RECV_TIMEOUT or the timeout task's time.
                        setTimeout();
                        mLastPingTime = System.currentTimeMillis();
                        mLastPingTimeNano = System.nanoTime();
                    }
                } else {
                    // The reason is stored first so the close callback can build its message from
                    // it.
                    if (mSessionStatist != null) {
                        mSessionStatist.closeReason = "session null";
                    }
                    ALog.w(mHost + " session null", mSeq);
                    this.close();
                }

            }
        } catch (Exception e) {
            // Errors are only logged, so a failing ping never reaches the caller.
            ALog.w(e.toString(), mSeq);
            e.printStackTrace();
        }
    }


    /**
     * 注册事件回调接口 对spdy的回调再封装
     *
     * @param eventType
     * @param eventCallBack
     */
    protected void registerEventcb(int eventType, EventCb eventCallBack) {
        // eventType is a bit mask matched in handleCallbacks; registering the same callback again
        // replaces its mask, and the linked map keeps dispatch in registration order.
        if (mEventCallBacks != null) {
            mEventCallBacks.put(eventCallBack, eventType);
        }
    }

    /**
     * 取消事件接口
     *
     * @param eventCallBack
     */
    protected void unReceiveEventCb(EventCb eventCallBack) {
        // Removing an unregistered callback has no effect.
        if (mEventCallBacks != null) {
            mEventCallBacks.remove(eventCallBack);
        }
    }


    /**
     * 连接超时时间
     *
     * @return
     */

    protected int getConnTimeOut() {
        // A configured 0 gives 40000; 15000 is returned as is.
        return mConnTimeout <= 0 ? CONN_TIMEOUT : mConnTimeout;
    }

    /**
     * 获取请求超时时间
     *
     * @return
     */

    protected int getReqTimeOut() {
        // Same rule as the connect timeout: a non-positive setting falls back to 60000.
        return mReqTimeout <= 0 ? REQ_TIMEOUT : mReqTimeout;
    }

    /**
     * 获取连接ip
     *
     * @return
     */
    public String getIp() {
        return this.mIp;
    }

    /**
     * 获取接口端口号
     *
     * @return
     */
    public int getPort() {
        return this.mPort;
    }

    /**
     * 获取通道类型
     *
     * @return
     */
    public ConnType getConnType() {
        return this.mConnType;
    }


    public AccsSession.TimeoutTask getTimeOutTask(long id) {
        return this.mTimeOutTask;
    }


    /**
     * 检查通道是否可用
     *
     * @return
     */
    public abstract boolean isAvailable();


    /**
     * 句柄获取spdy中的回调
     *
     * @param session
     * @param arg
     * @param controlFrameType
     * @param frameFlags
     * @param streamID
     * @param type
     * @param data
     */
    protected void customFrameRecvCallback(final SpdySession session, final Object arg, final int controlFrameType, final int frameFlags, final int streamID, final int type, final byte[] data) {

    }

    /**
     * 发送tnet自定义的消息
     *
     * @param frameFlags
     * @param streamID
     * @param type
     * @param data
     */
    public abstract void sendCustomFrame(int frameFlags, int streamID, byte[] data, int type);

    /**
     * 获取访问地址
     *
     * @return
     */
    public String getHost() {
        return mHost;
    }

    /**
     * Only fetches the agent; no connection is started from the constructor.
     */
    private void init() {
        this.initAgent();
    }

    private void initAgent() {
        try {
            // Debug output is turned off before the instance is fetched.
            SpdyAgent.enableDebug = false;
            // On failure the error is logged and mAgent stays null, which makes connect a no-op.
            mAgent = SpdyAgent.getInstance(this.mContext, SpdyVersion.SPDY3, SpdySessionKind.NONE_SESSION);
        } catch (Exception e) {
            ALog.e(e.toString(), "");
        }
    }


    /**
     * 处理spdy信息回调
     *
     * @param eventType
     * @param event
     */
    protected void handleCallbacks(EventType eventType, Event event) {
        // Dispatch runs later on the scheduled executor, so callers, including the synchronized
        // notifyStatus, never wait on listeners.
        ThreadPoolExecutorFactory.getScheduledExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mEventCallBacks != null && eventType != null) {
                        Set<EventCb> eventCallBacks = mEventCallBacks.keySet();
                        for (EventCb eventCallBack : eventCallBacks) {
                            if (eventCallBack != null) {
                                int registerEventType = mEventCallBacks.get(eventCallBack).intValue();
                                // A listener gets the event when its mask shares a bit with the
                                // type: with mask 3, type 2 gives 2 and is delivered, while type 4
                                // gives 0 and is skipped.
                                if ((eventType.getType() & registerEventType) != 0) {
                                    try {
                                        // Each listener's exception is caught on its own, so one
                                        // failing listener does not stop the rest.
                                        eventCallBack.onEvent(Session.this, eventType, event);
                                    } catch (Exception e2) {
                                        ALog.e(e2.toString(), mSeq);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ALog.w(e.toString(), mSeq);
                }
            }
        });

    }

    /**
     * 断链后回调
     */
    protected void onDisconnect() {
        // Overridable hook run on every move to DISCONNECTED; it clears the pending-ping flag so
        // the next connection starts clean.
        mHasUnrevPing = false;
    }

    /**
     * Synchronized so that concurrent agent callbacks change the status one at a time.
     */
    protected synchronized void notifyStatus(Status status, Event event) {
        ALog.i(null, mSeq, "status", status.name());
        // Repeating the current status does nothing, so duplicate callbacks never fire an event
        // twice.
        if (status.equals(mStatus)) {
            ALog.i("ignore notifyStatus", mSeq);
        } else {
            mStatus = status;
            switch (mStatus) {
                case CONNECTED:
                    handleCallbacks(EventType.CONNECTED, event);
                    break;
                case CONNETFAIL:
                    handleCallbacks(EventType.CONNECT_FAIL, event);
                    break;
                case DISCONNECTED:
                    this.onDisconnect();
                    // When the connect timeout closed the session, listeners get no DISCONNECTED
                    // event; only the local cleanup runs.
                    if (!mIsConnTimeOut) {
                        handleCallbacks(EventType.DISCONNECTED, event);
                    }
                    break;
                case AUTH_SUCC:
                    handleCallbacks(EventType.AUTH_SUCC, event);
                    break;
                case AUTH_FAIL:
                    handleCallbacks(EventType.AUTH_FAIL, event);
                    break;
            }
        }
    }

    /**
     * The runnable is fetched from the subclass once and reused.
     */
    protected void setTimeout() {
        if (mRecvTimeOutRunnable == null) {
            mRecvTimeOutRunnable = this.getRecvTimeOutRunable();
        }

        // Cancelled first so at most one receive timeout is pending per session.
        cancelTimeout();
        long timeout = RECV_TIMEOUT;
        // E.g. a timeout task time of 0 keeps 40000 ms, and 10000 uses 10000 ms.
        if (mTimeOutTask != null && mTimeOutTask.getTime() > 0) {
            timeout = mTimeOutTask.getTime();
        }
        timeoutTaskFuture = ThreadPoolExecutorFactory.getScheduledExecutor().schedule(mRecvTimeOutRunnable,
            timeout, TimeUnit.MILLISECONDS);
    }

    protected abstract Runnable getRecvTimeOutRunable();


    /**
     * cancel(true) may interrupt the runnable if it is already running.
     */
    protected void cancelTimeout() {
        if (mRecvTimeOutRunnable != null && timeoutTaskFuture != null) {
            timeoutTaskFuture.cancel(true);
        }
    }


    /**
     * Fires getConnTimeOut ms after connect; it closes the session only if the status is still
     * CONNECTING, marking the timeout so the later disconnect is not reported.
     */
    private Runnable mConnTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mStatus == Status.CONNECTING) {
                mIsConnTimeOut = true;
                if (mSessionStatist != null) {
                    mSessionStatist.closeReason = "conn time out";
                }
                close();
            }
        }
    };


    /**
     * Copies the agent's connect and handshake timings into both the event and the statistics, and
     * marks success with ret 1; the statistics are committed later, on close.
     */
    @Override
    public void spdySessionConnectCB(SpdySession spdySession, SuperviseConnectInfo superviseConnectInfo) {
        ConnectedEvent connectedEvent = new ConnectedEvent(EventType.CONNECTED);
        connectedEvent.mConnectedTime = superviseConnectInfo.connectTime;
        connectedEvent.mSSLTime = superviseConnectInfo.handshakeTime;
        mSessionStatist.connectionTime = superviseConnectInfo.connectTime;
        mSessionStatist.sslTime = superviseConnectInfo.handshakeTime;
        mSessionStatist.sslCalTime=superviseConnectInfo.doHandshakeTime;
        mSessionStatist.ret=1;

        // Recorded before the status change so listeners reacting to CONNECTED can read it.
        mConnectedTime = System.currentTimeMillis();
        notifyStatus(Status.CONNECTED, connectedEvent);
        UTAdapter.commit("AWCN_DOHANDSHACK", 66001, "1.0.16", superviseConnectInfo.doHandshakeTime, superviseConnectInfo.handshakeTime);
        ALog.i(null, mSeq, "spdySessionConnectCB connect", superviseConnectInfo.connectTime,
            " sslTime:", superviseConnectInfo.handshakeTime);

    }


    /**
     * A ping ack clears the pending flag and notifies listeners registered for receive events.
     */
    @Override
    public void spdyPingRecvCallback(SpdySession spdySession, long l, Object o) {
        mHasUnrevPing = false;
        handleCallbacks(EventType.PIND_RECEIVE, null);
    }


    @Override
    public void spdyCustomControlFrameRecvCallback(SpdySession spdySession, Object o, int id, int type, int flag, int length, byte[] data) {
        // Arguments are passed by position: id becomes controlFrameType, type becomes frameFlags,
        // flag becomes streamID and length becomes type.
        customFrameRecvCallback(spdySession, o, id, type, flag, length, data);
    }

    /**
     * The session is cleaned up before listeners hear of the failure, which carries the agent's
     * error id in the event.
     */
    @Override
    public void spdySessionFailedError(SpdySession spdySession, int errorId, Object o) {
        if (spdySession != null) {
            spdySession.cleanUp();
        }
        notifyStatus(Status.CONNETFAIL, new Event(EventType.CONNECT_FAIL, errorId, "tnet connect fail"));

        ALog.i(null, mSeq, " errorId:", errorId);
        mSessionStatist.errorCode = errorId;
        mSessionStatist.errorCode = errorId;

        // ret 0 marks the attempt as failed before the statistics are committed right away.
        mSessionStatist.ret=0;
        mSessionStatist.commit();
    }

    @Override
    public void spdySessionCloseCallback(SpdySession spdySession, Object o, SuperviseConnectInfo superviseConnectInfo, int errorCode) {
        ALog.i(null, mSeq, " errorCode:", errorCode);
        if (spdySession != null) {
            spdySession.cleanUp();
        }
        // A stored close reason takes priority: "conn time out" with a stored error code of 0
        // gives "conn time out:0"; with no reason and errorCode -3 it gives "tnet close error:-3".
        String errorMsg= TextUtils.isEmpty(mSessionStatist.closeReason)?"tnet close error:"+errorCode:mSessionStatist.closeReason+":"+mSessionStatist.errorCode;
        DisconnectedEvent event = new DisconnectedEvent(EventType.DISCONNECTED, false, errorCode, errorMsg);
        notifyStatus(Status.DISCONNECTED, event);

        if(superviseConnectInfo!=null) {
            // The agent's reuse counter replaces the per-request count kept by request.
            mSessionStatist.requestCount = superviseConnectInfo.reused_counter;
            mSessionStatist.liveTime=superviseConnectInfo.keepalive_period_second;
        }
        // Adds this close code to any error code stored earlier, such as one from a connect
        // failure.
        mSessionStatist.errorCode=mSessionStatist.errorCode+errorCode;
        // Milliseconds between the last ping, or the connect start if none was sent, and the
        // close.
        mSessionStatist.lastPingInterval= (int) (System.currentTimeMillis()-mLastPingTime);
        // 记录当前前后台状态
        mSessionStatist.isBackground = GlobalAppRuntimeInfo.isAppBackground();
        mSessionStatist.commit();


    }

    /**
     * Ack for the bio ping sent on ACCS connections; it has the same effect as
     * spdyPingRecvCallback.
     */
    @Override
    public void bioPingRecvCallback(SpdySession spdySession, int i) {

        ALog.i(mHost + " ping receive " + i, mSeq);
        mHasUnrevPing = false;
        handleCallbacks(EventType.PIND_RECEIVE, null);
    }

    /**
     * tnet callback
     */
    private class RequestCallback implements Spdycb {

        /**
         * Set when the callback is created, which is just before submitRequest, so all timings
         * count from submission.
         */
        private long start = 0;
        private RequestCb callback;
        private RequestStatist mRequestMonitor;
        private long mFirstDataTime;
        private long mFinishTime;
        /**
         * Server response time as text, "0" unless the response carries an s-rt header.
         */
        private String mSRT = "0";
        /**
         * Counts received chunks so only the first one sets mFirstDataTime.
         */
        private int dataIndex = 0;

        public RequestCallback(RequestCb RequestCb, RequestStatist monitor) {
            this.callback = RequestCb;
            this.start = System.currentTimeMillis();
            this.mRequestMonitor = monitor;
        }

        /**
         * 相应接受回调
         *
         * @param session
         * @param fin
         * @param streamId
         * @param data
         * @param obj
         */
        @Override
        public void spdyDataChunkRecvCB(SpdySession session, boolean fin, long streamId, SpdyByteArray data, Object obj) {
            // Each chunk goes to the caller with its length; fin marks the last one.
            ALog.d(null, mSeq, "len", data.getDataLength(), " fin", fin);
            if (this.callback != null) {
                this.callback.onDataReceive(data.getByteArray(), data.getDataLength(), fin);
            }
            handleCallbacks(EventType.DATA_RECEIVE, null);

            dataIndex++;
            // Only the first chunk sets the first-data time.
            if (dataIndex == 1) {
                mFirstDataTime = System.currentTimeMillis();
            }
            // Finish time is set only by a chunk with fin, which is what commitStatistData waits
            // for.
            if (fin) {
                mFinishTime = System.currentTimeMillis();
            }
        }

        @Override
        public void spdyDataRecvCallback(SpdySession session, boolean fin, long streamId, int length, Object obj) {

            ALog.d(null, mSeq);

        }

        /**
         * 发送数据回调
         *
         * @param session
         * @param fin
         * @param streamId
         * @param length
         * @param obj
         */
        @Override
        public void spdyDataSendCallback(SpdySession session, boolean fin, long streamId, int length, Object obj) {
            ALog.d(null, mSeq);

        }

        /**
         * 请求结束回调
         *
         * @param session
         * @param streamId
         * @param statusCode
         */
        @Override
        public void spdyStreamCloseCallback(SpdySession session, long streamId, int statusCode, Object obj,
            SuperviseData superviseData) {
            ALog.d(null, mSeq);
            // A non-zero status reports -104, but statistics are still committed below.
            if (statusCode != 0) {
                if (this.callback != null) {
                    ALog.w("spdyStreamCloseCallback error " + statusCode, mSeq);
                    this.callback.onException(-104, "tnet error:" + statusCode);
                }
            }

            this.commitStatistData(superviseData);
        }

        private void commitStatistData(SuperviseData superviseData) {
            try {
                // Nothing is committed unless a final chunk arrived; e.g. start 1000, first data
                // 1150 and finish 1400 give firstDataTime "150", oneWayTime "400" and recDataTime
                // "250".
                if (mFinishTime > 0 && start > 0) {
                    mRequestMonitor.firstDataTime = String.valueOf(mFirstDataTime - start);
                    mRequestMonitor.serverRT = mSRT;
                    mRequestMonitor.retryTimes = "0";
                    mRequestMonitor.oneWayTime = "" + (mFinishTime - start);
                    mRequestMonitor.recDataTime = "" + (mFinishTime - mFirstDataTime);
                    if (superviseData != null) {

                        // Time from submission until the agent started sending the request.
                        mRequestMonitor.sendBeforeTime = String.valueOf(superviseData.sendStart - start);
                        mRequestMonitor.sendDataTime = String.valueOf(superviseData.sendEnd - superviseData.sendStart);

                        // Sizes add the plain and compressed body counts reported by the agent.
                        mRequestMonitor.sendDataSize = String.valueOf(superviseData.bodySize + superviseData.compressSize);
                        mRequestMonitor.recDataSize = String.valueOf(superviseData.recvBodySize + superviseData.recvCompressSize);

                        // Session totals accumulate across all of this session's completed
                        // requests.
                        mSessionStatist.recvSizeCount += (superviseData.recvBodySize + superviseData.recvCompressSize);
                        mSessionStatist.sendSizeCount += (superviseData.bodySize + superviseData.compressSize);


                    }

                    mRequestMonitor.commit();
                }

            } catch (Exception e) {
                // A statistics error is only printed, so it never affects the request's caller.
                e.printStackTrace();
            }
        }

        /**
         * 请求回调
         *
         * @param session
         * @param streamId
         * @param obj
         */
        @Override
        public void spdyRequestRecvCallback(SpdySession session, long streamId, Object obj) {
            ALog.d(null, mSeq);

        }

        /**
         * 相应回调
         *
         * @param session
         * @param streamId
         * @param headers
         * @param obj
         */
        @Override
        public void spdyOnStreamResponse(SpdySession session, long streamId, Map<String, List<String>> headers,
            Object obj) {
            // The flattened map has lowercase keys except pseudo-headers, so :status is found
            // under its exact name.
            Map<String, String> header = getHeader(headers);
            int resHeaderCode = Integer.parseInt(header.get(HTTP_STATUS));
            if (resHeaderCode > 0) {
                // Any positive status counts as success in the request statistics, including error
                // codes such as 404.
                mRequestMonitor.onSucc();
            }
            ALog.d(null, mSeq, "httpStatusCode:", resHeaderCode);
            if (this.callback != null) {

                // The caller gets the raw multi-value headers, not the flattened map.
                this.callback.onResponseCode(resHeaderCode, headers);
            }
            handleCallbacks(EventType.HEADER_RECEIVE, null);
            if (header != null) {
                // s-rt is looked up in the raw map, so its case must match exactly; only the first
                // value is kept.
                List<String> srt = headers.get("s-rt");
                if (srt != null && !srt.isEmpty()) {
                    mSRT = srt.get(0);
                }
            }
        }
    }

    /**
     * 获取返回header
     *
     * @param headers
     * @return
     */
    protected final Map<String, String> getHeader(Map<String, List<String>> headers) {
        // Entries with an empty key or an empty joined value are dropped; any error stops the loop
        // and returns what was collected so far.
        Map<String, String> resHeadersMap = new HashMap<String, String>();// 返回header列表
        try {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    String value = list2String(entry.getValue());
                    if (!TextUtils.isEmpty(value)) {
                        // 如果不是以:开头，统一转换成小写
                        key = key.startsWith(":") ? key : key.toLowerCase();
                        // A later key that lowercases to the same text overwrites the earlier
                        // value.
                        resHeadersMap.put(key, value);
                        ALog.d(key + ":" + value, mSeq);
                    }
                }
            }
        } catch (Throwable t) {
        }
        return resHeadersMap;
    }

    /**
     * 将list转为string
     *
     * @param values
     * @return
     */
    protected final String list2String(List<String> values) {
        // Joins the values with commas, e.g. ["a","b","c"] gives "a,b,c"; an empty list gives "".
        StringBuffer sb = new StringBuffer();
        int len = values.size();
        for (int i = 0; i < len; i++) {
            sb.append(values.get(i));
            if (i < len - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

}
