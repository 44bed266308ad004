/*
 * Robolectric shadow that replaces InetIO's native calls with static calls into InetServer. Login,
 * asynchronous requests, logout and login-state queries each forward only some of their arguments
 * and drop the rest. The real InetIO is handed along on login and request, so answers can reach
 * the object that made the call. The nested shadow lets InetServer decode the send-message answer
 * in place of ImRspSendimmessage's own unpackData.
 */
package com.alibaba.wxlib.jnilib;

import com.alibaba.mobileim.channel.itf.mimsc.ImRspSendimmessage;
import com.alibaba.mobileim.channel.service.IIChannelCallback;
import com.alibaba.mobileim.channel.service.InetIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** The native methods of the messaging channel, bound to the stand-in library (InetServer). */
@Implements(value = InetIO.class, isInAndroidSdk = false)
public class ShadowInetIO {
    /**
     * The shadowed InetIO that Robolectric injects for each instance; it goes to InetServer with
     * every login and request.
     */
    @RealObject
    private InetIO real;

    @Implementation
    protected void nlogin(String account, String drecid, String token, int loginType, String sessionId,
                          String secret, String lastIp, String authCode, String authUrl, String uuid, String sdata,
                          int appId, int accountType, int tcpChannelType, String clientId, String channelNo,
                          Object headers, Object configs) {
        // Only account, drecid, token, login type and app id reach InetServer; session, secret,
        // addresses, headers and configs are ignored.
        InetServer.login(real, account, drecid, token, loginType, appId);
    }

    @Implementation
    protected void nasyncCall(String fromaid, int cmdid, byte[] data, int level, IIChannelCallback responseCallback,
                              int appId, int accountType) {
        // level and accountType are not passed on, so they cannot change how InetServer answers.
        InetServer.request(real, fromaid, cmdid, data, responseCallback, appId);
    }

    @Implementation
    protected void nlogout(String address) {
        InetServer.logout(address);
    }

    @Implementation
    protected int ngetLoginState(String address) {
        return InetServer.loginState(address);
    }

    /** The channel is a plain connection of its own (no shared push channel). */
    @Implementation
    protected int nGetInetMode() {
        return 2;
    }

    @Implements(value = ImRspSendimmessage.class, isInAndroidSdk = false)
    public static class ShadowImRspSendimmessage {
        @RealObject
        private ImRspSendimmessage real;

        @Implementation
        protected int unpackData(byte[] buf) {
            return InetServer.unpackSendAnswer(real, buf);
        }
    }
}
