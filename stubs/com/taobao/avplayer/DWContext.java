// Stand-in for the video player SDK's context (com.taobao.avplayer.DWContext): the page that hosts
// a player, its screen mode and the host app's image adapters. The player itself is not rebuilt.
package com.taobao.avplayer;

import android.app.Activity;

public class DWContext {

    public IDWImageAdapter mDWImageAdapter;
    public IDWImageLoaderAdapter mDWImageLoaderAdapter;

    private final Activity mActivity;
    private DWVideoScreenType mScreenType = DWVideoScreenType.NORMAL;

    public DWContext(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public DWVideoScreenType screenType() {
        return mScreenType;
    }

    public void setVideoScreenType(DWVideoScreenType screenType) {
        mScreenType = screenType;
    }
}
