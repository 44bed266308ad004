// Stand-in for Alipay's identity verification SDK (com.alipay.mobile.verifyidentity): a verification's result code;
// called members only.
package com.alipay.mobile.verifyidentity.data;

public class VerifyIdentityResult {
    /** The stand-in's own code: no verification service is in this build, so nothing is verified. */
    public static final String SERVICE_UNAVAILABLE = "2001";

    private final String code;

    public VerifyIdentityResult(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
