// Stand-in for Alipay's identity verification SDK (com.alipay.mobile.verifyidentity): the answer of a verification
// started by token; called members only.
package com.alipay.mobile.verifyidentity.callback;

import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;

public interface VerifyIdentityListener {
    void onVerifyResult(String token, String userId, VerifyIdentityResult result);
}
