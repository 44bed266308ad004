/*
 * Replaces the IM conversation list title with the app's common top bar. The title area stays
 * visible, its text comes from a string resource, and its back control finishes the hosting
 * activity with a left-in, right-out transition.
 */
package com.taobao.htao.android.bundle.wangxin;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.sdk.android.R;

public class CustomConversationAdvice extends IMConversationListUI {

    public CustomConversationAdvice(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean needHideTitleView(Fragment fragment) {
        // Returning false keeps the title area, so the custom title below is shown.
        return false;
    }

    @Override
    public View getCustomConversationListTitle(final Fragment fragment, final Context context, LayoutInflater inflater) {
        // Inflated with no parent, so the caller receives a detached view.
        View titleView =  inflater.inflate(R.layout.common_view_top_bar, null);
        int title = R.string.mytaobao_func_wang_text;
        ((TextView)titleView.findViewById(R.id.top_bar_title)).setText(context.getString(title));
        TextView back = (TextView)titleView.findViewById(R.id.top_bar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control only has an effect when the passed context is an Activity; any
                // other context leaves the click doing nothing.
                if(context instanceof  Activity) {
                    ((Activity)context).finish();
                    (((Activity)context)).overridePendingTransition(R.anim.navigtor_left_in, R.anim.navigtor_right_out);
                }
            }
        });

        return titleView;
    }
}
