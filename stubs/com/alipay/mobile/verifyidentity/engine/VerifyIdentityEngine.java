// Stand-in for Alipay's identity verification SDK (com.alipay.mobile.verifyidentity): the verification engine, a
// sign-in and identity service that is not rebuilt. Each verification is answered at once, on the main thread, with
// VerifyIdentityResult.SERVICE_UNAVAILABLE (nothing verified); called members only.
package com.alipay.mobile.verifyidentity.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.verifyidentity.callback.VIListenerByVerifyId;
import com.alipay.mobile.verifyidentity.callback.VerifyIdentityListener;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;

/**
 * The bizName, extras and request data passed to each start method are never read, and no
 * verification screen is shown, unlike the SDK's engine, which uses them to run a verification
 * before it answers the listener.
 */
public class VerifyIdentityEngine {
    private static VerifyIdentityEngine instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private VerifyIdentityEngine() {
    }

    public static synchronized VerifyIdentityEngine getInstance(Context context) {
        if (instance == null) {
            instance = new VerifyIdentityEngine();
        }
        return instance;
    }

    public void startVerifyByToken(final String token, String bizName, Bundle extras, final VerifyIdentityListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVerifyResult(token, null, unavailable());
            }
        });
    }

    public void startVerifyByVerifyId(String verifyId, String token, String bizName, Bundle extras, VIListenerByVerifyId listener) {
        answer(verifyId, listener);
    }

    public void fastVerifyWithInitRequest(String logonId, String sceneId, String bizId, String bizRequestData, Bundle extras,
                                          VIListenerByVerifyId listener, String bizName) {
        answer(null, listener);
    }

    public void fastVerifyWithModuleRequest(String verifyId, String token, String moduleName, String moduleData,
                                            String bizRequestData, Bundle extras, VIListenerByVerifyId listener, String bizName) {
        answer(verifyId, listener);
    }

    public void unifiedStartByVerifyId(String verifyId, String moduleData, String bizRequestData, Bundle extras,
                                       VIListenerByVerifyId listener) {
        answer(verifyId, listener);
    }

    private void answer(final String verifyId, final VIListenerByVerifyId listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVerifyResult(verifyId, null, null, unavailable());
            }
        });
    }

    private static VerifyIdentityResult unavailable() {
        return new VerifyIdentityResult(VerifyIdentityResult.SERVICE_UNAVAILABLE);
    }
}
