/*
 * Helps report errors by building coded message text and mapping exception codes to text. It also
 * turns any Throwable into a known exception type, logs it and sends it as a message for the given
 * business id.
 */
package com.alipay.android.app.util;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.util.Tools;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.exception.NetErrorException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class ExceptionUtils {

    public static String createExceptionMsg(String message, int exceptionCode) {
        StringBuilder eMsg = new StringBuilder();
        eMsg.append(message);
        // Positive codes are tagged c, zero and negative ones s: ("Pay failed", 21) gives "Pay
        // failed(c21)", and -3 gives "Pay failed(s-3)".
        if (exceptionCode > 0) {
            eMsg.append("(c");
        }
        else {
            eMsg.append("(s");
        }
        eMsg.append(exceptionCode).append(")");
        return eMsg.toString();
    }

    public static void sendUiMsgWhenException(int aBizId, Throwable ee) {
        // 异常结果封装
        if (ee instanceof IOException) {
            NetErrorException mspE = new NetErrorException(ee);

            if (ee instanceof ConnectTimeoutException) {
                mspE.setErrorCode(21);
            } else if (ee instanceof SocketTimeoutException) {
                mspE.setErrorCode(22);
            } else if (ee instanceof SocketException) {
                mspE.setErrorCode(23);
            } else {
                mspE.setErrorCode(24);
            }
            LogAgent.UC_JJ_10(Tools.getActiveNetworkType(), ee, Tools.getThreadStackInfo(ee));

            ee = mspE;
        }
        else if  (ee instanceof NetErrorException || ee instanceof AppErrorException) {
            // 记录原始异常
            if (ee.getCause() != null) {
                // Known types are sent unchanged; only their cause, if any, is logged.
                LogAgent.UC_JJ_11(ee.getCause(), false);
            }

        }
        // 非已知异常
        else {
            // Any other Throwable is logged and wrapped as an AppErrorException with an empty
            // message.
            AppErrorException mspE = new AppErrorException(null, "",
                    ee);
            // 统一记录UC-JJ-11
            LogAgent.UC_JJ_11(ee, false);
            ee = mspE;
        }

        MspMessage msg = new MspMessage();
        msg.mBizId = aBizId;
        msg.mType = 10;
        msg.mWhat = 1014;
        msg.mObj = ee;

        // Every path reaches here, so the message always carries a NetErrorException or an
        // AppErrorException, or a subclass.
        MsgSubject.getInstance().distributeMessage(msg);
    }

    /**
     * 获取异常码对应的字符串消息
     * @param exceptionCode
     * @return
     */
    public static String getExceptionString(int exceptionCode) {
        String resultInfo = "";
        // Only code 20 has text, a low-memory message; any other code yields an empty string.
        switch (exceptionCode) {

        case 20:
            resultInfo = "内存不足";
            break;

        default:
            break;
        }

        return resultInfo;
    }
}
