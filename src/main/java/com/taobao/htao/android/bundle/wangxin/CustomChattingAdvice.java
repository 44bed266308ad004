/*
 * Overrides the chat screen's buy-goods click. Unless the chat activity was opened with a
 * fromDetail extra of "true", it opens the item detail page in MainDockerActivity through an htao
 * detail URI carrying the item id. In both cases it then finishes the chat activity and returns
 * true.
 */
package com.taobao.htao.android.bundle.wangxin;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnBuyGoodsClickAdvice;
import com.alibaba.mobileim.conversation.YWConversation;
import com.taobao.htao.android.common.activity.MainDockerActivity;

public class CustomChattingAdvice extends BaseAdvice implements
        OnBuyGoodsClickAdvice {

    public CustomChattingAdvice(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean onBuyGoodsClick(Fragment fragment,
                                   String itemId, YWConversation subConversation) {
        String fromDetailStr = fragment.getActivity().getIntent()
                .getStringExtra("fromDetail");
        // Calling equals on the literal also treats a missing extra as false, so the detail page
        // is opened in that case.
        if (!"true".equals(fromDetailStr)) {
            Intent itemDetailIntent = new Intent(fragment.getActivity(),
                    MainDockerActivity.class);
            itemDetailIntent.setAction(Intent.ACTION_VIEW);
            itemDetailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String url = "htao://detail?itemId=" + itemId;
            itemDetailIntent.setData(Uri.parse(url));
            fragment.getActivity().startActivity(itemDetailIntent);
        }

        // Runs on both branches, including when no detail page was started.
        fragment.getActivity().finish();
        return true;
    }
}
