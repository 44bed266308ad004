/*
 * Defines the shared contract for a voice or video call module: the Intent extra keys and values
 * used to open and close a call screen, the broadcast action names that report call events, and
 * methods that return Intents for the video or voice screen, plus the target id. Per the constant
 * comments, a screen is opened with EXTRA_OPEN_TYPE set to TYPE_RECEIVE, TYPE_CALL or TYPE_ZOOM,
 * and with EXTRA_CALLING_TYPE set to CALLING_TYPE_VIDEO or CALLING_TYPE_VOICE. On close,
 * RESULT_CODE carries RESULT_HANGUP or RESULT_REJECT and RESULT_DURATION carries the time. Every
 * constant is only a key or a value, so senders and receivers must use the same constants.
 */
package com.alibaba.mobileim.xplugin.videochat.interfacex;

import android.content.Context;
import android.content.Intent;

import com.alibaba.util.IKeepClassForProguard;

/**
 * Call types and result codes are small ints read under different keys, so TYPE_CALL and
 * RESULT_HANGUP both being 2 do not collide.
 */
public interface IXVideoChatKit extends IKeepClassForProguard {

	/**
	 * 当呼叫实例的地方属于群聊的时候使用的加入发消息通道的extra
	 */
	public static final String EXTRA_VideoChat_TRIBE_ID = "EXTRA_VideoChat_TRIBE_ID";

	/**
	 * 向当前实例加入新的账号（新的会话成员）时，用来传递此账号，
	 * 如果出于群聊时，传递的成员ID是此次群成员的ID数组（该成员列表中排除了当前会话ID）
	 */
	public static final String EXTRA_NEW_VideoChat_MEMBER_List = "EXTRA_NEW_VideoChat_MEMBER_List";

	/** 作为何种会话实例打开:接收呼叫或发起呼叫,用作传递参数的key */
	public static final String EXTRA_OPEN_TYPE = "EXTRA_OPEN_TYPE";

	/** 作为接收呼叫实例 */
	public static final int TYPE_RECEIVE = 1;

	/** 作为发起呼叫实例 */
	public static final int TYPE_CALL = 2;

	/** 作为全屏缩放实例 */
	public static final int TYPE_ZOOM = 3;

	/** 作为发起呼叫实例关闭,用作传递参数的key */
	public static final String RESULT_CODE = "RESULT_CODE";

	/** 挂断返回值 */
	public static final int RESULT_HANGUP = 2;
	/** 拒绝返回值 */
	public static final int RESULT_REJECT = 1;

	/** 对方账号,用作传递参数的key */
	public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

	/** 对方标题,用作传递参数的key */
	public static final String EXTRA_TITLE = "EXTRA_TITLE";

	/** 校验身份通过的频道标示符,用作传递参数的key */
	public static final String EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID";

	/**
	 * 根据这个标识区分是语音呼叫还是视频呼叫，值只能是 IXVideoChatKit.CALLING_TYPE_VOICE
	 * IXVideoChatKit.CALLING_TYPE_VIDEO
	 */
	public static final String EXTRA_CALLING_TYPE = "EXTRA_CALLING_TYPE";

	/** 当作为何种会话实例关闭时返回时间数据,用作传递参数的key */
	public static final String RESULT_DURATION = "RESULT_DURATION";

	/**
	 * Raw action prefix that ends in a slash; code that matches actions should compare against
	 * this constant rather than a retyped copy.
	 */
	public static final String sInviteMsgAction = "wangx://InviteMsg/";

	/** 拒绝时候的提示语 */
	public static final String EXTRA_REFUSED_MSG = "EXTRA_REFUSED_MSG";

	/** 支持多人的会话 */
	public static final String EXTRA_IS_MULTI_CHAT = "EXTRA_IS_MULTI_CHAT";
	/**
	 * Its value differs from that of EXTRA_VIDEO_CHAT_Introduction, which is
	 * "VideoChatintroduction", so the two keys are not interchangeable.
	 */
	public static final String EXTRA_INTRODUCTION = "EXTRA_INTRODUCTION";
	/**
	 * JSON payload for a voice chat invitation card: a header with title and summary, and a
	 * template with id 20014 whose body box holds one image and two text labels, each placed by a
	 * numeric frame array. The box's action list holds the literal token ACTION_PLACE_HOLDER
	 * rather than a concrete action.
	 */
	public static final String sInviteMsg = "{\"header\":{\"title\":\"语音聊天申请\",\"summary\":\"语音聊天申请\"},\"template\":{\"id\":20014,\"data\":{\"layout\":\"side\",\"body\":{\"f\":[0,0,12,4.13],\"sv\":[{\"cs\":\"box\",\"sv\":[{\"url\":\"https://img.alicdn.com/bao/uploaded/i4/TB1tiHAKXXXXXXFXpXXXXXXXXXX_!!0-item_pic.jpg_430x430q90.jpg\",\"cs\":\"img\",\"rds\":0.19,\"f\":[0.639,0.639,3,3]},{\"text\":\"语音聊天邀请\",\"cs\":\"lbl\",\"tc\":\"#333333\",\"tfs\":0.689,\"f\":[4.18,0.639,7.18,0.885]},{\"text\":\"快和我语音聊天吧，沟通更高效\",\"cs\":\"lbl\",\"tc\":\"#999999\",\"tfs\":0.59,\"f\":[4.18,1.918,7.18,1.377]}],\"ds\":\"fix\",\"ac\":[\"ACTION_PLACE_HOLDER\"],\"f\":[0,0,12,4.13]}],\"bc\":\"#ffffff\",\"ds\":\"fix\",\"cs\":\"box\"}}}}";

	/** 取消时候的广播动作 */
	public static final String ACTION_CALL_CANCEL = "ACTION_CALL_CANCEL";

	/**
	 * The value is spelled ACTION_CALL_ACCPET, so an IntentFilter built from a retyped name would
	 * not match; register and send with the constant.
	 */
	public static final String ACTION_CALL_ACCEPT = "ACTION_CALL_ACCPET";
	
	/**
	 * This is a separate action from ACTION_CALL_ACCEPT, and its value carries the same ACCPET
	 * spelling.
	 */
	public static final String ACTION_ON_CALL_ACCEPT = "ACTION_ON_CALL_ACCPET";

	/** 自己挂断时的广播动作 */
	public static final String ACTION_HANG_UP = "ACTION_HANG_UP";

	/** 有新呼叫时的广播动作 */
	public static final String ACTION_NEW_CALL = "ACTION_NEW_CALL";
	
	public static final String ACTION_CALL_STATE_RINGING = "ACTION_CALL_STATE_RINGING";

	/** 没有响应时的广播动作 */
	public static final String ACTION_NO_RESPONSE = "ACTION_NO_RESPONSE";

	/** 拒绝时候的广播动作 */
	public static final String ACTION_REFUSED = "ACTION_REFUSED";

	/** 无网络的原因 */
	public static final String EXTRA_NO_NET_REASON = "EXTRA_NO_NET_REASON";

	/** 网络异常时的广播动作 */
	public static final String ACTION_NO_NET = "ACTION_NO_NET";

	/** 呼叫方取消呼叫，彻底退出时的动作 */
	public static final String ACTION_CALLER_CANCEL = "ACTION_CALLER_CANCEL";
	
	/**
	 * This string is distinct from ACTION_CALLER_CANCEL, so the two never match each other.
	 */
	public static final String ACTION_CALLER_CANCEL_ID = "ACTION_CALLER_CANCEL_ID";

	/** 呼叫方主动挂断的动作 */
	public static final String ACTION_CALLER_HANG_UP = "ACTION_CALLER_HANG_UP";

	/**
	 * These six keys use camel-case values that differ from their constant names, for example
	 * "VideoChatRoomUID" for EXTRA_VIDEO_CHAT_UID, so both sides must share the constants.
	 */
	public static final String EXTRA_VIDEO_CHAT_Title = "VideoChatTitle";
	public static final String EXTRA_VIDEO_CHAT_Introduction = "VideoChatintroduction";
	public static final String EXTRA_VIDEO_CHAT_AvatarUrl = "VideoChatAvatarUrl";
	public static final String EXTRA_VIDEO_CHAT_NICK = "VideoChatNick";
	public static final String EXTRA_VIDEO_CHAT_UID = "VideoChatRoomUID";
	public static final String EXTRA_VIDEO_CHAT_ROOM_ID = "VideoChatRoomId";
	/**
	 * 视频聊天会话的标示
	 */
	public static final int CALLING_TYPE_VIDEO = 0x100;

	/**
	 * 声音聊天会话的标示
	 */
	public static final int CALLING_TYPE_VOICE = 0x101;
	/**
	 * @param context
	 * @return 打开视频聊天页面的Intent
	 */
	public Intent getVideoChatActivity(Context context);

	/**
	 * @param context
	 * @return 打开语音聊天页面的Intent
	 */
	public Intent getVoiceChatActivity(Context context);

	public String getTargetId();
}
