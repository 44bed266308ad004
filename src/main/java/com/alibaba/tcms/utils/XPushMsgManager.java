/*
 * Turns push payloads into PushMessage notices and records arrival statistics.
 * processPushExtraData unwraps "extradata" and hands its "params" string to getNoticeFromPushData.
 * That method fills the notice from the JSON, overlays icons, sound, vibration and badge from
 * NoticeConfigCenter, and silences the notice during the quiet hours that needQuiet works out. The
 * finished notice goes to PushNotificationManager. statisticXPushArrival reports delivery delay to
 * AppMonitorWrapper, and convertJSON2Notice is a lighter parse with no config overlay.
 */
package com.alibaba.tcms.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.notice.NoticeConfigCenter;
import com.alibaba.tcms.notice.PushMessage;
import com.alibaba.tcms.notice.PushNotificationManager;
import com.alibaba.tcms.xpushmodel.XPushMsgStatisticDataManager;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.ApplicationBuildInfo;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class XPushMsgManager {
	private static final String TAG = "XPushMsgManager";

	/**
	 * Returns null when the string is not valid JSON or has no "content" key. Every other key is
	 * optional.
	 */
	public static PushMessage getNoticeFromPushData(String pushMsg) {
		PushMessage notice = null;
		try {
			JSONObject dataJson = new JSONObject(pushMsg);
			notice = new PushMessage();
			notice.content = dataJson.getString("content");
			if (dataJson.has("title")) {
				notice.title = dataJson.getString("title");
                if(!TextUtils.isEmpty(notice.title)){
                    //通知的ID设置为整个标题的哈希值,同一标题的通知会替换掉之前的（标题一致只保留最新的通知）
                    notice.notifyId = notice.title.hashCode();
                } else
                    notice.notifyId = 0;
			}
			// Only session_id, target_id and msg_type go into extra, and each is read as a string.
			if (dataJson.has("session_id")) {
				notice.extra.put("session_id", dataJson.getString("session_id"));
			}
			if (dataJson.has("target_id")) {
				notice.extra.put("target_id", dataJson.getString("target_id"));
			}
			if (dataJson.has("msg_type")) {
				notice.extra.put("msg_type", dataJson.getString("msg_type"));
			}
			if (dataJson.has("action")) {
				notice.action = dataJson.getString("action");
			}
			if (dataJson.has("icon")) {
				notice.iconUrl = dataJson.getString("icon");
			}
			if (dataJson.has("notifyTime")) {
				notice.notifyTime = dataJson.getLong("notifyTime");
			}
			if (dataJson.has("needVibrate")) {
				notice.needVibrate = (dataJson.getInt("needVibrate") == 0) ? false : true;
			} else {
				notice.needVibrate = true;
			}
			if (dataJson.has("tong")) {
				notice.needRing = (dataJson.getInt("tong") == 0) ? false : true;
			} else {
				notice.needRing = true;
			}

			// The small icon also serves as the ticker icon and, through the check below, as the
			// notify id whenever that id is still 0, for example when the title was empty.
			notice.ticketIconId = notice.smallIconId = NoticeConfigCenter.getInstance().getSmallIconId();
			//如果notifyId标题为空,用应用的icon作为消息ID
			if(notice.notifyId == 0)
				notice.notifyId = notice.smallIconId;
			notice.largeIconId = NoticeConfigCenter.getInstance().getLargeIconId();
			notice.soundId = NoticeConfigCenter.getInstance().getSoundId();
			notice.soundUriStr = NoticeConfigCenter.getInstance().getSoundName();
			// A non-empty sound name zeroes soundId, so only one of the two carries a sound.
			if (!TextUtils.isEmpty(notice.soundUriStr)) {
				notice.soundId = 0;
			}
			// Sound and vibration are taken from the config center here, and then quiet hours can
			// switch both off.
			notice.needRing = NoticeConfigCenter.getInstance().isNeedSound();
			notice.needVibrate = NoticeConfigCenter.getInstance().isNeedVibrate();

			boolean needQuiet = needQuiet();
			notice.needRing = (needQuiet) ? false : notice.needRing;
			notice.needVibrate = (needQuiet) ? false : notice.needVibrate;

			notice.needBadger = NoticeConfigCenter.getInstance().isNeedBadger();
		} catch (JSONException e) {
			notice = null;
		}

		return notice;
	}

	/**
	 * Reports whether the current local time falls inside the quiet window set in
	 * NoticeConfigCenter. Both ends of the window are inclusive, and the window may cross
	 * midnight.
	 */
	private static boolean needQuiet() {
		int hours;
		int mins;
		int startHour;
		int startMin;
		int endHour;
		int endMin;

		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTime(new Date(System.currentTimeMillis()));
		hours = calendar.get(Calendar.HOUR_OF_DAY);
		mins = calendar.get(Calendar.MINUTE);

		startHour = NoticeConfigCenter.getInstance().getStartHour();
		startMin = NoticeConfigCenter.getInstance().getStartMin();
		endHour = NoticeConfigCenter.getInstance().getEndHour();
		endMin = NoticeConfigCenter.getInstance().getEndMin();

		// Any negative setting counts as unset. App id 2 then gets a default window of 23:00 to
		// 08:00. Every other app gets all zeros, which the equality check below treats as
		// disabled.
		if (startHour < 0 || startMin < 0 || endHour < 0 || endMin < 0) {
            if(SysUtil.sAPPID == 2)
            {
                startHour = 23;
                startMin = 0;
                endHour = 8;
                endMin = 0;
            }
            else{
                //表示不开启此功能
                startHour = startMin = endHour = endMin = 0;
            }

		}

		if (startHour == endHour && startMin == endMin) {
			return false;
		} else if (startHour < endHour
				|| (startHour == endHour && startMin < endMin)) {
			// Same-day window: with 13:00 to 14:30, the time 14:30 is inside and 14:31 is not.
			if ((startHour < hours || (startHour == hours && startMin <= mins))
					&& ((endHour > hours) || (endHour == hours && endMin >= mins))) {
				return true;
			} else {
				return false;
			}
		} else {
			// Window crossing midnight, such as 23:00 to 08:00: 07:59 matches the second clause,
			// 23:10 matches the first, and 12:00 matches neither.
			if ((hours > startHour || (hours == startHour && mins >= startMin))
					|| (hours < endHour || (hours == endHour && mins <= endMin))) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 处理push推送的扩展消息数据
	 * @param context
	 * @param data	 内容如下
	    "extradata" : {
			  "cmdid" : 1,
			  "params" : "{\"session_id\":\"user001\\u003d\\u003d\",\"target_id\":\"user001\\u003d\\u003d\",\"msg_type\":0,\"action\":\"\",\"content\":\"来自客户端的消息：123456\"}"
			}
	 * @return 如果push通知走自己通知的渠道,则返回true
	 */
	public static boolean processPushExtraData(Context context, JSONObject data) {
		try {
			// Only cmdid 1 is handled. Its params string becomes a notice, the app id is set to
			// the package name and an empty title is replaced by the app name before the notice is
			// shown. Any other cmdid, a null notice or a JSON error returns false.
			JSONObject extraData = data.getJSONObject("extradata");
			int cmdid = extraData.getInt("cmdid");
			switch (cmdid) {
				case 1:
					String dataStr = extraData.getString("params");
					PushMessage pushMessage = getNoticeFromPushData(dataStr);
					if(pushMessage != null){
						pushMessage.appId = context.getPackageName();
						pushMessage.title = TextUtils.isEmpty(pushMessage.title) ? ApplicationBuildInfo.getAppName() : pushMessage.title;
						PushNotificationManager.getInstance(context).showNotification(pushMessage);
						return true;
					}
			}
		} catch (JSONException e) {
			WxLog.e(TAG, e.getMessage());
		}

		return false;
	}

	/**
	 * 统计xpush消息到达
	 * @param msgBodyStr 透传数据
	 */
	public static void statisticXPushArrival(String msgBodyStr, String appKey, long msgId) {
		// Runs before any parsing, so the arrival is recorded even when the body is not valid
		// JSON.
		XPushMsgStatisticDataManager.getInstance().updateMsgToAppData(appKey, msgId);

		try {
			JSONObject messageDate = new JSONObject(msgBodyStr);
			// The delay is server time in seconds minus the time taken from msgId. The same
			// difference divided by 60 gives minutes, so a 135 s delay produces the label "2_135".
			int delaySecTime = (int) (TcmsTimeUtils.getServerTimeInSec() - TimeUtils.getMsgTimeFromMsgId(msgId));
			int delayMinTime = (int) ((TcmsTimeUtils.getServerTimeInSec() - TimeUtils.getMsgTimeFromMsgId(msgId))/60);
			if(messageDate.has("extradata")){
				JSONObject extraData = messageDate.getJSONObject("extradata");
				if(extraData.has("params")){
					JSONObject msgParams = new JSONObject(extraData.getString("params"));
					if(msgParams.has("type")){
						// Messages whose params have type 0 are also counted under P2PMsg.
						if(msgParams.getInt("type") == 0){
							AppMonitorWrapper.counterCommit("XPush_Arrival", "P2PMsg", delayMinTime+"_"+delaySecTime, 1.0);
						}
					}
				}
			}
			// Skipped when any JSON step above throws, so a malformed body is never counted.
			AppMonitorWrapper.counterCommit("XPush_Arrival", "ArrivalCount", delayMinTime+"_"+delaySecTime, 1.0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies only content (required), title, action, icon, notifyTime, needVibrate and tong. It
	 * fills no extras, ids or icon resources and applies no config or quiet-hour overrides, so
	 * absent flags keep the PushMessage defaults. A missing content key gives null.
	 */
	public static PushMessage convertJSON2Notice(JSONObject dataJson){
		PushMessage notice = null;
		try {
			notice = new PushMessage();
			notice.content = dataJson.getString("content");
			if (dataJson.has("title")) {
				notice.title = dataJson.getString("title");
			}
			if (dataJson.has("action")) {
				notice.action = dataJson.getString("action");
			}
			if (dataJson.has("icon")) {
				notice.iconUrl = dataJson.getString("icon");
			}
			if (dataJson.has("notifyTime")) {
				notice.notifyTime = dataJson.getLong("notifyTime");
			}
			if (dataJson.has("needVibrate")) {
				notice.needVibrate = (dataJson.getInt("needVibrate") == 0) ? false : true;
			}
			if (dataJson.has("tong")) {
				notice.needRing = (dataJson.getInt("tong") == 0) ? false : true;
			}

		} catch (JSONException e) {
			notice = null;
		}

		return notice;
	}
}
