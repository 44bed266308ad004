/*
 * Wraps one HTaoPasswordItem, which the constructor creates empty so model is non-null right after
 * construction.
 */
package com.taobao.htao.android.launcherpoint.taopassword.get;

import tb.ModuleInitializer;

public class HTaoPasswordModel {

    static {
        ModuleInitializer.init(1796527432);
    }

    public HTaoPasswordModel() {
        model = new HTaoPasswordItem();
    }

    public HTaoPasswordItem model;//HTao 唤端信息

}
