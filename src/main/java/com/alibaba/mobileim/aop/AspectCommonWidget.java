/*
 * Widget pointcut that hands registered advice and toast requests to a CommonWidgetPointcutManager
 * built around itself; showCustomToast returns whatever that manager decides.
 */
package com.alibaba.mobileim.aop;

import android.content.Context;

import com.alibaba.mobileim.aop.internal.CommonWidgetPointcutManager;

public class AspectCommonWidget implements Pointcut {

    private final CommonWidgetPointcutManager pointcutManager = new CommonWidgetPointcutManager(this);

    @Override
    public void registerAdvice(Advice advice) {
        pointcutManager.registerAdvice(advice);
    }

    public boolean showCustomToast(Context pContext, String pText, int pDuration) {
        return pointcutManager.showCustomToast(pContext, pText, pDuration);
    }

}
