/*
 * Stand-in for the UT analytics SDK signer that signs upload requests through the
 * security guard SDK (com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication).
 * Signing goes to the security guard stand-in, which refuses without its key store.
 */
package com.ut.mini.core.sign;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {
    private final String appkey;

    public UTSecuritySDKRequestAuthentication(String appkey) {
        this.appkey = appkey;
    }

    @Override
    public String getAppkey() {
        return appkey;
    }

    @Override
    public String getSign(String toBeSigned) {
        try {
            return SecurityGuardManager.getInstance(null).getSecureSignatureComp().signRequest(appkey, toBeSigned);
        } catch (SecException e) {
            return null;
        }
    }
}
