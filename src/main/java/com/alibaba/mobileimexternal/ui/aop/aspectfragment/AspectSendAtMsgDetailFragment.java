/*
 * Keeps advice for the sent at-message detail page in two managers chosen by interface, and
 * forwards the title and at-again intent lookups to the tribe at-page manager. Advice implementing
 * neither interface is ignored.
 */
package com.alibaba.mobileimexternal.ui.aop.aspectfragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMCommonWidget;
import com.alibaba.mobileim.aop.custom.IMTribeAtPageUI;
import com.alibaba.mobileim.aop.internal.CommonWidgetPointcutManager;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.kit.common.IMBaseFragment;

import java.util.ArrayList;

import tb.SendAtMsgDetailPointcutManager;

public abstract class AspectSendAtMsgDetailFragment extends IMBaseFragment implements Pointcut {


    private final SendAtMsgDetailPointcutManager pointcutManager = new SendAtMsgDetailPointcutManager(this);
    private final CommonWidgetPointcutManager commonWidgetPointcutManager = new CommonWidgetPointcutManager(this);

    @Override
    public void registerAdvice(Advice advice) {
        // Checked first, so an advice that is both tribe at-page UI and common widget goes only to
        // pointcutManager.
        if (advice instanceof IMTribeAtPageUI) {
            pointcutManager.registerAdvice(advice);
        } else if (advice instanceof IMCommonWidget) {
            commonWidgetPointcutManager.registerAdvice(advice);
        }
    }

    public View getCustomTitle() {
        return pointcutManager.getCustomTitle();
    }

    /**
     * The manager builds the intent from the selected members, tribe id, title and timestamp
     * exactly as given here, using whatever advice pointcutManager holds.
     */
    public Intent getAtAgainIntent(Context context, ArrayList<YWTribeMember> selectedTribeMembers, String tribeID, String title,
                                   long timestamp) {
        return pointcutManager.getAtAgainIntent(context, selectedTribeMembers, tribeID, title, timestamp);
    }

}
