/*
 * Routes the chatting page's customization hooks to one of three ChattingFragmentPointcutManager
 * instances, each built with this fragment. registerAdvice sorts an incoming advice by type: an
 * IMChattingPageUI goes to a UI manager, an IMChattingPageOperateion to an operation manager, and
 * anything else to the default manager. Most hooks then call getUiPointcutManager or
 * getOpPointcutManager, which return the default manager until a typed advice has been registered,
 * while some hooks always go to the default manager. Advice should therefore be registered before
 * the hooks run, or earlier calls reach the default manager. A few hooks look up the advice object
 * itself and cast it to a Qianniu UI or translate advice type, trying a second manager when the
 * first one's advice does not match.
 */
package com.alibaba.mobileim.aop;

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

import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.internal.ChattingFragmentPointcutManager;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomBindChattingOperationAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomBindChattingUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTranslateAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomQianniuChattingUIAdvice;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;

import java.util.List;

import org.json.JSONArray;

/**
 * Declared abstract, so a concrete chatting fragment subclass must be created to use it. Through
 * the Pointcut interface, advice reaches the managers held below via registerAdvice.
 */
public abstract class AspectChattingFragment extends IMBaseFragment implements
		Pointcut {

	/**
	 * Final and created together with the fragment, so it is never null. It holds any advice that
	 * is neither a UI nor an operation advice, and it is the fallback target for both typed
	 * getters.
	 */
	private final ChattingFragmentPointcutManager pointcutManager = new ChattingFragmentPointcutManager(this);
	/**
	 * Stays null until an IMChattingPageUI advice is registered. Code below uses a non-null value
	 * to mean that a separate UI manager exists.
	 */
	private ChattingFragmentPointcutManager uiPointcutManager = null;
	/**
	 * Stays null until an IMChattingPageOperateion advice is registered. While null, every
	 * operation hook falls through to the default manager.
	 */
	private ChattingFragmentPointcutManager opPointcutManager = null;

	@Override
	public void registerAdvice(Advice advice) {
		// The UI check comes first, so an advice implementing both typed interfaces lands only in
		// the UI manager. Each registration builds a fresh manager, so a second UI advice replaces
		// the manager that held the first.
		if (advice instanceof IMChattingPageUI) {
			uiPointcutManager = new ChattingFragmentPointcutManager(this);
			uiPointcutManager.registerAdvice(advice);
		} else if (advice instanceof IMChattingPageOperateion) {
			// Like the UI branch, this replaces any earlier operation manager, keeping only the
			// latest operation advice.
			opPointcutManager = new ChattingFragmentPointcutManager(this);
			opPointcutManager.registerAdvice(advice);
		} else {
			pointcutManager.registerAdvice(advice);
		}
	}

	/**
	 * Returns the UI manager if one was registered, otherwise the default manager. It never
	 * returns null because the fallback field is final.
	 */
	private ChattingFragmentPointcutManager getUiPointcutManager() {
		if (uiPointcutManager != null) {
			return uiPointcutManager;
		}
		return pointcutManager;
	}

	/**
	 * The same fallback as the UI getter, for operation hooks. Without an operation advice, these
	 * hooks reach the default manager.
	 */
	private ChattingFragmentPointcutManager getOpPointcutManager() {
		if (opPointcutManager != null) {
			return opPointcutManager;
		}
		return pointcutManager;
	}

	/**
	 * 默认是oper
	 *
	 * @param msg
	 * @return
	 */
	public boolean onUrlClick(YWMessage msg, String url,
							  YWConversation conversation) {
		// The boolean from the chosen manager is returned unchanged, so any meaning of true as
		// "handled" comes from that manager.
		return getOpPointcutManager().onUrlClick(msg, url, conversation);
	}

	/**
	 * 默认是oper
	 *
	 * @param msg
	 * @return
	 */
	public boolean onUpgradeClick(Fragment fragment, YWMessage msg,
								  String upgradeUrl, YWConversation conversation) {
		// The fragment and upgrade URL pass straight to the operation manager, or to the default
		// one.
		return getOpPointcutManager().onUpgradeClick(fragment, msg, upgradeUrl, conversation);
	}

	/**
	 * 默认是oper
	 *
	 * @param activity
	 * @param number
	 * @param sourceView
	 * @param isLeft
	 * @return
	 */
	public boolean onNumberClick(Activity activity, String number,
								 View sourceView, boolean isLeft) {
		// The number, source view and side flag go to the operation manager unchanged.
		return getOpPointcutManager().onNumberClick(activity, number, sourceView, isLeft);
	}

	/**
	 * 默认是oper
	 *
	 * @param activity
	 * @param email
	 * @return
	 */
	public boolean onEmailClick(Activity activity, String email, View clickView) {
		// Routed like the other link clicks, to the operation manager or the default one.
		return getOpPointcutManager().onEmailClick(activity, email, clickView);
	}

	/**
	 * ============================= 以下接口的默认by UI 规则============================
	 */
	/**
	 * 默认是ui
	 *
	 * @param conversation
	 * @return
	 */
	public View getCustomTitleView(YWConversation conversation) {
		// A UI advice, when registered, answers this. Otherwise the default manager supplies the
		// view.
		return getUiPointcutManager().getCustomTitleView(conversation);
	}


	/**
	 * 默认是ui
	 *
	 * @param fragment
	 * @param conversation
	 * @return
	 */
	public boolean needHideTitleView(Fragment fragment,
									 YWConversation conversation) {
		// Uses the same routing as getCustomTitleView, so both title hooks are answered by one
		// manager.
		return getUiPointcutManager().needHideTitleView(fragment, conversation);
	}

	/**
	 * 默认是ui
	 * 
	 * @param conversation
	 * @return
	 */
	public View getCustomAdvancedTitleView(YWConversation conversation, Intent intent) {
		// Unlike the other title hooks, this one always asks the default manager, so a UI advice
		// added through registerAdvice is not consulted here.
		return pointcutManager.getCustomAdvancedTitleView(conversation, intent);
	}

	/**
	 * 默认是ui
	 *
	 * @param fragment
	 * @param conversation
	 * @return
	 */
	public View getCustomSelfHelpMenu(Fragment fragment, YWConversation conversation) {
		// Routed to the UI manager, as is needHideSelfHelpMenu further down, so the menu view and
		// its visibility come from the same place.
		return getUiPointcutManager().getCustomSelfHelpMenu(fragment, conversation);
	}

	/**
	 * 默认是oper
	 *
	 * @param conversation 会话
	 * @return 自定义ReplyBarItem列表
	 */
	public List<ReplyBarItem> getReplyBarItems(YWConversation conversation, List<ReplyBarItem> barItems) {
		// The overload that takes the existing bar items calls the manager's
		// getCustomReplyBarItemList, a different entry from the one-argument overload below.
		return getOpPointcutManager().getCustomReplyBarItemList(conversation, barItems);
	}

	/**
	 * 获取自定ReplyBarItem列表
	 * 
	 * @param conversation 会话
	 * @return 自定义ReplyBarItem列表
	 */
	public List<ReplyBarItem> getReplyBarItems(YWConversation conversation) {
		// The one-argument overload calls the manager's getReplyBarItems. Both overloads go to the
		// operation manager.
		return getOpPointcutManager().getReplyBarItems(conversation);
	}

	/**
	 * 是否展示默认的ReplyBar item
	 * 
	 * @param conversation
	 * @return true:展示 false:不展示
	 */
	public boolean showDefaultBarItems(YWConversation conversation){
		// Asks the same manager as the reply bar item lists, so the default-items flag and the
		// custom items come from one advice.
		return getOpPointcutManager().showDefaultBarItems(conversation);
	}

	/**
	 * 默认是oper
	 *
	 * @param item
	 * @param conversation
	 */
	public void onReplyBarItemClick(ReplyBarItem item,
									YWConversation conversation) {
		// Click handling for reply bar items goes to the manager that also supplied the items.
		getOpPointcutManager().onReplyBarItemClick(item, conversation);
	}

	/**
	 * 默认是oper
	 *
	 * @return
	 */
	public ReplyBarItem getCustomPhotoReplyBarItem() {
		// The photo and album bar items below are both answered by the operation manager.
		return getOpPointcutManager().getCustomPhotoReplyBarItem();
	}

	/**
	 * 默认是oper
	 *
	 * @return
	 */
	public ReplyBarItem getCustomAlbumReplyBarItem() {
		return getOpPointcutManager().getCustomAlbumReplyBarItem();
	}

	/**
	 * 默认是oper
	 *
	 * @param url
	 */
	public void openH5Page(String url, boolean needLogin) {
		// Both the URL and the login flag are forwarded. Only the operation manager or the default
		// manager decides how the page opens.
		getOpPointcutManager().openH5Page(url, needLogin);
	}

	/**
	 * 点击模板类型消息的内容
	 *
	 * @param fragment
	 * @param msgContent
	 * @param isSentBySelf
	 * @param sourceView
	 */
	public boolean clickTemplateContent(Fragment fragment, String msgContent,
										boolean isSentBySelf, View sourceView,IWxCallback iwxCallback) {
		// The callback passes through untouched. The boolean result is whatever the chosen manager
		// returns.
		return getOpPointcutManager().clickTemplateContent(fragment, msgContent,
				isSentBySelf, sourceView, iwxCallback);
	}

	/**
	 * 默认是ui
	 *
	 * @return
	 */
	public boolean needLogin(WebView webView) {
		// Always the default manager, whatever typed advice is registered.
		return pointcutManager.needLogin(webView);
	}

	/**
	 * 获取消息背景图片Resource
	 */
	public int getMsgBackgroundResId(YWConversation conversation, YWMessage msg, boolean isLeft) {
		// All message background resource hooks from here down use the UI manager, or the default
		// one.
		return getUiPointcutManager().getMsgBackgroundResId(conversation, msg, isLeft);
	}

	/**
	 * 默认是ui---set到ui的回调中了
	 *
	 * @param conversation
	 * @param msg
	 * @param isLeft
	 * @return
	 */
	public int getTBGoodsItemMsgBackgroundResId(YWConversation conversation,
												YWMessage msg, boolean isLeft) {
		// Same UI routing, for goods item messages. The conversation, message and side flag are
		// forwarded as given.
		return getUiPointcutManager().getTBGoodsItemMsgBackgroundResId(
			conversation, msg, isLeft);
	}

	/**
	 * 默认是ui---set到ui的回调中了
	 *
	 * @return
	 */
	public int getLeftTextMsgBackgroundResId() {
		return getUiPointcutManager().getLeftTextMsgBackgroundResId();
	}

	/**
	 * 默认是ui
	 * 
	 * @return 聊天区域左边图片背景的res id
	 */
	public int getLeftImageMsgBackgroundResId() {
		return getUiPointcutManager().getLeftImageMsgBackgroundResId();
	}

	/**
	 * 默认是ui---set到ui的回调中了
	 *
	 * @param conversation
	 * @return
	 */
	public int getLeftGeoMsgBackgroundResId(YWConversation conversation) {
		return getUiPointcutManager().getLeftGeoMsgBackgroundResId(conversation);
	}

	/**
	 * 默认是ui---set到ui的回调中了
	 *
	 * @param conversation
	 * @return
	 */
	public int getLeftCustomMsgBackgroundResId(YWConversation conversation) {
		return getUiPointcutManager().getLeftCustomMsgBackgroundResId(conversation);
	}

	/**
	 * 默认是ui---set到ui的回调中了
	 *
	 * @return
	 */
	public int getRightTextMsgBackgroundResId() {
		return getUiPointcutManager().getRightTextMsgBackgroundResId();
	}

	/**
	 * 默认是ui
	 *
	 * @return 聊天区域右边图片的背景
	 */
	public int getRightImageMsgBackgroundResId() {
		return getUiPointcutManager().getRightImageMsgBackgroundResId();
	}

	/**
	 * 默认是ui---set到ui的回调中了
	 *
	 * @param conversation
	 * @return
	 */
	public int getRightGeoMsgBackgroundResId(YWConversation conversation) {
		return getUiPointcutManager().getRightGeoMsgBackgroundResId(conversation);
	}

	/**
	 * 默认是ui---set到ui的回调中了
	 *
	 * @param conversation
	 * @return
	 */
	public int getRightCustomMsgBackgroundResId(YWConversation conversation) {
		return getUiPointcutManager().getRightCustomMsgBackgroundResId(conversation);
	}

	/**
	 * 默认是ui
	 */
	public boolean needRoundChattingImage() {
		// needRoundChattingImage and getRoundRadiusDps below are answered by the same manager, so
		// the flag and the radius come from one advice.
		return getUiPointcutManager().needRoundChattingImage();
	}

	/**
	 * 默认是ui
	 */
	public float getRoundRadiusDps() {
		return getUiPointcutManager().getRoundRadiusDps();
	}

	/**
	 * 默认是oper
	 *
	 * @param fragment
	 * @param msg
	 * @return
	 */
	public View getCustomMessageView(Fragment fragment, YWMessage msg) {
		// Custom message view, click and long click all go to the operation manager, so the view
		// and its handlers share one advice.
		return getOpPointcutManager().getCustomMessageView(fragment, msg);
	}

	/**
	 * 默认是oper
	 *
	 * @param fragment
	 * @param msg
	 */
	public void onCustomMessageClick(Fragment fragment, YWMessage msg) {
		getOpPointcutManager().onCustomMessageClick(fragment, msg);

	}

	/**
	 * 默认是oper
	 *
	 * @param fragment
	 * @param msg
	 */
	public void onCustomMessageLongClick(Fragment fragment, YWMessage msg) {
		// Forwards to the manager method spelled onCustomMesageLongClick.
		getOpPointcutManager().onCustomMesageLongClick(fragment, msg);
	}


	/**
	 * 默认是oper
	 *
	 * @param fragment
	 * @param msg
	 * @return
	 */
	public View getCustomGeoMessageView(Fragment fragment, YWMessage msg) {
		// The geo message view and its two click handlers below follow the same operation routing.
		return getOpPointcutManager().getCustomGeoMessageView(fragment, msg);
	}

	/**
	 * 默认是oper
	 *
	 * @param fragment
	 * @param msg
	 */
	public void onGeoMessageClick(Fragment fragment, YWMessage msg) {
		getOpPointcutManager().onGeoMessageClick(fragment, msg);
	}

	/**
	 * 默认是oper
	 *
	 * @param fragment
	 * @param msg
	 */
	public void onGeoMessageLongClick(Fragment fragment, YWMessage msg) {
		getOpPointcutManager().onGeoMessageLongClick(fragment, msg);
	}

	/**
	 * 默认是ui
	 *
	 * @param conversation
	 * @return
	 */
	public int getFastReplyResId(YWConversation conversation) {
		// The fast reply and record hooks that follow skip both typed managers and always use the
		// default one.
		return pointcutManager.getFastReplyResId(conversation);
	}

	/**
	 * 默认是ui
	 *
	 * @param fragment
	 * @param conversation
	 * @return
	 */
	public boolean onFastReplyClick(Fragment fragment, YWConversation conversation) {
		return pointcutManager.onFastReplyClick(fragment, conversation);
	}

	/**
	 * 默认是ui
	 *
	 * @param conversation
	 * @return
	 */
	public int getRecordResId(YWConversation conversation) {
		return pointcutManager.getRecordResId(conversation);
	}

	/**
	 * 默认是ui
	 *
	 * @param fragment
	 * @param conversation
	 */
	public boolean onRecordItemClick(Fragment fragment, YWConversation conversation) {
		return pointcutManager.onRecordItemClick(fragment, conversation);
	}

	/**
	 * 默认是ui
	 *
	 * @param fragment
	 * @param conversation
	 * @return true, 不发送消息
	 */
	public boolean onSendButtonClick(Fragment fragment, YWConversation conversation, String text) {
		// The send button hook also goes only to the default manager, so a typed operation advice
		// cannot intercept sending here.
		return pointcutManager.onSendButtonClick(fragment, conversation, text);
	}

	/**
	 * 默认是ui
	 *
	 * @param fragment
	 * @param conversation
	 * @return
	 */
	public boolean onChattingTouchEvent(Fragment fragment,
										YWConversation conversation, MotionEvent event) {
		// Touch events on the chatting area are handled by the default manager only.
		return pointcutManager.onChattingTouchEvent(fragment, conversation, event);
	}

	/**
	 * 默认是oper
	 *
	 * @param fragment
	 * @param msg
	 * @return
	 */
	public boolean onMessageClick(Fragment fragment, YWMessage msg) {
		// Message click, long click, menu setup and menu click all go to the operation manager, so
		// one advice sees the whole long-press flow.
		return getOpPointcutManager().onMessageClick(fragment, msg);
	}

	public boolean onMessageLongClick(Fragment fragment, YWMessage msg) {
		return getOpPointcutManager().onMessageLongClick(fragment, msg);
	}

	public void onMessageLongClickForShowMenu(Fragment fragment,
											  YWMessage msg, List<String> menuList) {
		// The menu list object is handed to the manager as is. Nothing here reads it back
		// afterwards.
		getOpPointcutManager().onMessageLongClickForShowMenu(fragment, msg,
			menuList);
	}

	/**
	 * 默认是oper
	 *
	 * @param fragment
	 * @param msg
	 * @param item
	 * @return
	 */
	public boolean onMessageMenuClick(Fragment fragment, YWMessage msg, String item) {
		return getOpPointcutManager().onMessageMenuClick(fragment, msg, item);
	}

	public void loadAsyncTask() {
		// Always runs on the default manager. Neither typed manager gets this call.
		pointcutManager.loadAsyncTask();
	}

	/**
	 * 默认是ui
	 *
	 * @param fragment
	 * @param conversation
	 */
	public void initFragment(Fragment fragment, YWConversation conversation) {
		// The default manager is initialized first, then a separately registered UI manager. An
		// operation manager is not initialized here.
		pointcutManager.onFragmentInit(fragment, conversation);
		if(uiPointcutManager != null){
			uiPointcutManager.onFragmentInit(fragment, conversation);
		}
	}


	/**
	 * 默认是ui
	 *
	 * @param fragment
	 */
	public boolean onBackPressed(Fragment fragment) {
		return getUiPointcutManager().onBackPressed(fragment);
	}

	/**
	 * 默认是ui
	 *
	 * @return
	 */
	public int getChattingBackgroundResId() {
		return getUiPointcutManager().getChattingBackgroundResId();
	}

	/**
	 * 默认是ui
	 *
	 * @return
	 */
	public int getChattingBackgroundColorId() {
		return getUiPointcutManager().getChattingBackgroundColorId();
	}

	/**
	 * 默认是ui
	 */
	public void onFragmentDestory() {
		// Only the default manager receives this. A separate UI manager gets its destroy notice
		// through onDestroy_ instead.
		pointcutManager.onFragmentDestory();
	}

	/**
	 * 默认是ui
	 *
	 * @param conversation
	 * @param message
	 */
	public void beforeSendMessage(YWConversation conversation, YWMessage message) {
		// The before-send and after-send hooks both reach only the default manager.
		pointcutManager.beforeSendMessage(conversation, message);
	}

	/**
	 * 默认是ui
	 *
	 * @param conversation
	 * @param message
	 */
	public void afterSendMessage(YWConversation conversation, YWMessage message) {
		pointcutManager.afterSendMessage(conversation, message);
	}

	public int getCustomBottomLayoutId(Fragment fragment,
									   YWConversation conversation, Intent intent) {
		// The layout id and the later inflated callback both use the default manager, so the
		// manager that picked the layout is the one that sees the inflated view.
		return pointcutManager.getCustomBottomLayoutId(fragment, conversation, intent);
	}

	public void onCustomBottomLayoutInflated(Fragment fragment,
											 YWConversation conversation, View resultView) {
		pointcutManager.onCustomBottomLayoutInflated(fragment, conversation, resultView);
	}

	public void onStart(Fragment fragment, Intent intent,
						ChattingDetailPresenter presenter) {
		// The default manager first, then the UI manager if one exists. The operation manager is
		// not started here.
		pointcutManager.onStart(fragment, intent, presenter);
		if(uiPointcutManager != null){
			uiPointcutManager.onStart(fragment, intent, presenter);
		}
	}

	public void onInitFinished(IMChattingBizService service) {
		pointcutManager.onInitFinished(service);
		// getUiPointcutManager never returns null here. The identity test keeps the default
		// manager from being notified twice when no UI manager exists, since the fallback would
		// return that same object.
		if(getUiPointcutManager() != null && getUiPointcutManager() != pointcutManager){
			getUiPointcutManager().onInitFinished(service);
		}
	}

	public void onInitStarted(IMChattingBizService service) {
		// The same two-step notice as onInitFinished, default manager first, with the identity
		// test keeping it from running twice.
		pointcutManager.onInitStarted(service);
		if(getUiPointcutManager() != null && getUiPointcutManager() != pointcutManager){
			getUiPointcutManager().onInitStarted(service);
		}
	}

	/**
	 * 在Fragment最底层填充自定义View 聊天区域上面
	 *
	 * @return
	 */
	public View getChattingFragmentCustomViewAdvice(Fragment fragment, Intent intent) {
		// This hook and isUseChattingCustomViewAdvice go to the same manager, so the flag and the
		// view come from one advice.
		return getUiPointcutManager().getChattingFragmentCustomViewAdvice(fragment, intent);

	}

	public boolean isUseChattingCustomViewAdvice(Fragment fragment, Intent intent) {
		return getUiPointcutManager().isUseChattingCustomViewAdvice(fragment, intent);
	}

	/**
	 * 从url中获取商品信息
	 *
	 * @return
	 */
	public GoodsInfo getGoodsInfoFromUrl(Fragment fragment, YWMessage msg,
										 String url, YWConversation conversation) {
		// The goods info lookup and the custom URL view below both use the operation manager.
		return getOpPointcutManager().getGoodsInfoFromUrl(fragment, msg, url,
			conversation);
	}

	/**
	 * 返回自定义View
	 *
	 * @return
	 */
	public View getCustomUrlView(Fragment fragment, YWMessage msg,
								 String url, YWConversation conversation) {
		return getOpPointcutManager().getCustomUrlView(fragment, msg, url,
			conversation);
	}

	/**
	 * 返回自定义View
	 *
	 * @return
	 */
	public View getCustomMessageViewWithoutHead(Fragment fragment,
												YWMessage msg, YWConversation conversation) {
		return getOpPointcutManager().getCustomMessageViewWithoutHead(
			fragment, msg, conversation);
	}

	/**
	 * 通话模式时的UI,内部回调
	 *
	 * @param fragment
	 * @param msg
	 * @return
	 */
	public boolean useInCallMode(Fragment fragment, YWMessage msg) {
		// Routed to the operation manager even though it concerns UI during a call.
		return getOpPointcutManager().useInCallMode(fragment, msg);
	}

	/**
	 * 图片浏览-标题-右边按钮点击
	 *
	 * @param fragment
	 * @param drawable
	 * @return
	 */
	public boolean onImagePreviewTitleButtonClick(Fragment fragment, Drawable drawable, YWMessage msg) {
		// The drawable shown in the preview is passed along with the message.
		return getUiPointcutManager().onImagePreviewTitleButtonClick(fragment, drawable, msg);
	}

	public List<String> getMenuList(List<String> customMenu,
									IYWContact contact, YWMessage msg) {
		// This contact menu pair goes to the UI manager, while the message long-press menu hooks
		// above go to the operation manager.
		return getUiPointcutManager().getMenuList(customMenu, contact, msg);
	}

	public boolean onItemClick(IYWContact contact, YWMessage msg,
							   String menu, String title) {
		return getUiPointcutManager().onItemClick(contact, msg, menu, title);
	}

	/**
	 * E、配置聊天区域的居中消息
	 */
	public void configureChattingSystemTipsLayout(Fragment fragment, BaseAdapter baseAdapter, YWMessage msg, YWConversation conversation, View contentLayout) {
		// Always the default manager, for the centred system tips layout.
		pointcutManager.configureChattingSystemTipsLayout(fragment, baseAdapter, msg, conversation, contentLayout);
	}

	/**
	 * 先交给默认的pointcutManager处理，未处理时回落oper的回调
	 */
	public boolean onBuyGoodsClick(Fragment fragment, String url, YWConversation conversation){
		// The default manager is asked first, and a true result ends the call. Otherwise the
		// operation manager decides. With no operation advice registered, getOpPointcutManager
		// returns the default manager, so the same manager is asked twice.
		if(pointcutManager.onBuyGoodsClick(fragment,url,conversation)){
			return true;
		}
		return getOpPointcutManager().onBuyGoodsClick(fragment, url, conversation);
	}

	/**
	 * 打开聊天页时发送一条消息
	 */
	public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation mConversation) {
		// The string, message and list variants of the open-chat message all use the operation
		// manager, so one advice supplies whichever variant the caller uses.
		return getOpPointcutManager().messageToSendWhenOpenChatting(fragment, mConversation);
	}

	public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation mConversation) {
		return getOpPointcutManager().ywMessageToSendWhenOpenChatting(fragment, mConversation);
	}

	/**
	 * 打开聊天页时发送一条消息, isBeforebeSend设置这条消息是否在beSenduser回调之前调用
	 */
	public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation mConversation, boolean isBeforebeSend) {
		return getOpPointcutManager().ywMessageToSendWhenOpenChatting(fragment, mConversation, isBeforebeSend);
	}

	/**
	 * 打开聊天页时发送一条消息
	 * 如果需要发多条消息，使用该方法
	 *
	 * @param fragment
	 * @param conversation
	 * @param isSendInOnResume 是否指定该YWMessage在beforeSend之后
	 * @param timeout
	 * @return
	 */
	public List<YWMessage> messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation, boolean isSendInOnResume,long timeout) {
		// The resume flag and the timeout are forwarded as given. This class applies no limit to
		// the timeout.
		return getOpPointcutManager().messageToSendWhenOpenChatting(fragment, conversation, isSendInOnResume,timeout);
	}

	/**
	 * 获取发送消息到黑名单联系人时的提示
	 *
	 */
	public String getTipsForSendingMsgToBlackContact(Fragment fragment, YWConversation conversation) {
		// The blacklist tip, the time string and the system message text below all come from the
		// operation manager.
		return  getOpPointcutManager().getTipsForSendingMsgToBlackContact(fragment, conversation);
	}

	/**
	 * 获取居中系统消息“下午 12:28”的时间样式
	 *
	 */
	public String getCustomTimeString(Fragment fragment, YWConversation conversation,long time,String defaultTimeStr) {
		return getOpPointcutManager().getCustomTimeString(fragment,conversation,time,defaultTimeStr);
	}

	/**
	 * 获取系统消息的内容文案
	 * @return
	 */
	public String getSystemMessageContent(Fragment fragment, YWConversation conversation, String type) {
		return getOpPointcutManager().getSystemMessageContent(fragment, conversation, type);
	}

	/**
	 * 离线时发送消息的回调
	 *
	 */
	public boolean onSendMessageOffline(Fragment fragment, YWConversation conversation, YWMessage msg) {
		// The return value is the manager's answer about an offline send, passed back unchanged.
		return getOpPointcutManager().onSendMessageOffline(fragment, conversation, msg);
	}

	/**
	 * 获取发送多张图片时的图片路径
	 *
	 * @param fragment
	 * @param msg
	 * @return
	 */
	public String getImageSavePath(Fragment fragment, YWMessage msg) {
		// The image save path comes from the UI manager even though the message is an operation
		// concern elsewhere.
		return getUiPointcutManager().getImageSavePath(fragment, msg);
	}

	public void modifyLeftItemParentViewAfterSetValue(YWMessage msg,
													  RelativeLayout relativeLayout, Fragment fragment,
													  YWConversation conversation) {
		// The left and right item parent view hooks both go to the UI manager, and the layout is
		// passed in for in-place changes.
		getUiPointcutManager().modifyLeftItemParentViewAfterSetValue(msg,
			relativeLayout, fragment, conversation);

	}

	public void modifyRightItemParentViewAfterSetValue(YWMessage msg,
													   RelativeLayout relativeLayout, Fragment fragment,
													   YWConversation conversation) {
		getUiPointcutManager().modifyRightItemParentViewAfterSetValue(msg, relativeLayout,
			fragment, conversation);
	}

	/**
	 * 设置聊天ReplyBar的显示影藏
	 * 
	 * @param visibility
	 *            {@link View#VISIBLE}{@link View#INVISIBLE}{@link View#GONE}
	 */
	public void setChattingReplyBarVisibility(int visibility) {
		// Visibility changes go only to the default manager, whatever typed managers exist.
		pointcutManager.setChattingReplyBarVisibility(visibility);
	}

	/**
	 * 自定义聊天类型数目
	 * 
	 * @return ViewTypeCount
	 */
	public int getCustomViewTypeCount() {
		// The view type count, the per-message type, the head and name hiding flags and
		// getCustomView all use the operation manager, so the count and the per-message types come
		// from one advice.
		return getOpPointcutManager().getCustomViewTypeCount();
	}

	/**
	 * 指定消息体是否显示在右边
	 * 
	 * @param fragment
	 * @param msg
	 * @param conversation
	 * @param loginId
	 *            登录帐号
	 * @return -1:默认对左、右进行判断 1:左边 2:右边
	 */
	public int getMessageShowAtLeftOrRight(Fragment fragment, YWMessage msg, YWConversation conversation, String loginId) {
		return getOpPointcutManager().getMessageShowAtLeftOrRight(fragment, msg, conversation, loginId);
	}

	/**
	 * 自定义聊天类型
	 * 
	 * @param msg
	 * @return 默认位0，自定义返回>0的值
	 */
	public int getCustomViewType(YWMessage msg) {
		return getOpPointcutManager().getCustomViewType(msg);
	}

	/**
	 * 是否显示用户头像
	 * 
	 * @param viewType
	 * @return true:不显示 fasle:显示
	 */
	public boolean needHideHead(int viewType) {
		return getOpPointcutManager().needHideHead(viewType);
	}

	/**
	 * 是否显示用户名称
	 * 
	 * @param viewType
	 * @return true:不显示 fasle:显示
	 */
	public boolean needHideName(int viewType) {
		return getOpPointcutManager().needHideName(viewType);
	}

	/**
	 * 处理自定义View
	 * 
	 * @param fragment
	 * @param msg
	 * @param convertView
	 * @param customViewType
	 * @param contactHeadLoadHelper
	 * @return
	 */
	public View getCustomView(Fragment fragment, YWMessage msg, View convertView, int customViewType, ContactHeadParser contactHeadLoadHelper) {
		return getOpPointcutManager().getCustomView(fragment, msg, convertView, customViewType, contactHeadLoadHelper);
	}

	/**
	 * The underscore lifecycle hooks from here go to the UI manager, or the default one when none
	 * is registered. Without a UI advice, the default manager gets both this and
	 * onFragmentDestory.
	 */
	public void onDestroy_(Fragment fragment, YWConversation conversation) {
		getUiPointcutManager().onDestroy(fragment, conversation);
	}

	public void onStop_(Fragment fragment, YWConversation conversation) {
		getUiPointcutManager().onStop(fragment, conversation);
	}

	public void initChattingReplyBar(Fragment fragment, View replyBar,
									 YWConversation conversation) {
		// Reply bar setup stays on the default manager, like the visibility and menu button hooks.
		pointcutManager.initChattingReplyBar(fragment, replyBar, conversation);
	}

	public void onActivityCreated_(Bundle savedInstanceState,
								   Fragment fragment, YWConversation conversation) {
		getUiPointcutManager().onActivityCreated(savedInstanceState, fragment, conversation);
	}


	public void onResume_(Fragment fragment, YWConversation conversation) {
		getUiPointcutManager().onResume(fragment, conversation);
	}

	public void hideReplyBarShowMenuButton() {
		// The show and hide menu button pair is handled by the default manager.
		pointcutManager.hideChattingReplyBarShowMenuButton();

	}

	public void showReplyBarShowMenuButton() {
		pointcutManager.showChattingReplyBarShowMenuButton();

	}

	public void onActivityResult_(Fragment fragment,
								  YWConversation conversation, int requestCode, int resultCode, Intent data) {
		// This activity result hook goes to the UI manager. The four-argument onActivityResult
		// further down goes to the operation manager instead.
		getUiPointcutManager().onActivityResult(fragment, conversation, requestCode, resultCode, data);
	}

	/**
	 * 在只要定制聊天面板视图，不需要其他复杂的定制的情况下，可以实现该接口返回定制的聊天输入面板。
	 * 如果返回非空的对象, 将覆盖其它ReplyBar（face，extend，voice）的定制
	 */
	public View getCustomReplyBarView(Fragment fragment,
									  YWConversation conversation) {
		// Uses the same UI routing as the reply bar hiding flags below, so one advice decides both
		// the custom bar and what gets hidden.
		return getUiPointcutManager().getCustomReplyBarView(fragment, conversation);
	}

	/**
	 * 控制是否应该隐藏最下方的聊天面板
	 */
	public boolean needHideChattingReplyBar() {
		// Both needHideChattingReplyBar overloads go to the same UI manager.
		return getUiPointcutManager().needHideChattingReplyBar();
	}

	/**
	 * 控制是否应该隐藏最下方的聊天表情面板
	 */
	public boolean needHideFaceView() {
		return getUiPointcutManager().needHideFaceView();
	}

	/**
	 * 控制是否应该隐藏最下方的聊天扩展面板
	 */
	public boolean needHideExpandView(Fragment fragment,YWConversation conversation) {
		return getUiPointcutManager().needHideExpandView(fragment,conversation);
	}

	/**
	 * 控制是否应该隐藏最下方的聊天语音面板
	 */
	public boolean needHideVoiceView() {
		return getUiPointcutManager().needHideVoiceView();
	}

	/**
	 * 控制务必显示/隐藏最下方的聊天面板
	 */
	public boolean needHideChattingReplyBar(YWConversation conversation) {
		return getUiPointcutManager().needHideChattingReplyBar(conversation);
	}

	/**
	 * 客户端如果使用定制的高度请务必保证所使用资源的最小高度与getCustomChattingReplyBarHeight返回的高度一致或更大
	 *
	 */
	public int getCustomChattingReplyBarHeight() {
		// The reply bar height and the input height below are both answered by the UI manager.
		return getUiPointcutManager().getCustomChattingReplyBarHeight();
	}

	/**
	 * 自定义聊天输入框的高度
	 */
	public int getCustomChattingInputEditTextHeight() {
		return getUiPointcutManager().getCustomChattingInputEditTextHeight();
	}

	/**
	 * @return 返回-1, 隐藏全部功能按钮，只在SendButton显示的时候，对聊天背景进行调整
	 */
	public int getGoneViewWhenSendBtnVisible() {
		return getUiPointcutManager().getGoneViewWhenSendBtnVisible();
	}

	/**
	 * 设置左边文本的文字颜色
	 */
	public int getCustomLeftTextColorId() {
		// The four text and link colour hooks all use the UI manager, so left and right colours
		// come from the same advice.
		return getUiPointcutManager().getCustomLeftTextColorId();
	}

	/**
	 * 设置右边文本的文字颜色
	 */
	public int getCustomRightTextColorId() {
		return getUiPointcutManager().getCustomRightTextColorId();
	}

	/**
	 * 设置右边聊天文本链接的文字颜色
	 */
	public int getCustomRightLinkTextColorId() {
		return getUiPointcutManager().getCustomRightLinkTextColorId();
	}

	/**
	 * 设置左边聊天文字链接的颜色
	 */
	public int getCustomLeftLinkTextColorId() {
		return getUiPointcutManager().getCustomLeftLinkTextColorId();
	}

	/**
	 * 设置特定消息类型的文字颜色。 本方法通知在getCustomLeftTextColorId和getCustomRightTextColorId之后调用
	 * @param colorId 当前消息的颜色Id，左边或者右边的颜色
	 * @return 如果需要针对消息类型设置特定的颜色，请返回新的colorId。如果返回 -1 或者采用参数colorId不做修改。
	 */
	public int getCustomTextColor(YWConversation conversation,boolean isLeft,int colorId) {
		return getUiPointcutManager().getCustomTextColor(conversation, isLeft, colorId);
	}

	public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
		// The double-click enlarge switch is an operation setting, unlike the text colours above
		// it.
		return getOpPointcutManager().enableDoubleClickEnlargeMessageText(fragment);
	}

	/**
	 * 表情面板按钮选中状态的背景resid 返回-1表示使用默认背景
	 */
	public int getFaceViewBgResId() {
		// The panel and button background hooks down to the keyboard one all use the UI manager.
		return getUiPointcutManager().getFaceViewBgResId();
	}

	/**
	 * 扩展面板按钮选中状态的背景resid 返回-1表示使用默认背景
	 */
	public int getExpandViewCheckedBgResId() {
		return getUiPointcutManager().getExpandViewCheckedBgResId();
	}

	/**
	 * 扩展面板按钮未选中状态的背景resid 返回-1表示使用默认背景
	 */
	public int getExpandViewUnCheckedBgResId() {
		return getUiPointcutManager().getExpandViewUnCheckedBgResId();
	}

	/**
	 * 发送按钮的背景, 返回-1表示使用默认背景
	 */
	public int getSendButtonBgId() {
		return getUiPointcutManager().getSendButtonBgId();
	}

	/**
	 * 语音面板按钮选中状态的背景resid 返回-1表示使用默认背景
	 */
	public int getVoiceViewBgResId() {
		return getUiPointcutManager().getVoiceViewBgResId();
	}

	/**
	 * 键盘选择面板按钮选中状态的背景resid 返回-1表示使用默认背景
	 */
	public int getKeyboardViewBgResId() {
		return getUiPointcutManager().getKeyboardViewBgResId();
	}

	public boolean onlySupportAudio(){
		// Audio-only mode is decided by the UI manager.
		return getUiPointcutManager().onlySupportAudio();
	}

	/**
	 * 自定义按住说话按钮绘制过程
	 * 
	 * @param canvas
	 * @param recordButton
	 */
	public void onCustomDrawRecordButton(Canvas canvas, RecordButton recordButton) {
		// The canvas and the record button are forwarded so the manager can draw onto them.
		getUiPointcutManager().onCustomDrawRecordButton(canvas, recordButton);
	}

	/**
	 * 自定义语音消息，语音动画资源
	 * 
	 * @param imageView
	 *            语音动画控件
	 * @param counter
	 *            动画的第几帧，这一帧对应的图片开始显示
	 * @param defaultResId
	 *            默认图片id
	 */
	public void onSetAudioContentImage(ImageView imageView, int counter,
									   int defaultResId) {
		// The frame counter and the default resource id are passed unchanged to the UI manager.
		getUiPointcutManager().onSetAudioContentImage(imageView, counter, defaultResId);
	}

	/**
	 * 调整自定义输入区域的功能面板
	 * 
	 * @param fragment
	 * @param conversation
	 * @param extendsPlugins
	 * @return
	 */
	public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment fragment, YWConversation conversation, List<YWInputViewPlugin> extendsPlugins) {
		// The plugin list is forwarded, and the list returned by the manager is handed back.
		return getUiPointcutManager().adjustCustomInputViewPlugins(fragment, conversation, extendsPlugins);
	}

	/**
	 * 处理自定义的扩展面板的回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return true:已处理
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data, List<YWMessage> seleteeMsgList) {
		// Routed to the operation manager, unlike onActivityResult_ which uses the UI manager.
		return getOpPointcutManager().onActivityResult(requestCode, resultCode, data, seleteeMsgList);
	}

	/**
	 * 是否显示姓名
	 *
	 * @param conversation
	 * @param isLeft
	 * @return
	 */
	public boolean needShowName(YWConversation conversation, boolean isLeft) {
		// The name, self-help menu and bubble hooks here are all answered by the UI manager.
		return getUiPointcutManager().needShowName(conversation, isLeft);
	}

	/**
	 * @param fragment
	 * @param conversation
	 * @return 是否需要隐藏自助问答
	 */
	public boolean needHideSelfHelpMenu(Fragment fragment,
			YWConversation conversation) {
		return getUiPointcutManager().needHideSelfHelpMenu(fragment, conversation);
	}

	/**
	 * 若有一些特殊效果需要自定义气泡图片，可定制该接口
	 * @return
	 */
	public boolean needCustomBubbleImageView() {
		return getUiPointcutManager().needCustomBubbleImageView();
	}

	/**
	 * 设置气泡圆角的弧度半径，反映到图片中就是影响到气泡图的圆角的弧度
	 */
	public int getBubbleRoundRadius() {
		return getUiPointcutManager().getBubbleRoundRadius();
	}

	public boolean sendMsgOnReturnKeyPressed() {
		// The return-key send flag comes from the operation manager.
		return getOpPointcutManager().sendMsgOnReturnKeyPressed();
	}

	/**
	 * 是否需要调整发送按钮和聊天背景图的位置, 返回true需要调整
	 * 
	 * @return
	 */
	public boolean needAlignReplyBar() {
		// Answered by the UI manager.
		return getUiPointcutManager().needAlignReplyBar();
	}

	public void bindChattingOperationAndUI(BaseAdvice chattingOp,
										   BaseAdvice chattingUI) {
		// Each side is checked on its own, so if only one argument has the binding type, only that
		// one is linked. Given a null op and a binding UI advice, ui.setIMChattingUI receives
		// null. Neither advice is registered with a manager here.
		if (chattingOp instanceof CustomBindChattingOperationAdvice) {
			CustomBindChattingOperationAdvice op = (CustomBindChattingOperationAdvice) chattingOp;
			op.setIMChattingOperation(chattingUI);
		}
		if (chattingUI instanceof CustomBindChattingUIAdvice) {
			CustomBindChattingUIAdvice ui = (CustomBindChattingUIAdvice) chattingUI;
			ui.setIMChattingUI(chattingOp);
		}
	}
	public boolean onResendMessage(Fragment fragment, YWMessage msg, YWConversation conversation) {
		// A resend request goes to the operation manager.
		return getOpPointcutManager().onResendMessage(fragment, msg, conversation);
	}

	/**
	 * 设备的各种状态图片的绘制功能
	 *
	 * @param holderTemp
	 * @param item
	 * @param isUseDefaultListener
	 * @param accountType
	 *
	 */
	public void handleViewHolderForDeviceImageView(ChattingDetailAdapter.SimpleViewHolder holderTemp, final YWMessage item, boolean isUseDefaultListener, int accountType) {
		// The local variable shadows the field, so this.pointcutManager below is the default
		// manager. Both managers are tried here, not one or the other. With a UI advice
		// registered, a CustomQianniuChattingUIAdvice in each manager gets the call. With none
		// registered, getUiPointcutManager returns the default manager itself, so the second
		// lookup is skipped and an advice there is invoked once for the view holder.
		ChattingFragmentPointcutManager pointcutManager = getUiPointcutManager();
		Advice pt = pointcutManager.getAdvices();
		if (pt instanceof CustomQianniuChattingUIAdvice) {
			CustomQianniuChattingUIAdvice advice = (CustomQianniuChattingUIAdvice) pt;
			advice.handleViewHolderForDeviceImageView(holderTemp, item, isUseDefaultListener, accountType);
		}
		// With a separate UI manager, this runs whether or not the UI branch above handled the call.
		pt = this.pointcutManager.getAdvices();
		if (pointcutManager != this.pointcutManager && pt instanceof CustomQianniuChattingUIAdvice) {
			CustomQianniuChattingUIAdvice advice = (CustomQianniuChattingUIAdvice) pt;
			advice.handleViewHolderForDeviceImageView(holderTemp, item, isUseDefaultListener, accountType);
		}
	}

	/**
	 * 上传并发送设备图片消息
	 *
	 * @param filePath
	 * @param successTaskId
	 * @param uploadingTaskId
	 * @param errorTaskId
	 * @param position
	 * @param resizeUploadFilePath
	 */
	public boolean uploadAndSendDeviceImageMessage(final String filePath, String successTaskId, int uploadingTaskId, int errorTaskId, int position, String resizeUploadFilePath, YWEnum.SendImageResolutionType sourceImageSendType) {
		// The UI manager's advice is tried first and the first match returns at once. If neither
		// advice is a CustomQianniuChattingUIAdvice, the result is false. Without a UI manager
		// both lookups read the same default manager.
		ChattingFragmentPointcutManager pointcutManager = getUiPointcutManager();
		Advice pt = pointcutManager.getAdvices();
		if (pt instanceof CustomQianniuChattingUIAdvice){
			CustomQianniuChattingUIAdvice customChattingUIAdvice = (CustomQianniuChattingUIAdvice) pt;
			return customChattingUIAdvice.uploadAndSendDeviceImageMessage(filePath, successTaskId, uploadingTaskId, errorTaskId, position, resizeUploadFilePath, sourceImageSendType);
		}else{
			pt = this.pointcutManager.getAdvices();
			if (pt instanceof CustomQianniuChattingUIAdvice){
				CustomQianniuChattingUIAdvice customChattingUIAdvice = (CustomQianniuChattingUIAdvice) pt;
				return customChattingUIAdvice.uploadAndSendDeviceImageMessage(filePath, successTaskId, uploadingTaskId, errorTaskId, position, resizeUploadFilePath, sourceImageSendType);
			}
		}
		return false;
	}

	/**
	 * 处理我的电脑模型的左边头像的相关逻辑
	 *
	 * @param wxNetworkImageView
	 * @param msg
	 * @param uicontext
	 * @param conversation
	 * @param fragment
	 */
	public boolean handleMyComputerChatUILeftHead(WXNetworkImageView wxNetworkImageView, YWMessage msg, String uicontext, final YWConversation conversation, Fragment fragment)
	{
		// The same two-step lookup as the upload hook: the UI manager's advice first, then the
		// default one, and false when neither matches.
		ChattingFragmentPointcutManager pointcutManager = getUiPointcutManager();
		Advice pt = pointcutManager.getAdvices();
		if (pt instanceof CustomQianniuChattingUIAdvice){
			CustomQianniuChattingUIAdvice customChattingUIAdvice = (CustomQianniuChattingUIAdvice) pt;
			return customChattingUIAdvice.handleMyComputerChatUILeftHead(wxNetworkImageView, msg, uicontext, conversation, fragment);
		}else{
			pt = this.pointcutManager.getAdvices();
			if (pt instanceof CustomQianniuChattingUIAdvice){
				CustomQianniuChattingUIAdvice customChattingUIAdvice = (CustomQianniuChattingUIAdvice) pt;
				return customChattingUIAdvice.handleMyComputerChatUILeftHead(wxNetworkImageView, msg, uicontext, conversation, fragment);
			}
		}
		return false;
	}

	/**
	 * 处理我的电脑模型的右边头像的相关逻辑
	 *
	 * @param wxNetworkImageView
	 * @param msg
	 * @param uicontext
	 * @param conversation
	 * @param fragment
	 * @return 如果清除了右边头像数据，返回true
	 */
	public boolean handleMyComputerChatUIRightHead(WXNetworkImageView wxNetworkImageView, YWMessage msg, String uicontext, YWConversation conversation, Fragment fragment) {
		// The same lookup order. The result is the matched advice's answer, or false when no
		// Qianniu advice is found.
		ChattingFragmentPointcutManager pointcutManager = getUiPointcutManager();
		Advice pt = pointcutManager.getAdvices();
		if (pt instanceof CustomQianniuChattingUIAdvice){
			CustomQianniuChattingUIAdvice customChattingUIAdvice = (CustomQianniuChattingUIAdvice) pt;
			return customChattingUIAdvice.handleMyComputerChatUIRightHead(wxNetworkImageView, msg, uicontext, conversation, fragment);
		}else{
			pt = this.pointcutManager.getAdvices();
			if (pt instanceof CustomQianniuChattingUIAdvice){
				CustomQianniuChattingUIAdvice customChattingUIAdvice = (CustomQianniuChattingUIAdvice) pt;
				return customChattingUIAdvice.handleMyComputerChatUIRightHead(wxNetworkImageView, msg, uicontext, conversation, fragment);
			}
		}
		return false;
	}

	/**
	 * 我的电脑头像点击事位置
	 *
	 * @param msg
	 * @param uicontext
	 * @param conversation
	 * @param fragment
	 * @return 如果可以弹开用户信息页面, 返回该view.setOnClickListener(); 否则置空
	 */
	public View.OnClickListener getMyComputerChatUILeftHeadClickListener(YWMessage msg, String uicontext, YWConversation conversation, Fragment fragment) {
		// The same lookup order, but the no-match result is null, so callers must allow for a
		// missing listener.
		ChattingFragmentPointcutManager pointcutManager = getUiPointcutManager();
		Advice pt = pointcutManager.getAdvices();
		if (pt instanceof CustomQianniuChattingUIAdvice){
			CustomQianniuChattingUIAdvice advice = (CustomQianniuChattingUIAdvice) pt;
			return advice.getMyComputerChatUILeftHeadClickListener(msg, uicontext, conversation, fragment);
		}else{
			pt = this.pointcutManager.getAdvices();
			if (pt instanceof CustomQianniuChattingUIAdvice){
				CustomQianniuChattingUIAdvice advice = (CustomQianniuChattingUIAdvice) pt;
				return advice.getMyComputerChatUILeftHeadClickListener(msg, uicontext, conversation, fragment);
			}
		}
		return null;
	}

	/**
	 * 我的电脑头像点击事位置
	 *
	 * @param msg
	 * @param uicontext
	 * @param conversation
	 * @param fragment
	 * @return 如果可以弹开用户信息页面, 返回该view.setOnClickListener(); 否则置空
	 */
	public View.OnClickListener getMyComputerChatUIRightHeadClickListener(YWMessage msg, String uicontext, YWConversation conversation, Fragment fragment) {
		// Mirrors the left-head listener: the UI manager first, then the default one, with null
		// when neither matches.
		ChattingFragmentPointcutManager pointcutManager = getUiPointcutManager();
		Advice pt = pointcutManager.getAdvices();
		if (pt instanceof CustomQianniuChattingUIAdvice){
			CustomQianniuChattingUIAdvice advice = (CustomQianniuChattingUIAdvice) pt;
			return advice.getMyComputerChatUIRightHeadClickListener(msg, uicontext, conversation, fragment);
		}else{
			pt = this.pointcutManager.getAdvices();
			if (pt instanceof CustomQianniuChattingUIAdvice){
				CustomQianniuChattingUIAdvice advice = (CustomQianniuChattingUIAdvice) pt;
				return advice.getMyComputerChatUIRightHeadClickListener(msg, uicontext, conversation, fragment);
			}
		}
		return null;
	}

	/**
	 * 是否支持商品收藏功能
	 *
	 * @return
	 */
	public boolean isEnableFavorGoods() {
		// The goods favourite and focus hooks down to startGetGoodsInfo all use the UI manager.
		return getUiPointcutManager().isEnableFavorGoods();
	}

	/**
	 * 获取自定义的商品UI控件
	 *
	 * @param goodsUrl
	 * @param baseAdapter
	 * @return
	 */
	public View getCustomGoodsFoucusView(String goodsUrl, BaseAdapter baseAdapter) {
		return getUiPointcutManager().getCustomGoodsFoucusView(goodsUrl, baseAdapter);
	}

	/**
	 *
	 * @param list
	 * @param position
	 * @param baseAdapter
	 * @return
	 */
	public View getCustomGoodsFocusView(List<YWMessage> list, int position, BaseAdapter baseAdapter)
	{
		// The list and position overload also goes to the UI manager, like the URL-based one
		// above.
		return getUiPointcutManager().getCustomGoodsFocusView(list, position, baseAdapter);
	}

	/**
	 * 是否自定义商品焦点图
	 *
	 * @return
	 */
	public boolean enableCustomFocusAdvice() {
		return getUiPointcutManager().enableCustomFocusAdvice();
	}

	/**
	 * 异步获取商品详细（单独自定一个获取信息的逻辑）
	 *
	 * @param url
	 */
	public void startGetGoodsInfo(String url, BaseAdapter baseAdapter) {
		getUiPointcutManager().startGetGoodsInfo(url, baseAdapter);
	}

	/**
	 * 开始播放语音消息
	 *
	 * @param fragment
	 * @param msg
	 */
	public void onAudioStartPlay(Fragment fragment, YWMessage msg) {
		// Audio playback and the time message long press below go to the operation manager.
		getOpPointcutManager().onAudioStartPlay(fragment, msg);
	}

	/**
	 * 长按时间消息
	 *
	 * @param fragment
	 * @param contact
	 */
	public boolean onTimeMsgLongClick(Fragment fragment, IYWContact contact) {
		return getOpPointcutManager().onTimeMsgLongClick(fragment, contact);
	}

	/**
	 * 翻译单条消息文本内容
	 */
	public boolean syncDoTranslate(JSONArray msgList, String targetLang, com.alibaba.wxlib.util.IWxCallback callback) {
		// The lookup order here is the reverse of the Qianniu hooks: the operation manager's
		// advice first, then the default one. True only means a translate advice took the call.
		// The outcome is left to the callback.
		Advice pt = getOpPointcutManager().getAdvices();
		if (pt instanceof CustomChattingTranslateAdvice) {
			((CustomChattingTranslateAdvice) pt).syncDoTranslate(msgList,targetLang, callback);
			return true;
		} else {
			pt = pointcutManager.getAdvices();
			if (pt instanceof CustomChattingTranslateAdvice) {
				((CustomChattingTranslateAdvice) pt).syncDoTranslate(msgList,targetLang, callback);
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否支持对单条消息文本内容的翻译，true表示支持，并会在长按菜单中显示翻译按钮，false表示不支持，不显示。
	 * 默认false
	 */
	public boolean enableSingleMsgTranslate() {
		// The same lookup order as syncDoTranslate. With no translate advice on either manager,
		// the answer is false.
		Advice pt = getOpPointcutManager().getAdvices();
		if (pt instanceof CustomChattingTranslateAdvice) {
			return ((CustomChattingTranslateAdvice) pt).enableSingleMsgTranslate();
		} else {
			pt = pointcutManager.getAdvices();
			if (pt instanceof CustomChattingTranslateAdvice) {
				return ((CustomChattingTranslateAdvice) pt).enableSingleMsgTranslate();
			}
		}
		return false;
	}

	/**
	 * 获取视频下载的文件夹地址
	 * @return
	 */
	public String getVideoSaveDirPath() {
		// The video directory comes from the operation manager, or from the default manager
		// without one.
		return getOpPointcutManager().getVideoSaveDirPath();
	}
}
