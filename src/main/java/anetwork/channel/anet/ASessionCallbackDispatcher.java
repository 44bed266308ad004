/*
 * Implements the SPDY SessionCb by fanning three session events (ping received, session connected,
 * session failed) out to every stream callback on that session that implements ISessionCallback.
 * The arguments are packed into an ASessionCallbackParam tagged with a MethodID. A failure also
 * cleans up the session before fanning out. Session close is not fanned out and only feeds
 * SessionStatistic when connect info is present; a received ping feeds it too. The SSL meta hooks
 * store nothing, and the custom control frame and BIO ping callbacks ignore their input.
 */
package anetwork.channel.anet;

import anetwork.channel.statist.SessionStatistic;

import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SessionCb;
import org.android.spdy.SpdySession;
import org.android.spdy.SpdyStreamContext;
import org.android.spdy.Spdycb;
import org.android.spdy.SuperviseConnectInfo;

/**
 * SessionCb分发器：spdyPingRecvCallback、spdySessionConnectCB、spdySessionFailedError分发给session上所有实现ISessionCallback的stream回调
 */
public class ASessionCallbackDispatcher implements SessionCb {
    private static final String TAG = "ANet.ASessionCallbackDispatcher";

    @Override
    public byte[] getSSLMeta(SpdySession spdySession) {
        // No SSL meta is kept, so null is returned for every session.
        return null;
    }

    @Override
    public int putSSLMeta(SpdySession spdySession, byte[] bytes) {
        // Discards the bytes and returns 0.
        return 0;
    }

    @Override
    public void spdyCustomControlFrameRecvCallback(SpdySession session, Object sessionUserData, int up, int type,
                                                   int flags, int len, byte[] buffer) {

    }

    @Override
    public void bioPingRecvCallback(SpdySession session, int pingId) {

    }

    @Override
    public void spdyPingRecvCallback(SpdySession session, long uniqueId, Object sessionUserData) {
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                TBSdkLog.i(TAG, "[spdyPingRecvCallback]" + session);
        }
        ASessionCallbackParam param = new ASessionCallbackParam();
        param.session = session;
        param.unique_id = uniqueId;
        param.sessionUserData = sessionUserData;
        param.methodId = ASessionCallbackParam.MethodID.SPDYPINGRECVCALLBACK;
        dispatcherCallBack(session, param);

        // 如果收到ping包，上报SessionStatistic
        SessionStatistic.onSpdyPingReceived(session);
    }

    @Override
    public void spdySessionConnectCB(SpdySession session, SuperviseConnectInfo data) {
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG, "[spdySessionConnectCB]" + session);
        }
        ASessionCallbackParam param = new ASessionCallbackParam();
        param.session = session;
        // Connect events carry the SuperviseConnectInfo in data; ping and failure events leave it
        // null.
        param.data = data;
        param.methodId = ASessionCallbackParam.MethodID.SPDYSESSIONCONNECTCB;
        dispatcherCallBack(session, param);
    }

    @Override
    public void spdySessionCloseCallback(SpdySession session, Object sessionUserData, SuperviseConnectInfo info,
                                         int error) {
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG, "[spdySessionCloseCallback]" + session);
        }

        // spdy三元组做session close 统计
        if (info != null) {
            SessionStatistic.onSessionClosed(session, info);
        }
    }

    @Override
    public void spdySessionFailedError(SpdySession session, int error, Object sessionUserData) {
        TBSdkLog.i(TAG, "[spdySessionFailedError]");
        // Only session and error are filled; unique_id and sessionUserData keep their defaults.
        ASessionCallbackParam param = new ASessionCallbackParam();
        param.session = session;
        param.error = error;
        param.methodId = ASessionCallbackParam.MethodID.SPDYSESSIONFAILEDERROR;
        dispatcherCallBack(session, param);
    }

    /**
     * 把回调参数分发给session上所有实现ISessionCallback的stream回调
     */
    private void dispatcherCallBack(SpdySession session, ASessionCallbackParam param) {
        // A null session or param stops here before any stream is touched.
        if (session == null || param == null) {
            TBSdkLog.w(TAG, "[dispatcherCallBack] session is null.");
            return;
        }
        // Stream callbacks are collected before the cleanUp below runs.
        SpdyStreamContext[] cbs = session.getAllStreamCb();
        TBSdkLog.i(TAG, "[dispatcherCallBack] cb_size=" + (cbs == null ? 0 : cbs.length));

        // 如果失败，关闭session
        if (ASessionCallbackParam.MethodID.SPDYSESSIONFAILEDERROR == param.methodId) {
            try {
                session.cleanUp();
            } catch (Throwable e) {
                TBSdkLog.w(TAG, "session colse() error", e);
            }
        }

        // 分发到所有stream的回调
        if (cbs != null) {
            for (int i = 0; i < cbs.length; i++) {
                Spdycb callback = cbs[i].callBack;
                // Streams whose callback is null or does not implement ISessionCallback are
                // skipped.
                if (callback != null && callback instanceof ISessionCallback) {
                    ISessionCallback sCb = (ISessionCallback) callback;
                    sCb.onSessionCallback(param);
                }
            }
        } else {
            TBSdkLog.i(TAG, "cbs:" + cbs);
        }
    }
}
