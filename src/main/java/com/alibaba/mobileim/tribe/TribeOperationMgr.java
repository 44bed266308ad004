/*
 * Provides static entry points for tribe operations, each forwarding to the SocketChannel
 * singleton. Most wrap the caller's callback in CommonCallback, which checks the ImRspTribe return
 * code and turns failures into onError with a localized message. sendTribeMessage and
 * modifyTribeUserNick hand the callback over unwrapped. Several operations override onSuccess so
 * the caller receives true instead of the raw response, and some reject bad input with onError(0,
 * ...) before any request is sent.
 */
package com.alibaba.mobileim.tribe;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.wxlib.util.SysUtil;

import java.util.List;
import java.util.Map;

public class TribeOperationMgr {
	
	
	public static class TribeType {
		/** 普通群 */
		public static final int Chatting_Tribe = 0;

		public static final int Chatting_Group = 1;

		public static final int Chatting_Enterprise = 11;
		
		public static final int HJ_TRIBE = 4;
	}
	
	public static void getTribeList(EgoAccount account, IWxCallback callback,int type) {
		SocketChannel.getInstance().getTribeList(account,new CommonCallback(callback),type,new int[]{0,1});
	}

	public static void getTribeInfo(EgoAccount account, IWxCallback callback,
			long tid,int type) {
		WxLog.d("TribeOperationMgr", "getTribeInfo, tid = " + tid + ", callStack = " + SysUtil.getCallStack(0, "android"));
		SocketChannel.getInstance().getTribeInfo(account,new CommonCallback(callback), tid,type,10);
	}

	public static void getTribeMemberList(EgoAccount account,IWxCallback callback, long tid,int type) {
		SocketChannel.getInstance().getTribeMemberList(account,new CommonCallback(callback),tid,type,10);
	}

    /**
     * The callback is passed unwrapped, so no retcode screening happens here.
     */
    public static void sendTribeMessage(EgoAccount account, IWxCallback callback, long tid,IMsg msg) {
		SocketChannel.getInstance().sendTribeMessage(account, callback, tid,msg,10);
	}

	/**
	 * Uses a double wrapper: the outer CommonCallback screens the response first and forwards
	 * accepted results to the inner override, which reports onSuccess(true). A rejected retcode
	 * reaches the caller through the outer wrapper's onError, including TribeErrInfo text.
	 */
	public static void quitTribe(EgoAccount account, IWxCallback callback,long tribeId) {
		SocketChannel.getInstance().quitTribe(account,new CommonCallback(new CommonCallback(callback){
			@Override
			public void onSuccess(Object... result) {
				if (super.mCallback == null)
					return;
				if (result != null && result.length > 0
						&& result[0] instanceof ImRspTribe) {
					ImRspTribe rsp = (ImRspTribe) result[0];
					if (rsp.getRetcode() == 0) {
						super.mCallback.onSuccess(true);
					} else {
						super.mCallback.onError(rsp.getRetcode(),"rsp error");
					}
				} else {
					super.mCallback.onError(0," rsp error");
				}
			}
			
		}),tribeId);
		
	}

	/**
	 * Reports progress 0 before validating. An empty name or a null member list ends with
	 * onError(0, ...) and no request, but an empty list passes the check.
	 */
	@Deprecated
	public static void createTribe(EgoAccount account, IWxCallback callback,String tribeName, List<String> userList,int type,Map<String,String> extra) {
		if(callback != null) callback.onProgress(0);
		if(TextUtils.isEmpty(tribeName)){ 
			if(callback != null) callback.onError(0, "tribe Name must not be null");
			return;
		}
		if(userList == null){ 
			if(callback != null) callback.onError(0, "tribe userList must not be null");
			return;
		}
		SocketChannel.getInstance().createTribe(account, new CommonCallback(callback,CommonCallback.TYPE_MOMENTS),tribeName, userList, type, extra);
	}

	/**
	 * A null or empty invitee list is rejected locally with code 0.
	 */
	public static void inviteTribeUsers(EgoAccount account,IWxCallback callback,long tribeId,List<String> user,int type) {
		if(user == null || user.isEmpty()){ 
			if(callback != null) callback.onError(0, "user must not be null");
			return;
		}
		SocketChannel.getInstance().inviteTribeUsers(account, new CommonCallback(callback,CommonCallback.TYPE_MOMENTS),type,tribeId, user);
	}

	public static void joinTribe(EgoAccount account,IWxCallback callback, long tribeId,YWTribeCheckMode checkmode,String checkinfo) {
		SocketChannel.getInstance().joinTribe(account, new CommonCallback(callback,CommonCallback.TYPE_MOMENTS),tribeId, checkmode.type, checkinfo);
	}

	public static void expelTribeMember(EgoAccount account,IWxCallback callback, long tribeId,String kickee) {
		SocketChannel.getInstance().expelTribeMember(account, new CommonCallback(new CommonCallback(callback){
			@Override
			public void onSuccess(Object... result) {
				if(super.mCallback == null) return;
				if (result != null && result.length > 0
						&& result[0] instanceof ImRspTribe) {
					ImRspTribe rsp = (ImRspTribe) result[0];
					if (rsp.getRetcode() == 0) {
						super.mCallback.onSuccess(true);
					} else {
						super.mCallback.onError(rsp.getRetcode(),"rsp error");
					}
				} else {
					super.mCallback.onError(0," rsp error");
				}
			}
		},CommonCallback.TYPE_MOMENTS),tribeId, kickee);
	}

	/**
	 * A null or empty paramMap is rejected before any request is sent.
	 */
	public static void modifyTribeInfo(EgoAccount account,
			IWxCallback callback, long tribeId, Map<String, String> paramMap) {
		if(paramMap == null || paramMap.size() == 0) {
			if(callback != null){
				callback.onError(0, "illegal param ,tribeName and announce can't be both null");
			}
			return;
		}
		
		SocketChannel.getInstance().modifyTribeInfo(account, new CommonCallback(callback,CommonCallback.TYPE_MOMENTS),tribeId, paramMap);
	}

	public static void closeTribe(EgoAccount account, IWxCallback callback,
                                  long tribeId) {
		// Uses a single anonymous wrapper whose onSuccess replaces CommonCallback's entirely. A
		// nonzero retcode is therefore reported as "rsp error" without TribeErrInfo text, and a
		// missing or non-ImRspTribe response is reported as code 0.
		SocketChannel.getInstance().closeTribe(account, new CommonCallback(callback){
			@Override
			public void onSuccess(Object... result) {
				if (super.mCallback == null)
					return;
				if (result != null && result.length > 0
						&& result[0] instanceof ImRspTribe) {
					ImRspTribe rsp = (ImRspTribe) result[0];
					if (rsp.getRetcode() == 0) {
						super.mCallback.onSuccess(true);
					} else {
						super.mCallback.onError(rsp.getRetcode(),"rsp error");
					}
				} else {
					super.mCallback.onError(0," rsp error");
				}
			}
		},tribeId);
	}

	/**
	 * Follows the same single-wrapper pattern as closeTribe: success becomes onSuccess(true), and
	 * any other response becomes onError without a localized message.
	 */
	public static void setMemberLevel(EgoAccount account, long tribeId,
			String userId, int level, IWxCallback callback) {
		SocketChannel.getInstance().setMemberLevel(account, tribeId, userId,
				level, new CommonCallback(callback){
			@Override
			public void onSuccess(Object... result) {
				if (super.mCallback == null)
					return;
				if (result != null && result.length > 0
						&& result[0] instanceof ImRspTribe) {
					ImRspTribe rsp = (ImRspTribe) result[0];
					if (rsp.getRetcode() == 0) {
						super.mCallback.onSuccess(true);
					} else {
						super.mCallback.onError(rsp.getRetcode(),"rsp error");
					}
				} else {
					super.mCallback.onError(0," rsp error");
				}
			}
		});

	}

	public static void agreeTribeInviter(EgoAccount account, long tribeId,
			String inviterId, String inviteeId, String informationNode,
			IWxCallback callback) {
		// Double wrapped like quitTribe, so CommonCallback's retcode screening runs before the
		// inner override sees the response.
		SocketChannel.getInstance().agreeTribeInvite(account, tribeId, inviterId, inviteeId, informationNode, new CommonCallback(new CommonCallback(callback){
			@Override
			public void onSuccess(Object... result) {
				if(super.mCallback == null) return;
				if (result != null && result.length > 0
						&& result[0] instanceof ImRspTribe) {
					ImRspTribe rsp = (ImRspTribe) result[0];
					if (rsp.getRetcode() == 0 || rsp.getRetcode() == 2) {
						super.mCallback.onSuccess(true);
					} else {
						super.mCallback.onError(rsp.getRetcode(),"rsp error");
					}
				} else {
					super.mCallback.onError(0," rsp error");
				}
			}
		},CommonCallback.TYPE_INMULT));
	}

	/**
	 * The callback goes to SocketChannel unwrapped, so the caller sees its raw results and errors.
	 */
	public static void modifyTribeUserNick(EgoAccount account, long tribeId,
			String userId, String nick, IWxCallback callback) {
		SocketChannel.getInstance().modifyTribeUserNick(account, tribeId, userId, nick, callback);
	}

	public static void getMySelfInfoInTribe(EgoAccount account, long tribeId, IWxCallback callback) {
		SocketChannel.getInstance().getMySelfInfoInTribe(account, tribeId, new CommonCallback(callback));
	}

	public static void getTribeMemberNickFromServer(EgoAccount account, long tribeId,List<String> users, IWxCallback callback) {
		SocketChannel.getInstance().getTribeMemberNickFromServer(account, tribeId, users, new CommonCallback(callback));
	}

	
	/**
	 * Adapts channel results for callers. A null mCallback drops every event; onError and
	 * onProgress pass through unchanged; onSuccess checks the response before forwarding it.
	 */
	private static class CommonCallback implements IWxCallback{
		private IWxCallback mCallback;
		public static final int TYPE_INMULT = 1;
		public static final int TYPE_MOMENTS = 2;
		private int mErrInfoType;
		
		public CommonCallback(IWxCallback callback){
			mCallback = callback;
		}
		
		public CommonCallback(IWxCallback callback,int type){
			mCallback = callback;
			mErrInfoType = type;
		}
		@Override
		public void onError(int code, String info) {
			if(mCallback != null){
				mCallback.onError(code, info);
			}
		}
		@Override
		public void onProgress(int progress) {
			if(mCallback != null)
				mCallback.onProgress(progress);
		}

		@Override
		public void onSuccess(Object... result) {
			if(mCallback == null) return;
			// Anything other than a non-empty result whose first element is an ImRspTribe is
			// reported as error code 0.
			if (result == null || result.length == 0
					|| !(result[0] instanceof ImRspTribe)){
				mCallback.onError(0," rsp error");
				return;
			}
			
			ImRspTribe rsp = (ImRspTribe) result[0];
			if(rsp.getRetcode() == 0){
				// Forwards the whole result array unchanged, so callers receive the ImRspTribe as
				// result[0].
				mCallback.onSuccess(result);
				return;
			}
			
			// retcode 1 on list queries is treated as success
			if((WXTribeOperation.getTribeList.name().equals(rsp.getOperation()) || WXTribeOperation.getMembers.name().equals(rsp.getOperation()))
							&& rsp.getRetcode() == 1){
				mCallback.onSuccess(result);
			}else{
				// The parts are joined without separators. For example, operation quitTribe with
				// retcode 3 gives "tribe operation:quitTribe retCode=3" followed directly by the
				// no-privilege text; unmapped codes add nothing.
				String errMsg = TribeErrInfo.codeToInfo(rsp.getRetcode());
				mCallback.onError(rsp.getRetcode(), "tribe operation:"+rsp.getOperation() + " retCode="+rsp.getRetcode() + errMsg);
			}
		}
	}
	
	/**
	 * Constant names are compared with ImRspTribe.getOperation() through name(). Renaming
	 * getTribeList or getMembers would therefore change which responses CommonCallback accepts
	 * with retcode 1.
	 */
	public static enum WXTribeOperation {
		create,
		getTribeList,
		getTribeInfo,
		closeTribe,
		getTribeBulletin,//得到群公告
		getMembers,
		sendTribeMsg,
		onInviteTribe,
		sysMsg,
		tribeMsg,
		tribeKill,//踢人
		tribeAck,//live群消息回执
		quitTribe,
		updateInfo,
		invite,
		join,
		expel,
		setMemberLevel,
		atReadAck,
		updateMemberNick,
		getMySelfInfoInTribe,
		getMemberNick
    }
	
}
