/*
 * Holds shared intent keys, a request code, route URLs and forward-mode codes for the contacts
 * screens. The fields only hold values.
 */
package com.taobao.tao.msgcenter;

public class ContactsConfigureUtils {
    /**
     * These extra keys and the other fields without final can be reassigned at runtime, unlike the
     * final constants further down.
     */
    public static String FRIEND_PHONE = "phone";
    public static String FRIEND_NAME = "name";
    public static String FRIEND_USERID = "userid";
    public static String FRIEND_PHOTO = "photo";

    public static String TYPE = "type";
    public static String REMARK_NAME = "remark_name";

    public static String ACCEPT_TYPE = "accept_type";

    /**
     * This request code is 101, and any code matching an activity result to the name edit must
     * compare against this same field.
     */
    public static int EDIT_TAO_NAME_REQUEST = 101;

    public static String EDIT_TAO_NAME_RESULT = "edit_tao_name_result";
    public static String UPDATE_NAME_RESULT = "update_name_result";


    /**
     * These are intent extra keys for the controller type, a group member list and a returned
     * contact member.
     */
    public static final String CONTROLLER_TYPE = "controllerType";
    public static final String GROUP_MEMBER_LIST = "groupMemberList";
    public static final String RETURN_CONTACTMEMBER = "returnContactMember";

    /**
     * These are route strings for the contact list, add-friend, new-friend and edit-name pages,
     * and nothing in this class parses them.
     */
    public static final String IM_CONTACTS_LIST_URL = "http://m.taobao.com/go/imcontacts.htm";
    public static final String ADD_TAO_FRIEND_URL = "http://m.taobao.com/go/addtaofriend.htm";
    public static final String IM_NEW_FRIEND_URL = "http://m.taobao.com/go/immessagelist.htm";
    public static final String EDIT_FRIEND_NAME_URL = "http://m.taobao.com/go/editfriendname.htm";

    public static final String KEY_MSGTYPENAME = "com.taobao.tao.msgcenter.detail.msgTypeName";
    public static final String KEY_MSGID = "com.taobao.tao.msgcenter.detail.msgTypeId";

    /**
     * IS_NEED_UPDATE_IN_RESUME and UPDATE_IN_ONRESUME are different strings, so a sender and its
     * reader must both use the same one of the two.
     */
    public static final String IS_NEED_UPDATE_IN_RESUME = "is_need_update_in_resume";

    /**
     * This fixed id is 37, and it must change only together with every reader of CONTACTS_BIZ_ID.
     */
    public static final int CONTACTS_BIZ_ID = 37;

    public static final String UPDATE_IN_ONRESUME = "update_list_in_Resume";

    public static final String NAVForwardingSendActivity = "http://m.taobao.com/go/forwardingSend.htm";

    /* 转发作为消息发送 */
    public static final int MESSAGE_FORWARD = 0;
    /* 转发群成员列表 */
    public static final int GROUP_MEMBER_FORWARD = 1;
    /* 转发名片 */
    public static final int BUSINESS_CARD_FORWARD = 2;

}
