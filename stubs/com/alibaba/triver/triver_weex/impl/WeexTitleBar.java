// Stand-in for the Weex mini app engine's title bar (com.alibaba.triver.triver_weex.impl): a Weex app's page gets
// the kit's default bar; this container runs no Weex apps, so nothing makes one.
package com.alibaba.triver.triver_weex.impl;

import android.content.Context;

import com.alibaba.triver.kit.widget.DefaultTitleBar;

import tb.TriverApp;

public class WeexTitleBar extends DefaultTitleBar {

    public WeexTitleBar(Context context, TriverApp app) {
        super(context);
    }
}
