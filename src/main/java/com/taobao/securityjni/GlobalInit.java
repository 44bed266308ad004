/*
 * Starts the security component's initialisation on a newly created, named background thread, so
 * the caller returns at once. A SecException is printed and then dropped, so the caller never
 * learns whether the initialisation failed.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;

/**
 * 在后台线程初始化安全组件，libDir是安全组件放解出的so的目录
 */
@Deprecated
public class GlobalInit {

    public static void GlobalSecurityInitAsyncSo(final ContextWrapper context, String libDir) {
        new Thread("securityjni.init") {
            @Override
            public void run() {
                try {
                    SecurityGuardManager.getInitializer().initialize(context);
                } catch (SecException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
