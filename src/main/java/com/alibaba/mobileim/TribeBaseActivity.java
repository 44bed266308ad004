/*
 * Base activity that, on creation, asks the advice framework for a common-widget advice and keeps
 * it only when it is a CustomCommonWidgetAdvice. Both setTitleTheme overloads return at once when
 * no such advice was kept.
 */
package com.alibaba.mobileim;

import android.os.Bundle;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.widget.CustomCommonWidgetAdvice;
import com.alibaba.mobileim.kit.common.IMBaseActivity;

public class TribeBaseActivity extends IMBaseActivity implements Pointcut {

    protected CustomCommonWidgetAdvice mCommonWidgetAdvice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other advice type, or null, leaves mCommonWidgetAdvice null, so subclasses must
        // allow for its absence.
        BaseAdvice advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.COMMON_WIDGET_POINTCUT, this);
        if (advice instanceof CustomCommonWidgetAdvice) {
            mCommonWidgetAdvice = (CustomCommonWidgetAdvice)advice;
        }
    }

    @Override
    public void registerAdvice(Advice advice) {

    }

    public void setTitleTheme(View view) {
        if (mCommonWidgetAdvice == null) {
            return;
        }

    }

    protected void setTitleTheme() {
        if (mCommonWidgetAdvice == null) {
            return;
        }

    }
}
