package com.alibaba.triver.kit.widget;

import android.content.Context;

import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.widget.action.AppNameAction;
import com.alibaba.triver.kit.widget.action.LoadingBottomAction;
import com.alibaba.triver.kit.widget.action.LoadingRightAction;
import com.alibaba.triver.kit.widget.action.ToolsBottomAction;

/**
 * The loading view of an app whose info asks for its frame's own loading view (loading type 1): the app's name, a close
 * button and the progress row of its frame (the tools' row for the tools frame).
 */
public class FrameLoadingView extends TitleBarBase {

    public FrameLoadingView(Context context, String frameType) {
        super(context);
        mTitleView.addBottomAction(FrameType.isTools(frameType) ? new ToolsBottomAction() : new LoadingBottomAction());
    }

    @Override
    protected void initTitleBar() {
        mTitleView.addCenterAction(new AppNameAction(), 2);
        mTitleView.addRightAction(new LoadingRightAction());
    }
}
