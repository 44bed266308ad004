/*
 * Routes the conversation-list fragment's customization hooks to the advice object returned by
 * getAdvices, choosing each behavior by testing that object against one advice interface. Every
 * method has the same shape: fetch the advice, check its type with instanceof, then cast and
 * delegate. Otherwise it returns a fixed default such as null, 0, false, -1, an empty list, true
 * or a preset color string. Because instanceof is false for null, a missing advice and an advice
 * of another type both take the default path. One advice object may implement several of these
 * interfaces, turning on several hook groups at once. No state is kept beyond the inherited
 * pointcut fragment, so each call looks the advice up afresh.
 */
package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.internal.PointcutManager;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomAdvAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationAdvice2;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationFragmentAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationFragmentBgAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationFragmentLifeCycleAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationItemClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationTitleBarAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomEmptyViewInConversationUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomNotifyAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomQianniuConversationUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomTopConversationBgAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomViewConversationAdvice;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.ui.IYWConversationFragment;
import com.taobao.qui.cell.CeHeadImageView;

import java.util.Collections;
import java.util.List;

public class ConversationFragmentPointcutManager extends PointcutManager<Fragment> {

    /**
     * The fragment goes to the superclass, and most hooks below hand the inherited pointcut field
     * to the advice rather than any fragment argument they receive.
     */
    public ConversationFragmentPointcutManager(Fragment pointcut) {
        super(pointcut);
    }

    /**
     * With no CustomConversationAdvice this returns null, so callers must handle a null head path.
     */
    public String getConversationHeadPath(YWConversation conversation){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationAdvice) {
            return ((CustomConversationAdvice) advice).getConversationHeadPath(pointcut, conversation);
        }
        return null;
    }

    /**
     * Returns 0 when the advice is not a CustomConversationAdvice.
     */
    public int getConversationDefaultHead(YWConversation conversation){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationAdvice) {
            return ((CustomConversationAdvice) advice).getConversationDefaultHead(pointcut, conversation);
        }
        return 0;
    }

    public String getCustomConversationName(YWConversation conversation){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationAdvice) {
            return ((CustomConversationAdvice) advice).getConversationName(pointcut, conversation);
        }
        return null;
    }

    /**
     * Calls the advice's separate getConversationNameV2 method rather than getConversationName,
     * with the same null fallback.
     */
    public String getConversationNameV2(YWConversation conversation){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationAdvice) {
            return ((CustomConversationAdvice) advice).getConversationNameV2(pointcut, conversation);
        }
        return null;
    }

    public void onCustomConversationItemClick(YWConversation conversation){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationAdvice) {
            ((CustomConversationAdvice) advice).onConversationItemClick(pointcut, conversation);
        }
    }

    /**
     * The fallback is Collections.emptyList(), which is immutable, so a caller that wants to add
     * menu entries must copy it first.
     */
    public List<String> getCustomConversationLongClickMenuList(YWConversation conversation){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationAdvice) {
            return ((CustomConversationAdvice) advice).getLongClickMenuList(pointcut, conversation);
        }
        return Collections.emptyList();
    }

    /**
     * The advice receives this manager's pointcut fragment, not the fragment parameter, together
     * with the chosen action string.
     */
    public void onCustomConversationItemLongClick(Fragment fragment, YWConversation conversation, String action){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationAdvice) {
            ((CustomConversationAdvice) advice).onConversationItemLongClick(pointcut, conversation, action);
        }

    }

    /**
     * This hook forwards the fragment argument itself. The default false is also what a matching
     * advice may return, so callers cannot tell "no advice" from an advice that answered false.
     */
    public boolean onItemClick(Fragment fragment, YWConversation conversation){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationAdvice) {
           return ((CustomConversationAdvice) advice).onItemClick(fragment, conversation);
        }

        return  false;
    }

    public boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationAdvice) {
           return ((CustomConversationAdvice) advice).onConversationItemLongClick(fragment, conversation);
        }
        return  false;
    }

    /**
     * The inflater comes from pointcut.getActivity(). Fragment.getActivity returns null when the
     * fragment is not attached, which would throw here, so call this only while the fragment is
     * attached.
     */
    public View getCustomConversationListTitle(){
        Advice advice = getAdvices();
        View view = null;
        if(advice instanceof CustomConversationTitleBarAdvice) {
            CustomConversationTitleBarAdvice conversationTitleBarAdvice = (CustomConversationTitleBarAdvice)advice;
            LayoutInflater inflater = (LayoutInflater) pointcut.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = conversationTitleBarAdvice.getCustomConversationListTitle(pointcut,pointcut.getActivity(),inflater);
        }
        return view;
    }

    /**
     * Does nothing when no title-bar advice exists, so titleView is left as it was.
     */
    public void setCustomTitleProgressBar(View titleView, boolean visibility){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationTitleBarAdvice) {
            CustomConversationTitleBarAdvice conversationTitleBarAdvice = (CustomConversationTitleBarAdvice)advice;
            conversationTitleBarAdvice.setCustomTitleProgressBar(pointcut, titleView, visibility);
        }
    }

    /**
     * Both hide checks pass the fragment argument and default to false when no title-bar advice
     * exists.
     */
    public boolean needHideTitleView(Fragment fragment){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationTitleBarAdvice) {
            CustomConversationTitleBarAdvice conversationTitleBarAdvice = (CustomConversationTitleBarAdvice)advice;
            return conversationTitleBarAdvice.needHideTitleView(fragment);
        }
        return false;
    }

    public boolean needHideNullNetWarn(Fragment fragment){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationTitleBarAdvice) {
            CustomConversationTitleBarAdvice conversationTitleBarAdvice = (CustomConversationTitleBarAdvice)advice;
            return conversationTitleBarAdvice.needHideNullNetWarn(fragment);
        }
        return false;
    }

    /**
     * A null result comes both from a missing item-click advice and from an advice that supplies
     * no intent.
     */
    public Intent getConversationItemClickIntent(Fragment fragment, YWConversation conversation){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationItemClickAdvice) {
            CustomConversationItemClickAdvice customConversationItemClickAdvice = (CustomConversationItemClickAdvice)advice;
            return customConversationItemClickAdvice.getConversationItemClickIntent(fragment,conversation);
        }
        return null;
}

    /**
     * The five ad hooks each look the advice up separately and keep no state here. The order of
     * init, show, hide, play and destroy is left to the caller and the advice.
     */
    public void advInit(Activity activity, ListView listView){
        Advice advice = getAdvices();
        if(advice instanceof CustomAdvAdvice) {
            CustomAdvAdvice customAdvAdvice = (CustomAdvAdvice)advice;
            customAdvAdvice.advInit(activity,listView);
        }
    }

    public void advShow(){
        Advice advice = getAdvices();
        if(advice instanceof CustomAdvAdvice) {
            CustomAdvAdvice customAdvAdvice = (CustomAdvAdvice)advice;
            customAdvAdvice.showAdv();
        }
    }

    public void advHidden(){
        Advice advice = getAdvices();
        if(advice instanceof CustomAdvAdvice) {
            CustomAdvAdvice customAdvAdvice = (CustomAdvAdvice)advice;
            customAdvAdvice.hiddenAdv();
        }
    }

    public void advPlay(){
        Advice advice = getAdvices();
        if(advice instanceof CustomAdvAdvice) {
            CustomAdvAdvice customAdvAdvice = (CustomAdvAdvice)advice;
            customAdvAdvice.advPlay();
        }
    }

    /**
     * Like the other ad hooks, this does nothing without CustomAdvAdvice.
     */
    public void destoryAdv(){
        Advice advice = getAdvices();
        if(advice instanceof CustomAdvAdvice) {
            CustomAdvAdvice customAdvAdvice = (CustomAdvAdvice)advice;
            customAdvAdvice.destoryAdv();
        }
    }


     //定制化接口2
    public int getTribeConversationHead(YWConversation siteConversation){
        // tribeHeadId starts at 0 and is overwritten only when the advice implements
        // CustomConversationAdvice2.
        int tribeHeadId = 0;
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationAdvice2) {
            tribeHeadId = ((CustomConversationAdvice2) advice).getTribeConversationHead(pointcut, siteConversation);
        }
        return tribeHeadId;
    }


    public String getCustomTopConversationBgColor() {
        // The preset color string is the fallback. A CustomTopConversationBgAdvice value replaces
        // it without any check, even if that value is null or malformed.
        String colorStr = "#f4fbff";
        Advice advice = getAdvices();
        if (advice instanceof CustomTopConversationBgAdvice) {
            colorStr = ((CustomTopConversationBgAdvice) advice).getCustomTopConversationColor();
        }
        return colorStr;
    }

    //搜索定制
    public boolean enableSearchConversations(Fragment fragment) {
        // Passes the pointcut fragment, not the fragment argument, and defaults to false.
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationFragmentAdvice) {
            return ((CustomConversationFragmentAdvice) advice).enableSearchConversations(pointcut);
        }
        return false;
    }

    /**
     * Without CustomConversationFragmentAdvice this falls back to enableSearchConversations, which
     * repeats the same type check. For example, an advice that implements only
     * CustomConversationAdvice fails both checks, so the result is false.
     */
    public boolean initSearchData(Fragment fragment) {
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationFragmentAdvice) {
            return ((CustomConversationFragmentAdvice) advice).initSearchData(pointcut);
        }
        return enableSearchConversations(fragment);
    }

    /**
     * Defaults to false, and the advice receives the pointcut fragment.
     */
    public boolean onBeginSearch(Fragment fragment) {
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationFragmentAdvice) {
            return ((CustomConversationFragmentAdvice) advice).onBeginSearch(pointcut);
        }
        return false;
    }

    /**
     * Unlike the other search hooks, this one hands the fragment argument to the advice and passes
     * the listener through unchanged.
     */
    public View getCustomSearchView(Fragment fragment,View.OnClickListener listener) {
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationFragmentAdvice) {
            return ((CustomConversationFragmentAdvice) advice).getCustomSearchView(fragment, listener);
        }
        return null;
    }

    //自定义渲染界面
    public View getCustomConversationView(Context context, YWConversation conversation, View convertView, ViewGroup parent) {
        // The parameters mirror Adapter.getView's convertView and parent and are forwarded
        // unchanged. The result is null when no CustomViewConversationAdvice exists.
        Advice advice = getAdvices();
        if (advice instanceof CustomViewConversationAdvice) {
            return ((CustomViewConversationAdvice) advice).getCustomView(context, conversation, convertView, parent);
        }
        return null;
    }

    /**
     * The lifecycle forwarders only relay events. The advice sees an event only if the host calls
     * the matching method from its own callback, and nothing happens without
     * CustomConversationFragmentLifeCycleAdvice.
     */
    public void onActivityCreated_(Bundle savedInstanceState, Fragment conversationListFragment) {
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationFragmentLifeCycleAdvice) {
            ((CustomConversationFragmentLifeCycleAdvice) advice).onActivityCreated(savedInstanceState, conversationListFragment);
        }
    }


    public void onResume_(Fragment conversationListFragment) {
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationFragmentLifeCycleAdvice) {
            ((CustomConversationFragmentLifeCycleAdvice) advice).onResume(conversationListFragment);
        }

    }



    public void onDestroy_(Fragment conversationListFragment) {
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationFragmentLifeCycleAdvice) {
            ((CustomConversationFragmentLifeCycleAdvice) advice).onDestroy(conversationListFragment);
        }
    }

    /**
     * Takes the IYWConversationFragment interface rather than a Fragment and relays it to the same
     * lifecycle advice.
     */
    public void onInitFinished(IYWConversationFragment conversationFragment) {
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationFragmentLifeCycleAdvice) {
            ((CustomConversationFragmentLifeCycleAdvice) advice).onInitFinished(conversationFragment);
        }
    }


    /**
     * 返回一个当会话列表为空时自定义展示的view.
     */
    public View getCustomEmptyViewInConversationUI(Context context){
        // Returns null when no CustomEmptyViewInConversationUIAdvice exists.
        Advice advice = getAdvices();
        if (advice instanceof CustomEmptyViewInConversationUIAdvice) {
            return ((CustomEmptyViewInConversationUIAdvice) advice).getCustomEmptyViewInConversationUI(context);
        }
        return null;
    }


    /**
     * Count and type go together. Without CustomConversationItemAdvice the count is 0 and
     * getCustomItemViewType returns -1, a value distinct from any non-negative type index.
     */
    public int getCustomItemViewTypeCount(){
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationItemAdvice) {
            return ((CustomConversationItemAdvice) advice).getCustomItemViewTypeCount();
        }
        return 0;
    }

    public int getCustomItemViewType(YWConversation conversation){
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationItemAdvice) {
            return ((CustomConversationItemAdvice) advice).getCustomItemViewType(conversation);
        }
        return -1;
    }


    /**
     * 自定义会话列表结点View的渲染
     */
    public View getCustomItemView(Fragment fragment, YWConversation itemConversation,View convertView, int position, ContactHeadParser contactHeadLoadHelper, ViewGroup parent){
        // The position and ContactHeadParser are forwarded unchanged, and the result is null when
        // no item advice exists.
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationItemAdvice) {
            return ((CustomConversationItemAdvice) advice).getCustomItemView(fragment, itemConversation, convertView, position, contactHeadLoadHelper, parent);
        }
        return null;
    }


    /**
     * 获得自定义渲染时话题名称的textView
     */
    public void  getCustomConversationTitleView(Fragment fragment, YWConversation itemConversation,TextView titleView) {
        // Returns nothing, so any customization must be applied to titleView by the advice itself.
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationItemAdvice) {
            ((CustomConversationItemAdvice) advice).getCustomConversationTitleView(fragment, itemConversation, titleView);
        }
    }

    /**
     * 获得自定义渲染时最后一条消息在textView中的展示文本
     */
    public String getCustomLatestContent(Fragment fragment, YWConversation conversationItem, String latestMsg){
        // Without item advice this returns null, not latestMsg, so callers need their own fallback
        // to the original text.
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationItemAdvice) {
            return ((CustomConversationItemAdvice) advice).getCustomLatestContent(fragment,conversationItem,latestMsg);
        }
        return null;
    }

    /**
     * The method returns void, so any reordering must happen in place on conversationList. Without
     * item advice the list is left as passed.
     */
    public void sortYWConversationList(Fragment fragment, List<YWConversation> conversationList){
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationItemAdvice) {
            ((CustomConversationItemAdvice) advice).sortYWConversationList(fragment,conversationList);
        }
    }


    /**
     * Defaults to true, unlike the other boolean hooks here, so the advice must return false to
     * disable pull-to-refresh.
     */
    public boolean getPullToRefreshEnabled(){
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationAdvice2) {
            return ((CustomConversationAdvice2) advice).getPullToRefreshEnabled();
        }
        return true;
    }



    /**
     * Returns 0 when no CustomConversationFragmentBgAdvice exists.
     */
    public int getCustomBackgroundResId(){
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationFragmentBgAdvice) {
            return ((CustomConversationFragmentBgAdvice) advice).getCustomBackgroundResId();
        }
        return 0;
    }

    /**
     * Rounded heads default to off and the radius defaults to 0; both come only from
     * CustomConversationAdvice2.
     */
    public boolean isNeedRoundRectHead(){
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationAdvice2) {
            return ((CustomConversationAdvice2) advice).isNeedRoundRectHead();
        }
        return  false;
    }


    public  int getRoundRectRadius(){
        Advice advice = getAdvices();
        if (advice instanceof CustomConversationAdvice2) {
            return ((CustomConversationAdvice2) advice).getRoundRectRadius();
        }
        return  0;
    }

    /**
     * Returns false without CustomQianniuConversationUIAdvice and otherwise passes every argument
     * through unchanged.
     */
    public boolean handleMyComputerConversationUIHead(CeHeadImageView cellIcon, YWMessage message, String key, YWConversation conversationItem, Fragment fragment) {
        Advice advice = getAdvices();
        if (advice instanceof CustomQianniuConversationUIAdvice) {
            return ((CustomQianniuConversationUIAdvice) advice).handleMyComputerConversationUIHead(cellIcon, message, key, conversationItem, fragment);
        }
        return false;
    }

    /**
     * Returns null when no CustomNotifyAdvice exists.
     */
    public View getCustomPCOnlineNotifyView(Context activity) {
        Advice advice = getAdvices();
        if (advice instanceof CustomNotifyAdvice) {
            return ((CustomNotifyAdvice) advice).getPCOnlineNotifyView(activity);
        }
        return null;
    }

    /**
     * No advice interface moves the initial scroll position yet, so the list starts at the top.
     */
    public int getInitScrollDistance(Fragment fragment) {
        return 0;
    }

    /**
     * No advice interface supplies a notify alert view yet, so none is shown.
     */
    public View getNotifyAlertView(Context context) {
        return null;
    }
}
