/*
 * When the IM SDK asks for a notification intent, this starts MainDockerActivity from the
 * application context right away. It then returns the superclass's default intent unchanged, so
 * the custom work is only a side effect.
 */
package com.taobao.htao.android.bundle.wangxin;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.TAF;
import com.taobao.htao.android.common.activity.MainDockerActivity;

public class CustomNotificationAdvice extends IMNotification {
    public CustomNotificationAdvice(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public Intent getCustomNotificationIntent(YWConversation ywConversation,
                                              YWMessage ywMessage, int totalUnReadCount) {
        TLog.d("CustomNotificationAdvice", "getCustomNotificationIntent");
        Intent intent = new Intent(TAF.application(), MainDockerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // NEW_TASK is added because the start comes from the application context, not from an
        // activity; the SINGLE_TOP flag set just before is kept alongside it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TAF.application().startActivity(intent);

        return super.getCustomNotificationIntent(ywConversation, ywMessage, totalUnReadCount);
    }
}
