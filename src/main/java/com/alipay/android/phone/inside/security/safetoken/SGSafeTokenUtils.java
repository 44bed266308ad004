/*
 * Static wrappers around the Security Guard safe-token component that produce one-time passwords
 * and store tokens. Each call looks up the component through SecurityGuardManager for the given
 * context and forwards its arguments unchanged. On a SecException it logs the SDK error code under
 * the "inside" tag and then rethrows it, so callers still see the failure. The authcode variants
 * also pass the code held by SecurityGuardInit.
 */
package com.alipay.android.phone.inside.security.safetoken;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.safetoken.ISafeTokenComponent;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.security.api.SecurityGuardInit;

public class SGSafeTokenUtils {
    public static byte[] getOtp(Context context, String tid, int index, String[] params, byte[][] data) throws Exception {
        try {
            return getSafeTokenComponent(context).getOtp(tid, index, params, data);
        } catch (SecException ex) {
            LoggerFactory.getTraceLogger().print("inside", "SGSafeTokenUtils::getOtp > ErrorCode: " + ex.getErrorCode());
            throw ex;
        }
    }

    /**
     * Makes the same call as getOtp but adds the auth code from SecurityGuardInit as the last
     * argument.
     */
    public static byte[] getOtpWithAuthCode(Context context, String tid, int index, String[] params, byte[][] data) throws Exception {
        String authcode = SecurityGuardInit.getAuthCode();
        try {
            return getSafeTokenComponent(context).getOtp(tid, index, params, data, authcode);
        } catch (SecException ex) {
            LoggerFactory.getTraceLogger().print("inside", "SGSafeTokenUtils::getOtpWithAuthCode > ErrorCode: " + ex.getErrorCode());
            throw ex;
        }
    }

    public static boolean saveTokenWithAuthCode(Context context, String tid, String token) throws Exception {
        String authcode = SecurityGuardInit.getAuthCode();
        try {
            // The SDK's boolean result is passed straight back, so the caller decides what a false
            // return means.
            return getSafeTokenComponent(context).saveToken(tid, token, authcode, 0);
        } catch (SecException ex) {
            LoggerFactory.getTraceLogger().print("inside", "SGSafeTokenUtils::saveTokenWithAuthCode > ErrorCode: " + ex.getErrorCode());
            throw ex;
        }
    }

    /**
     * The component is looked up again on every call rather than cached, so each wrapper uses
     * whatever instance SecurityGuardManager returns for this context.
     */
    private static ISafeTokenComponent getSafeTokenComponent(Context context) throws Exception {
        SecurityGuardManager sgMng = SecurityGuardManager.getInstance(context);
        return sgMng.getSafeTokenComp();
    }
}
