/*
 * Holds one pointcut manager for the tribe at-member selection screen and forwards advice
 * registration and the title, search view and OK button color lookups to it.
 */
package com.alibaba.mobileimexternal.ui.aop.aspectactivity;

import android.content.Context;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.kit.common.IMBaseActivity;

import tb.SelectTribeAtMemberPointcutManager;

//不能够被织入多个自定义
public class AspectSelectTribeAtMemberActivity extends IMBaseActivity implements Pointcut {

    public SelectTribeAtMemberPointcutManager pointcutManager = new SelectTribeAtMemberPointcutManager(this);

    @Override
    public void registerAdvice(Advice advice) {
        // Every advice is passed on with no type check, unlike the at-message list activity, which
        // sorts advice by interface.
        pointcutManager.registerAdvice(advice);
    }


    public View getCustomTitleView() {
        return pointcutManager.getCustomTitleView();
    }

    public View getCustomSearchView(Context context) {
        return pointcutManager.getCustomSearchView(context);
    }

    public int getCustomAtOkButtonColor(Context context) {
        return pointcutManager.getCustomAtOkButtonColor(context);
    }
}
