// Stand-in for the mini app engine's extension point
// (com.alibaba.ariver.app.api.point.activity.ActivityHelperOnCreateFinishedPoint): told when a mini app's screen has
// been created, with the screen and the app's start bundle.
package com.alibaba.ariver.app.api.point.activity;

import android.support.v4.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ActivityHelperOnCreateFinishedPoint extends Extension {
    void onActivityHelperOnCreateFinished(App app, FragmentActivity activity, StartClientBundle startClientBundle);
}
