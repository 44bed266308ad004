/*
 * Stand-in for the inside SDK's client data sealer (security.net.ClientPackProxy), which encrypts
 * RPC and log data with keys of the security image. Here: the security guard stand-in's static
 * encryption, keyed by the pack kind; with no security image it fails with a SecException.
 */
package com.alipay.android.phone.inside.security.net;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alipay.android.phone.inside.framework.LauncherApplication;

public class ClientPackProxy {
    private final ClientPackEnum mType;

    public ClientPackProxy(ClientPackEnum type) {
        mType = type;
    }

    public byte[] encrypt(byte[] content) throws Exception {
        return SecurityGuardManager.getInstance(LauncherApplication.getInstance()).getStaticDataEncryptComp()
                .staticBinarySafeEncrypt(0, "inside_" + mType.name(), content, "");
    }

    public byte[] decrypt(byte[] ciphertext) throws Exception {
        return SecurityGuardManager.getInstance(LauncherApplication.getInstance()).getStaticDataEncryptComp()
                .staticBinarySafeDecrypt(0, "inside_" + mType.name(), ciphertext, "");
    }
}
