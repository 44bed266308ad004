/*
 * Declares hooks that let an app change how the conversation list looks and behaves, given the
 * hosting Fragment and the YWConversation for each row. A hook can supply a replacement row view,
 * rewrite the latest-content text, adjust the title TextView or reorder the conversation list in
 * place. The two view-type methods must agree with each other and with the itemType values passed
 * to getCustomItemView, because the list numbers custom and default row types from one shared
 * range.
 */
package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;

import java.util.List;

public interface CustomConversationItemAdvice {


    /**
     * 返回一个自定义的会话列表rootview
     *
     * @param conversation        当前的会话
     * @param convertView         原始的会话列表rootview
     * @param itemType            默认的会话列表rootview类型，整型从0开始，若定义了getCustomItemViewTypeCount，则自定义类型的viewType需要从getCustomItemViewTypeCount开始，不然会crash
     * @param contactHeadParseMap 一个返回使用系统默认UI的方法，若返回null，则继续使用原流程
     * @param parent              list
     * @return 一个自定义的View 或者null
     */
    View getCustomItemView(Fragment fragment, YWConversation conversation, View convertView, int itemType, ContactHeadParser contactHeadParseMap, ViewGroup parent);


    /**
     * 获取最新会话内容
     */
    String getCustomLatestContent(Fragment fragment,YWConversation conversation, String content);

    /**
     * 添加自定义TitleView
     */
    void getCustomConversationTitleView(Fragment fragment,YWConversation conversation, TextView titleView);

    /**
     * 对会话列表进行排序
     */
    void sortYWConversationList(Fragment fragment,List<YWConversation> conversations);

    /**
     * 通过该方法返回自定义View类型的总数，默认类型viewType从该数开始，如有两种自定义View，则要从2开始，否则会crash,注意需要与getCustomItemViewType对应
     */
    int getCustomItemViewTypeCount();

    /**
     * 通过该方法返回本接口添加的自定义View类型,默认的从0开始(针对上面的方法返回0时有效),如果上面的方法返回2,那默认的从2开始.
     */
    int getCustomItemViewType(YWConversation conversation);
}
