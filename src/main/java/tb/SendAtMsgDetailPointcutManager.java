/*
 * Each getter looks up the advice registered for the wrapped fragment and, only when that advice
 * has the matching type, lets it supply the detail page's title view or the intent for at-ing the
 * members again.
 */
package tb;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.internal.PointcutManager;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;

import java.util.ArrayList;

/**
 * 已发@消息详情页的定制：标题和“再次@”的Intent。没有注册对应的定制类时返回null，使用默认界面和行为。
 */
public class SendAtMsgDetailPointcutManager extends PointcutManager<Fragment> {

	public SendAtMsgDetailPointcutManager(Fragment pointcut) {
		super(pointcut);
	}

	public View getCustomTitle() {
		Advice advice = getAdvices();
		// The title needs the activity as its context and for its inflater, so a fragment whose
		// getActivity is null gets no custom title.
		if (advice instanceof CustomFragmentTitleAdvice && pointcut.getActivity() != null) {
			return ((CustomFragmentTitleAdvice) advice).getCustomTitle(pointcut, pointcut.getActivity(),
					LayoutInflater.from(pointcut.getActivity()));
		}
		return null;
	}

	public Intent getAtAgainIntent(Context context, ArrayList<YWTribeMember> selectedTribeMembers, String tribeID,
			String title, long timestamp) {
		Advice advice = getAdvices();
		if (advice instanceof CustomAtAgainIntentAdvice) {
			// The selected members, tribe id, title and timestamp go to the advice as given, and
			// the advice alone builds the intent.
			return ((CustomAtAgainIntentAdvice) advice).getAtAgainIntent(context, selectedTribeMembers, tribeID, title, timestamp);
		}
		return null;
	}
}
