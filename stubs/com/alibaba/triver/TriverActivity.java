// Stand-in for the mini app engine's screen (com.alibaba.triver.TriverActivity): the screen a mini app runs in, which
// gives its running app; the container stand-in (MiniAppContainerActivity) is one. Called members only.
package com.alibaba.triver;

import android.support.v4.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;

public abstract class TriverActivity extends FragmentActivity {
    public abstract App getApp();
}
