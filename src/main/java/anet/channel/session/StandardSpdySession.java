/*
 * Implements a SPDY session that rejects custom frames and reports authentication as succeeding
 * immediately. It also overrides ping handling around the mIsAuth flag. While that flag is set, a
 * ping response reports AUTH_SUCC and an unanswered ping at timeout reports AUTH_FAIL. Otherwise a
 * timeout raises DATA_TIMEOUT and a ping response goes to the superclass.
 */
package anet.channel.session;

import android.content.Context;

import anet.channel.Session;
import anet.channel.entity.ConnInfo;
import anet.channel.entity.ConnType;
import anet.channel.entity.EventType;
import anet.channel.util.ALog;

import org.android.spdy.SpdySession;

public class StandardSpdySession extends TnetSpdySession {

    private static String TAG = "StandardSpdySession";
    private boolean mIsAuth = false;

    public StandardSpdySession(Context context, ConnInfo connInfo, ConnType connType) {
        super(context, connInfo, connInfo.getConnType());
    }

    @Override
    public void sendCustomFrame(int dataId, byte[] data, int type) {
        // Callers must not send custom frames on this session, because this always throws.
        throw new RuntimeException("STD SPDY Session NOT support send cumstom frame");
    }

    @Override
    protected Runnable getRecvTimeOutRunnable() {
        return new Runnable() {

            @Override
            public void run() {
                if (ALog.isPrintLog(ALog.Level.D))
                    ALog.d(null, mSeq, "send msg time out! pingUnRcv:" + mHasUnrevPing);

                // The timeout acts only when a ping is still unanswered.
                if (mHasUnrevPing) {
                    try {
                        if (mIsAuth) {
                            notifyStatus(Session.Status.AUTH_FAIL, null);
                            // The flag is cleared so that later timeouts are treated as data
                            // timeouts.
                            mIsAuth = false;
                        } else
                            handleCallbacks(EventType.DATA_TIMEOUT, null);

                        // The reason is recorded before close so that the monitor carries it.
                        if (mSessionMonitor != null)
                            mSessionMonitor.closeReason = "ping time out";

                        close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public void spdyPingRecvCallback(SpdySession spdySession, long pingId, Object user) {
        ALog.d(null, mSeq, "isAuthPing", mIsAuth);
        if (mIsAuth) {
            notifyStatus(Session.Status.AUTH_SUCC, null);
            // Clearing the pending-ping flag makes an already scheduled timeout runnable do
            // nothing.
            mHasUnrevPing = false;
            mIsAuth = false;
        } else {
            super.spdyPingRecvCallback(spdySession, pingId, user);
        }
    }

    @Override
    protected void auth() {
        // No handshake is sent; success is reported right away.
        notifyStatus(Session.Status.AUTH_SUCC, null);
    }
}
