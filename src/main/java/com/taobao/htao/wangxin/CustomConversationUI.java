/*
 * Supplies the conversation list's title bar by inflating the toolbar layout and wiring its back
 * arrow to the hosting activity's back handling.
 */
package com.taobao.htao.wangxin;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.taobao.htao.android.R;

public class CustomConversationUI extends IMConversationListUI {

    public CustomConversationUI(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public View getCustomConversationListTitle(final Fragment fragment, Context context,
                                                  LayoutInflater inflater) {
        // Inflated with a null parent, so the root's layout params are not applied until the
        // caller attaches the view.
        View chatTopView = inflater.inflate(R.layout.wangxin_toolbar_layout, null);

        View backBtn = chatTopView.findViewById(R.id.wangxin_back_arrow);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to onBackPressed so leaving the list follows the activity's normal
                // back behaviour.
                fragment.getActivity().onBackPressed();
            }
        });
        return chatTopView;
    }
}
