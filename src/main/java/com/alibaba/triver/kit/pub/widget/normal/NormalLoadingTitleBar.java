/*
 * Fills the loading-state title bar from its base class by adding one loading action on the right
 * and one below the title when the base calls initTitleBar.
 */
package com.alibaba.triver.kit.pub.widget.normal;

import android.content.Context;

import com.alibaba.triver.kit.widget.BaseNormalLoadingTitleBar;
import com.alibaba.triver.kit.widget.action.LoadingBottomAction;
import com.alibaba.triver.kit.widget.action.LoadingRightAction;

import tb.ReportUtil;

public class NormalLoadingTitleBar extends BaseNormalLoadingTitleBar {
    static {
        ReportUtil.report(1527790034);
    }

    public NormalLoadingTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void initTitleBar(){
        mTitleView.addRightAction(new LoadingRightAction());
        mTitleView.addBottomAction(new LoadingBottomAction());
    }
}
