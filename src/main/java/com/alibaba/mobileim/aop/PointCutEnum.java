/*
 * Lists named pointcuts, each constant holding a string name set by its constructor and read
 * through getName. Most constants carry a separate name string, while the last several reuse their
 * own constant name as the string.
 */
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
	// YWSDK内置切面配置	
	CHATTING_FRAGMENT_POINTCUT("ChattingFragment"),
	CHATTING_FRAGMENT_UI_POINTCUT("ChattingFragmentUI"),
	CHATTING_FRAGMENT_OPERATION_POINTCUT("ChattingFragmentOperation"),
	CONVERSATION_FRAGMENT_POINTCUT("WxConversationFragment"),
	CONVERSATION_FRAGMENT_UI_POINTCUT("ConversationFragmentUI"),
	CONVERSATION_FRAGMENT_OPERATION_POINTCUT("ConversationFragmentOperation"),
	NOTIFICATION_POINTCUT("IMPushNotificationHandler"),
	COMMON_WIDGET_POINTCUT("CommonWidget"),
	FRIENDS_POINTCUT("FriendsFragment"),
	CONTACTS_UI_POINTCUT("ContactsFragmentUI"),
	CONTACTS_OP_POINTCUT("ContactsFragmentOP"),
	YWSDK_GLOBAL_CONFIG_POINTCUT("YWSDKGlobalConfig"),
	REDPACKAGE_GLOBAL_DI_POINTCUT("RedPackageGlobalDI"),
	
	// 群相关配置
	TRIBE_QRCODE_POINTCUT("TribeQrCodeActivity"),
	TRIBE_ACTIVITY_AT_MSG_LIST("AtMsgListActivity"),
	TRIBE_ACTIVITY_AT_MSG_LIST_OP("AtMsgListActivityOP"),
	TRIBE_FRAGMENT_AT_MSG_DETAIL("SendAtMessageDetailFragment"),
	TRIBE_ACTIVITY_SELECT_AT_MEMBER("SelectTribeAtMemberActivity"),
	
	// mtop
	YWSDK_MTOP_POINTCUT("YWSDKMtopAdvice"),
	
	// 表情
	EXPRESSION_POINTCUT("EXPRESSION_POINTCUT"),
	
	// 淘宝群中设置
	TB_TRIBE_POINTCUT("TB_TRIBE_POINTCUT"),
	
	// 文件传输业务
	FILETRANSFER_POINTCUT("FILETRANSFER_POINTCUT"),
	
	// IM定制需求
	YWKIT_CUSTOMIZER_POINTCUT("YWKIT_CUSTOMIZER_POINTCUT"),
	
	// Track内的业务代码切面
	YWSDK_TRACK_ADVICE("YWSDK_TRACK_ADVICE");
    
    /**
     * Each constant has one instance, so this field is effectively global state for that pointcut.
     */
    private String name;
    PointCutEnum(String pointcutName) {
        this.name = pointcutName;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Because each constant is a single shared instance, setName changes the name seen by every
     * user of that constant for the rest of the run.
     */
    public void setName(String name) {
        this.name = name;
    }
    
}
