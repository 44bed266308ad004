/*
 * Builds the preview text for tribe system messages. getMessageInfo resolves the author and
 * changer names, then picks a resource template by system message type and by whether
 * TribeMessageUtil treats the tribe as a show room. The two private helpers share one fallback
 * order for names: tribe nick, then contact profile, then dnick. Any lookup that can't answer
 * right away is handed the caller's callback, so the caller can redraw once the real name arrives.
 * Messages that are not Message instances, or that have system type 0, keep their raw content.
 */
package com.alibaba.mobileim.xplugin.tribe;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.tribe.util.TribeMessageUtil;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMBaseProfileUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeSystemMsgInfo;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import org.json.JSONArray;
import org.json.JSONException;

public class XTribeSystemMsgInfoImpl implements IXTribeSystemMsgInfo {
	private static final String TAG = "TribeSystemMsgInfo";
	private UserContext mUserContext;

	public XTribeSystemMsgInfoImpl(UserContext userContext) {
		this.mUserContext = userContext;
	}

	/**
	 * All three names are resolved before the type is checked, so every lookup can trigger the
	 * callback even when the result is not used.
	 */
	@Override
	public String getMessageInfo(long tribeId, YWMessage ywMessage, final IWxCallback callback) {
		if (ywMessage instanceof Message) {
			Message message = (Message) ywMessage;
			String authorIdshowName = getShowName(tribeId, message.getAuthorId(), true, callback);
			String authorId = getShowNameNoSelf(tribeId, message.getAuthorId(), callback);
			String changerId = getShowName(tribeId, message.getChangerId(), true, callback);


			// authorIdshowName is empty only when the author id is empty, because the other paths
			// of getShowName return either the self string or a quoted name.
			if (message.getTribeSysMsgType() != 0 && !TextUtils.isEmpty(authorIdshowName)) {
					// Stays null when the user context, IM core or account is missing. The
					// show-room check below then gets null.
					IXTribeItem tribe = null;
					if (mUserContext != null) {
						if (mUserContext.getIMCore() != null && mUserContext.getIMCore().getWxAccount() != null) {
							tribe = mUserContext.getIMCore().getWxAccount().getTribeManager().getSingleTribe(tribeId);
						}
					}
					// Each type chooses between a group template and a tribe template by
					// isShowRoomMessage. The author name comes first in the text, except for types
					// 7, 8 and 11, which start with the changer name or use format templates.
					switch (message.getTribeSysMsgType()) {
						case 1:
							if (TribeMessageUtil.isShowRoomMessage(tribe)) {
								return authorIdshowName + SysUtil.getApplication().getString(R.string.kit_quit_group);
							} else {
								return authorIdshowName + SysUtil.getApplication().getString(R.string.aliyw_tribe_quit_tribe);
							}
						// Types 2, 7 and 8 need a changer. When the changer id is empty they fall
						// back to the raw content.
						case 2:
							if (!TextUtils.isEmpty(changerId)) {
								return authorIdshowName + SysUtil.getApplication().getString(R.string.kit_quit_people_info) + changerId;
							} else {
								return message.getContent();
							}
						case 3:
							if (TribeMessageUtil.isShowRoomMessage(tribe)) {
								return authorIdshowName + SysUtil.getApplication().getString(R.string.kit_update_group_name_) + "\"" + message.getTribeInfo() + "\"";
							} else {
								return authorIdshowName + SysUtil.getApplication().getString(R.string.aliyw_tribe_update_tribe_name_) + "\"" + message.getTribeInfo() + "\"";
							}
						case 4:
							if (TribeMessageUtil.isShowRoomMessage(tribe)) {
								return authorIdshowName + SysUtil.getApplication().getString(R.string.kit_update_group_announcement);
							} else {
								return authorIdshowName + SysUtil.getApplication().getString(R.string.aliyw_tribe_update_tribe_announcement);
							}
						case 5:
							if (TribeMessageUtil.isShowRoomMessage(tribe)) {
								return authorIdshowName + SysUtil.getApplication().getString(R.string.kit_update_group_verify_mode) + "\"" + message.getTribeInfo() + "\"";
							} else {
								return authorIdshowName + SysUtil.getApplication().getString(R.string.kit_update_tribe_verify_mode) + "\"" + message.getTribeInfo() + "\"";
							}
						case 6:
							if (TribeMessageUtil.isShowRoomMessage(tribe)) {
								return authorIdshowName + SysUtil.getApplication().getString(R.string.kit_update_nick_) + "\"" + message.getTribeInfo() + "\"";
							} else {
								return authorIdshowName + SysUtil.getApplication().getString(R.string.kit_update_tribe_nick_) + "\"" + message.getTribeInfo() + "\"";
							}
						case 7:
							if (!TextUtils.isEmpty(changerId)) {
								if (TribeMessageUtil.isShowRoomMessage(tribe)) {
									return changerId + SysUtil.getApplication().getString(R.string.aliyw_tribe__bei_) + authorIdshowName + SysUtil.getApplication().getString(R.string.aliyw_tribe_set_as_admin);
								} else {
									return changerId + SysUtil.getApplication().getString(R.string.kit_of_admin) + authorIdshowName + SysUtil.getApplication().getString(R.string.aliyw_tribe_set_as_admin);
								}
							} else {
								return message.getContent();
							}
						case 8:
							if (!TextUtils.isEmpty(changerId)) {
								if (TribeMessageUtil.isShowRoomMessage(tribe)) {
									return changerId + SysUtil.getApplication().getString(R.string.aliyw_tribe__bei_) + authorIdshowName + SysUtil.getApplication().getString(R.string.aliyw_tribe_kit_cancel_admin);
								} else {
									return changerId + SysUtil.getApplication().getString(R.string.kit_of_admin) + authorIdshowName + SysUtil.getApplication().getString(R.string.aliyw_tribe_kit_cancel_admin);
								}
							} else {
								return message.getContent();
							}
						case 9:
							// The extra info is a JSON array of user ids whose names are joined
							// with "、" inside one pair of quotes. For ["a","b"] with names A and B
							// the result is "A、B" in quotes.
							String recommendName = message.getTribeExtraInfo();
							StringBuilder stringBuilder = new StringBuilder();
							if (!TextUtils.isEmpty(recommendName)) { //如果是欢迎新用户加入, 解析名字string
								try {
									JSONArray recommendNameJsonArray = new JSONArray(recommendName);
									if (recommendNameJsonArray.length() != 0) {
										stringBuilder.append("\"");
										for (int i = 0; i < recommendNameJsonArray.length(); i++) {
											recommendName = recommendNameJsonArray.optString(i);
											String showName = getShowName(tribeId, recommendName, false, callback);
											stringBuilder
													.append(showName);
											if (i != recommendNameJsonArray.length() - 1) {
												stringBuilder.append("、");
											}
										}
										stringBuilder.append("\"");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Replaces the author name even if parsing failed or the array was
								// empty, in which case it is the empty string. Without extra info
								// the unquoted-self author name from getShowNameNoSelf is kept.
								authorId = stringBuilder.toString();
							}
							if (TribeMessageUtil.isShowRoomMessage(tribe)) {
								return String.format(SysUtil.getApplication().getString(R.string.aliyw_tribe_welcome_join_group), authorId);
							} else {
								return String.format(SysUtil.getApplication().getString(R.string.aliyw_tribe_welcome_join_tribe), authorId);
							}
						case 10:
							if (!TextUtils.isEmpty(authorIdshowName)) {
								if (TribeMessageUtil.isShowRoomMessage(tribe)) {
									return authorIdshowName + SysUtil.getApplication().getString(R.string.kit_update_group_info) + "\"" + message.getTribeInfo() + "\"";
								} else {
									return authorIdshowName + SysUtil.getApplication().getString(R.string.kit_update_tribe_info) + "\"" + message.getTribeInfo() + "\"";
								}
							} else {
								return message.getContent();
							}
						// Type 11 puts the changer name into the group welcome template, or before
						// the launch-group-chat text for other tribes.
						case 11:
							if (TribeMessageUtil.isShowRoomMessage(tribe)) {
								return String.format(SysUtil.getApplication().getString(R.string.aliyw_tribe_welcome_join_group), changerId);
							} else {
								return changerId + SysUtil.getApplication().getString(R.string.aliyw_tribe_launch_group_chat);
							}
						// Unknown non-zero types produce an empty string, not the raw content.
						default:
							break;
					}
					return "";
			}
			return message.getContent();
		} else {
			return ywMessage.getContent();
		}


	}

	/**
	 * Returns null for an empty id. For the logged-in user it returns the self string, without
	 * quotes even when needQuotes is set.
	 */
	private String getShowName(long tribeId, String id, boolean needQuotes, IWxCallback callback) {
		String name = null;
		if (TextUtils.isEmpty(id)) {
			return name;
		} else if (id.equals(mUserContext.getLongUserId())) {
			return "你";
		}
		// The tribe nick is tried only while the "showTribeMemberNick" preference is true, which
		// is also its default.
		if (IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(), "showTribeMemberNick", true)) {
			IXTribeManager tribeManager = mUserContext.getIMCore().getWXTribeManager();
			if (tribeManager != null) {
				name = tribeManager.getTribeShowName(tribeId, id, callback);
			}
		}
		// The contact lookup splits the full id into its short id and the appkey derived from it.
		if (TextUtils.isEmpty(name)) {
			IYWContact profileInfo = IMBaseProfileUtil.getContactProfileInfoEx(mUserContext.getIMCore().getContactService(),
					new YWProfileCallbackParam(AccountUtils.getShortSnick(id),
							AccountInfoTools.getAppkeyFromUserId(id), YWProfileCallbackParam.ProfileType.TribeChat));
			if (profileInfo != null) {
				name = profileInfo.getShowName();
			}
		}
		// Last resort is the dnick for this id. If that is empty too and needQuotes is set, the
		// wrapped result is still a non-empty quoted string.
		if (TextUtils.isEmpty(name)) {
			name = YWDnickUtil.getDnickIfCan(mUserContext.getLongUserId(), id);
		}
		if (needQuotes) {
			name = "\"" + name + "\"";
		}
		return name;
	}

	/**
	 * Same fallback chain as getShowName but without the self check, and it always adds quotes.
	 * The dnick lookup here is keyed by the IM core's login user id.
	 */
	private String getShowNameNoSelf(long tribeId, String id, IWxCallback callback) {
		String name = null;
		if (TextUtils.isEmpty(id)) {
			return name;
		}
		if (IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(), "showTribeMemberNick", true)) {
			IXTribeManager tribeManager = mUserContext.getIMCore().getWXTribeManager();
			if (tribeManager != null) {
				name = tribeManager.getTribeShowName(tribeId, id, callback);
			}
		}
		if (TextUtils.isEmpty(name)) {
			IYWContact profileInfo = IMBaseProfileUtil.getContactProfileInfoEx(mUserContext.getIMCore().getContactService(),
					new YWProfileCallbackParam(AccountUtils.getShortSnick(id),
							AccountInfoTools.getAppkeyFromUserId(id), YWProfileCallbackParam.ProfileType.TribeChat));
			if (profileInfo != null) {
				name = profileInfo.getShowName();
			}
		}
		if (TextUtils.isEmpty(name)) {
			name = YWDnickUtil.getDnickIfCan(mUserContext.getIMCore().getLongLoginUserId(), id);
		}

		name = "\"" + name + "\"";
		return name;
	}
}
