/*
 * Subclass of VideoListActivity2 that adds nothing beyond its static initializer and constructor
 * call, so all of its screen logic comes from the parent.
 */
package com.taobao.android.interactive.timeline;

import com.taobao.tao.TaobaoApplication;

import tb.ModuleInitializer;

public class TransparentVideoListActivity extends VideoListActivity2 {
    static {
        ModuleInitializer.init(-2097101308);
    }

    public TransparentVideoListActivity() {
        com.android.tools.ir.runtime.b.a("com.taobao.android.interactive").a("com.taobao.android.interactive.InteractiveApplication", TaobaoApplication.sApplication);
    }
}
