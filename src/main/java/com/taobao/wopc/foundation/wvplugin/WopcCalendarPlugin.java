/*
 * Shows a confirmation dialog for adding or cancelling a calendar reminder requested from a
 * WindVane JS call, passes confirmed requests to the CalendarAidlAdapter singleton, and relays its
 * asynchronous answer back to the JS callback. requestReminder parses the JSON params, builds a
 * namespaced event id and stores a ReminderSession under it in pendingSessions before any dialog
 * appears. The adapter later reports through onSuccess or onError with that id, which looks up the
 * session, replies and removes it. Declining, dismissing or a blocked dialog goes through
 * dropSession, which replies {flag:false}. One dialog field is shared by all requests, so only one
 * confirmation is on screen at a time.
 */
package com.taobao.wopc.foundation.wvplugin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.os.RemoteException;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.calendar.aidl.business.CalendarAidlAdapter;
import com.taobao.calendar.aidl.listener.CalendarListener;
import com.taobao.calendar.aidl.model.ScheduleDTO;
import com.taobao.htao.android.R;
import com.taobao.login4android.api.Login;
import com.taobao.wopc.foundation.common.WopcApiResult;
import com.taobao.wopc.foundation.utils.WVUtils;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.utils.WindvaneUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;


/**
 * 该类管理和设置/取消小日历提醒,支持单例调用,自管理session队列
 */
@SuppressLint("SimpleDateFormat")
public class WopcCalendarPlugin implements CalendarListener {

	/**
	 * Returns the one shared instance; the holder class is first initialized here, which runs the
	 * constructor and registers the listener once.
	 */
	public static  WopcCalendarPlugin getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Keyed by the composed event id. An entry stays until onSuccess or onError reports that id, or
	 * until its dialog is closed without confirming or cannot be shown. A
	 * new request with the same id replaces the older session, so the older callback never fires.
	 */
	private ConcurrentHashMap<String, ReminderSession> pendingSessions = new ConcurrentHashMap<String, ReminderSession>();

	private static class InstanceHolder {
		public static WopcCalendarPlugin instance = new WopcCalendarPlugin();

	}

	/**
	 * Private so that instances come only from InstanceHolder; registering here lets the adapter
	 * deliver results to this object.
	 */
	private WopcCalendarPlugin() {
		CalendarAidlAdapter.getInstance().registerListener(this);
	}

	/**
	 * Hands the context to the adapter; WopcWVPlugin calls this on every getCalendar request, just
	 * before requestReminder.
	 */
	public void init2(Context context) {
		CalendarAidlAdapter.getInstance().init(context);
	}

	/**
	 * 添加/取消日历提醒事项
	 */
	public void requestReminder(Context context, final String params, final WVCallBackContext callbackContext) {
		// Without a context or callback nothing can be shown or answered, so the call returns
		// silently.
		if (context == null || callbackContext == null) {

			return;
		}
		// 获取依赖,显示提醒弹窗
		CalendarAidlAdapter.getInstance().registerListener(getInstance());
		if (TextUtils.isEmpty(params)) {
			WindvaneUtils.callError(callbackContext, WopcError.ErrorType.PARAM_ERROR);
			return;
		}

		// Parsing throws when params is not a JSON object or lacks a "param" object; both cases
		// reply PARAM_ERROR.
		final ReminderParams reminderParams;
		try {
			reminderParams = new ReminderParams(params);
		} catch (Exception e) {
			WindvaneUtils.callError(callbackContext, WopcError.ErrorType.PARAM_ERROR);
			return;
		}
		ReminderSession session = new ReminderSession(callbackContext, reminderParams);

		// api and the inner eventId are required; appKey, title and the times may be absent.
		if (TextUtils.isEmpty(reminderParams.api) || TextUtils.isEmpty(reminderParams.eventId)) {
			WindvaneUtils.callError(callbackContext, WopcError.ErrorType.PARAM_ERROR);
			return;
		}

		// Example: appKey "app1", user id "42" and eventId "e7" give "wopc.app1.42.e7"; without a
		// logged-in user the id is "wopc.app1.e7", so each user's reminders are kept apart.
		String userId = Login.getUserId();
		session.setEventId("wopc." + reminderParams.appKey + "." + (TextUtils.isEmpty(userId) ? "" : (userId + ".")) + reminderParams.eventId);
		// The session is stored before any dialog is shown. Closing the dialog without confirming
		// removes the entry and replies {flag:false}.
		pendingSessions.put(session.getEventId(), session);

		// Only add and cancel ask for confirmation; the existence check goes straight to the
		// adapter and its answer comes back through onSuccess or onError.
		if ("addCalendarPlan".equals(reminderParams.api)) {
			String time = "";
			// Both times use the yyyyMMddHHmmss form; if either is missing or does not match,
			// parseDate returns null, getTime throws, and time stays empty so the dialog hides the
			// time row.
			try {
				Date startTime = parseDate(reminderParams.startTime, "yyyyMMddHHmmss");
				Date endTime = parseDate(reminderParams.endTime, "yyyyMMddHHmmss");
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				time = sdf.format(startTime.getTime()) + " ~ " + sdf.format(endTime.getTime());
			} catch (Exception e) {
				e.printStackTrace();
			}

			showDialog(context, TextUtils.isEmpty(reminderParams.title) ? "添加提醒" : ("添加" + reminderParams.title + "提醒"), reminderParams.description, time,
				new AddAction(reminderParams, session));

		} else if ("cancelCalendarPlan".equals(reminderParams.api)) {
			showDialog(context, TextUtils.isEmpty(reminderParams.title) ? "取消提醒" : ("取消" + reminderParams.title + "提醒"), reminderParams.description, "",
				new CancelAction(reminderParams, session));
		} else if ("checkCalendarPlanIsExist".equals(reminderParams.api)) {
			checkReminderExist2(reminderParams, session);
		}

	}

	/** 日历提醒确认弹窗 */
	private AlertDialog dialog;

	/**
	 * Reuses the existing dialog and its decor view when one exists but is hidden; after
	 * closeDialog the field is null and a fresh view is inflated. Each call rebinds the texts and
	 * button listeners to the new action, so clicks act on the latest request.
	 */
	@SuppressLint("NewApi")
	private void showDialog(Context context, String title, String description, String time, final ConfirmAction callback) {
		// Only one dialog shows at a time. A request arriving while it is open gets no dialog, and
		// its session is removed with a {flag:false} reply.
		if (dialog != null && dialog.isShowing()) {
			dropSession(callback);
			return;
		}

		View confirmView;
		if (dialog == null) {
			confirmView = View.inflate(context, R.layout.wopc_calendar_dialog, null);

			dialog = new AlertDialog.Builder(context, R.style.WOPC_Dialog).create();

		} else {

			confirmView = dialog.getWindow().getDecorView();
		}
		bindDialogView(confirmView, context, title, time, description, callback);
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(confirmView);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// 取消日历确认框
					dropSession(callback);
					closeDialog();
				}
			});

		// The window is sized in density-independent units: at density 2.0 it becomes 536 by 340
		// pixels.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		dialog.getWindow().setLayout((int) (268 * metrics.density), (int) (170 * metrics.density));

	}

	/**
	 * Title and description keep the layout's text when empty; on a reused view they keep the text
	 * from the previous request. The time row is hidden when no time string was built.
	 */
	private void bindDialogView(View confirmView, Context context, String title, String time, String description, ConfirmAction callback) {
		TextView cancelBtn = (TextView) confirmView.findViewById(R.id.wopc_calendar_btn_cancel);
		TextView grantBtn = (TextView) confirmView.findViewById(R.id.wopc_calendar_btn_grant);
		TextView titleTv = (TextView) confirmView.findViewById(R.id.wopc_calendar_title);

		TextView descTv = (TextView) confirmView.findViewById(R.id.wopc_calendar_description);
		TextView timeTv = (TextView) confirmView.findViewById(R.id.wopc_calendar_time);

		if (!TextUtils.isEmpty(title)) {
			titleTv.setText(title);
		}

		if (!TextUtils.isEmpty(description)) {
			descTv.setText(description);
		}
		if (TextUtils.isEmpty(time)) {
			timeTv.setVisibility(View.GONE);
		} else {
			timeTv.setText(time);
			timeTv.setVisibility(View.VISIBLE);
		}

		// One listener serves both buttons and tells them apart by view id.
		DialogClickListener clickListener = new DialogClickListener(callback, context);
		cancelBtn.setOnClickListener(clickListener);
		grantBtn.setOnClickListener(clickListener);
	}

	/**
	 * Finds the session held by the action. remove(key, value) only succeeds if this exact session
	 * is still stored, so a session already answered by the adapter, or replaced by a newer
	 * request with the same id, gets no second reply and the newer one is left alone.
	 */
	private void dropSession(ConfirmAction action) {
		ReminderSession session = action instanceof AddAction ? ((AddAction) action).session
				: action instanceof CancelAction ? ((CancelAction) action).session : null;
		if (session != null && pendingSessions.remove(session.getEventId(), session)) {
			session.sendResult("{flag:false}");
		}
	}

	public void dismissDialog() {

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Unlike dismissDialog this also clears the field, so the next showDialog builds a new dialog
	 * with a freshly inflated view.
	 */
	public void closeDialog() {

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public static interface ConfirmAction {
		public void confirm();
	}

	/**
	 * Runs when the user confirms an add request; the result arrives later through onSuccess or
	 * onError.
	 */
	private class AddAction implements ConfirmAction {
		ReminderParams params;
		ReminderSession session;

		public AddAction(ReminderParams reminderParams, ReminderSession session) {
			this.params = reminderParams;
			this.session = session;
		}

		@Override
		public void confirm() {
			setReminder2(params, session);
			dismissDialog();
		}
	}

	private class CancelAction implements ConfirmAction {
		ReminderParams params;
		ReminderSession session;

		public CancelAction(ReminderParams reminderParams, ReminderSession session) {
			this.params = reminderParams;
			this.session = session;

		}

		/**
		 * Sends the cancel to the adapter; the dialog is closed by the click listener afterwards,
		 * and the result arrives through onSuccess or onError.
		 */
		@Override
		public void confirm() {
			cancelReminder2(params, session);
		}
	}

	class DialogClickListener implements View.OnClickListener {
		ConfirmAction callback;
		Context context;

		public DialogClickListener(ConfirmAction action, Context context) {

			this.callback = action;
			this.context = context;
		}

		/**
		 * Either button ends in closeDialog, so the dialog is gone after any click; confirm runs
		 * first, so the adapter call is issued before the dialog closes.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// The cancel button closes the dialog and replies {flag:false} to the JS side.
				case R.id.wopc_calendar_btn_cancel:
					dropSession(callback);

					break;
				case R.id.wopc_calendar_btn_grant:
					callback.confirm();
					break;
			}
			closeDialog();
		}
	}

	/**
	 * 设置日历提醒
	 */
	private boolean setReminder2(final ReminderParams params, final ReminderSession session) {

		if (params == null || session == null) {
			return false;
		}

		ScheduleDTO scheduleDTO = new ScheduleDTO();
		scheduleDTO.setEventId(session.getEventId());
		// sourceId is -1 only when the JS side sends it explicitly; a missing value parses as 0
		// and is passed on.
		if (params.sourceId != -1) {// 无效值
			scheduleDTO.setSourceId(params.sourceId);
		}

		scheduleDTO.setStartTime(params.startTime);
		scheduleDTO.setEndTime(params.endTime);
		scheduleDTO.setTitle(params.title);
		scheduleDTO.setLink(params.link);
		scheduleDTO.setRemind(params.remind);
		scheduleDTO.setDescription(params.description);
		// Registers again before each call, as requestReminder does, so results reach this object.
		CalendarAidlAdapter.getInstance().registerListener(getInstance());
		CalendarAidlAdapter.getInstance().setReminder(scheduleDTO);

		return true;
	}

	/**
	 * 取消日历事件
	 */
	private boolean cancelReminder2(ReminderParams params, ReminderSession session) {

		if (params == null || session == null) {
			return false;
		}
		// sourceId is passed as parsed, including 0 or -1.
		CalendarAidlAdapter.getInstance().cancelReminder(params.sourceId, session.getEventId());

		return true;
	}

	/**
	 * 检查日历事件是否存在
	 */
	private boolean checkReminderExist2(ReminderParams params, ReminderSession session) {

		if (params == null || session == null) {
			return false;
		}
		CalendarAidlAdapter.getInstance().checkReminderExist(params.sourceId, session.getEventId());
		return true;
	}

	/**
	 * The same message "add calendar error" is used for add, cancel and check failures; ids with
	 * no stored session, such as ones already dropped, are ignored.
	 */
	@Override
	public void onError(String errorStr, String eventId) throws RemoteException {

		ReminderSession session = pendingSessions.get(eventId);
		if (session != null) {

			session.reportError(errorStr, "add calendar error");
			pendingSessions.remove(eventId);
		}
	}

	@Override
	public void onSuccess(boolean isSuccess, String eventId, String[] params) throws RemoteException {

		ReminderSession session = pendingSessions.get(eventId);
		if (session != null) {
			session.sendResult("{flag:" + isSuccess + "}");
			pendingSessions.remove(eventId);

		}
	}

	/**
	 * Pairs a JS callback with its request; eventId is set after construction, once the user id is
	 * known, and is the key in pendingSessions.
	 */
	private class ReminderSession {
		private WVCallBackContext callbackContext;
		private ReminderParams params;
		private String eventId;

		public ReminderSession(WVCallBackContext callbackContext2, ReminderParams params2) {
			this.callbackContext = callbackContext2;
			this.params = params2;
		}

		public void setEventId(String eventId) {
			this.eventId = eventId;
		}

		public String getEventId() {
			return this.eventId;
		}

		/***
		 * 回调,上报结果
		 */
		public void sendResult(String result) {
			WopcApiResult res = new WopcApiResult();
			res.setData(result);
			WVUtils.callWVOnSuccess(callbackContext, res);
		}

		/***
		 * 回调,上报错误
		 */
		public void reportError(final String error, final String msg) {

			WindvaneUtils.callError(callbackContext, error, msg);
		}

	}

	/**
	 * Built from the JS params string: the top level holds appKey, api and a param object carrying
	 * the event fields.
	 */
	class ReminderParams {
		/** 业务appKey */
		public String appKey;

		/** 当前操作:添加/取消事件 */
		public String api;

		/** 事件唯一性标示 */
		public String eventId;

		/** 日历事件标题 */
		public String title;

		/** 事件描述信息 */
		public String description;

		/** 业务源的唯一性标示,可用宝贝id等 */
		public int sourceId;

		/** 事件开始时间 */
		public String startTime;

		/** 事件结束时间 */
		public String endTime;

		/** 事件apk打开该日历事件的参数*/
		public String link;

		/** 提醒时间 */
		public int remind;

		public ReminderParams(String params) {

			parse(params);
		}

		public void parse(String params) {

			JSONObject paramMap = JSONObject.parseObject(params);
			appKey = paramMap.getString("appKey");
			api = paramMap.getString("api");
			JSONObject paramJson = paramMap.getJSONObject("param");
			eventId = paramJson.getString("eventId");
			title = paramJson.getString("title");
			description = paramJson.getString("description");
			startTime = paramJson.getString("startTime");
			endTime = paramJson.getString("endTime");
			link = paramJson.getString("link");

			// getIntValue yields 0 when remind or sourceId is absent.
			remind = paramJson.getIntValue("remind");

			sourceId = paramJson.getIntValue("sourceId");

		}

	}

	/**
	 * Reads the text as GMT+8 wall-clock time. The ParsePosition overload returns null on text
	 * that doesn't match instead of throwing, and a null input also returns null, so callers must
	 * handle null.
	 */
	public static Date parseDate(String datestring, String format) {
		if (datestring == null) {
			return null;
		}
		java.text.ParsePosition pos = new java.text.ParsePosition(0);
		SimpleDateFormat df = new SimpleDateFormat(format);
		df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Date d = null;
		try {
			d = df.parse(datestring, pos);
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	@Override
	public IBinder asBinder() {

		return null;
	}
}
