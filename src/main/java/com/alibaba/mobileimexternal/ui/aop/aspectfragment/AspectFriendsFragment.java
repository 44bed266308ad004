/*
 * Abstract fragment base that takes advice as a pointcut and hands it to a contacts pointcut
 * manager bound to this fragment. Subclasses ask getCustomTitle for the title view that the
 * registered advice supplies.
 */
package com.alibaba.mobileimexternal.ui.aop.aspectfragment;

import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.kit.common.IMBaseFragment;

import tb.ContactsFragmentPointcutManager;

/**
 * 好友列表的切面：绑定到FRIENDS_POINTCUT的定制类（联系人界面的UI定制）可以替换标题栏
 */
public abstract class AspectFriendsFragment extends IMBaseFragment implements Pointcut {

    private final ContactsFragmentPointcutManager pointcutManager = new ContactsFragmentPointcutManager(this);

    @Override
    public void registerAdvice(Advice advice) {
        pointcutManager.registerAdvice(advice);
    }

    /**
     * 自定义标题栏，没有定制时返回null
     */
    public View getCustomTitle() {
        return pointcutManager.getCustomContactsFragmentTitle();
    }
}
