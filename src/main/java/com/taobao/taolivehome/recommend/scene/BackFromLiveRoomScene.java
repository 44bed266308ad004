/*
 * Handles the scene for returning from a live room, registered as onBackFromLiveRoom; execute
 * always returns false, so run builds an Action but never runs it, and dialog data is ignored.
 */
package com.taobao.taolivehome.recommend.scene;

import android.content.Context;

import com.taobao.taolivehome.recommend.business.RemoteResponseData;

public class BackFromLiveRoomScene extends Scene {

    private String mCardType = "";

    public BackFromLiveRoomScene(Context context) {
        super(context, "onBackFromLiveRoom");
    }

    @Override
    public boolean execute() {
        return false;
    }

    @Override
    public void onDialogAction(RemoteResponseData data) {

    }
}
