/*
 * Adds a network flag and its own model field, of type HTaoPasswordModel, which hides the
 * inherited item field.
 */
package com.taobao.htao.android.launcherpoint.taopassword.get;

import tb.ModuleInitializer;

public class HTaoPasswordModelWrapper extends HTaoPasswordModel {
    public boolean networkIsBad;
    public HTaoPasswordModel model;

    static {
        ModuleInitializer.init(174605867);
    }
}
