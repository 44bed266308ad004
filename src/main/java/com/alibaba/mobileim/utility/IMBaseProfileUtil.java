/*
 * Looks up a contact's profile by building a YWProfileCallbackParam and handing it to the contact
 * service's getContactProfileInfoEx. Each getCustomProfileInfo overload fills in the user id and
 * app key, adds any of conversation id, ccode and profile type, and then goes through the
 * imcore-based getContactProfileInfoEx. That lookup returns null when the core or service is
 * absent or the service is not a YWContactManagerImpl, so callers must handle a null contact.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;

public class IMBaseProfileUtil {
	/**
	 * Gets the contact service from the core; a null imcore, a null service or any other
	 * IYWContactService implementation all give null rather than an exception.
	 */
	public static IYWContact getContactProfileInfoEx(YWIMCore imcore, YWProfileCallbackParam param){
		IYWContact contact=null;
		if(imcore!=null){
		IYWContactService service=imcore.getContactService();
		if(service!=null&& service instanceof YWContactManagerImpl){
			YWContactManagerImpl tmp=(YWContactManagerImpl)service;
			contact=tmp.getContactProfileInfoEx(param);
		}
		}
		return contact;
	}
	
	/**
	 * Does the same cast and delegation as the imcore variant, for callers that already hold the
	 * service.
	 */
	public static IYWContact getContactProfileInfoEx(IYWContactService service, YWProfileCallbackParam param){
		IYWContact contact=null;
		if(service!=null){
		if(service!=null&& service instanceof YWContactManagerImpl){
			YWContactManagerImpl tmp=(YWContactManagerImpl)service;
			contact=tmp.getContactProfileInfoEx(param);
		}
		}
		return contact;
	}
	
	public static IYWContact getCustomProfileInfo(String conversationId, UserContext user,YWMessage message,YWProfileCallbackParam.ProfileType type){
		// The user id comes from getAuthorUserId, while the app key is derived from getAuthorId
		// through AccountInfoTools; a null message or user throws NullPointerException here or at
		// the return.
		YWProfileCallbackParam param=new YWProfileCallbackParam(message.getAuthorUserId(), AccountInfoTools.getAppkeyFromUserId(message.getAuthorId()));
		param.flag = type;
		param.conversationId = conversationId;
		return getContactProfileInfoEx(user.getIMCore(),param);
	}
	
	public static IYWContact getCustomProfileInfo(UserContext user,YWMessage message,YWProfileCallbackParam.ProfileType type){
		// Delegates with an empty conversation id, so this overload never sets one from the
		// caller.
		return getCustomProfileInfo("", user, message, type);
	}

	public static IYWContact getCustomProfileInfo(String conversationId, UserContext user,String uid,String appkey){
		YWProfileCallbackParam param=new YWProfileCallbackParam(uid, appkey);
		param.conversationId = conversationId;
		return getContactProfileInfoEx(user.getIMCore(),param);
	}

	public static IYWContact getCustomProfileInfo(String conversationId, UserContext user,String uid,String appkey,String ccode){
		YWProfileCallbackParam param=new YWProfileCallbackParam(uid, appkey);
		param.conversationId = conversationId;
		param.ccode = ccode;
		return getContactProfileInfoEx(user.getIMCore(),param);
	}

	public static IYWContact getCustomProfileInfo(UserContext user,String uid,String appkey){
		YWProfileCallbackParam param=new YWProfileCallbackParam(uid, appkey);
		return getContactProfileInfoEx(user.getIMCore(),param);
	}

	public static IYWContact getCustomProfileInfo(UserContext user,String uid,String appkey,String ccode){
		YWProfileCallbackParam param=new YWProfileCallbackParam(uid, appkey);
		// A ccode is copied only when it is non-empty, and it also switches the profile type to
		// AmpTribeChat; otherwise flag keeps whatever the constructor set.
		if(!TextUtils.isEmpty(ccode)){
			param.ccode=ccode;
			param.flag = YWProfileCallbackParam.ProfileType.AmpTribeChat;
		}
		return getContactProfileInfoEx(user.getIMCore(),param);
	}

	/**
	 * Unlike the ccode overloads, this one lets the caller choose the profile type directly.
	 */
	public static IYWContact getCustomProfileInfo(UserContext user,String uid,String appkey,YWProfileCallbackParam.ProfileType type){
		YWProfileCallbackParam param=new YWProfileCallbackParam(uid, appkey);
		param.flag=type;
		return getContactProfileInfoEx(user.getIMCore(),param);
	}
	
	public static IYWContact getCustomProfileInfo(String conversationId, UserContext user,String uid,String appkey,YWProfileCallbackParam.ProfileType type){
		YWProfileCallbackParam param=new YWProfileCallbackParam(uid, appkey);
		param.flag=type;
		param.conversationId = conversationId;
		return getContactProfileInfoEx(user.getIMCore(),param);
	}
}
