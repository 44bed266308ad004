/*
 * Base for conversation-list fragments that forwards each customization hook to one of three
 * pointcut managers. registerAdvice sorts advice by type: IMConversationListUI advice goes to a
 * freshly built UI manager, IMConversationListOperation advice to a freshly built operation
 * manager, and anything else to the fixed default manager. Most hooks ask getUIPointcutManager or
 * getOpPointcutManager, which fall back to the default manager when no advice of that kind is
 * registered. The click intent and advertising hooks always use the default manager. Advice
 * therefore has to be registered before the hooks are called for it to take effect.
 */
package com.alibaba.mobileim.aop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.aop.custom.ConversationFragmentPointcutManager;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.ui.IYWConversationFragment;
import com.taobao.qui.cell.CeHeadImageView;

import java.util.List;

/**
 * 如果继承ConversationFragment，可以定制最近会话列表中UI相关样式和操作
 * 
 *
 */
public abstract class AspectConversationFragment extends IMBaseFragment implements Pointcut{

    /**
     * Default manager. It receives every advice that is neither list-UI nor list-operation and
     * serves as the fallback for both typed lookups below.
     */
    private final ConversationFragmentPointcutManager pointcutManager = new ConversationFragmentPointcutManager(this);
    /**
     * Stays null until IMConversationListUI advice is registered.
     */
    private ConversationFragmentPointcutManager uiPointcutManager = null;
    /**
     * Stays null until IMConversationListOperation advice is registered.
     */
    private ConversationFragmentPointcutManager opPointcutManager = null;
    
    @Override
    public void registerAdvice(Advice advice){
        // The instanceof checks run in order, so advice implementing both IMConversationListUI and
        // IMConversationListOperation is registered only with the UI manager.
        if(advice instanceof IMConversationListUI){
            // A new manager is built on each such registration, so a second UI advice replaces the
            // first rather than adding to it; the operation branch behaves the same way.
            uiPointcutManager = new ConversationFragmentPointcutManager(this);
            uiPointcutManager.registerAdvice(advice);
        }else if(advice instanceof IMConversationListOperation){
            opPointcutManager = new ConversationFragmentPointcutManager(this);
            opPointcutManager.registerAdvice(advice);
        }else{
            pointcutManager.registerAdvice(advice);
        }
    }
    
    /**
     * Returns the UI manager once UI advice exists and the default manager otherwise, so UI hooks
     * still answer when no UI advice is registered.
     */
    private ConversationFragmentPointcutManager getUIPointcutManager(){
        return uiPointcutManager != null ? uiPointcutManager : pointcutManager;
    }
    
    /**
     * Same fallback as getUIPointcutManager, applied to operation hooks.
     */
    private ConversationFragmentPointcutManager getOpPointcutManager(){
        return opPointcutManager != null ? opPointcutManager : pointcutManager;
    }
    
    /**
     * 获取最近会话头像的路径，可以是网络地址，也可以是file://path这种文件路径中绝对路径。<br>
     * 比如你想给不同类型、子类型的会话指定不同头像，可以结合{@link EServiceContact#getItemId()}和{@link YWConversation#getConversationId()}来判断
     * 精确的会话Id，然后有哪些头像路径即可。
     * @param 可以先强制转化为 ({@link EServiceContact})conversation.getConversationBody().getContact()，获取相关会话信息。
     * @return 返回当前会话头像地址，null代表使用默认头像
     */
    public String getConversationHeadPath(YWConversation conversation) {
        // Head, name, click and long-click hooks in this group are routed as operations, so they
        // reach IMConversationListOperation advice when one is registered.
        return getOpPointcutManager().getConversationHeadPath(conversation);
    };
    
    /**
     * 定制默认的头像资源，返回对应的drawable资源id
     * {@link ApplicationInfo#icon}
     * @return 头像drawable的id
     */
    public int getConversationDefaultHead(YWConversation conversation) {
        return getOpPointcutManager().getConversationDefaultHead(conversation);
    }
    
    /**
     * 显示在最近会话中的名字，默认是{@link YWContact#getAppDisplayName()}
     * @param 可以先强制转化为 ({@link EServiceContact})conversation.getConversationBody().getContact()，获取相关会话信息。
     * @return 返回当前会话显示的名字
     */
    public String getCustomConversationName(YWConversation conversation) {
        return getOpPointcutManager().getCustomConversationName(conversation);
    };
    
    /**
     * 返回最终展示给用户的会话名称
     * @return null代表不自定义，仍然走原来的逻辑
     */
    public String getConversationNameV2(YWConversation conversation) {
        return getOpPointcutManager().getConversationNameV2(conversation);
    }
    
    /**
     * 个性化定制最近会话中会话头像的View，用户可以根据{@link YWConversation#getMessageLifeCycle()}判断是不是手机助手的最近会话，见{@link MessageLifeCycle#getLifecycle()}
     * @param headImgView  Cerberus头像控件
     * @param lastMessage 要展示的lastMessage，可以直接从conversation.getLatestMessage()获得
     * @param contact 最近会话展示给用户的昵称，可以直接从 conversation.getConversationBody().getContact()获取
     * @param conversation 当前最近会话中对应的conversation
     * @return true代表custom行为替换原来的流程，false代表custom行为仍走原来的流程
     */
    public boolean handleMyComputerConversationUIHead(CeHeadImageView headImgView, YWMessage lastMessage, String contact, YWConversation conversation, Fragment fragment) {
        // Routed through the UI manager, unlike the other head and name hooks around it.
        return getUIPointcutManager().handleMyComputerConversationUIHead(headImgView, lastMessage, contact, conversation, fragment);
    };
    
    /**
     * 定制最近会话的点击事件
     */
    public void onCustomConversationItemClick(YWConversation conversation) {
        getOpPointcutManager().onCustomConversationItemClick(conversation);
    }
    
    /**
     * 定制最近会话的长按菜单
     * @return 长按菜单的内容
     */
    public List<String> getCustomConversationLongClickMenuList(YWConversation conversation) {
        return getOpPointcutManager().getCustomConversationLongClickMenuList(conversation);
    }
    
    /**
     * 定制最近会话的长按菜单被点击如何响应
     * @param menu 点击的菜单项目
     */
    public void onCustomConversationItemLongClick(Fragment fragment, YWConversation conversation, String menu) {
        getOpPointcutManager().onCustomConversationItemLongClick(fragment, conversation, menu);
    }
    
    /**
     * 定制最近会话的点击事件，开发者此时可以获取当前会话对应的user，从而进行相关操作
     * @return true 代表custom行为替换原来的流程，false 代表custom行为仍走原来的流程
     */
    public boolean onItemClick(Fragment fragment, YWConversation conversation) {
        return getOpPointcutManager().onItemClick(fragment, conversation);
    }
    
    /**
     * 定制最近会话的触发长按事件
     * @return true 代表custom行为替换原来的流程，false 代表custom行为仍走原来的流程
     */
    public boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation) {
        return getOpPointcutManager().onConversationItemLongClick(fragment, conversation);
    }
    
    
    /**
     * 定制会话列表顶部title
     */
    public View getCustomConversationListTitle() {
        // Title, search, layout, lifecycle and styling hooks from here on go through the UI
        // manager.
        return getUIPointcutManager().getCustomConversationListTitle();
    }
    
    /**
     * 显示隐藏ProgressBar
     */
    public void setCustomTitleProgressBar(View view, boolean isShow) {
        getUIPointcutManager().setCustomTitleProgressBar(view, isShow);
    }
    
    /**
     * Both hide checks take the fragment, so the UI manager can decide per hosting page.
     */
    public boolean needHideTitleView(Fragment fragment) {
        return getUIPointcutManager().needHideTitleView(fragment);
    }
    
    public boolean needHideNullNetWarn(Fragment fragment) {
        return getUIPointcutManager().needHideNullNetWarn(fragment);
    }
    
    public Intent getConversationItemClickIntent(Fragment fragment, YWConversation conversation) {
        // Always uses the default manager and bypasses both typed managers, so only advice
        // registered there can supply this intent.
        return pointcutManager.getConversationItemClickIntent(fragment, conversation);
    }
    
    /**
     * 广告条相关
     */
    public void advInit(Activity act,ListView listView) {
        // The advertising hooks likewise talk only to the default manager, whatever typed advice
        // has been registered.
        pointcutManager.advInit(act, listView);
    }
    public void advShow() {
        pointcutManager.advShow();
    }
    public void advHidden() {
        pointcutManager.advHidden();
    }
    public void advPlay() {
        pointcutManager.advPlay();
    }
    public void desotryAdv() {

    }
    
    /**
     * @return 当resId <= 0表示使用默认旺信群头像
     */
    public int getTribeConversationHead(YWConversation conversation) {
        // Resolved by the UI manager, not by the operation manager that supplies the default head
        // for other conversations.
        return getUIPointcutManager().getTribeConversationHead(conversation);
    }
    
    public String getCustomTopConversationBgColor() {
        return getUIPointcutManager().getCustomTopConversationBgColor();
    }
    
    
    public boolean enableSearchConversations(Fragment fragment) {
        return getUIPointcutManager().enableSearchConversations(fragment);
    }
    
    public boolean initSearchData(Fragment fragment) {
        return getUIPointcutManager().initSearchData(fragment);
    }
    
    public boolean onBeginSearch(Fragment fragment) {
        return getUIPointcutManager().onBeginSearch(fragment);
    }
    
    public View getCustomSearchView(Fragment fragment, View.OnClickListener listener) {
        return getUIPointcutManager().getCustomSearchView(fragment, listener);
    }
    
    public int getInitScrollDistance(Fragment fragment) {
        return getUIPointcutManager().getInitScrollDistance(fragment);
    }
    
    public View getCustomConversationView(Context ctx, YWConversation conversation, View convertView, ViewGroup parent) {
        return getUIPointcutManager().getCustomConversationView(ctx, conversation, convertView, parent);
    }
    

    /**
     * Forwards the saved state and the given fragment unchanged to the UI manager.
     */
    public void onActivityCreated_(Bundle savedInstanceState,Fragment f) {
        getUIPointcutManager().onActivityCreated_(savedInstanceState, f);
    }
    
    public void onResume_(Fragment f) {
        getUIPointcutManager().onResume_(f);
    }
    
    /**
     * Maps to the manager's onDestroy_ despite this method's spelling, so callers must use
     * onDestory_.
     */
    public void onDestory_(Fragment f) {
        getUIPointcutManager().onDestroy_(f);
    }
    
    public void onInitFinished(IYWConversationFragment conversationFragment) {
        getUIPointcutManager().onInitFinished(conversationFragment);
    }
    
    public View getCustomEmptyViewInConversationUI(Context ctx) {
        return getUIPointcutManager().getCustomEmptyViewInConversationUI(ctx);
    }
    
   
    /**
     * Count and per-conversation type are both answered by the same UI manager, so the two stay
     * from one source.
     */
    public int getCustomItemViewTypeCount() {
        return getUIPointcutManager().getCustomItemViewTypeCount();
    }
    
   
    public int getCustomItemViewType(YWConversation conversation) {
        return getUIPointcutManager().getCustomItemViewType(conversation);
    }
    
    public View getCustomItemView(Fragment fragment, YWConversation conversation, View convertView, int viewType, ContactHeadParser headGetter, ViewGroup parent) {
        return getUIPointcutManager().getCustomItemView(fragment, conversation, convertView, viewType, headGetter, parent);
    }
    
    /**
     * Returns nothing, so any reordering has to happen on the passed list itself.
     */
    public void sortYWConversationList(Fragment fragment, List<YWConversation> conversationList) {
        getUIPointcutManager().sortYWConversationList(fragment, conversationList);
    }
    
    /**
     * Returns nothing, so any change has to be made on the supplied TextView.
     */
    public void getCustomConversationTitleView(Fragment fragment, YWConversation conversation, TextView tvContent) {
        getUIPointcutManager().getCustomConversationTitleView(fragment, conversation, tvContent);
    }
    
    public boolean getPullToRefreshEnabled() {
        return getUIPointcutManager().getPullToRefreshEnabled();
    }
    
    public int getCustomBackgroundResId() {
        return getUIPointcutManager().getCustomBackgroundResId();
    }
    
    /**
     * Round-rect flag and radius come from the same UI manager, so they are decided by one piece
     * of advice.
     */
    public boolean isNeedRoundRectHead() {
        return getUIPointcutManager().isNeedRoundRectHead();
    }
    
    public int getRoundRectRadius() {
        return getUIPointcutManager().getRoundRectRadius();
    }
    
    
    public View getCustomPCOnlineNotifyView(Context ctx) {
        return getUIPointcutManager().getCustomPCOnlineNotifyView(ctx);
    }
    
    public View getNotifyAlertView(Context ctx) {
        return getUIPointcutManager().getNotifyAlertView(ctx);
    }
    
    /**
     * Receives the default latest-message text, so advice can return it or a replacement; the
     * result is passed back unchanged.
     */
    public String getCustomLatestContent(Fragment fragment, YWConversation conversation, String latestContent) {
        return getUIPointcutManager().getCustomLatestContent(fragment, conversation, latestContent);
    }
    
}
