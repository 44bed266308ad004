/*
 * Holds one context and, on each getSecBodyData call, asks that context's security manager for the
 * UMID component's security token with argument 0. Any SecException along the way becomes a null
 * result.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;

/**
 * 安全体数据（设备安全令牌），由安全组件给出，组件不可用时为null
 */
@Deprecated
public class SecBody {
    private ContextWrapper context;

    public SecBody(ContextWrapper context) {
        this.context = context;
    }

    public String getSecBodyData(String timeStamp) {
        try {
            return SecurityGuardManager.getInstance(context).getUMIDComp().getSecurityToken(0);
        } catch (SecException e) {
            return null;
        }
    }
}
