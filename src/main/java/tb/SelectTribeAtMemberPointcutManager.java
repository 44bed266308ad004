/*
 * Each getter reads the one advice registered for the wrapped activity and checks its type on that
 * call. The title comes from CustomActivityTitleAdvice; the search view and the button color come
 * from CustomSelectTribeAtMemberAdvice.
 */
package tb;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.internal.PointcutManager;

/**
 * 选择@群成员页面的定制：标题、搜索框和确定按钮颜色。没有注册对应的定制类时返回null或0，使用默认界面。
 */
public class SelectTribeAtMemberPointcutManager extends PointcutManager<Activity> {

	public SelectTribeAtMemberPointcutManager(Activity pointcut) {
		super(pointcut);
	}

	public View getCustomTitleView() {
		Advice advice = getAdvices();
		// Every getter sees the same single advice, so customizing the title together with the
		// search view needs an advice that implements both types.
		if (advice instanceof CustomActivityTitleAdvice) {
			// The activity is passed as both the pointcut and the context, and the inflater is
			// built from it.
			return ((CustomActivityTitleAdvice) advice).getCustomTitle(pointcut, pointcut, LayoutInflater.from(pointcut));
		}
		return null;
	}

	public View getCustomSearchView(Context context) {
		Advice advice = getAdvices();
		if (advice instanceof CustomSelectTribeAtMemberAdvice) {
			return ((CustomSelectTribeAtMemberAdvice) advice).getCustomSearchView(context);
		}
		return null;
	}

	public int getCustomAtOkButtonColor(Context context) {
		Advice advice = getAdvices();
		if (advice instanceof CustomSelectTribeAtMemberAdvice) {
			return ((CustomSelectTribeAtMemberAdvice) advice).getCustomAtOkButtonColor(context);
		}
		// Returning 0 marks no custom color, so an advice whose color is 0 reads the same as none.
		return 0;
	}
}
