/*
 * Hands out one process-wide customizer for the package screens, created on first request.
 */
package com.alibaba.mobileim.expressionpkg.utils;

import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.apo.custom.YWExpressionPkgCustomizer;

/**
 * 表情包界面的定制：EXPRESSION_POINTCUT绑定的YWExpressionPkgCustomizer，未绑定时为默认定制
 */
public class ExpressionPkgManager {

    private static final ExpressionPkgManager sInstance = new ExpressionPkgManager();

    private YWExpressionPkgCustomizer mCustomizer;

    public static ExpressionPkgManager getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so that concurrent first calls create only one customizer; later calls return
     * the cached one. If the advice bound to EXPRESSION_POINTCUT is missing or of another type, a
     * default YWExpressionPkgCustomizer built with null is cached instead, so the result is never
     * null.
     */
    public synchronized YWExpressionPkgCustomizer getExpressionPkgCustomizer() {
        if (mCustomizer == null) {
            BaseAdvice advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.EXPRESSION_POINTCUT, null);
            mCustomizer = advice instanceof YWExpressionPkgCustomizer ? (YWExpressionPkgCustomizer) advice
                    : new YWExpressionPkgCustomizer(null);
        }
        return mCustomizer;
    }
}
