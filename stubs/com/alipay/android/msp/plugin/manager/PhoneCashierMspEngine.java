/*
 * Stand-in for the Alipay wallet's cashier engine (com.alipay.android.msp.plugin.manager.PhoneCashierMspEngine).
 * Outside the wallet there is no wallet app to jump to: starting one fails.
 */
package com.alipay.android.msp.plugin.manager;

import android.os.Bundle;

public class PhoneCashierMspEngine {

    public interface MspJump {
        void startWalletApp(String appId, Bundle params);
    }

    private static final MspJump NO_WALLET = new MspJump() {
        @Override
        public void startWalletApp(String appId, Bundle params) {
            throw new IllegalStateException("no wallet app to start " + appId);
        }
    };

    public static MspJump getMspJump() {
        return NO_WALLET;
    }
}
