/*
 * Handles a tap on a hongbao message. It first logs click analytics, then reads a per-user
 * pick-enable state from the "HongbaoPrefs" shared preferences. If that state blocks picking, it
 * shows a toast and stops. Otherwise it marks the user's hongbao flag as enabled and starts either
 * the open activity or the get activity through HongbaoKitProcesser.
 */
package com.alibaba.mobileim.lib.presenter.hongbao;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

public class NewHongbaoMediator {
	public void handleHongbaoClick(ViewGroup container, String hongbaoGiftId,
			String hongbaoTitle, String bizData, int dialogType,
			int msgChannelType, Activity activity, UserContext userContext,
			String pageName) {
		// dialogType 0 is logged as a personal click and any other value as a group click; both
		// cases also log the generic click below.
		if (dialogType == 0) {
			UTWrapper.controlClick(pageName, "ClickPersonalHongbaoMessage");
		} else {
			UTWrapper.controlClick(pageName, "ClickGroupHongbaoMessage");
		}
		UTWrapper.controlClick(pageName, "ClickHongbaoMessage");
		SharedPreferences prefs = IMPrefsTools.getPreferences(
				IMChannel.getApplication(), "HongbaoPrefs");

		// 1 means picking hongbao is enabled by the server
		int state = prefs.getInt(
				userContext.getShortUserId() + "HongbaoServerPickEnableState",
				1);
		// Any stored state other than 1 stops here. The stored server message is toasted if it is
		// non-empty, otherwise the default string resource.
		if (state != 1) {
			String msg = prefs.getString(userContext.getShortUserId()
					+ "HongbaoServerPickMsgState", "");
			if (!TextUtils.isEmpty(msg))
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			else {
				Toast.makeText(activity,
						SysUtil.getApplication().getString(R.string.function_will_open),
						Toast.LENGTH_SHORT).show();
			}
			return;
		}

		if (hongbaoGiftId == null) {
			return;
		}
		if(userContext != null){
		    SharedPreferences.Editor editor = prefs.edit();
	        // This key puts the user id after the fixed text, unlike the two keys read above;
	        // commit writes it synchronously before any activity is started.
	        editor.putBoolean("HONGBAO_ENABLE_STATE" + userContext.getShortUserId(), true);
	        editor.commit();
		}
		


		// Only a personal dialog whose gift id, shortened by getShortSnick, equals the current
		// short user id goes to the open activity. Every other case goes to the get activity, with
		// the dialog and channel types passed as strings.
		if ((dialogType == 0)
				&& (AccountUtils.getShortSnick(hongbaoGiftId)
						.equals(userContext.getShortUserId()))) {
			HongbaoKitProcesser.startOpenHongbaoActivity(hongbaoGiftId,
					hongbaoTitle, activity, userContext, dialogType, 1);
		} else {
			HongbaoKitProcesser
					.startGetHongbaoActivity(activity, userContext,
							hongbaoGiftId, hongbaoTitle, bizData,
							String.valueOf(dialogType),
							String.valueOf(msgChannelType));
		}
	}
}
