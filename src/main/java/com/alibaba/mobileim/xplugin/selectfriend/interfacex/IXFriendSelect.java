/*
 * Declares the contract for a friend-picker plugin: one method builds an Intent that opens the
 * selection screen, and another creates a contacts search adapter. The string constants are the
 * keys and action names that callers and implementations must both use, so changing a value breaks
 * any code that still uses the old literal.
 */
package com.alibaba.mobileim.xplugin.selectfriend.interfacex;

import android.content.Context;
import android.content.Intent;

import com.alibaba.util.IKeepClassForProguard;

/**
 * 选择好友的插件功能
 */
public interface IXFriendSelect extends IKeepClassForProguard {
    public static final String EXTRA_USERIDS = "userIds";  //选择的id
    /**
     * Key for a message; its value is the literal "message".
     */
    public static final String EXTRA_MSG = "message";
    /**
     * Conversation type and id travel under these two keys as a pair.
     */
    public static final String EXTRA_CONVERSATIONTYPE = "conversation_type";
    public static final String EXTRA_CONVERSATIONTID = "conversation_id";
    public static final String MAX_CHOOSE_NUMBER_LIMIT = "maxChooseNumberLimit";  //最大选择用户人数
    public static final String NEED_MULTI_CHOOSE = "needMultiChoose"; //单选传false，多选true
    public static final String EXTRA_PRE_SELECTED_IDS = "pre_select_ids"; //预选的id
    public static final String EXTRA_PRE_SELECTED_IDS_NOT_SHOWN = "pre_select_ids_not_shown";//预选但不显示的id
    public static final String EXTRA_CONFIRM_TEXT = "extraConfirmText"; //确认按钮的文本
    public static final String BROADCAST_ACTION_FINISH_ACTIVITY = "broadcastActionFinishActivity";  // 结束选择好友页的广播
    /**
     * The three RESULT_ keys hold different shapes of result, so a reader must use the key that
     * matches what was returned.
     */
    public static final String RESULT_CONTACT = "contact"; //存放从选择好友页返回的值
    public static final String RESULT_CONTACT_LIST = "contactList"; //存放从选择好友页返回的值
    public static final String RESULT_TRIBE_LIST = "tribeList"; //存放从选择好友页返回的值
    public static final String EXTRA_CUSTOM_TITLE = "customTitle"; //自定义标题
    public static final String TRIBE_ID = "tribeId"; // 群聊的id
    public static final String SHOW_TRIBE_MEMBER = "tribeMemberList";//群成员列表
    public static final String SHOW_TRIBE = "show_tribe";//是否显示群列表
    /**
     * ACTION_ values are plain strings that callers compare as given.
     */
    public static final String ACTION_SEND_PROFILE_CARD = "actionSendProfileCard";
    public static final String ACTION_GET_SELECTED_FRIENDS = "actionGetSelectedFriends";
    public static final String ACTION_PARAM_FLAG = "action_param_flag";

    /**
     * 创建选择的intent，启动即可
     */
    Intent getSelectFriendsActivityIntent(Context context);

    /**
     * 创建联系人搜索adapter
     */
    IXSupportContactsSearchAdapter createContactsSearchAdapter();

}
