/*
 * Normal title bar whose only added action is a NormalMoreAction on the right, built around the
 * bar's own title view when the base calls initTitleBar.
 */
package com.alibaba.triver.kit.pub.widget.normal;

import android.content.Context;
import android.view.View;

import com.alibaba.triver.kit.widget.BaseNormalTitleBar;

import tb.ReportUtil;

public class NormalTitleBar extends BaseNormalTitleBar {
    static {
        ReportUtil.report(992306464);
    }

    public NormalTitleBar(View view) {
        super(view);
    }

    public NormalTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void initTitleBar(){
        mTitleView.addRightAction(new NormalMoreAction(mTitleView));
    }
}
