// Stand-in for Alipay's identity verification SDK (com.alipay.mobile.verifyidentity): the answer of a verification
// started by its verify id; called members only.
package com.alipay.mobile.verifyidentity.callback;

import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;

public interface VIListenerByVerifyId {
    void onVerifyResult(String verifyId, String ext, String userId, VerifyIdentityResult result);
}
