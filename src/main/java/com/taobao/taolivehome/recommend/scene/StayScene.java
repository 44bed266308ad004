/*
 * Handles the stay scene, registered as onStay; execute always returns false, so run builds an
 * Action but never runs it, and dialog data is ignored.
 */
package com.taobao.taolivehome.recommend.scene;

import android.content.Context;

import com.taobao.taolivehome.recommend.business.RemoteResponseData;

public class StayScene extends Scene {

    private long mStayTime = 0;

    public StayScene(Context context) {
        super(context, "onStay");
    }

    @Override
    public boolean execute() {
        return false;
    }

    @Override
    public void onDialogAction(RemoteResponseData data) {

    }
}
