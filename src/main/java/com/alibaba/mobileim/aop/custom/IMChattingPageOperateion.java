/*
 * Supplies a do-nothing default for every chatting advice interface it implements, so a subclass
 * overrides only the hooks it needs and inherits neutral answers for the rest. Boolean hooks
 * answer false, except showDefaultBarItems and enableDoubleClickEnlargeMessageText, which answer
 * true. View, item and message hooks answer null, string hooks an empty string or null, and
 * numeric hooks 0, or -1 for getCustomViewType. The paired UI advice is stored through
 * setIMChattingUI and read back with getIMChattingUI, while the pointcut given to the constructor
 * goes to BaseAdvice.
 */
package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomAudioModeAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomBindChattingUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingActivityResultAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingCommonTips;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice2;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomImageDetailAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageViewWithoutHeadAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomOpenH5PageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomSendMessageWhenOpenChattingAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomTemplateMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomUrlViewAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnBuyGoodsClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEmailClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEventAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnNumberClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnUrlClickChattingAdvice;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;

import java.util.List;

public class IMChattingPageOperateion extends BaseAdvice implements
        CustomAudioModeAdvice, 
        CustomBindChattingUIAdvice<IMChattingPageUI>,
        CustomChattingActivityResultAdvice,
        CustomChattingCommonTips,
        CustomChattingReplyBarItemAdvice,
        CustomChattingReplyBarItemAdvice2,
        CustomImageDetailAdvice,
        CustomMessageAdvice,
        CustomMessageClickAdvice,
        CustomMessageViewWithoutHeadAdvice,
        CustomOpenH5PageAdvice,
        CustomSendMessageWhenOpenChattingAdvice,
        CustomTemplateMessageClickAdvice,
        CustomUrlViewAdvice,
        OnBuyGoodsClickAdvice, OnEmailClickAdvice,
        OnEventAdvice,
        OnNumberClickAdvice,
        OnUrlClickChattingAdvice {

    /**
     * Null until setIMChattingUI is called; getIMChattingUI returns it as is.
     */
    private IMChattingPageUI mIMChattingPageUI;
    

    public IMChattingPageOperateion(Pointcut pPointcut) {
        super(pPointcut);
    }

    /**
     * Casts the given advice, so passing anything that is not an IMChattingPageUI throws
     * ClassCastException here; null is stored without error.
     */
    public void setIMChattingUI(BaseAdvice pAdvice) {
        mIMChattingPageUI = (IMChattingPageUI) pAdvice;
    }


    /**
     * Both hide checks answer false for every item type and ignore pItemType.
     */
    public boolean needHideHead(int pItemType) {
        return false;
    }

    public boolean needHideName(int pItemType) {
        return false;
    }


    /**
     * Receives the request code, result code, data and message list but uses none of them.
     */
    public boolean onActivityResult(int pArg0, int pArg1, Intent pArg2, List<YWMessage> pArg3) {
        return false;
    }



    public ReplyBarItem getCustomAlbumReplyBarItem() {
        return null;
    }



    /**
     * Every custom view hook from here on answers null unless a subclass overrides it.
     */
    public View getCustomGeoMessageView(Fragment pArg0, YWMessage pArg1) {
        return null;
    }


    public View getCustomMessageView(Fragment pArg0, YWMessage pArg1) {
        return null;
    }


    public View getCustomMessageViewWithoutHead(Fragment pArg0, YWMessage pArg1, YWConversation pArg2) {
        return null;
    }



    public ReplyBarItem getCustomPhotoReplyBarItem() {
        return null;
    }



    /**
     * Returns null, not the passed pReplyBarItemList, so the existing list is not echoed back.
     */
    public List<ReplyBarItem> getCustomReplyBarItemList(Fragment pArg0, YWConversation pArg1, List<ReplyBarItem> pReplyBarItemList) {
        return null;
    }


    /**
     * Returns an empty string and ignores both the time value and the default text in pArg3.
     */
    public String getCustomTimeString(Fragment pArg0, YWConversation pArg1, long pArg2, String pArg3) {
        return "";
    }


    public View getCustomUrlView(Fragment pArg0, YWMessage pArg1, String pArg2, YWConversation pArg3) {
        return null;
    }


    public View getCustomView(Fragment pArg0, YWMessage pArg1, View pArg2, int pArg3, ContactHeadParser pArg4) {
        return null;
    }


    /**
     * A value of -1 together with a view-type count of 0 means no custom view types are declared
     * by default.
     */
    public int getCustomViewType(YWMessage pArg0) {
        return -1;
    }


    public int getCustomViewTypeCount() {
        return 0;
    }


    public int getFastReplyResId(YWConversation pArg0) {
        return 0;
    }


    public GoodsInfo getGoodsInfoFromUrl(Fragment pArg0, YWMessage pArg1, String pArg2, YWConversation pArg3) {
        return null;
    }


    /**
     * Answers 0 for every message, regardless of message or conversation.
     */
    public int getMessageShowAtLeftOrRight(Fragment pArg0, YWMessage pArg1, YWConversation pArg2, String pArg3) {
        return 0;
    }


    public int getRecordResId(YWConversation pArg0) {
        return 0;
    }



    /**
     * Null here, while showDefaultBarItems answers true.
     */
    public List<ReplyBarItem> getReplybarItems(Fragment pArg0, YWConversation pArg1) {
        return null;
    }


    /**
     * Returns an empty string rather than the default content passed in pArg2.
     */
    public String getSystemMessageContent(Fragment pArg0, YWConversation pArg1, String pArg2) {
        return "";
    }


    public String getVideoSaveDirPath() {
        return "";
    }


    public boolean hideForwardMsgBtnWhenLongClickMore() {
        return false;
    }


    /**
     * Both overloads of messageToSendWhenOpenChatting return null, as do the two
     * ywMessageToSendWhenOpenChatting variants further down.
     */
    public String messageToSendWhenOpenChatting(Fragment pArg0, YWConversation pArg1) {
        return null;
    }


    public List<YWMessage> messageToSendWhenOpenChatting(Fragment pArg0, YWConversation pArg1, boolean pArg2, long pArg3) {
        return null;
    }


    public void onAudioStartPlay(Fragment pArg0, YWMessage pArg1) {

    }


    /**
     * Click hooks like this one answer false and leave their arguments unused.
     */
    public boolean onBuyGoodsClick(Fragment pArg0, String pArg1, YWConversation pArg2) {
        return false;
    }


    public void onCustomMessageClick(Fragment pArg0, YWMessage pArg1) {

    }


    public void onCustomMessageLongClick(Fragment pArg0, YWMessage pArg1) {

    }


    public boolean onEmailClick(Activity pArg0, String pArg1, View pView) {
        return false;
    }


    public boolean onFastReplyClick(Fragment pArg0, YWConversation pArg1) {
        return false;
    }


    public void onGeoMessageClick(Fragment pArg0, YWMessage pArg1) {

    }


    public void onGeoMessageLongClick(Fragment pArg0, YWMessage pArg1) {

    }


    public boolean onMessageClick(Fragment pArg0, YWMessage pArg1) {
        return false;
    }


    public boolean onMessageLongClick(Fragment pArg0, YWMessage pArg1) {
        return false;
    }


    /**
     * Leaves pLongClickMenuList unchanged.
     */
    public void onMessageLongClickForShowMenu(Fragment pArg0, YWMessage pArg1, List<String> pLongClickMenuList) {

    }



    public boolean onMessageMenuClick(Fragment pArg0, YWMessage pArg1, String pArg2) {
        return false;
    }


    /**
     * Answers false for both values of the pArg3 flag.
     */
    public boolean onNumberClick(Activity pArg0, String pArg1, View pArg2, boolean pArg3) {
        return false;
    }


    public boolean onRecordItemClick(Fragment pArg0, YWConversation pArg1) {
        return false;
    }


    public void onReplyBarItemClick(Fragment pArg0, ReplyBarItem pArg1, YWConversation pArgs) {

    }


    public boolean onResendMessage(Fragment pArg0, YWMessage pArg1, YWConversation pArg2) {
        return false;
    }



    /**
     * pContent, the text about to be sent, is not read.
     */
    public boolean onSendButtonClick(Fragment pArg0, YWConversation pArg1, String pContent) {
        return false;
    }


    public boolean onSendMessageOffline(Fragment pArg0, YWConversation pArg1, YWMessage pArg2) {
        return false;
    }


    public boolean onTimeMsgLongClick(Fragment pArg0, IYWContact pArg1) {
        return false;
    }


    public boolean onUpgradeClick(Fragment pArg0, YWMessage pArg1, String pArg2, YWConversation pArg3) {
        return false;
    }


    public boolean onUrlClick(Fragment pArg0, YWMessage pArg1, String pArg2, YWConversation pArg3) {
        return false;
    }



    public boolean useInCallMode(Fragment pArg0, YWMessage pArg1) {
        return false;
    }


    /**
     * Empty body; the URL in pArg1 is not opened here.
     */
    public void openH5Page(Fragment pArg0, String pArg1, boolean pArg2) {

    }


    public YWMessage ywMessageToSendWhenOpenChatting(Fragment pArg0, YWConversation pArg1) {
        return null;
    }


    public YWMessage ywMessageToSendWhenOpenChatting(Fragment pArg0, YWConversation pArg1, boolean pArg2) {
        return null;
    }



    /**
     * One of the two hooks in this class that answer true by default.
     */
    public boolean showDefaultBarItems(YWConversation pArg0) {
        return true;
    }



    /**
     * Returns the cast UI advice from setIMChattingUI, or null if it was never set.
     */
    public IMChattingPageUI getIMChattingUI() {
        return mIMChattingPageUI;
    }


    /**
     * The callback in pArg4 is never invoked here.
     */
    public boolean clickTemplateContent(Fragment pArg0, String pArg1, boolean pArg2, View pArg3, IWxCallback pArg4) {
        return false;
    }


    /**
     * Returns true, the other hook with a positive default.
     */
    public boolean enableDoubleClickEnlargeMessageText(Fragment pArg0) {
        return true;
    }


    /**
     * Answers false for every fragment and WebView pair.
     */
    public boolean needLogin(Fragment fragment, WebView webView) {
        return false;
    }


    /**
     * Returns an empty string, not null, for every conversation.
     */
    public String getTipsForSendingMsgToBlackContact(Fragment fragment, YWConversation conversation) {
        return "";
    }


}
