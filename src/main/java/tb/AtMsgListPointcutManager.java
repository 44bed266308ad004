/*
 * Each getter asks the base class for its advice through getAdvices, checks whether that advice
 * implements the matching customisation interface, and delegates to it when it does. Otherwise it
 * returns null, 0 or false, which tells the caller to keep its default page. The only shared state
 * is the pointcut Activity held by the base class, so the getters may be called in any order. All
 * three tab indicator getters and the line flag consult the same CustomAtMsgTabIndicatorAdvice,
 * and both chatting getters consult the same CustomAtMsgOpenChattingAdvice.
 */
package tb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.internal.PointcutManager;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * @消息列表页面的定制：标题、tab指示器、空列表视图，以及进入聊天页面的Activity和Intent。
 * 没有注册对应的定制类时返回null或0，使用默认界面。
 */
public class AtMsgListPointcutManager extends PointcutManager<Activity> {

	public AtMsgListPointcutManager(Activity pointcut) {
		super(pointcut);
	}

	public View getCustomTitle() {
		Advice advice = getAdvices();
		if (advice instanceof CustomActivityTitleAdvice) {
			// The page's activity is passed as both the activity and the context, and the inflater
			// is built from it, so the custom title inflates against this page's theme.
			return ((CustomActivityTitleAdvice) advice).getCustomTitle(pointcut, pointcut, LayoutInflater.from(pointcut));
		}
		return null;
	}

	public int getCustomAtMsgTabColorId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomAtMsgTabIndicatorAdvice) {
			return ((CustomAtMsgTabIndicatorAdvice) advice).getCustomAtMsgTabIndicatorColorId();
		}
		// 0 stands for no custom resource, because 0 is never a valid Android resource id; callers
		// must treat it as unset.
		return 0;
	}

	public int getCustomRecAtMsgTabIndicatorImageSrcId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomAtMsgTabIndicatorAdvice) {
			return ((CustomAtMsgTabIndicatorAdvice) advice).getCustomRecAtMsgTabIndicatorImageSrcId();
		}
		return 0;
	}

	public int getCustomSendAtMsgTabIndicatorImageSrcId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomAtMsgTabIndicatorAdvice) {
			return ((CustomAtMsgTabIndicatorAdvice) advice).getCustomSendAtMsgTabIndicatorImageSrcId();
		}
		return 0;
	}

	public boolean isNeedDrawIndicatorLine() {
		Advice advice = getAdvices();
		if (advice instanceof CustomAtMsgTabIndicatorAdvice) {
			return ((CustomAtMsgTabIndicatorAdvice) advice).isNeedDrawIndicatorLine();
		}
		// Without the advice, no indicator line is drawn.
		return false;
	}

	public View getCustomEmptyView(Context context) {
		Advice advice = getAdvices();
		if (advice instanceof CustomEmptyViewInTribeAtMsgListAdvice) {
			return ((CustomEmptyViewInTribeAtMsgListAdvice) advice).getCustomEmptyViewInTribeAtMsgList(context);
		}
		return null;
	}

	public Class getChattingActivityClass() {
		Advice advice = getAdvices();
		if (advice instanceof CustomAtMsgOpenChattingAdvice) {
			return ((CustomAtMsgOpenChattingAdvice) advice).getChattingActivityClass();
		}
		// A null class tells the caller to open its default chatting page.
		return null;
	}

	public Intent getStartChatActivityIntent(Context context, String tribeId, String tribeName, YWMessage message) {
		Advice advice = getAdvices();
		if (advice instanceof CustomAtMsgOpenChattingAdvice) {
			return ((CustomAtMsgOpenChattingAdvice) advice).getStartChatActivityIntent(context, tribeId, tribeName, message);
		}
		// A null intent tells the caller to build its default intent for this tribe and message.
		return null;
	}
}
