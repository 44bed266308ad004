/*
 * Stand-in for the Alipay authenticator SDK's OSTP message builder (com.alipay.security.mobile.auth.message.OstpMessage):
 * wraps a server message for the FIDO agent.
 */
package com.alipay.security.mobile.auth.message;

import com.fido.android.framework.agent.api.OstpIn;

public class OstpMessage {

    public OstpIn createMessage(String msg, boolean checkPolicyOnly, String requestParam) {
        return new OstpIn(msg, checkPolicyOnly ? "CheckPolicy" : "Process", requestParam);
    }
}
