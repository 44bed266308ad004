/*
 * Carries the arguments of whichever session event ASessionCallbackDispatcher forwards; methodId
 * names the event, and only the fields that event supplies are set.
 */
package anetwork.channel.anet;

import org.android.spdy.SpdySession;
import org.android.spdy.SuperviseConnectInfo;

/**
 * 回调的参数，所有回调参数放到一起.</br>对于回调，包含methodId，由于不知道自己是哪个method，无法分发.
 */
public class ASessionCallbackParam {

    public enum MethodID {
        SPDYPINGRECVCALLBACK, SPDYSESSIONCONNECTCB, SPDYSESSIONFAILEDERROR
    }

    SpdySession session;
    long unique_id;
    Object sessionUserData;
    MethodID methodId;
    int error;
    SuperviseConnectInfo data;

}
