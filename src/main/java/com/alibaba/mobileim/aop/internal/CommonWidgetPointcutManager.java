/*
 * Routes a toast request to the registered advice when it implements CustomCommonWidgetAdvice and
 * passes back whether that advice showed the toast.
 */
package com.alibaba.mobileim.aop.internal;

import android.content.Context;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.widget.CustomCommonWidgetAdvice;

/**
 * 通用控件的定制：Toast。没有注册CustomCommonWidgetAdvice时返回false，使用SDK默认控件。
 */
public class CommonWidgetPointcutManager extends PointcutManager<Pointcut> {

    public CommonWidgetPointcutManager(Pointcut pointcut) {
        super(pointcut);
    }

    public boolean showCustomToast(Context context, String text, int duration) {
        Advice advice = getAdvices();
        // A null or unrelated advice fails this instanceof check, so the method falls through to
        // false instead of throwing.
        if (advice instanceof CustomCommonWidgetAdvice) {
            return ((CustomCommonWidgetAdvice) advice).showCustomToast(context, text, duration);
        }
        return false;
    }
}
