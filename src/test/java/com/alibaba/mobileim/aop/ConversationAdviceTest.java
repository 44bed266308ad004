/*
 * Checks that the advice class the app binds for the conversation fragment pointcut is the one
 * that gets built, is registered on the pointcut it is given, and supplies a title bar with the
 * app's text. An anonymous Pointcut records each advice passed to it, so the test can compare the
 * registered object with the returned one.
 */
package com.alibaba.mobileim.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.taobao.htao.android.bundle.wangxin.CustomConversationAdvice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list customization that the app binds at start: the bound advice is created
 * for the conversation pointcut, registered on it, and gives the app's own title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationAdviceTest {

    @Test
    public void boundConversationAdviceGivesTheAppTitleBar() {
        // The binding comes first because the asserts below expect initAdvice to build an instance
        // of exactly the class bound here for this pointcut.
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_POINTCUT, CustomConversationAdvice.class);
        final List<Advice> registered = new ArrayList<Advice>();
        // Holds nothing but the list: each advice handed to registerAdvice is appended, so
        // registration order and identity can be checked afterwards.
        Pointcut pointcut = new Pointcut() {
            @Override
            public void registerAdvice(Advice advice) {
                registered.add(advice);
            }
        };

        BaseAdvice advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.CONVERSATION_FRAGMENT_POINTCUT, pointcut);

        assertTrue(advice instanceof CustomConversationAdvice);
        // Same object, not merely an equal one; get(0) throws if initAdvice registered nothing.
        assertSame(advice, registered.get(0));
        IMConversationListUI ui = (IMConversationListUI) advice;
        // A null fragment is passed; the title must stay visible for the custom title bar to
        // matter.
        assertFalse(ui.needHideTitleView(null));
        // A real activity gives the inflater the app's resources and theme, which the custom title
        // layout needs in order to inflate.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View title = ui.getCustomConversationListTitle(null, activity, LayoutInflater.from(activity));
        TextView text = (TextView) title.findViewById(com.alibaba.sdk.android.R.id.top_bar_title);
        // Compares the plain text of the title view against the app string, so a styled or
        // differently worded title fails.
        assertEquals(activity.getString(com.alibaba.sdk.android.R.string.mytaobao_func_wang_text), text.getText().toString());
    }
}
