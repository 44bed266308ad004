package com.alibaba.triver.kit.widget.action;

import com.alibaba.triver.kit.widget.TRiverTitleView;

/** The back button of an app's home page, in its bar's title view: back there leaves the app. */
public class HomeBackAction extends BackAction {
    private final TRiverTitleView mTitleView;

    public HomeBackAction(TRiverTitleView titleView) {
        mTitleView = titleView;
    }
}
