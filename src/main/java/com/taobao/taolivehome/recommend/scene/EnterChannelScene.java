/*
 * Handles the scene for entering a channel, registered as onEnterChannel; execute always returns
 * false, so run builds an Action but never runs it, and dialog data is ignored.
 */
package com.taobao.taolivehome.recommend.scene;

import android.content.Context;

import com.taobao.taolivehome.recommend.business.RemoteResponseData;

public class EnterChannelScene extends Scene {

    private int mChannelId = -1;

    public EnterChannelScene(Context context) {
        super(context, "onEnterChannel");
    }

    @Override
    public boolean execute() {
        return false;
    }

    @Override
    public void onDialogAction(RemoteResponseData data) {

    }
}
