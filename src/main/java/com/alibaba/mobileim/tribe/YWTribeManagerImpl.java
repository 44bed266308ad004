/*
 * Maps the tribe service interface onto the current account's channel-level tribe manager, the
 * socket channel and TribeOperationMgr's static calls. Most public methods forward to one of
 * these, usually after adding the account prefix to user ids, and many wrap the caller's callback.
 * The account, its context and its tribe manager are set together in the constructor or
 * setCurrentAccount, and later calls use whichever account was set last. Successes that pass
 * through CommonCallback reach the caller as a single 0.
 */
package com.alibaba.mobileim.tribe;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.gingko.model.tribe.WxTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMsgRecType;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YWTribeManagerImpl implements IYWTribeService {

	private Account mWxAccount;
	private EgoAccount mEgoAccount;
	private ITribeManager mTribeManager;

	/** 通道层的群管理 */
	public ITribeManager getTribeManager() {
		return mTribeManager;
	}

	public YWTribeManagerImpl(Account account) {
		mWxAccount = account;
		mEgoAccount = account.getWXContext();
		mTribeManager = mWxAccount.getTribeManager();
	}

	/**
	 * Replaces all three fields together, so later forwards and id prefixing use the new account's
	 * context, tribe manager and prefix.
	 */
	public void setCurrentAccount(Account wxAccount) {
		this.mWxAccount = wxAccount;
		this.mEgoAccount = wxAccount.getWXContext();
		this.mTribeManager = mWxAccount.getTribeManager();
	}

	@Override
	public void getAllTribesFromServer(IWxCallback cb) {
		mTribeManager.syncTribes(cb);
	}

	@Override
	public List<YWTribe> getAllTribes() {
		// Copies into a new list, so adding to or removing from the result does not change the
		// list the manager returned.
		List<ITribe> tempList = mTribeManager.getTribes();
		List<YWTribe> result = new ArrayList<YWTribe>();
		for (ITribe tribe : tempList) {
			result.add(tribe);
		}
		return result;
	}

	@Override
	public void getTribeFromServer(IWxCallback cb, long tid) {
		mTribeManager.getTribeInfo(tid, cb);
	}

	@Override
	public void getMembersFromServer(final IWxCallback cb, long tid) {
		// Forwards only the first success value, cast to List, and passes progress and errors
		// through unchanged. A null caller callback is tolerated.
		mTribeManager.getMembers(tid, new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
				if (cb != null) {
					cb.onSuccess((List) result[0]);
				}
			}

			@Override
			public void onProgress(int progress) {
				if (cb != null) {
					cb.onProgress(progress);
				}
			}

			@Override
			public void onError(int errCode, String msg) {
				if (cb != null) {
					cb.onError(errCode, msg);
				}
			}
		});
	}

	@Override
	public void exitFromTribe(IWxCallback cb, long tid) {
		mTribeManager.quitTribeFromServer(tid, cb);
	}

	@Override
	public void createTribe(IWxCallback cb, String tribeName, String notice,
			List<String> userIds) {
		mTribeManager.createTribe(cb, tribeName, notice, addPrefix(userIds));
	}

	@Override
	public void inviteMembers(IWxCallback cb, long tid, List<String> users) {
		// The trailing 1 is passed to TribeOperationMgr as-is. The overload below chooses the
		// tribe type from a YWTribeType instead.
		TribeOperationMgr.inviteTribeUsers(mEgoAccount, new CommonCallback(cb),
				tid, addPrefix(users), 1);
	}

	@Override
	public void joinTribe(IWxCallback cb, long tid) {
		mTribeManager.joinTribe(tid, new CommonCallback(cb));
	}

	@Override
	public void joinTribe(IWxCallback cb, long tid, YWTribeCheckMode checkMode, String checkInfo) {
		TribeOperationMgr.joinTribe(mEgoAccount, new CommonCallback(cb), tid, checkMode, checkInfo);
	}

	@Override
	public void inviteMembers(IWxCallback cb, long tid, List<String> users, YWTribeType tribeType) {
		// Only CHATTING_GROUP maps to Chatting_Group. Every other value, including null, maps to
		// Chatting_Tribe.
		TribeOperationMgr.inviteTribeUsers(mEgoAccount, new CommonCallback(cb), tid, addPrefix(users),
				tribeType == YWTribeType.CHATTING_GROUP ? TribeOperationMgr.TribeType.Chatting_Group
						: TribeOperationMgr.TribeType.Chatting_Tribe);
	}

	@Override
	public void unblockTribe(YWTribe tribe, IWxCallback cb) {
		setMsgRecType(tribe, YWTribeMsgRecType.RECEIVE_AND_REMIND, cb);
	}

	@Override
	public void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback cb) {
		setMsgRecType(tribe, YWTribeMsgRecType.ONLY_RECEIVE, cb);
	}

	@Override
	public void blockTribe(YWTribe tribe, IWxCallback cb) {
		setMsgRecType(tribe, YWTribeMsgRecType.NOT_RECEIVE, cb);
	}

	/** 群消息接收设置存在服务端，@消息的接收随之设置 */
	private void setMsgRecType(YWTribe tribe, YWTribeMsgRecType recType, IWxCallback cb) {
		// Sends recType.type both as the message receive setting and as the at-message setting.
		// The tribe must be non-null because its id is read here.
		SocketChannel.getInstance().configTribeMsgReceiveSettings(mEgoAccount, tribe.getTribeId(), recType.type,
				recType.type, 10, new CommonCallback(cb));
	}

	@Override
	public void modifyTribeUserNick(long tid, String appKey, String userId, String nick, IWxCallback cb) {
		// Unlike addPrefix, this builds the id from the appKey's prefix and does not lowercase
		// userId.
		TribeOperationMgr.modifyTribeUserNick(mEgoAccount, tid, AccountInfoTools.getPrefix(appKey) + userId, nick, cb);
	}

	@Override
	public void getMySelfInfoInTribe(long tid, IWxCallback cb) {
		mWxAccount.getIXTribeManager().getMySelfInfoInTribe(tid, cb);
	}

	@Override
	public void modifyTribeCloudRecentMsgsFlag(final IWxCallback cb, final long tid, final boolean enable) {
		Map<String, String> info = new HashMap<String, String>();
		info.put(WxTribe.CLOUD_RECENT_MSGS, enable ? "1" : "0");
		TribeOperationMgr.modifyTribeInfo(mEgoAccount, new CommonCallback(cb) {
			@Override
			public void onSuccess(Object... result) {
				// After the server accepts the change, the cached tribe's properties get the same
				// "1" or "0", so local reads match. Tribes that are not IXTribeItem, or that have
				// no properties map, are left alone, and the caller is notified in both cases.
				YWTribe tribe = getTribe(tid);
				if (tribe instanceof IXTribeItem && ((IXTribeItem) tribe).getTribeProperties() != null) {
					((IXTribeItem) tribe).getTribeProperties().put(WxTribe.CLOUD_RECENT_MSGS, enable ? "1" : "0");
				}
				super.onSuccess(result);
			}
		}, tid, info);
	}

	@Override
	public void blockAtMessage(YWTribe tribe, IWxCallback cb) {
		setAtFlag(tribe, 0, cb);
	}

	@Override
	public void unblockAtMessage(YWTribe tribe, IWxCallback cb) {
		setAtFlag(tribe, 1, cb);
	}

	/** @消息的接收设置与群消息的接收设置一起存在服务端 */
	private void setAtFlag(final YWTribe tribe, final int atFlag, IWxCallback cb) {
		// Resends the tribe's current message receive type and changes only the at flag. Blocking
		// at-messages therefore does not change whether ordinary tribe messages arrive.
		SocketChannel.getInstance().configTribeMsgReceiveSettings(mEgoAccount, tribe.getTribeId(), tribe.getMsgRecType(),
				atFlag, 10, new CommonCallback(cb) {
					@Override
					public void onSuccess(Object... result) {
						// The local flag is updated only on success, so a failed request leaves it
						// as it was.
						if (tribe instanceof IXTribeItem) {
							((IXTribeItem) tribe).setAtFlag(atFlag);
						}
						super.onSuccess(result);
					}
				});
	}

	@Override
	public void expelMember(IWxCallback cb, long tid, String userId) {
		mTribeManager.expelTribeMember(mEgoAccount, cb, tid, addPrefix(userId));
	}

	@Override
	public void modifyTribeInfo(IWxCallback cb, long tid, String tribeName,
			String announce) {
		mTribeManager.modifyTribeInfo(tid, tribeName, announce, cb);
	}

	@Override
	public YWTribe getTribe(long tribeId) {
		return mTribeManager.getSingleTribe(tribeId);
	}

	/**
	 * Always returns a new list and never null; null or empty input gives an empty list. Each
	 * entry goes through the single-id addPrefix.
	 */
	private List<String> addPrefix(List<String> orignUsers) {
		List<String> users = new ArrayList<String>();
		if (orignUsers == null || orignUsers.isEmpty()) {
			return users;
		}
		for (String user : orignUsers) {
			user = addPrefix(user);
			users.add(user);
		}
		return users;
	}

	private String addPrefix(String oriUser) {
		if (!TextUtils.isEmpty(oriUser)) {
			// Lowercases the id, then prepends the current account's prefix; "Alice" becomes that
			// prefix followed by "alice". Null or empty ids are returned unchanged.
			oriUser = mWxAccount.getPrefix() + oriUser.toLowerCase();
		}
		return oriUser;
	}

	@Override
	public void addTribeListener(IYWTribeChangeListener listener) {
		// Null listeners are ignored rather than passed to the manager.
		if (listener != null) {
			mTribeManager.addTribeListener(listener);
		}
	}

	@Override
	public void removeTribeListener(IYWTribeChangeListener listener) {
		if (listener != null) {
			mTribeManager.removeTribeListener(listener);
		}
	}

	@Override
	public void getMembers(IWxCallback cb, long tid) {
		mTribeManager.getLocalMembers(tid, cb);
	}

	@Override
	public void createTribe(IWxCallback cb, YWTribeCreationParam creationParam) {
		// Chatting groups are created with the prefixed member list. Chatting tribes are created
		// with an empty member list and a trailing 0, so the param's users are not sent. For any
		// other type no call is made and this method never invokes cb.
		if (creationParam.getTribeType() == YWTribeType.CHATTING_GROUP) {
			mTribeManager.createTribe(cb, creationParam.getTribeName(),
					creationParam.getNotice(),
					addPrefix(creationParam.getUsers()));
		} else if (creationParam.getTribeType() == YWTribeType.CHATTING_TRIBE) {
			mTribeManager.createNormalTribe(cb, creationParam.getTribeName(),
					creationParam.getNotice(), addPrefix(new ArrayList<String>()), 0);
		}
	}

	@Override
	public void setMemberRole(IWxCallback cb, long tid, String userid,
			int memberLevel) {
		mTribeManager.setMemberLevel(tid, addPrefix(userid), memberLevel, cb);
	}

	@Override
	public void disbandTribe(IWxCallback cb, long tid) {
		mTribeManager.closeTribe(tid, cb);
	}

	@Override
	public void accept(IWxCallback cb, long tid, String from) {
		mTribeManager.agreeTribeInvite(mEgoAccount, cb, tid,
				addPrefix(from));
	}

	@Override
	public void accept(long tribeId, IYWContact member, IWxCallback callback) {
		// Delegates using the contact's user id, which the other accept overload then prefixes.
		accept(callback, tribeId, member.getUserId());
	}

	/**
	 * Drops every event when the wrapped callback is null. The anonymous subclasses above override
	 * onSuccess to update local state and then call super.
	 */
	private static class CommonCallback implements IWxCallback {
		private IWxCallback mCallback;

		public CommonCallback(IWxCallback cb) {
			mCallback = cb;
		}

		@Override
		public void onError(int errCode, String description) {
			if (mCallback != null) {
				mCallback.onError(errCode, description);
			}
		}

		@Override
		public void onProgress(int progress) {
			if (mCallback != null) {
				mCallback.onProgress(progress);
			}
		}

		@Override
		public void onSuccess(Object... result) {
			if (mCallback != null) {
				// The server's result values are discarded, and callers always receive a single
				// Integer 0.
				mCallback.onSuccess(0);
			}
		}
	}
}
