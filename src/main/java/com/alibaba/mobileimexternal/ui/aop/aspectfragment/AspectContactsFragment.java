/*
 * Sorts contacts-screen advice into up to three pointcut managers: one for UI advice, one for
 * operation advice, and a shared default that takes everything else. The getters choose a manager
 * through getUiPointcutManager or getOpPointcutManager, which fall back to the default while no
 * advice of that kind has been registered, so registration must happen before the title, sync and
 * click lookups for it to change them.
 */
package com.alibaba.mobileimexternal.ui.aop.aspectfragment;

import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMContactsOperation;
import com.alibaba.mobileim.aop.custom.IMContactsUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.kit.common.IMBaseFragment;

import tb.ContactsFragmentPointcutManager;

// 因为联系人联系人界面需要进行多种自定义，所以此种情况 需要三个pointcutmanager
public abstract class AspectContactsFragment extends IMBaseFragment implements Pointcut {

    private final ContactsFragmentPointcutManager pointcutManager = new ContactsFragmentPointcutManager(this);
    private ContactsFragmentPointcutManager uiPointcutManager = null;
    private ContactsFragmentPointcutManager opPointcutManager = null;

    @Override
    public void registerAdvice(Advice advice) {
        // Because of the else-if order, an advice implementing both interfaces is treated as UI
        // advice only.
        if (advice instanceof IMContactsUI) {
            // A fresh manager is created for each UI advice, so a later one replaces the earlier
            // rather than adding to it; the same holds for operation advice below.
            uiPointcutManager = new ContactsFragmentPointcutManager(this);
            uiPointcutManager.registerAdvice(advice);
        } else if (advice instanceof IMContactsOperation) {
            opPointcutManager = new ContactsFragmentPointcutManager(this);
            opPointcutManager.registerAdvice(advice);
        } else {
            pointcutManager.registerAdvice(advice);
        }
    }

    /**
     * 获取ui 的 切面管理类
     */
    private ContactsFragmentPointcutManager getUiPointcutManager() {
        if (uiPointcutManager != null) {
            return uiPointcutManager;
        }
        return pointcutManager;
    }

    /**
     * 获取op 的 切面管理类
     */
    private ContactsFragmentPointcutManager getOpPointcutManager() {
        if (opPointcutManager != null) {
            return opPointcutManager;
        }
        return pointcutManager;
    }

    public View getCustomContactsFragmentTitle() {
        return getUiPointcutManager().getCustomContactsFragmentTitle();
    }

    public boolean enableSyncContactOnlineStatus() {
        //需要联系人在线状态同步
        return getOpPointcutManager().enableSyncContactOnlineStatus();
    }


    public boolean onListItemClick(IYWContact iContact) {
        return getOpPointcutManager().onListItemClick(iContact);
    }

    public boolean onListItemLongClick(IYWContact iContact) {
        return getOpPointcutManager().onListItemLongClick(iContact);
    }
}
