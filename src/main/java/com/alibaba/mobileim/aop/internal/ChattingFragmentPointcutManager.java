/*
 * Gives the chatting fragment one object to ask for every customizable behaviour of the chat
 * screen. The fragment is stored as the pointcut through the PointcutManager constructor. Each
 * call reads the current advice again with getAdvices(), so a later registration takes effect on
 * the next call. Some dispatches pass the stored fragment to the advice, while others pass the
 * fragment the caller supplies.
 */
package com.alibaba.mobileim.aop.internal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.aop.pointcuts.chatting.*;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;

import java.util.List;

/**
 * 聊天界面的定制管理。每个切点方法从getAdvices()取定制类，只有它实现了对应的chatting切面接口时才交给它处理；
 * 否则返回SDK默认值（null、0、false、空串或传入的默认值），或者什么都不做。
 * 没有对应切面接口的方法总是返回默认值。
 */
public class ChattingFragmentPointcutManager extends PointcutManager<Fragment> {

	/**
	 * The fragment becomes the pointcut field, which is used by the dispatches that take no
	 * fragment argument.
	 */
	public ChattingFragmentPointcutManager(Fragment pointcut) {
		super(pointcut);
	}

	/**
	 * Passes the stored fragment rather than a parameter; false reports the click as not handled.
	 */
	public boolean onUrlClick(YWMessage msg, String url, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof OnUrlClickChattingAdvice) {
			return ((OnUrlClickChattingAdvice) advice).onUrlClick(pointcut, msg, url, conversation);
		}
		return false;
	}

	/**
	 * Goes to OnEventAdvice, the same interface that covers the send-button, long-press menu and
	 * offline-send events below.
	 */
	public boolean onUpgradeClick(Fragment fragment, YWMessage msg, String upgradeUrl, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof OnEventAdvice) {
			return ((OnEventAdvice) advice).onUpgradeClick(fragment, msg, upgradeUrl, conversation);
		}
		return false;
	}

	/**
	 * Only OnNumberClickAdvice is consulted; sourceView and isLeft pass through unchanged.
	 */
	public boolean onNumberClick(Activity activity, String number, View sourceView, boolean isLeft) {
		Advice advice = getAdvices();
		if (advice instanceof OnNumberClickAdvice) {
			return ((OnNumberClickAdvice) advice).onNumberClick(activity, number, sourceView, isLeft);
		}
		return false;
	}

	public boolean onEmailClick(Activity activity, String email, View clickView) {
		Advice advice = getAdvices();
		if (advice instanceof OnEmailClickAdvice) {
			return ((OnEmailClickAdvice) advice).onEmailClick(activity, email, clickView);
		}
		return false;
	}

	/**
	 * Always null: no advice interface is consulted for the title view, and the three methods that
	 * follow are fixed in the same way.
	 */
	public View getCustomTitleView(YWConversation conversation) {
		return null;
	}

	public boolean needHideTitleView(Fragment fragment, YWConversation conversation) {
		return false;
	}

	public View getCustomAdvancedTitleView(YWConversation conversation, Intent intent) {
		return null;
	}

	public View getCustomSelfHelpMenu(Fragment fragment, YWConversation conversation) {
		return null;
	}

	/**
	 * Hands the SDK's bar items to the advice and returns its list; without that advice the result
	 * is null, not the barItems passed in.
	 */
	public List<ReplyBarItem> getCustomReplyBarItemList(YWConversation conversation, List<ReplyBarItem> barItems) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarItemAdvice) {
			return ((CustomChattingReplyBarItemAdvice) advice).getCustomReplyBarItemList(pointcut, conversation, barItems);
		}
		return null;
	}

	/**
	 * Always null; custom item lists come only through getCustomReplyBarItemList.
	 */
	public List<ReplyBarItem> getReplyBarItems(YWConversation conversation) {
		return null;
	}

	/**
	 * Defaults to true, unlike most boolean checks here, so the default items count as shown when
	 * there is no advice.
	 */
	public boolean showDefaultBarItems(YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarItemAdvice) {
			return ((CustomChattingReplyBarItemAdvice) advice).showDefaultBarItems(conversation);
		}
		return true;
	}

	/**
	 * Passes the stored fragment, not a caller's; this is a no-op without
	 * CustomChattingReplyBarItemAdvice.
	 */
	public void onReplyBarItemClick(ReplyBarItem item, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarItemAdvice) {
			((CustomChattingReplyBarItemAdvice) advice).onReplyBarItemClick(pointcut, item, conversation);
		}
	}

	/**
	 * Null means there is no replacement item; the album getter below follows the same rule.
	 */
	public ReplyBarItem getCustomPhotoReplyBarItem() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarItemAdvice) {
			return ((CustomChattingReplyBarItemAdvice) advice).getCustomPhotoReplyBarItem();
		}
		return null;
	}

	public ReplyBarItem getCustomAlbumReplyBarItem() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarItemAdvice) {
			return ((CustomChattingReplyBarItemAdvice) advice).getCustomAlbumReplyBarItem();
		}
		return null;
	}

	/**
	 * Only CustomOpenH5PageAdvice can open the page; without it nothing happens, whatever the url.
	 */
	public void openH5Page(String url, boolean needLogin) {
		Advice advice = getAdvices();
		if (advice instanceof CustomOpenH5PageAdvice) {
			((CustomOpenH5PageAdvice) advice).openH5Page(pointcut, url, needLogin);
		}
	}

	/**
	 * The callback is forwarded untouched; without the advice it is never invoked and false is
	 * returned.
	 */
	public boolean clickTemplateContent(Fragment fragment, String msgContent, boolean isSentBySelf, View sourceView, IWxCallback iwxCallback) {
		Advice advice = getAdvices();
		if (advice instanceof CustomTemplateMessageClickAdvice) {
			return ((CustomTemplateMessageClickAdvice) advice).clickTemplateContent(fragment, msgContent, isSentBySelf, sourceView, iwxCallback);
		}
		return false;
	}

	/**
	 * Shares CustomOpenH5PageAdvice with openH5Page and passes the stored fragment; the result is
	 * false without it.
	 */
	public boolean needLogin(WebView webView) {
		Advice advice = getAdvices();
		if (advice instanceof CustomOpenH5PageAdvice) {
			return ((CustomOpenH5PageAdvice) advice).needLogin(pointcut, webView);
		}
		return false;
	}

	/**
	 * The bubble background getters from here on read CustomChattingBubbleStyleAdvice; 0, which is
	 * not a valid resource id, stands for no custom background.
	 */
	public int getMsgBackgroundResId(YWConversation conversation, YWMessage msg, boolean isLeft) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingBubbleStyleAdvice) {
			return ((CustomChattingBubbleStyleAdvice) advice).getMsgBackgroundResId(conversation, msg, isLeft);
		}
		return 0;
	}

	/**
	 * Always 0: goods-item bubbles have no advice path here.
	 */
	public int getTBGoodsItemMsgBackgroundResId(YWConversation conversation, YWMessage msg, boolean isLeft) {
		return 0;
	}

	public int getLeftTextMsgBackgroundResId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingBubbleStyleAdvice) {
			return ((CustomChattingBubbleStyleAdvice) advice).getLeftTextMsgBackgroundResId();
		}
		return 0;
	}

	public int getLeftImageMsgBackgroundResId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingBubbleStyleAdvice) {
			return ((CustomChattingBubbleStyleAdvice) advice).getLeftImageMsgBackgroundResId();
		}
		return 0;
	}

	/**
	 * The geo and custom variants pass the conversation to the advice; the text and image variants
	 * take no arguments.
	 */
	public int getLeftGeoMsgBackgroundResId(YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingBubbleStyleAdvice) {
			return ((CustomChattingBubbleStyleAdvice) advice).getLeftGeoMsgBackgroundResId(conversation);
		}
		return 0;
	}

	public int getLeftCustomMsgBackgroundResId(YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingBubbleStyleAdvice) {
			return ((CustomChattingBubbleStyleAdvice) advice).getLeftCustomMsgBackgroundResId(conversation);
		}
		return 0;
	}

	public int getRightTextMsgBackgroundResId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingBubbleStyleAdvice) {
			return ((CustomChattingBubbleStyleAdvice) advice).getRightTextMsgBackgroundResId();
		}
		return 0;
	}

	public int getRightImageMsgBackgroundResId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingBubbleStyleAdvice) {
			return ((CustomChattingBubbleStyleAdvice) advice).getRightImageMsgBackgroundResId();
		}
		return 0;
	}

	public int getRightGeoMsgBackgroundResId(YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingBubbleStyleAdvice) {
			return ((CustomChattingBubbleStyleAdvice) advice).getRightGeoMsgBackgroundResId(conversation);
		}
		return 0;
	}

	public int getRightCustomMsgBackgroundResId(YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingBubbleStyleAdvice) {
			return ((CustomChattingBubbleStyleAdvice) advice).getRightCustomMsgBackgroundResId(conversation);
		}
		return 0;
	}

	/**
	 * Paired with getRoundRadiusDps; both read the same bubble advice and give false and 0 without
	 * it.
	 */
	public boolean needRoundChattingImage() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingBubbleStyleAdvice) {
			return ((CustomChattingBubbleStyleAdvice) advice).needRoundChattingImage();
		}
		return false;
	}

	/**
	 * The radius is the advice's value in dp; it is 0 when there is no advice.
	 */
	public float getRoundRadiusDps() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingBubbleStyleAdvice) {
			return ((CustomChattingBubbleStyleAdvice) advice).getRoundRadiusDps();
		}
		return 0;
	}

	/**
	 * The view comes from CustomMessageViewWithoutHeadAdvice, but the click handlers below read
	 * CustomMessageAdvice, so one advice supplies both only if it implements both interfaces.
	 */
	public View getCustomMessageView(Fragment fragment, YWMessage msg) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageViewWithoutHeadAdvice) {
			return ((CustomMessageViewWithoutHeadAdvice) advice).getCustomMessageView(fragment, msg);
		}
		return null;
	}

	public void onCustomMessageClick(Fragment fragment, YWMessage msg) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageAdvice) {
			((CustomMessageAdvice) advice).onCustomMessageClick(fragment, msg);
		}
	}

	/**
	 * Forwards to the advice's onCustomMessageLongClick.
	 */
	public void onCustomMesageLongClick(Fragment fragment, YWMessage msg) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageAdvice) {
			((CustomMessageAdvice) advice).onCustomMessageLongClick(fragment, msg);
		}
	}

	/**
	 * The geo view, like the custom message view, comes from the without-head interface.
	 */
	public View getCustomGeoMessageView(Fragment fragment, YWMessage msg) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageViewWithoutHeadAdvice) {
			return ((CustomMessageViewWithoutHeadAdvice) advice).getCustomGeoMessageView(fragment, msg);
		}
		return null;
	}

	public void onGeoMessageClick(Fragment fragment, YWMessage msg) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageAdvice) {
			((CustomMessageAdvice) advice).onGeoMessageClick(fragment, msg);
		}
	}

	public void onGeoMessageLongClick(Fragment fragment, YWMessage msg) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageAdvice) {
			((CustomMessageAdvice) advice).onGeoMessageLongClick(fragment, msg);
		}
	}

	/**
	 * The fast-reply and record hooks use CustomChattingReplyBarItemAdvice2, which is separate
	 * from the reply-bar item advice above; 0 means no custom icon.
	 */
	public int getFastReplyResId(YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarItemAdvice2) {
			return ((CustomChattingReplyBarItemAdvice2) advice).getFastReplyResId(conversation);
		}
		return 0;
	}

	/**
	 * False reports the click as not handled by the advice; onRecordItemClick follows the same
	 * rule.
	 */
	public boolean onFastReplyClick(Fragment fragment, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarItemAdvice2) {
			return ((CustomChattingReplyBarItemAdvice2) advice).onFastReplyClick(fragment, conversation);
		}
		return false;
	}

	public int getRecordResId(YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarItemAdvice2) {
			return ((CustomChattingReplyBarItemAdvice2) advice).getRecordResId(conversation);
		}
		return 0;
	}

	public boolean onRecordItemClick(Fragment fragment, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarItemAdvice2) {
			return ((CustomChattingReplyBarItemAdvice2) advice).onRecordItemClick(fragment, conversation);
		}
		return false;
	}

	/**
	 * The typed text is passed as given; true from the advice reports the send as handled.
	 */
	public boolean onSendButtonClick(Fragment fragment, YWConversation conversation, String text) {
		Advice advice = getAdvices();
		if (advice instanceof OnEventAdvice) {
			return ((OnEventAdvice) advice).onSendButtonClick(fragment, conversation, text);
		}
		return false;
	}

	/**
	 * Always false: touch events are never consumed here.
	 */
	public boolean onChattingTouchEvent(Fragment fragment, YWConversation conversation, MotionEvent event) {
		return false;
	}

	/**
	 * Short and long message clicks both come from CustomMessageClickAdvice.
	 */
	public boolean onMessageClick(Fragment fragment, YWMessage msg) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageClickAdvice) {
			return ((CustomMessageClickAdvice) advice).onMessageClick(fragment, msg);
		}
		return false;
	}

	public boolean onMessageLongClick(Fragment fragment, YWMessage msg) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageClickAdvice) {
			return ((CustomMessageClickAdvice) advice).onMessageLongClick(fragment, msg);
		}
		return false;
	}

	/**
	 * Nothing is returned, so any change the advice makes can reach the caller only through
	 * menuList itself.
	 */
	public void onMessageLongClickForShowMenu(Fragment fragment, YWMessage msg, List<String> menuList) {
		Advice advice = getAdvices();
		if (advice instanceof OnEventAdvice) {
			((OnEventAdvice) advice).onMessageLongClickForShowMenu(fragment, msg, menuList);
		}
	}

	public boolean onMessageMenuClick(Fragment fragment, YWMessage msg, String item) {
		Advice advice = getAdvices();
		if (advice instanceof OnEventAdvice) {
			return ((OnEventAdvice) advice).onMessageMenuClick(fragment, msg, item);
		}
		return false;
	}

	/**
	 * Empty, as are onFragmentInit and onFragmentDestory.
	 */
	public void loadAsyncTask() {
	}

	public void onFragmentInit(Fragment fragment, YWConversation conversation) {
	}

	/**
	 * Lifecycle advice reaches only onStart, onActivityCreated, onResume, onDestroy and this
	 * back-press hook; the other lifecycle methods here are empty.
	 */
	public boolean onBackPressed(Fragment fragment) {
		Advice advice = getAdvices();
		if (advice instanceof CustomFragmentLifeCycleAdvice) {
			return ((CustomFragmentLifeCycleAdvice) advice).onBackPressed(fragment);
		}
		return false;
	}

	/**
	 * Both chatting background getters always return 0, meaning no custom background.
	 */
	public int getChattingBackgroundResId() {
		return 0;
	}

	public int getChattingBackgroundColorId() {
		return 0;
	}

	public void onFragmentDestory() {
	}

	/**
	 * beforeSendMessage and afterSendMessage both use CustomerReplyBarSenderMessageAdvice; without
	 * it both are no-ops.
	 */
	public void beforeSendMessage(YWConversation conversation, YWMessage message) {
		Advice advice = getAdvices();
		if (advice instanceof CustomerReplyBarSenderMessageAdvice) {
			((CustomerReplyBarSenderMessageAdvice) advice).beforeSendMessage(conversation, message);
		}
	}

	public void afterSendMessage(YWConversation conversation, YWMessage message) {
		Advice advice = getAdvices();
		if (advice instanceof CustomerReplyBarSenderMessageAdvice) {
			((CustomerReplyBarSenderMessageAdvice) advice).afterSendMessage(conversation, message);
		}
	}

	/**
	 * Always 0; its companion onCustomBottomLayoutInflated is empty.
	 */
	public int getCustomBottomLayoutId(Fragment fragment, YWConversation conversation, Intent intent) {
		return 0;
	}

	public void onCustomBottomLayoutInflated(Fragment fragment, YWConversation conversation, View resultView) {
	}

	public void onStart(Fragment fragment, Intent intent, ChattingDetailPresenter presenter) {
		Advice advice = getAdvices();
		if (advice instanceof CustomFragmentLifeCycleAdvice) {
			((CustomFragmentLifeCycleAdvice) advice).onStart(fragment, intent, presenter);
		}
	}

	/**
	 * Both init notifications carrying IMChattingBizService are no-ops.
	 */
	public void onInitFinished(IMChattingBizService service) {
	}

	public void onInitStarted(IMChattingBizService service) {
	}

	/**
	 * No custom fragment view: null for the view, and false for whether to use one.
	 */
	public View getChattingFragmentCustomViewAdvice(Fragment fragment, Intent intent) {
		return null;
	}

	public boolean isUseChattingCustomViewAdvice(Fragment fragment, Intent intent) {
		return false;
	}

	/**
	 * URL cards: getGoodsInfoFromUrl and getCustomUrlView both use CustomUrlViewAdvice and return
	 * null without it.
	 */
	public GoodsInfo getGoodsInfoFromUrl(Fragment fragment, YWMessage msg, String url, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomUrlViewAdvice) {
			return ((CustomUrlViewAdvice) advice).getGoodsInfoFromUrl(fragment, msg, url, conversation);
		}
		return null;
	}

	public View getCustomUrlView(Fragment fragment, YWMessage msg, String url, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomUrlViewAdvice) {
			return ((CustomUrlViewAdvice) advice).getCustomUrlView(fragment, msg, url, conversation);
		}
		return null;
	}

	public View getCustomMessageViewWithoutHead(Fragment fragment, YWMessage msg, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageViewWithoutHeadAdvice) {
			return ((CustomMessageViewWithoutHeadAdvice) advice).getCustomMessageViewWithoutHead(fragment, msg, conversation);
		}
		return null;
	}

	/**
	 * False means in-call mode is not requested for the message.
	 */
	public boolean useInCallMode(Fragment fragment, YWMessage msg) {
		Advice advice = getAdvices();
		if (advice instanceof CustomAudioModeAdvice) {
			return ((CustomAudioModeAdvice) advice).useInCallMode(fragment, msg);
		}
		return false;
	}

	/**
	 * The image preview hooks, including getMenuList, onItemClick and getImageSavePath, share
	 * CustomImagePreviewTitleAdvice.
	 */
	public boolean onImagePreviewTitleButtonClick(Fragment fragment, Drawable drawable, YWMessage msg) {
		Advice advice = getAdvices();
		if (advice instanceof CustomImagePreviewTitleAdvice) {
			return ((CustomImagePreviewTitleAdvice) advice).onImagePreviewTitleButtonClick(fragment, drawable, msg);
		}
		return false;
	}

	/**
	 * Without advice, the fallback returns customMenu unchanged: a list of two items comes back as
	 * the same two items.
	 */
	public List<String> getMenuList(List<String> customMenu, IYWContact contact, YWMessage msg) {
		Advice advice = getAdvices();
		if (advice instanceof CustomImagePreviewTitleAdvice) {
			return ((CustomImagePreviewTitleAdvice) advice).getMenuList(customMenu, contact, msg);
		}
		return customMenu;
	}

	/**
	 * Returns the advice's handled flag for the chosen menu and title; the result is false without
	 * it.
	 */
	public boolean onItemClick(IYWContact contact, YWMessage msg, String menu, String title) {
		Advice advice = getAdvices();
		if (advice instanceof CustomImagePreviewTitleAdvice) {
			return ((CustomImagePreviewTitleAdvice) advice).onItemClick(contact, msg, menu, title);
		}
		return false;
	}

	/**
	 * Empty: the system tips layout is left untouched.
	 */
	public void configureChattingSystemTipsLayout(Fragment fragment, BaseAdapter baseAdapter, YWMessage msg, YWConversation conversation, View contentLayout) {
	}

	public boolean onBuyGoodsClick(Fragment fragment, String url, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof OnBuyGoodsClickAdvice) {
			return ((OnBuyGoodsClickAdvice) advice).onBuyGoodsClick(fragment, url, conversation);
		}
		return false;
	}

	/**
	 * The four open-chatting hooks all use CustomSendMessageWhenOpenChattingAdvice and return null
	 * without it, so no message is supplied.
	 */
	public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation mConversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomSendMessageWhenOpenChattingAdvice) {
			return ((CustomSendMessageWhenOpenChattingAdvice) advice).messageToSendWhenOpenChatting(fragment, mConversation);
		}
		return null;
	}

	public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation mConversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomSendMessageWhenOpenChattingAdvice) {
			return ((CustomSendMessageWhenOpenChattingAdvice) advice).ywMessageToSendWhenOpenChatting(fragment, mConversation);
		}
		return null;
	}

	/**
	 * isBeforebeSend is forwarded unchanged to the matching advice overload.
	 */
	public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation mConversation, boolean isBeforebeSend) {
		Advice advice = getAdvices();
		if (advice instanceof CustomSendMessageWhenOpenChattingAdvice) {
			return ((CustomSendMessageWhenOpenChattingAdvice) advice).ywMessageToSendWhenOpenChatting(fragment, mConversation, isBeforebeSend);
		}
		return null;
	}

	/**
	 * isSendInOnResume and timeout are forwarded as given; the timeout is not checked here.
	 */
	public List<YWMessage> messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation, boolean isSendInOnResume, long timeout) {
		Advice advice = getAdvices();
		if (advice instanceof CustomSendMessageWhenOpenChattingAdvice) {
			return ((CustomSendMessageWhenOpenChattingAdvice) advice).messageToSendWhenOpenChatting(fragment, conversation, isSendInOnResume, timeout);
		}
		return null;
	}

	/**
	 * Returns "" instead of null without CustomChattingCommonTips, so the caller always gets a
	 * non-null string.
	 */
	public String getTipsForSendingMsgToBlackContact(Fragment fragment, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingCommonTips) {
			return ((CustomChattingCommonTips) advice).getTipsForSendingMsgToBlackContact(fragment, conversation);
		}
		return "";
	}

	/**
	 * Falls back to defaultTimeStr: a caller's "10:30" is returned as is when there is no tips
	 * advice.
	 */
	public String getCustomTimeString(Fragment fragment, YWConversation conversation, long time, String defaultTimeStr) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingCommonTips) {
			return ((CustomChattingCommonTips) advice).getCustomTimeString(fragment, conversation, time, defaultTimeStr);
		}
		return defaultTimeStr;
	}

	/**
	 * Defaults to the empty string, like the black-contact tip.
	 */
	public String getSystemMessageContent(Fragment fragment, YWConversation conversation, String type) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingCommonTips) {
			return ((CustomChattingCommonTips) advice).getSystemMessageContent(fragment, conversation, type);
		}
		return "";
	}

	/**
	 * OnEventAdvice decides whether an offline send is handled; the result is false otherwise.
	 */
	public boolean onSendMessageOffline(Fragment fragment, YWConversation conversation, YWMessage msg) {
		Advice advice = getAdvices();
		if (advice instanceof OnEventAdvice) {
			return ((OnEventAdvice) advice).onSendMessageOffline(fragment, conversation, msg);
		}
		return false;
	}

	public String getImageSavePath(Fragment fragment, YWMessage msg) {
		Advice advice = getAdvices();
		if (advice instanceof CustomImagePreviewTitleAdvice) {
			return ((CustomImagePreviewTitleAdvice) advice).getImageSavePath(fragment, msg);
		}
		return null;
	}

	/**
	 * The left and right row hooks hand the finished item layout to the bubble advice; both are
	 * no-ops without it.
	 */
	public void modifyLeftItemParentViewAfterSetValue(YWMessage msg, RelativeLayout relativeLayout, Fragment fragment, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingBubbleStyleAdvice) {
			((CustomChattingBubbleStyleAdvice) advice).modifyLeftItemParentViewAfterSetValue(msg, relativeLayout, fragment, conversation);
		}
	}

	public void modifyRightItemParentViewAfterSetValue(YWMessage msg, RelativeLayout relativeLayout, Fragment fragment, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingBubbleStyleAdvice) {
			((CustomChattingBubbleStyleAdvice) advice).modifyRightItemParentViewAfterSetValue(msg, relativeLayout, fragment, conversation);
		}
	}

	/**
	 * Empty: the reply bar's visibility is not changed here.
	 */
	public void setChattingReplyBarVisibility(int visibility) {
	}

	/**
	 * Without CustomMessageAdvice there are 0 extra view types, and getCustomViewType returns -1
	 * for every message.
	 */
	public int getCustomViewTypeCount() {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageAdvice) {
			return ((CustomMessageAdvice) advice).getCustomViewTypeCount();
		}
		return 0;
	}

	/**
	 * Returns the advice's placement value for the message, or 0.
	 */
	public int getMessageShowAtLeftOrRight(Fragment fragment, YWMessage msg, YWConversation conversation, String loginId) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageAdvice) {
			return ((CustomMessageAdvice) advice).getMessageShowAtLeftOrRight(fragment, msg, conversation, loginId);
		}
		return 0;
	}

	public int getCustomViewType(YWMessage msg) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageAdvice) {
			return ((CustomMessageAdvice) advice).getCustomViewType(msg);
		}
		return -1;
	}

	/**
	 * needHideHead and needHideName are asked per view type; both return false without advice.
	 */
	public boolean needHideHead(int viewType) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageAdvice) {
			return ((CustomMessageAdvice) advice).needHideHead(viewType);
		}
		return false;
	}

	public boolean needHideName(int viewType) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageAdvice) {
			return ((CustomMessageAdvice) advice).needHideName(viewType);
		}
		return false;
	}

	/**
	 * convertView and the head parser are forwarded unchanged; the result is null without advice.
	 */
	public View getCustomView(Fragment fragment, YWMessage msg, View convertView, int customViewType, ContactHeadParser contactHeadLoadHelper) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageAdvice) {
			return ((CustomMessageAdvice) advice).getCustomView(fragment, msg, convertView, customViewType, contactHeadLoadHelper);
		}
		return null;
	}

	public void onDestroy(Fragment fragment, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomFragmentLifeCycleAdvice) {
			((CustomFragmentLifeCycleAdvice) advice).onDestroy(fragment, conversation);
		}
	}

	public void onStop(Fragment fragment, YWConversation conversation) {
	}

	/**
	 * Empty: the reply bar is not customized at init.
	 */
	public void initChattingReplyBar(Fragment fragment, View replyBar, YWConversation conversation) {
	}

	public void onActivityCreated(Bundle savedInstanceState, Fragment fragment, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomFragmentLifeCycleAdvice) {
			((CustomFragmentLifeCycleAdvice) advice).onActivityCreated(savedInstanceState, fragment, conversation);
		}
	}

	public void onResume(Fragment fragment, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomFragmentLifeCycleAdvice) {
			((CustomFragmentLifeCycleAdvice) advice).onResume(fragment, conversation);
		}
	}

	public void hideChattingReplyBarShowMenuButton() {
	}

	public void showChattingReplyBarShowMenuButton() {
	}

	/**
	 * This overload is empty; the overload further down that takes a message list is the one that
	 * reaches advice.
	 */
	public void onActivityResult(Fragment fragment, YWConversation conversation, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * No custom reply bar view is ever returned.
	 */
	public View getCustomReplyBarView(Fragment fragment, YWConversation conversation) {
		return null;
	}

	/**
	 * The reply bar's visibility, sizes and backgrounds come from CustomChattingReplyBarAdvice,
	 * defaulting to false and 0.
	 */
	public boolean needHideChattingReplyBar() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarAdvice) {
			return ((CustomChattingReplyBarAdvice) advice).needHideChattingReplyBar();
		}
		return false;
	}

	public boolean needHideFaceView() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarAdvice) {
			return ((CustomChattingReplyBarAdvice) advice).needHideFaceView();
		}
		return false;
	}

	/**
	 * Always false: unlike the face and voice views, the expand view is never hidden here.
	 */
	public boolean needHideExpandView(Fragment fragment, YWConversation conversation) {
		return false;
	}

	public boolean needHideVoiceView() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarAdvice) {
			return ((CustomChattingReplyBarAdvice) advice).needHideVoiceView();
		}
		return false;
	}

	/**
	 * The conversation is ignored, so the answer is the same for every chat.
	 */
	public boolean needHideChattingReplyBar(YWConversation conversation) {
		return needHideChattingReplyBar();
	}

	/**
	 * 0 means no custom height; the edit-text height getter below uses the same convention.
	 */
	public int getCustomChattingReplyBarHeight() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarAdvice) {
			return ((CustomChattingReplyBarAdvice) advice).getCustomChattingReplyBarHeight();
		}
		return 0;
	}

	public int getCustomChattingInputEditTextHeight() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarAdvice) {
			return ((CustomChattingReplyBarAdvice) advice).getCustomChattingInputEditTextHeight();
		}
		return 0;
	}

	/**
	 * 发送按钮出现时要隐藏的ReplyBar插件序号，3表示不隐藏插件（显示录音按钮）。
	 * CustomChattingReplyBarAdvice给出的是View而不是序号，这里不采用。
	 */
	public int getGoneViewWhenSendBtnVisible() {
		return 3;
	}

	/**
	 * The four text color getters use CustomChattingTextColorAdvice; 0 means no custom color.
	 */
	public int getCustomLeftTextColorId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingTextColorAdvice) {
			return ((CustomChattingTextColorAdvice) advice).getCustomLeftTextColorId();
		}
		return 0;
	}

	public int getCustomRightTextColorId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingTextColorAdvice) {
			return ((CustomChattingTextColorAdvice) advice).getCustomRightTextColorId();
		}
		return 0;
	}

	public int getCustomRightLinkTextColorId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingTextColorAdvice) {
			return ((CustomChattingTextColorAdvice) advice).getCustomRightLinkTextColorId();
		}
		return 0;
	}

	public int getCustomLeftLinkTextColorId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingTextColorAdvice) {
			return ((CustomChattingTextColorAdvice) advice).getCustomLeftLinkTextColorId();
		}
		return 0;
	}

	public int getCustomTextColor(YWConversation conversation, boolean isLeft, int colorId) {
		// 0表示不定制，调用方改用getCustomLeft/RightXxxTextColorId
		return 0;
	}

	/**
	 * Defaults to true, so double-click enlarging stays on unless CustomMessageClickAdvice turns
	 * it off.
	 */
	public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageClickAdvice) {
			return ((CustomMessageClickAdvice) advice).enableDoubleClickEnlargeMessageText(fragment);
		}
		return true;
	}

	/**
	 * The face, expand, send, voice and keyboard background getters all return 0 without reply bar
	 * advice.
	 */
	public int getFaceViewBgResId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarAdvice) {
			return ((CustomChattingReplyBarAdvice) advice).getFaceViewBgResId();
		}
		return 0;
	}

	public int getExpandViewCheckedBgResId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarAdvice) {
			return ((CustomChattingReplyBarAdvice) advice).getExpandViewCheckedBgResId();
		}
		return 0;
	}

	public int getExpandViewUnCheckedBgResId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarAdvice) {
			return ((CustomChattingReplyBarAdvice) advice).getExpandViewUnCheckedBgResId();
		}
		return 0;
	}

	public int getSendButtonBgId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarAdvice) {
			return ((CustomChattingReplyBarAdvice) advice).getSendButtonBgId();
		}
		return 0;
	}

	public int getVoiceViewBgResId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarAdvice) {
			return ((CustomChattingReplyBarAdvice) advice).getVoiceViewBgResId();
		}
		return 0;
	}

	public int getKeyboardViewBgResId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarAdvice) {
			return ((CustomChattingReplyBarAdvice) advice).getKeyboardViewBgResId();
		}
		return 0;
	}

	/**
	 * False without advice.
	 */
	public boolean onlySupportAudio() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingReplyBarAdvice) {
			return ((CustomChattingReplyBarAdvice) advice).onlySupportAudio();
		}
		return false;
	}

	/**
	 * Both drawing hooks do nothing here.
	 */
	public void onCustomDrawRecordButton(Canvas canvas, RecordButton recordButton) {
	}

	public void onSetAudioContentImage(ImageView imageView, int counter, int defaultResId) {
	}

	/**
	 * Returns extendsPlugins as passed: three plugins in gives the same three out, and the
	 * fragment and conversation are not used.
	 */
	public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment fragment, YWConversation conversation, List<YWInputViewPlugin> extendsPlugins) {
		return extendsPlugins;
	}

	/**
	 * Reaches CustomChattingActivityResultAdvice with the selected messages; false reports the
	 * result as not handled.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data, List<YWMessage> seleteeMsgList) {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingActivityResultAdvice) {
			return ((CustomChattingActivityResultAdvice) advice).onActivityResult(requestCode, resultCode, data, seleteeMsgList);
		}
		return false;
	}

	/**
	 * Fixed false, and no advice is consulted; the same holds for the self-help menu check below.
	 */
	public boolean needShowName(YWConversation conversation, boolean isLeft) {
		return false;
	}

	public boolean needHideSelfHelpMenu(Fragment fragment, YWConversation conversation) {
		return false;
	}

	/**
	 * Fixed false and 0 for the custom bubble image and its radius; no advice is consulted.
	 */
	public boolean needCustomBubbleImageView() {
		return false;
	}

	public int getBubbleRoundRadius() {
		return 0;
	}

	/**
	 * Fixed false, and needAlignReplyBar below is fixed false too.
	 */
	public boolean sendMsgOnReturnKeyPressed() {
		return false;
	}

	public boolean needAlignReplyBar() {
		return false;
	}

	/**
	 * Resend goes to CustomMessageAdvice; false means the advice did not take it.
	 */
	public boolean onResendMessage(Fragment fragment, YWMessage msg, YWConversation conversation) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageAdvice) {
			return ((CustomMessageAdvice) advice).onResendMessage(fragment, msg, conversation);
		}
		return false;
	}

	/**
	 * The goods focus hooks through startGetGoodsInfo are fixed: false, null views, and an empty
	 * fetch method.
	 */
	public boolean isEnableFavorGoods() {
		return false;
	}

	public View getCustomGoodsFoucusView(String goodsUrl, BaseAdapter baseAdapter) {
		return null;
	}

	public View getCustomGoodsFocusView(List<YWMessage> list, int position, BaseAdapter baseAdapter) {
		return null;
	}

	public boolean enableCustomFocusAdvice() {
		return false;
	}

	public void startGetGoodsInfo(String url, BaseAdapter baseAdapter) {
	}

	/**
	 * Notifies CustomAudioModeAdvice; this is a no-op without it.
	 */
	public void onAudioStartPlay(Fragment fragment, YWMessage msg) {
		Advice advice = getAdvices();
		if (advice instanceof CustomAudioModeAdvice) {
			((CustomAudioModeAdvice) advice).onAudioStartPlay(fragment, msg);
		}
	}

	/**
	 * A long press on a time message goes to CustomMessageAdvice along with the contact; the
	 * result is false otherwise.
	 */
	public boolean onTimeMsgLongClick(Fragment fragment, IYWContact contact) {
		Advice advice = getAdvices();
		if (advice instanceof CustomMessageAdvice) {
			return ((CustomMessageAdvice) advice).onTimeMsgLongClick(fragment, contact);
		}
		return false;
	}

	/**
	 * Returns the empty string, not null, when no CustomImageDetailAdvice supplies a directory.
	 */
	public String getVideoSaveDirPath() {
		Advice advice = getAdvices();
		if (advice instanceof CustomImageDetailAdvice) {
			return ((CustomImageDetailAdvice) advice).getVideoSaveDirPath();
		}
		return "";
	}

}
