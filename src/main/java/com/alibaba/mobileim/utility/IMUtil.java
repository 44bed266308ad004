/*
 * Static helpers shared by the chat UI. They turn message timestamps into short labels such as
 * today, yesterday or a full date. They turn a message's sub-type into the one-line summary shown
 * for a conversation. They mark item URLs as sent by self or by others, and fetch per-appkey
 * prefix rules over HTTP. Smaller conversions cover byte sizes, dp/px, views to bitmaps and JSON
 * indenting. Date formatters are built once when the class loads. Localized labels are looked up
 * on first use and cached in static fields, and the lookups depend on the application and its
 * resources already being available.
 */
package com.alibaba.mobileim.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.message.profilecard.ProfileCardMessagePacker;
import com.alibaba.mobileim.channel.message.share.ShareMsgPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageDegradeInfo;
import com.alibaba.mobileim.di.custom.IMQianniuDiCoreHolder;
import com.alibaba.mobileim.gingko.model.message.weex.WeexContent;
import com.alibaba.mobileim.gingko.utils.JSONWrapper;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.lib.model.message.AddDynamicMessage;
import com.alibaba.mobileim.lib.model.message.ProfileCardMessage;
import com.alibaba.mobileim.lib.model.message.ShareMessage;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.mobileim.xplugin.tcms.TcmsOperWrapper;
import com.alibaba.util.IMUtilConfig;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXFileTools;
import com.taobao.htao.android.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用方法类
 *
 */
@SuppressLint("SimpleDateFormat")
public class IMUtil {

	/**
	 * Log tag used by every WxLog call in this class.
	 */
	public static final String TAG = "IMUtil";
	/**
	 * Formatters shared by all callers; initDateFormat fills each one during class loading.
	 */
	private static SimpleDateFormat dateDf, yearDf,hourDfNew,dfNew,secDfNew;
	private static String ttid;
	/**
	 * getDayBeginTime shifts epoch milliseconds by this amount before cutting them to a day
	 * boundary, so day boundaries fall at midnight of a UTC+8 clock whatever the device time zone.
	 */
	private static final long EIGHT_HOUR_IN_MILLIS = 1000 * 60 * 60 * 8;// 8小时
	private static final String SDF_FORMAT = "yyyyMMdd";
	private static final String HOUR_FORMAT = "HH:mm";
	private static final String HOUR_MIN_SEC_FORMAT = "HH:mm:ss";
	/**
	 * Patterns resolved lazily by getYearFormat and getDateFormat; an empty value means not yet
	 * resolved.
	 */
	private static String YEAR_FORMAT, DATE_FORMAT;
	/**
	 * Label caches; a value stays empty until a lookup returns text, so a failed lookup is simply
	 * retried on the next call.
	 */
	private static String todayString, yesterdayString, beforeYesterdayString;
	private static String picMsgString, audioMsgString,geoMsgString, goodsMsgString, orderMsgString, cardMsgString;
	/**
	 * Bound to the main looper so showToast can be called from any thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
    private static SimpleDateFormat hourMinSecDf;
    /**
     * Posts the toast to the main thread and shows it with the application context rather than an
     * Activity.
     */
    public static void showToast(final String info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(YWChannel.getApplication(), info,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
	static {
		// Runs once when the class is first used, so every formatter exists before any public
		// method reads it.
		initDateFormat();
	}

	/**
	 * Each formatter has its own try block, so a bad pattern or an unavailable resource makes only
	 * that formatter fall back to a no-argument SimpleDateFormat, which uses the default locale's
	 * pattern.
	 */
	private static void initDateFormat() {
		try {
			dateDf = new SimpleDateFormat(getDateFormat(), Locale.getDefault());
		} catch (Exception e) {
			dateDf = new SimpleDateFormat();
		}
		try {
			yearDf = new SimpleDateFormat(getYearFormat(), Locale.getDefault());
		} catch (Exception e) {
			yearDf = new SimpleDateFormat();
		}
        try {
            hourDfNew = new SimpleDateFormat( HOUR_FORMAT, Locale.getDefault());
        } catch (Exception e) {
            hourDfNew = new SimpleDateFormat();
        }

        try {
            hourMinSecDf = new SimpleDateFormat( HOUR_MIN_SEC_FORMAT, Locale.getDefault());
        } catch (Exception e) {
            hourMinSecDf = new SimpleDateFormat();
        }
        try {
            // The month/day/hour pattern comes from a bundled string resource, so its layout
            // follows the app's translations.
            dfNew = new SimpleDateFormat(SysUtil.getApplication().getString(R.string.MM_dd_hh_mm_), Locale.getDefault());
        } catch (Exception e) {
            dfNew = new SimpleDateFormat();
        }

        try {
            secDfNew = new SimpleDateFormat(SysUtil.getApplication().getString(R.string.MM_dd_hh_mm_ss), Locale.getDefault());
        } catch (Exception e) {
            secDfNew = new SimpleDateFormat();
        }
	}

	/**
	 * Checks the cache first, then a resource looked up by name, then the fixed "yy/MM/dd"
	 * pattern.
	 */
	private static String getYearFormat() {
		if (TextUtils.isEmpty(YEAR_FORMAT)) {
			YEAR_FORMAT = getStringByName("aliwx_year_format");
			if (TextUtils.isEmpty(YEAR_FORMAT)) {
				YEAR_FORMAT = "yy/MM/dd";
			}
		}
		return YEAR_FORMAT;
	}

	private static String getDateFormat() {
		if (TextUtils.isEmpty(DATE_FORMAT)) {
			DATE_FORMAT = getStringByName("aliwx_date_format");
			if (TextUtils.isEmpty(DATE_FORMAT)) {
				DATE_FORMAT = "yy/MM/dd";
			}
		}
		return DATE_FORMAT;
	}

	/**
	 * Same lookup order as the other labels: a string resource found by name wins, otherwise the
	 * bundled translation is used.
	 */
	private static String getTodayString() {
		if (TextUtils.isEmpty(todayString)) {
			todayString = getStringByName("aliwx_today");
			if (TextUtils.isEmpty(todayString)) {
				todayString = SysUtil.getApplication().getString(R.string.aliyw_common_today);
			}
		}
		return todayString;
	}

	private static String getYesterdayString() {
		if (TextUtils.isEmpty(yesterdayString)) {
			yesterdayString = getStringByName("aliwx_yesterday");
			if (TextUtils.isEmpty(yesterdayString)) {
				yesterdayString = SysUtil.getApplication().getString(R.string.aliyw_common_yesterday);
			}
		}
		return yesterdayString;
	}

	private static String getBeforeYesterdayString() {
		if (TextUtils.isEmpty(beforeYesterdayString)) {
			beforeYesterdayString = getStringByName("aliwx_beforeYesterday");
			if (TextUtils.isEmpty(beforeYesterdayString)) {
				beforeYesterdayString = SysUtil.getApplication().getString(R.string.aliyw_common_the_day_before_yesterday);
			}
		}
		return beforeYesterdayString;
	}

	/**
	 * Returns "" when the special-app flag is set or when the name lookup throws. Callers treat ""
	 * as a signal to use their bundled fallback.
	 */
	private static String getStringByName(String name) {
		try {
			if (IMUtilConfig.isSpecialApp()) {
				return "";
			}
			int resId = YWChannel.getIdByName("string", name);
			return YWChannel.getResources().getString(resId);
		} catch (Exception e) {
			return "";
		}
	}





	/**
	 * 获得最近消息时间
	 *
	 * @param time
	 */
	public static String getHourMinFormatTime(long time) {
		// Timestamps of zero or below give "" instead of a 1970 time.
		if (time <= 0) {
			return "";
		}
		return hourDfNew.format(new Date(time));
	}
	/**
	 * 获得最近消息时间
	 *
	 * @param time
	 */
	public static String getFormatTimeNew(long time, long offSet) {
		if (time <= 0) {
			return "";
		}
		// Delegates to QUIString with the reference time in offSet; getFormatTime does exactly the
		// same.
		return QUIString.formatTimePoint(time,true,offSet);
	}
	/**
	 * 获得最近消息时间,如：今天 22:22:22
	 *
	 * @param time
	 */
	public static String getFormatTimeWithSecs(long time, long offSet) {
		if (time <= 0) {
			return "";
		}
		// betweenTime is how far the message lies before the start of the reference day. Take that
		// start as D. A message at D+3h gives -3h, so it reads as today plus the time. At D-5h it
		// reads as yesterday, and at D-30h as the day before yesterday. At D-50h, or D+25h, it
		// falls outside the window and gets the full date. The label is prefixed directly to the
		// time, with no separator.
		String returnStr = "";
		Date date = new Date(time);
		long todayBeginTime = IMUtil.getDayBeginTime(offSet);
		long betweenTime = todayBeginTime - time;
		if (betweenTime <= 2 * 24 * 3600 * 1000
				&& betweenTime > -1 * 24 * 3600 * 1000) {
			returnStr = hourMinSecDf.format(date);
			if (betweenTime <= 0) {
				returnStr = getTodayString() + returnStr;
			} else if (betweenTime <= 24 * 3600 * 1000) {
				returnStr = getYesterdayString() + returnStr;
			} else if (betweenTime <= 2 * 24 * 3600 * 1000) {
				returnStr = getBeforeYesterdayString() + returnStr;
			}
		} else {
			returnStr = secDfNew.format(new Date(time));
		}
		return returnStr;
	}

	/**
	 * 获得最近消息时间
	 *
	 * @param time
	 */
	public static String getFormatTime(long time, long offSet) {
		if (time <= 0) {
			return "";
		}
		return QUIString.formatTimePoint(time,true,offSet);
	}


	/**
	 * 获取WW在线状态同步时间间隔
	 */
	public static long getWWOnlineInterval() {
		// Polling interval in milliseconds: 10 s on Wi-Fi, 10 min on any other connection, and
		// Integer.MAX_VALUE when there is no network, which in effect stops polling.
		NetWorkState netWorkState = YWChannel.getInstance().getNetWorkState();
		if (!netWorkState.isNetWorkNull()) {
			if (netWorkState.isWifiNetWork()) {
				return 10 * 1000;
			} else {
				return 10 * 60 * 1000;
			}
		} else {
			return Integer.MAX_VALUE;
		}
	}


	/**
	 * 获取偏移时间当天的开始时间
	 *
	 * @param offSet
	 */
	private static long getDayBeginTime(long offSet) {
		// offSet above zero is the reference time; otherwise the current time is used. Take offSet
		// = 90,000,000. Then now = 118,800,000, the hour part of the day is 9 h (32,400,000), and
		// the minute and second parts are 0. The result is 118,800,000 - 32,400,000 - 28,800,000 =
		// 57,600,000, the instant UTC+8 reaches midnight.
		final long now = (offSet > 0 ? offSet : System.currentTimeMillis()) + EIGHT_HOUR_IN_MILLIS;
		return now - now % (24 * 3600 * 1000) / (3600 * 1000) * 3600 * 1000
				- now % (3600 * 1000) / (60 * 1000) * 60 * 1000 - now
				% (60 * 1000) / 1000 * 1000 - EIGHT_HOUR_IN_MILLIS;
	}

	/**
	 * Keeps only the last lastMessagesLen elements in iteration order, which for a LinkedHashSet
	 * are the most recently inserted. For example, a size of 10 with 3 kept removes the first 7.
	 * The elements are collected first and removed afterwards, because removing through the set
	 * while its iterator is live would break the iteration.
	 */
	public static void removeLinkedHashSet(Set msgSet, int lastMessagesLen) {
		if (msgSet != null && msgSet.size() > lastMessagesLen) {
			int remainNums = lastMessagesLen;
			int removesNum = msgSet.size() - remainNums;
			Object[] rmTmp = new Object[removesNum];
			Iterator iter = msgSet.iterator();
			for (int i = 0; i < removesNum; i++) {
				if (iter.hasNext()) {
					rmTmp[i] = iter.next();
				} else {
					break;
				}
			}
			for (Object rmMsg : rmTmp) {
				msgSet.remove(rmMsg);
			}
		}
	}

	/**
	 * Same lazy lookup order as the date labels; the next five getters follow the same pattern for
	 * their message kinds.
	 */
	private static String getPicMsgString() {
		if (TextUtils.isEmpty(picMsgString)) {
			picMsgString = getStringByName("aliwx_pic_msg");
			if (TextUtils.isEmpty(picMsgString)) {
				picMsgString = SysUtil.getApplication().getString(R.string.aliyw_chat_image_msg);
			}
		}
		return picMsgString;
	}

	private static String getAudioMsgString() {
		if (TextUtils.isEmpty(audioMsgString)) {
			audioMsgString = getStringByName("aliwx_audio_msg");
			if (TextUtils.isEmpty(audioMsgString)) {
				audioMsgString = SysUtil.getApplication().getString(R.string.aliyw_chat_audio_msg);
			}
		}
		return audioMsgString;
	}

	private static String getGeoMsgString() {
		if (TextUtils.isEmpty(geoMsgString)) {
			geoMsgString = getStringByName("aliwx_geo_msg");
			if (TextUtils.isEmpty(geoMsgString)) {
				geoMsgString = SysUtil.getApplication().getString(R.string.aliyw_chat_geo_msg);
			}
		}
		return geoMsgString;
	}

	private static String getGoodsMsgString() {
		if (TextUtils.isEmpty(goodsMsgString)) {
			goodsMsgString = getStringByName("aliwx_goods_msg");
			if (TextUtils.isEmpty(goodsMsgString)) {
				goodsMsgString = SysUtil.getApplication().getString(R.string.aliyw_chat_goods_info);
			}
		}
		return goodsMsgString;
	}

	private static String getOrderMsgString() {
		if (TextUtils.isEmpty(orderMsgString)) {
			orderMsgString = getStringByName("aliwx_order_msg");
			if (TextUtils.isEmpty(orderMsgString)) {
				orderMsgString = SysUtil.getApplication().getString(R.string.aliyw_chat_order_info);
			}
		}
		return orderMsgString;
	}

	private static String getCardMsgString() {
		if (TextUtils.isEmpty(cardMsgString)) {
			cardMsgString = getStringByName("aliwx_card_msg");
			if (TextUtils.isEmpty(cardMsgString)) {
				cardMsgString = SysUtil.getApplication().getString(R.string.aliyw_chat_greeting_card);
			}
		}
		return cardMsgString;
	}

	/**
	 * Asks the profile helper for the author's contact, marked as a group-chat or one-to-one
	 * lookup by conversation type. Returns "" when there is no core or no contact is found.
	 */
	private static String getShowName(YWMessage message,YWConversationType conversationType,YWIMCore imCore){
		if (imCore == null) {
			return "";
		}

		boolean bTribeConverstion = YWConversationType.Tribe == conversationType || YWConversationType.HJTribe == conversationType;
		YWProfileCallbackParam param = new YWProfileCallbackParam(message.getAuthorUserId(), imCore.getAppKey());
		param.flag = bTribeConverstion ? YWProfileCallbackParam.ProfileType.TribeChat : YWProfileCallbackParam.ProfileType.P2pChat;
		IYWContact contact = IMBaseProfileUtil.getContactProfileInfoEx(imCore, param);
		if (contact != null) {
			return contact.getShowName();
		}
		return "";
	}

	/**
	 * Shorter form without an IM core; withdrawn-message names then skip the contact lookup and
	 * use the author's name or id.
	 */
	public static String getContent(YWMessage ywMessage, String owerAccount,YWConversationType conversationType) {
		return getContent(ywMessage, owerAccount,conversationType, null);
	}
	/**
	 * 获取内容描述,用来更新session内容
	 *
	 * @param ywMessage
	 * @param owerAccount
	 */
	public static String getContent(YWMessage ywMessage, String owerAccount,YWConversationType conversationType, YWIMCore imCore) {
		// Builds the conversation-list summary for one message. A null message gives "". System
		// group conversations return the raw content, and a non-null text from the injected
		// short-video holder wins over every sub-type rule.
		if (ywMessage == null)
			return "";

		if("sysTribe".equals(ywMessage.getConversationId())){
			return ywMessage.getContent();
		}

		String shortVideoNotificationString = IMQianniuDiCoreHolder.getInstance().getShortVideoNotificationAndConversationContentString(ywMessage, owerAccount, conversationType);
		if(shortVideoNotificationString != null){
			return shortVideoNotificationString;
		} else{
			// The sub-type chooses the text. The first group uses the body's own summary. Fixed
			// labels cover images, audio, location, goods, orders and cards. Dedicated handlers
			// parse the richer kinds. Any code not listed goes to handleUnknownMsg.
			int subType = ywMessage.getSubType();
			if (subType == 0 || subType == -1 || subType == 66
			|| subType == 17 || subType == 67 || subType == 115) {
				return ywMessage.getMessageBody().getSummary();
			} else if (subType == 1 || subType == 6 || subType == 4) {
				return getPicMsgString();
			} else if (subType == 2) {
				return getAudioMsgString();
			} else if (subType == 3) {
				return ShortVideoCoreProcesser.getShortVideoNotificationString();
			} else if (subType == 113) {
				return FileTransferCoreProcesser.getFileTransferNotificationString();
			} else if (subType == 8) {
				return getGeoMsgString();
			} else if (subType == 9) {
				return getGoodsMsgString();
			}
			 else if (subType == 56) {
				return getOrderMsgString();
			} else if (subType == 20) {
				return getCardMsgString();
			} else if (subType == 112 && !ConfigUtils.disableTaoBaoDynamicCardMessage(AccountUtils.addCnhHupanPrefix(owerAccount))) {//为了万能模板消息
				return handleVariableMsg(ywMessage, "");
			} else if(subType == 65 || subType == 211){
				return handleTemplateMsg(ywMessage, "");
			} else if(subType == 52){
				return handleProfileCardMsg(ywMessage, owerAccount,conversationType, imCore);
			} else if(subType == 55){
				return handleShareMsg(ywMessage, "");
			}else if (subType == -4){
				return handleTicketTip(ywMessage);
			}else if(subType == -3){
				return ywMessage.getContent();
			}else if(subType == 65360){
				return handleWithdrawMsg(ywMessage,owerAccount,conversationType,imCore);
			}else if (subType == -6) {
				return handleWeexCardMsg(ywMessage, "");
			} else {
				return handleUnknownMsg(ywMessage);
			}
		}
	}

	/**
	 * Parses the content as JSON. The label is "[displayType]" when the content has one, else the
	 * bundled card label, followed by the display name. A parse exception is logged, and the
	 * passed default ("" from getContent) is returned.
	 */
	private static String handleWeexCardMsg(YWMessage ywMessage, String type) {
		String displayText = type;
		try {
			WeexContent weexContent = JSONWrapper.fromJson(ywMessage.getContent(), WeexContent.class);
			String displayName = "";
			if (weexContent != null && !TextUtils.isEmpty(weexContent.getDisplayName())) {
				displayName = weexContent.getDisplayName();
			}

			String cardMsgString = SysUtil.getApplication().getString(R.string.aliyw_chat_card_msg);
			if (weexContent != null && !TextUtils.isEmpty(weexContent.getDisplayType())) {
				cardMsgString = "[" + weexContent.getDisplayType() + "]";
			}

			displayText = cardMsgString + displayName;
		} catch (Exception e) {
			WxLog.d(TAG, "getContent: " + e);
		}
		return displayText;
	}

	/**
	 * Prefers the downgrade text carried by the message, then the bundled upgrade prompt.
	 */
	private static String handleUnknownMsg(YWMessage ywMessage) {
		YWMessageDegradeInfo degradeInfo = ywMessage.getDegradeInfo();
		if (degradeInfo != null && !TextUtils.isEmpty(degradeInfo.getDegradeMsg())) {
			return degradeInfo.getDegradeMsg();
		}
		return SysUtil.getApplication().getString(R.string.upgrade_version_tips);
	}

	/**
	 * Only AddDynamicMessage instances carry a title here; other message objects give the passed
	 * default.
	 */
	private static String handleVariableMsg(YWMessage ywMessage,String type){
		if(ywMessage instanceof AddDynamicMessage){
			return ((AddDynamicMessage) ywMessage).getTitle();
		}
		return type;
	}

	/**
	 * Uses the summary, then the title if the summary is empty. Non-template objects give the
	 * passed default.
	 */
	private static String handleTemplateMsg(YWMessage ywMessage,String type){
		String str = type;
		if(ywMessage instanceof TemplateMessage){
			TemplateMessage templateMessage = (TemplateMessage) ywMessage;
			str = templateMessage.getSummary();
			if(TextUtils.isEmpty(str)){
				String title = templateMessage.getTitle();
				if(!TextUtils.isEmpty(title)){
					str = title;
				}
			}
		}
		return str;
	}

	/**
	 * owerAccount must be non-null because equals is called on it. For the owner's own withdrawal
	 * a fixed text is used. For anyone else the name tried is the contact show name, then the
	 * author name, then the author id, and it is inserted into the withdrawal template.
	 */
	private static String handleWithdrawMsg(YWMessage ywMessage,String owerAccount,YWConversationType conversationType, YWIMCore imCore){
		String str = "";
		if(owerAccount.equals(ywMessage.getAuthorUserId())){
			str = SysUtil.getApplication().getString(R.string.aliyw_chat_my_withdraw_msg);
		} else {
			//对方的
			//通过ShowName Authname UserId
			String showName = getShowName(ywMessage,conversationType,imCore);
			if(TextUtils.isEmpty(showName)){
				showName = ywMessage.getAuthorUserName();
				if(TextUtils.isEmpty(showName)){
					showName = ywMessage.getAuthorUserId();
				}
			}
			String format = SysUtil.getApplication().getString(R.string.aliyw_chat_target_withdraw_msg);
			str = String.format(format,showName);
		}
		return str;
	}

	/**
	 * Both JSON keys must be present, otherwise the JSONException is swallowed and "" is returned.
	 * For example, drawed_num 2 with has_drawable_ticket true gives the drawn tip formatted with
	 * 2, then ",", the drawable tip and "!". Zero drawn with none drawable gives the no-ticket
	 * text.
	 */
	private static String handleTicketTip(YWMessage ywMessage){
		String jsonString = ywMessage.getMessageBody().getContent();
		StringBuilder sb = new StringBuilder();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			Integer drawedNum = jsonObject.getInt("drawed_num");
			boolean hasDrawableTicket = jsonObject.getBoolean("has_drawable_ticket");
				if(drawedNum > 0 && hasDrawableTicket){
					sb.append(String.format(TicketConstants.DRAWED_TICKET_TIP,drawedNum));
					sb.append(",");
					sb.append(TicketConstants.HAS_DRAWABLE_TICKET_TIP);
					sb.append("!");
				}else if(drawedNum <= 0 && hasDrawableTicket){
					sb.append(TicketConstants.HAS_DRAWABLE_TICKET_TIP);
				}else if(drawedNum> 0 && hasDrawableTicket == false){
					sb.append(String.format(TicketConstants.DRAWED_TICKET_TIP,drawedNum));
				}else{
					sb.append(TicketConstants.NO_EXISIT_TICKET);
				}
		} catch (JSONException e) {
		}
		return sb.toString();
	}

	/**
	 * When the message is not already a ShareMessage, a new one is built with sub-type 55 and
	 * filled by unpacking the body content. The prefix is replaced by the bundled label when both
	 * snsId and feedId are non-zero. Share sub-type 9 shows the text, 10 and 11 show the title,
	 * and anything else shows the upgrade prompt.
	 */
	private static String handleShareMsg(YWMessage ywMessage,final String str){
		ShareMessage shareMessage = new ShareMessage();
		shareMessage.setSubType(55);
		if(ywMessage instanceof ShareMessage){
			shareMessage = (ShareMessage) ywMessage;
		} else {
			shareMessage.setContent(ywMessage.getMessageBody().getContent());
			ShareMsgPacker shareMsgPacker = new ShareMsgPacker(shareMessage);
			shareMsgPacker.unpackData(ywMessage.getMessageBody().getContent());
		}
		long snsId = shareMessage.getSnsId();
		long feedId = shareMessage.getFeedId();
		String str1 = str;
		if(snsId != 0 && feedId != 0){
			str1 = SysUtil.getApplication().getString(R.string.aliyw_chat_weitao);
		}
		String showString = str;
		switch (shareMessage.getShareMsgSubtype()){
			case 9:
				showString = str1 + shareMessage.getText();
				break;
			case 10:
				showString = str1 + shareMessage.getTitle();
				break;
			case 11:
				showString = str1 + shareMessage.getTitle();
				break;
			default:
				showString = SysUtil.getApplication().getString(R.string.upgrade_version_tips);
				break;
		}
		return showString;
	}

	/**
	 * Only when IMChannel reports the Wx app id is the card described; otherwise the
	 * unsupported-type text is returned. Profile type 1 uses the name carried in the card; other
	 * types look the user up by nick, using an empty appKey when imCore is null.
	 */
	private static String handleProfileCardMsg(YWMessage ywMessage,String owerAccount,YWConversationType conversationType,YWIMCore imCore){
		String displayText = "";
		if (IMChannel.isWxAppId()) {
			ProfileCardMessage profileCardMessage = new ProfileCardMessage();
			if(ywMessage instanceof ProfileCardMessage){
				profileCardMessage = (ProfileCardMessage) ywMessage;
			} else {
				profileCardMessage.setSubType(52);
				profileCardMessage.setContent(ywMessage.getMessageBody().getContent());
				ProfileCardMessagePacker messagePacker = new ProfileCardMessagePacker(profileCardMessage);
				messagePacker.unpackData(ywMessage.getMessageBody().getContent());
			}

			String appKey = imCore != null ? imCore.getWxAccount().getLid() : "";
			String profileCardShowName;
			if(profileCardMessage.getProfileType() == 1){
				profileCardShowName = profileCardMessage.getProfileCardShowName();
			}else{
				profileCardShowName = YWDnickUtil.getDnickIfCan(appKey, profileCardMessage.getProfileCardUserId());
			}

			// Sender side: a group conversation inserts only the recommended user's nick. Other
			// conversations insert the conversation peer's nick and the card's show name, in that
			// order. Receiver side uses the author name, or the author id when the name is empty.
			if (TextUtils.equals(ywMessage.getAuthorUserId(), owerAccount)) {
				String currentDisplayText = SysUtil.getApplication().getString(R.string.your_recommend_to_friend);
				if (conversationType == YWConversationType.Tribe) {
					currentDisplayText = SysUtil.getApplication().getString(R.string.your_recommend_to_tribe);
					currentDisplayText = String.format(currentDisplayText, YWDnickUtil.getDnickIfCan(appKey, profileCardMessage.getProfileCardUserId()));
				} else {
					/**
					 * 发送方显示：您推荐给昵称为xxx的好友
					 */
					String conversationIdShowName = YWDnickUtil.getDnickIfCan(appKey, ywMessage.getConversationId());
					currentDisplayText = String.format(currentDisplayText, conversationIdShowName, profileCardShowName);
				}
				displayText = currentDisplayText;
			} else {
				/**
				 * 接收方显示：您的好友XXX向你推荐了【YYY】
				 */
				String recommendToYou = SysUtil.getApplication().getString(R.string.recommend_to_you);
				String authorName = ywMessage.getAuthorUserName();
				if (TextUtils.isEmpty(authorName)) {
					authorName = ywMessage.getAuthorUserId();
				}
				displayText = String.format(recommendToYou, authorName, profileCardShowName);
			}
		} else {
			//阿里家的显示:不支持的信息类型，详情请至手机旺旺查看。
			displayText = SysUtil.getApplication().getString(R.string.aliyw_chat_unsupport_msg_type_tips);
		}
		return displayText;
	}


	/**
	 * 调试阶段检查在主进程
	 */
	public static void checkProcess() {
		// Only active in DEBUG builds. Android names secondary processes with a ':' suffix, so any
		// process name containing ':' throws, while a null name or the main process passes.
		if (IMChannel.DEBUG) {
			String curProcessName = SysUtil
					.getCurProcessName(SysUtil.sApp);
			if (curProcessName == null || !curProcessName.contains(":")) {
				return;
			} else {
				throw new RuntimeException("不能在其他进程调用:"
						+ curProcessName);
			}
		}
	}

	/**
	 * True only when called on the thread owning the main looper.
	 */
	public static boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	/**
	 * Free external storage in whole MB: available blocks times block size, divided by 1024 twice.
	 * The product is computed as a long because blockSize is long. Returns 0 when no card is
	 * available or the query throws.
	 */
	public static long getSDFreeSize() {
		try {
			if (WXFileTools.isSdCardAvailable()) {
				File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				return stat.getAvailableBlocks() * blockSize / 1024 / 1024;
			}
		} catch (Exception e) {
			WxLog.w(TAG, "getSDFreeSize: " + e);
		}
		return 0;
	}

	/**
	 * Suffixes appended to an item URL to record whether the message came from the current user or
	 * from someone else.
	 */
	private static final String ITEM_URL_PREFIX_SELF = "&!@#wxSelfFlag_SELF";
	private static final String ITEM_URL_PREFIX_OTHER = "&!@#wxSelfFlag_OTHER";

	/**
	 * 同 getSpecialItemUrl(itemUrl, bSelfFlag, msg)，但不区分消息
	 */
	public static String getSpecialItemUrl(String itemUrl, boolean bSelfFlag) {
		// Existing markers are stripped first, so re-tagging replaces the mark instead of stacking
		// it. For example, "u" tagged self and then tagged other ends as "u" plus the OTHER
		// marker.
		if (TextUtils.isEmpty(itemUrl))
			return "";
		return getRawItemUrl(itemUrl) + (bSelfFlag ? ITEM_URL_PREFIX_SELF : ITEM_URL_PREFIX_OTHER);
	}

	public static String getSpecialItemUrl(String itemUrl, boolean bSelfFlag,
			YWMessage msg) {
		if (TextUtils.isEmpty(itemUrl))
			return "";

		String defaultItemUrl = getRawItemUrl(itemUrl);

		// msg must be non-null. Its id is appended with the "&!@#" separator before the marker,
		// and getRawItemUrl later strips only the markers, not this id part.
		defaultItemUrl += "&!@#" + msg.getMsgId();

		if (bSelfFlag) {
			defaultItemUrl += ITEM_URL_PREFIX_SELF;
		} else {
			defaultItemUrl += ITEM_URL_PREFIX_OTHER;
		}

		return defaultItemUrl;
	}

	private static String getRawItemUrl(String itemUrl) {
		if (TextUtils.isEmpty(itemUrl))
			return "";

		itemUrl = itemUrl.replace(ITEM_URL_PREFIX_SELF, "");
		itemUrl = itemUrl.replace(ITEM_URL_PREFIX_OTHER, "");

		return itemUrl;
	}

	/**
	 * 从服务器获取appkey对应的prefix
	 */
	public static Map<String, String> getPrefixFromServer(String appKey) {
		// The environment type from the TCMS wrapper picks the base address; daily and test share
		// one base, and pre and any unmatched type share another.
		String urlPrefix = "https://im-rules.daily.example/";

		WXType.WXEnvType wxEnvType = TcmsOperWrapper.getInstance().getWxEnvType();
		if (wxEnvType == WXType.WXEnvType.daily) {
			urlPrefix = "https://im-rules.daily.example/";
		} else if (wxEnvType == WXType.WXEnvType.test) {
			urlPrefix = "https://im-rules.daily.example/";
		} else if (wxEnvType == WXType.WXEnvType.pre) {
			urlPrefix = "https://im-rules.example/";
		} else if (wxEnvType == WXType.WXEnvType.sandbox) {
			urlPrefix = "http://203.0.113.94/";
		} else {
			urlPrefix = "https://im-rules.example/";
		}

		String url = urlPrefix + "getapprule?";
		url += "appkey=" + appKey;

		WxLog.i(TAG, "start getPrefix " + "appkey=" + appKey + " url=" + url);
		HttpChannel instance = HttpChannel.getInstance();
		// A null byte array means the request failed, and an empty map is returned after logging.
		byte[] getapprule = instance.syncGetRequest(url, null);
		JSONArray autorules = null;
		Map<String, String> sAppkey2Tcms = new HashMap<String, String>();
		try {
			if (getapprule == null) {
				WxLog.e(TAG, "get prefix http fail " + url
						+ " ---请确认网络是否正常，比如有无设置代理");
				return sAppkey2Tcms;
			}

			// The map collects the appKey-to-prefix entry when the prefix is non-empty, the
			// server's appid under the key "APPID_FROM_SRV", and each rule's appkey-to-prefix
			// pair.
			JSONObject rootObject = new JSONObject(new String(getapprule,
					"utf-8"));
			String prefix = "";
			if (rootObject.has("prefix")) {
				prefix = rootObject.getString("prefix");
			}

			if (!TextUtils.isEmpty(prefix)) {
				sAppkey2Tcms.put(appKey, prefix);
			}

			if (rootObject.has("appid")) {
				String appid = rootObject.getString("appid");
				sAppkey2Tcms.put("APPID_FROM_SRV", appid);
			} else {
				WxLog.e(TAG, "get appid http fail " + url);
			}

			// getString throws when "rules" is absent. That JSONException is caught, so the method
			// then returns whatever entries were added before it.
			String rules = rootObject.getString("rules");
			// org.json returns the text "null" for a JSON null, so that value is skipped as well
			// as an empty one.
			if (!TextUtils.isEmpty(rules) && !rules.equals("null")) {
				autorules = rootObject.getJSONArray("rules");
			}

			if (autorules != null && autorules.length() > 0) {
				for (int i = 0; i < autorules.length(); i++) {
					JSONObject result = autorules.getJSONObject(i);
					if (result != null && result.getString("appkey") != null) {
						sAppkey2Tcms.put(result.getString("appkey"),
								result.getString("prefix"));
					}
				}
			}
			WxLog.i(TAG, " end getPrefix " + "prefix=" + prefix);
			return sAppkey2Tcms;
		} catch (UnsupportedEncodingException e) {
			WxLog.w(TAG, e);
		} catch (JSONException e) {
			WxLog.w(TAG, e);
		} finally {
			// Runs on every exit path, including the early return for a failed request.
			WxLog.i(TAG, " end getPrefix " + "appKey=" + appKey);
		}

		// 解析失败时到达此处
		WxLog.w(TAG, "prefix is emptry :" + url);

		return sAppkey2Tcms;
	}

	/**
	 * Measures with UNSPECIFIED specs so the view takes its natural size, lays it out at that
	 * size, then returns the drawing cache as the bitmap.
	 */
	public static Bitmap convertViewToBitmap(View view, int bitmapLength) {
		// 下面这行是view的重新设置大小的方法
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/**
	 * 不限宽度
	 */
	public static Drawable generateDrawableByText(String leftTag, String rightTag,
			String tag, TextView textView) {
		return generateDrawableByText(leftTag, rightTag, tag, textView, 0);
	}

	/**
	 * Changes the passed TextView itself: it sets the combined leftTag+tag+rightTag text, a single
	 * line with middle ellipsis, and a maximum width when maxWidth is above zero. It then renders
	 * the view into the returned drawable.
	 */
	public static Drawable generateDrawableByText(String leftTag, String rightTag,
			String tag, TextView textView, int maxWidth) {
		int bitmapLength = tag.length();
		StringBuilder displayText = new StringBuilder();
		displayText.append(leftTag);
		displayText.append(tag);
		displayText.append(rightTag);

		textView.setText(displayText.toString());
		if (maxWidth > 0) {
			textView.setMaxWidth(maxWidth);
		}
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

		Bitmap cacheBitmap = convertViewToBitmap(textView, bitmapLength);
		return new BitmapDrawable(cacheBitmap);
	}

	/**
	 * Sizes strictly above 1 MB use megabytes with two decimals rounded up. For example, 1,572,864
	 * bytes gives "1.5M", while exactly 1,048,576 gives 1.0, is not above 1, and becomes
	 * "1024.0K".
	 */
	public static String bytes2KOrM(long data) {
		BigDecimal fileSize = new BigDecimal(data);
		BigDecimal sizeOfMB = new BigDecimal(1024 * 1024);
		float fileSizeM = fileSize.divide(sizeOfMB, 2,
				BigDecimal.ROUND_UP).floatValue();
		if (fileSizeM > 1) {
			return fileSizeM + "M";
		} else {
			BigDecimal sizeOfKB = new BigDecimal(1024);
			float fileSizeK = fileSize.divide(sizeOfKB, 2, BigDecimal.ROUND_UP)
					.floatValue();
			return fileSizeK + "K";
		}
	}

	/**
	 * Rounds down to the given decimal places, and the threshold is at least 1 MB. For example,
	 * 1,048,576 gives "1.0MB" and 524,288 with zero KB places gives "512.0KB".
	 */
	public static String bytes2KOrM(long data, int kRemainLength, int mRemainLength) {
		BigDecimal fileSize = new BigDecimal(data);
		BigDecimal sizeOfMB = new BigDecimal(1024 * 1024);
		float fileSizeM = fileSize.divide(sizeOfMB, mRemainLength,
				BigDecimal.ROUND_DOWN).floatValue();
		if (fileSizeM >= 1) {
			return fileSizeM + "MB";
		} else {
			BigDecimal sizeOfKB = new BigDecimal(1024);
			float fileSizeK = fileSize.divide(sizeOfKB, kRemainLength,
					BigDecimal.ROUND_DOWN).floatValue();
			return fileSizeK + "KB";
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel; at density
		// 1.5, 3 dp gives 4.5 + 0.5 = 5 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction; at density 2.0, 5 px gives 2.5 + 0.5 = 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获取pageName
	 *
	 * @param activity
	 */
	public static String getActivityPageName(Activity activity) {
		// Drops a trailing "activity" in any letter case, so ChatActivity becomes "Chat"; a null
		// activity gives null.
		if (activity != null) {
			String shortClazzName = activity.getClass().getSimpleName();
			if (shortClazzName != null
					&& shortClazzName.toLowerCase().endsWith("activity")) {
				shortClazzName = shortClazzName.substring(0,
						shortClazzName.length() - "activity".length());
			}
			return shortClazzName;
		}
		return null;
	}
	/**
	 * Matches 11-digit numbers starting with 1 followed by 3, 5 or 8, optionally preceded by 86,
	 * only when no other digit touches either end.
	 */
	private  static final Pattern pattern = Pattern
			.compile("(?<!\\d)(?:(?:1[358]\\d{9})|(?:861[358]\\d{9}))(?!\\d)");



	public static boolean isHasUseridContact(IYWContact contact) {
		return contact == null ? false : !TextUtils.isEmpty(contact.getUserId());
	}

	public static boolean isHasAppkeyContact(IYWContact contact) {
		return contact == null ? false : !TextUtils.isEmpty(contact.getAppKey());
	}

	/**
	 * The user id is checked before the app key. Debug builds throw on the first missing field;
	 * release builds log it with the caller's stack and return false.
	 */
	public static boolean dealIfNotHasUseridAndAppkeyContact(IYWContact contact) {
		if (!IMUtil.isHasUseridContact(contact)) {
			if (SysUtil.isDebug()) {
				throw new RuntimeException("contact.userid can't be empty !");
			} else {
				WxLog.w(TAG, "contact.userid can't be empty !" + SysUtil.getCallStack(1,"android."));
				return false;
			}
		}
		if (!IMUtil.isHasAppkeyContact(contact)) {
			if (SysUtil.isDebug()) {
				throw new RuntimeException("contact.appkey can't be empty !");
			} else {
				WxLog.w(TAG, "contact.appkey can't be empty !" + SysUtil.getCallStack(1, "android."));
				return false;
			}
		}

		return true;
	}


	/**
	 * ASCII letters only; accented and full-width letters return false.
	 */
	public static final boolean isEnglishOnly(char c) {
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return true;
		} else{
			return false;
		}
	}
	/**
	 * 检查是否为非中文字符
	 * @param c
	 */
	public static final boolean isSpecialOnly(char c) {
		if (isChinese(c)) {
			return false;
		} else {
			return true;
		}
	}

	public static  boolean isChinese(char c) {
		// Tests only the range 0x4E00 to 0x9FA5 of the CJK Unified Ideographs block.
		if ((int) c >= 0x4E00 && (int) c <= 0x9FA5) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * json字符串美化
	 * @param jsonStr
	 */
	public static CharSequence formatJsonString(CharSequence jsonStr){
		// Adds one tab of indent per open bracket and removes one per closing bracket. For
		// example, "{a:1,b:2}" becomes "\n{\n\ta:1,\n\tb:2\n}".
		SpannableStringBuilder builder = new SpannableStringBuilder();
		String rootTab = "" ;
		char tmp ;
		for (int i = 0; i < jsonStr.length(); i ++) {
			tmp = jsonStr.charAt(i) ;
			if (tmp == '{'||tmp == '['){
				builder.append("\n"+rootTab+tmp+"\n");
				rootTab = rootTab +"\t" ;
				builder.append(rootTab) ;
			} else if(tmp == '}' || tmp == ']'){
				rootTab = rootTab.replaceFirst("\t", "") ;
				builder.append("\n"+rootTab+tmp) ;
			} else if(tmp == ','){
				builder.append(tmp+"\n"+rootTab) ;
			}else {
				builder.append(tmp) ;
			}
		}
		return builder ;
	}


	/**
	 * CopyOnWriteArrayList先转为数组排序，再逐个写回
	 */
	public static <E> void sortList(List<E> list, Comparator<E> c) {
		// The exact class is compared, so subclasses take the Collections.sort path. A
		// CopyOnWriteArrayList's iterators reject set, so the list is sorted as an array and
		// written back index by index, and each set copies the backing array.
		if (list.getClass() == CopyOnWriteArrayList.class) {
			Object[] array = list.toArray();
			Arrays.sort(array, (Comparator) c);
			for (int i = 0; i < array.length; i++) {
				list.set(i, (E) array[i]);
			}
		} else {
			Collections.sort(list, c);
		}
	}

	/**
	 * 判断IM消息超时
	 *
	 * @param currentmills
	 * @param ywmessage
	 */
	public static boolean isMsgSendTimeOut(long currentmills, YWMessage ywmessage) {
		// Integer division truncates to whole seconds, so a gap of 120,999 ms counts as 120 and is
		// not yet a timeout; only more than 120 seconds is.
		long deltaSecond = (currentmills - ywmessage.getTimeInMillisecond()) / 1000;
		// 设置消息超时时间
		if (deltaSecond > 120) {
			return true;
		}
		return false;
	}

	/**
	 * 复制List返回副本
	 */
	public static List getCopyedList(List list,Object sync) {
		// The copy is only consistent if every writer to list locks the same sync object.
		synchronized(sync) {
			List copyList = new ArrayList();
			copyList.addAll(list);
			return copyList;
		}
	}
}
