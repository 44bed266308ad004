/*
 * Lets a registered advice customise a contacts fragment. Each method fetches the current advice,
 * checks which customisation interface it implements, and forwards the call with the fragment.
 * Otherwise it falls back to null or false, so the default screen and behaviour apply.
 */
package tb;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.custom.IMContactsOperation;
import com.alibaba.mobileim.aop.custom.IMContactsUI;
import com.alibaba.mobileim.aop.internal.PointcutManager;
import com.alibaba.mobileim.contact.IYWContact;

/**
 * 联系人界面的定制：标题、在线状态同步、点击和长按联系人。没有注册对应的定制类时返回null或false，使用默认界面和行为。
 */
public class ContactsFragmentPointcutManager extends PointcutManager<Fragment> {

	public ContactsFragmentPointcutManager(Fragment pointcut) {
		super(pointcut);
	}

	public View getCustomContactsFragmentTitle() {
		Advice advice = getAdvices();
		// The custom title needs the fragment's activity for its context and inflater, so a
		// fragment that is not attached gets no custom title.
		if (advice instanceof IMContactsUI && pointcut.getActivity() != null) {
			return ((IMContactsUI) advice).getCustomTitle(pointcut, pointcut.getActivity(),
					LayoutInflater.from(pointcut.getActivity()));
		}
		return null;
	}

	public boolean enableSyncContactOnlineStatus() {
		Advice advice = getAdvices();
		if (advice instanceof IMContactsOperation) {
			return ((IMContactsOperation) advice).enableSyncContactOnlineStatus();
		}
		return false;
	}

	public boolean onListItemClick(IYWContact contact) {
		Advice advice = getAdvices();
		// True means the advice handled the click itself. False, including when there is no such
		// advice, leaves the default click behaviour.
		if (advice instanceof IMContactsOperation) {
			return ((IMContactsOperation) advice).onListItemClick(pointcut, contact);
		}
		return false;
	}

	public boolean onListItemLongClick(IYWContact contact) {
		Advice advice = getAdvices();
		if (advice instanceof IMContactsOperation) {
			return ((IMContactsOperation) advice).onListItemLongClick(pointcut, contact);
		}
		return false;
	}
}
