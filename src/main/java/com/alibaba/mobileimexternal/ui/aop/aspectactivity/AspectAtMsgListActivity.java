/*
 * Routes customization advice for the at-message list screen into two pointcut managers, one for
 * page operations and one for page UI, and exposes getters the screen calls to read the customized
 * values. registerAdvice has to run before the getters for a customization to take effect, and
 * each getter simply forwards to the manager for its kind.
 */
package com.alibaba.mobileimexternal.ui.aop.aspectactivity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMTribeAtPageOperation;
import com.alibaba.mobileim.aop.custom.IMTribeAtPageUI;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.common.IMBaseActivity;

import tb.AtMsgListPointcutManager;

// 能够被织入多个自定义
public class AspectAtMsgListActivity extends IMBaseActivity implements Pointcut {
    /**
     * Both managers are built over this activity and are filled only by registerAdvice, so an
     * advice is stored separately for each interface it implements.
     */
    public AtMsgListPointcutManager uiPointcutManager = new AtMsgListPointcutManager(this);
    public AtMsgListPointcutManager opPointcutManager = new AtMsgListPointcutManager(
            this);

    @Override
    public void registerAdvice(Advice advice) {
        // The two checks are independent rather than else-if: an advice implementing both
        // interfaces is registered with both managers, and one implementing neither is dropped.
        if (advice instanceof IMTribeAtPageOperation) {
            this.opPointcutManager.registerAdvice(advice);
        }
        if (advice instanceof IMTribeAtPageUI) {
            this.uiPointcutManager.registerAdvice(advice);
        }
    }

    public View getCustomTitle() {
        return uiPointcutManager.getCustomTitle();
    }

    public int getCustomAtMsgTabIndicatorColorId() {
        return this.uiPointcutManager.getCustomAtMsgTabColorId();
    }

    public int getCustomAtMsgTabTextColorId() {
        return this.uiPointcutManager.getCustomAtMsgTabColorId();
    }

    public int getCustomRecAtMsgTabIndicatorImageSrcId() {
        return this.uiPointcutManager.getCustomRecAtMsgTabIndicatorImageSrcId();
    }

    public int getCustomSendAtMsgTabIndicatorImageSrcId() {
        return this.uiPointcutManager.getCustomSendAtMsgTabIndicatorImageSrcId();
    }

    public boolean isNeedDrawIndicatorLine() {
        return this.uiPointcutManager.isNeedDrawIndicatorLine();
    }

    /**
     * Answered by the operation manager, unlike the display getters above, which read the UI
     * manager.
     */
    public Class getChattingActivityClass() {
        return this.opPointcutManager.getChattingActivityClass();
    }

    public View getCustomEmptyView(Context context) {
        return this.uiPointcutManager.getCustomEmptyView(context);
    }

    public Intent getStartChatActivityIntent(Context context, String tribeId, String tribeName,
                                             YWMessage message) {
        return this.opPointcutManager.getStartChatActivityIntent(context, tribeId, tribeName, message);
    }

}
