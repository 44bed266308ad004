/*
 * Signs a request through the Security Guard secure-signature component. It converts the module's
 * own SGParamContext into the SDK's parameter context and supplies the auth code from
 * SecurityGuardInit.
 */
package com.alipay.android.phone.inside.security.signature;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.security.api.SecurityGuardInit;
import com.alipay.android.phone.inside.security.model.SGParamContext;

public class SecureSignatureUtils {
    public static final String OPEN_KEY_SIGN_INPUT = "INPUT";
    public static final int OPEN_ENUM_SIGN_COMMON_MD5 = 4;

    public static String signRequest(Context context, SGParamContext sgParam) throws Exception {
        SecurityGuardManager sgMng = SecurityGuardManager.getInstance(context);
        ISecureSignatureComponent ssComp = sgMng.getSecureSignatureComp();
        // adapter() builds the SDK context from sgParam, so a null sgParam fails here before the
        // SDK is reached.
        SecurityGuardParamContext sgc = sgParam.adapter();
        try {
            return ssComp.signRequest(sgc, SecurityGuardInit.getAuthCode());
        } catch (SecException ex) {
            LoggerFactory.getTraceLogger().print("inside", "SecureSignatureUtils::signRequest > ErrorCode: " + ex.getErrorCode());
            LoggerFactory.getTraceLogger().print("inside", ex);
            throw ex;
        }
    }
}
