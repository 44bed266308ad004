/*
 * Keeps one account's groups and group members in a TribeCache and in two local tables reached
 * through DataBaseUtils, and runs group operations against the server. init must come first, since
 * it binds the account and builds the cache that every other method uses; initTribeCacheData then
 * loads that cache. Server calls go through TribeOperationMgr or SocketChannel with a Forward
 * callback. Its onDone parses the ImRspTribe payload, writes cache and tables, tells the
 * registered IYWTribeChangeListeners, and only then answers the caller; errors and progress reach
 * the caller unchanged.
 */
package com.alibaba.mobile.xplugin.tribe;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.ITribeMessageCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.itf.tribe.Tribe;
import com.alibaba.mobileim.channel.itf.tribe.TribeInfoPacker;
import com.alibaba.mobileim.channel.itf.tribe.TribeListPacker;
import com.alibaba.mobileim.channel.itf.tribe.TribeMember;
import com.alibaba.mobileim.channel.itf.tribe.TribeMembersPacker;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.ITribeSysMsg;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMsgRecType;
import com.alibaba.mobileim.gingko.model.tribe.WxTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.tribe.TribeCache;
import com.alibaba.mobileim.tribe.TribeOperationMgr;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeMember;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 一个帐号的群管理：群列表和群成员存在本地库(wwTribe、wwTribeUser)和TribeCache里，
 * 群操作经TribeOperationMgr发到服务端，成功后改本地数据并通知群监听。
 */
public class XTribeManagerImpl implements IXTribeManager {

	private Account mAccount;
	private EgoAccount mEgoAccount;
	private TribeCache mTribeCache;
	/**
	 * Written by initTribeCacheData, setTribeLoeaded and a successful syncTribes; volatile so that
	 * a read on another thread sees the latest of these writes.
	 */
	private volatile boolean mTribeLoaded;
	/**
	 * Copy-on-write, so the listener loops in server callbacks can run while listeners are added
	 * or removed; adding the same listener twice keeps one entry.
	 */
	private final Set<IYWTribeChangeListener> mListeners = new CopyOnWriteArraySet<IYWTribeChangeListener>();

	@Override
	public void init(Account account) {
		mAccount = account;
		mEgoAccount = account.getWXContext();
		// The contact cache is passed as null when the account has no contact manager; this
		// manager also hands itself to the cache.
		mTribeCache = new TribeCache(mEgoAccount, account.getContactManager() == null ? null
				: account.getContactManager().getContactsCache(), this);
	}

	@Override
	public void initTribeCacheData() {
		// The flag takes the load result directly, so a failed load leaves isTribeLoaded false
		// until setTribeLoeaded or syncTribes changes it.
		mTribeLoaded = mTribeCache.initTribe(IMChannel.getApplication(), mEgoAccount);
	}

	@Override
	public boolean isTribeLoaded() {
		return mTribeLoaded;
	}

	@Override
	public void setTribeLoeaded(boolean loaded) {
		mTribeLoaded = loaded;
	}

	@Override
	public TribeCache getTribeCache() {
		return mTribeCache;
	}

	// ---- 本地数据 ----

	@Override
	public List<ITribe> getTribes() {
		// Returns a new list, so callers can iterate it while syncTribes writes tribes back into
		// the cache.
		return new ArrayList<ITribe>(mTribeCache.getCacheList());
	}

	@Override
	public IXTribeItem getSingleTribe(long tribeId) {
		return mTribeCache.getItem(tribeId);
	}

	@Override
	public IXTribeItem getSingleAmpTribe(String conversationId) {
		return mTribeCache.getItem(conversationId);
	}

	@Override
	public void removeAmpTribe(String conversationId) {
		mTribeCache.removeItem(conversationId);
	}

	@Override
	public IXTribeItem createTribeItem() {
		return new WxTribe();
	}

	@Override
	public YWTribe getTribe(long tribeId) {
		return getSingleTribe(tribeId);
	}

	@Override
	public IXTribeItem YWTribe2WXTribe(YWTribe tribe) {
		// Null, and items already of the cache's type, come back as given; any other tribe is
		// replaced by the cached tribe with the same id, or by null when none is cached.
		if (tribe == null || tribe instanceof IXTribeItem) {
			return (IXTribeItem) tribe;
		}
		return getSingleTribe(tribe.getTribeId());
	}

	@Override
	public ITribe getTribeInfo(long tid, IWxCallback callback) {
		// A non-positive id returns null at once and sends no server request.
		if (tid <= 0) {
			return null;
		}
		// the stored tribe now; the server's answer refreshes it and goes to the callback
		ITribe tribe = getSingleTribe(tid);
		getTribeFromServer(callback, tid);
		return tribe;
	}

	/** 存入本地库和缓存 */
	private void saveTribe(WxTribe tribe) {
		// The cache is updated before the row is written. The row is replaced as a whole, with
		// member count and role added to the columns from getContentValues.
		mTribeCache.addItem(tribe);
		ContentValues values = tribe.getContentValues();
		values.put(TribesConstract.Tribes.TRIBE_MEMBER_COUNT, tribe.getMemberCount());
		values.put(TribesConstract.Tribes.TRIBE_ROLE, tribe.getRole());
		DataBaseUtils.replaceValue(IMChannel.getApplication(), TribesConstract.Tribes.CONTENT_URI,
				mEgoAccount.getID(), values);
	}

	/** 按服务端的群信息更新本地的群，没有时新建，并标为已加入 */
	private WxTribe updateTribe(Tribe info) {
		WxTribe tribe = mTribeCache.getItem(info.getTid());
		if (tribe == null) {
			tribe = new WxTribe();
		}
		tribe.setTribe(info);
		// A zero count from the server keeps the last known one: cached 12 with 0 received stays
		// 12, while 15 received becomes 15.
		if (info.getMemberCount() > 0) {
			tribe.setMemberCount(info.getMemberCount());
		}
		// Cache type 1 is the value that quitTribe later replaces with 0; saveTribe then writes
		// both the cache and the table.
		tribe.setCacheType(1);
		saveTribe(tribe);
		return tribe;
	}

	@Override
	public void quitTribe(long tribeId) {
		// A tribe that is not cached is left alone, member rows included. A cached one stays in
		// cache and table with cache type 0, while all its member rows are deleted.
		WxTribe tribe = mTribeCache.getItem(tribeId);
		if (tribe == null) {
			return;
		}
		tribe.setCacheType(0);
		saveTribe(tribe);
		DataBaseUtils.deleteValue(IMChannel.getApplication(), TribesConstract.TribeUsers.CONTENT_URI,
				mEgoAccount.getID(), TribesConstract.TribeUsers.TRIBE_USER_TRIBE_ID + "=?",
				new String[]{String.valueOf(tribeId)});
	}

	@Override
	public String getTribeRole(String userId, long tid) {
		// Reads the member table, not the server, so an unknown user or an unsynced tribe gives
		// null.
		for (WXTribeMember member : readMembers(tid)) {
			if (TextUtils.equals(member.getUid(), userId)) {
				return member.getRole();
			}
		}
		return null;
	}

	private List<WXTribeMember> readMembers(long tid) {
		List<WXTribeMember> members = new ArrayList<WXTribeMember>();
		// Only user id, role and group nick are filled in. A null cursor gives an empty list, and
		// the cursor is closed even when reading a row throws.
		Cursor cursor = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(),
				TribesConstract.TribeUsers.CONTENT_URI, mEgoAccount.getID(), null,
				TribesConstract.TribeUsers.TRIBE_USER_TRIBE_ID + "=?", new String[]{String.valueOf(tid)}, null);
		if (cursor == null) {
			return members;
		}
		try {
			while (cursor.moveToNext()) {
				WXTribeMember member = new WXTribeMember(cursor.getString(cursor.getColumnIndex(TribesConstract.TribeUsers.TRIBE_USER_ID)));
				member.setTribeId(tid);
				member.setRole(cursor.getString(cursor.getColumnIndex(TribesConstract.TribeUsers.TRIBE_USER_TRIBE_ROLE)));
				member.setTribeNick(cursor.getString(cursor.getColumnIndex(TribesConstract.TribeUsers.TRIBE_USER_TRIBE_NICK)));
				members.add(member);
			}
		} finally {
			cursor.close();
		}
		return members;
	}

	private void saveMember(long tid, String userId, String role, String nick) {
		// Rows are matched on the pair of tribe id and user id. A null role or nick is left out of
		// the values rather than written, which setMemberLevel uses to change only the role.
		ContentValues values = new ContentValues();
		values.put(TribesConstract.TribeUsers.TRIBE_USER_TRIBE_ID, tid);
		values.put(TribesConstract.TribeUsers.TRIBE_USER_ID, userId);
		if (role != null) {
			values.put(TribesConstract.TribeUsers.TRIBE_USER_TRIBE_ROLE, role);
		}
		if (nick != null) {
			values.put(TribesConstract.TribeUsers.TRIBE_USER_TRIBE_NICK, nick);
		}
		DataBaseUtils.insertOrUpdateValue(IMChannel.getApplication(), TribesConstract.TribeUsers.CONTENT_URI,
				mEgoAccount.getID(), values, TribesConstract.TribeUsers.TRIBE_USER_TRIBE_ID + "=? and "
						+ TribesConstract.TribeUsers.TRIBE_USER_ID + "=?", new String[]{String.valueOf(tid), userId});
	}

	@Override
	public void getLocalMembers(long tid, IWxCallback callback) {
		// Reads the table only when there is a callback to receive the list; nothing goes to the
		// server.
		if (callback != null) {
			callback.onSuccess(readMembers(tid));
		}
	}

	@Override
	public void getMembers(IWxCallback callback, long tribeId) {
		// Unlike getMembers(long, IWxCallback), this overload answers from the local table and
		// never asks the server.
		getLocalMembers(tribeId, callback);
	}

	@Override
	public String getTribeShowName(long tid, String userId) {
		// Same as the three-argument form, with no callback.
		return getTribeShowName(tid, userId, null);
	}

	@Override
	public String getTribeShowName(long tribeId, String userId, IWxCallback callback) {
		return mTribeCache.getCacheNick(userId, tribeId, callback);
	}

	@Override
	public void saveNewNick(String userId, long tribeId, String nick) {
		mTribeCache.saveNewNick(userId, tribeId, nick);
	}

	@Override
	public Map<String, String> getTribeNickCache() {
		return mTribeCache.getTribeNickCache();
	}

	@Override
	public IWxContact IYWContact2IWxContact(long tribeId, IYWContact contact) {
		// The contact must be an IXTribeMember or the cast throws; the user is found in the
		// contact cache, or stored there with an empty nick.
		IXTribeMember member = (IXTribeMember) contact;
		IWxContact wxContact = mAccount.getContactManager().getContactsCache().getUserOrSave(member.getUid(), "", false);
		// 群主、管理员和普通成员的标记
		wxContact.setIdTag(member.getTribeRole() == YWTribeMember.ROLE_HOST ? 4
				: member.getTribeRole() == YWTribeMember.ROLE_MANAGER ? 2 : 0);
		// A non-empty group nick also goes into the tribe nick cache through saveNewNick.
		if (!TextUtils.isEmpty(member.getTribeNick())) {
			wxContact.setTribeNick(member.getTribeNick());
			saveNewNick(member.getUid(), tribeId, member.getTribeNick());
		}
		return wxContact;
	}

	@Override
	public void addTribeListener(IYWTribeChangeListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void removeTribeListener(IYWTribeChangeListener listener) {
		mListeners.remove(listener);
	}

	// ---- 服务端的群操作 ----

	/** 服务端应答(ImRspTribe)的数据，其它结果为null */
	private static String rspData(Object... result) {
		// Only the first result is examined, and only an ImRspTribe yields data. Every other case
		// gives null, which the callers report as a response error.
		if (result != null && result.length > 0 && result[0] instanceof ImRspTribe) {
			return ((ImRspTribe) result[0]).getRspData();
		}
		return null;
	}

	/** 先交给onDone处理，失败和进度原样转给调用方 */
	private abstract static class Forward implements IWxCallback {
		/**
		 * The caller's callback, which may be null; Forward checks for null on every path. onDone
		 * reports through success, or through onError with code 0 when the payload does not parse.
		 * joinTribe and agreeTribeInvite hand this field on to a follow-up request.
		 */
		final IWxCallback mCallback;

		Forward(IWxCallback callback) {
			mCallback = callback;
		}

		abstract void onDone(Object... result);

		@Override
		public void onSuccess(Object... result) {
			onDone(result);
		}

		@Override
		public void onError(int code, String info) {
			if (mCallback != null) {
				mCallback.onError(code, info);
			}
		}

		@Override
		public void onProgress(int progress) {
			if (mCallback != null) {
				mCallback.onProgress(progress);
			}
		}

		void success(Object... result) {
			if (mCallback != null) {
				mCallback.onSuccess(result);
			}
		}
	}

	@Override
	public void syncTribes(IWxCallback callback) {
		TribeOperationMgr.getTribeList(mEgoAccount, new Forward(callback) {
			@Override
			void onDone(Object... result) {
				TribeListPacker packer = new TribeListPacker();
				String data = rspData(result);
				// An absent payload, a nonzero unpack result or a missing list each fails the
				// whole sync, leaving cache, tables and the loaded flag unchanged.
				if (data == null || packer.unpackData(data) != 0 || packer.getTribes() == null) {
					onError(0, "tribe list rsp error");
					return;
				}
				List<Long> joined = new ArrayList<Long>();
				for (Tribe tribe : packer.getTribes()) {
					updateTribe(tribe);
					joined.add(tribe.getTid());
				}
				// 服务端列表里没有的群已退出
				for (WxTribe tribe : new ArrayList<WxTribe>(mTribeCache.getCacheList())) {
					if (!joined.contains(tribe.getTribeId())) {
						quitTribe(tribe.getTribeId());
					}
				}
				// Only a successful sync sets the loaded flag. The caller receives getTribes(),
				// the whole cached list, quit tribes included.
				mTribeLoaded = true;
				success(getTribes());
			}
		}, 0);
	}

	@Override
	public void getTribeFromServer(IWxCallback callback, long tribeId) {
		TribeOperationMgr.getTribeInfo(mEgoAccount, new Forward(callback) {
			@Override
			void onDone(Object... result) {
				TribeInfoPacker packer = new TribeInfoPacker();
				String data = rspData(result);
				if (data == null || packer.unpackData(data) != 0) {
					onError(0, "tribe info rsp error");
					return;
				}
				// The tribe is stored first, then listeners hear onTribeInfoUpdated, then the
				// caller gets the WxTribe. getTribeInfo, joinTribe and agreeTribeInvite all fetch
				// through this method.
				WxTribe tribe = updateTribe(packer.getTribe());
				for (IYWTribeChangeListener listener : mListeners) {
					listener.onTribeInfoUpdated(tribe);
				}
				success(tribe);
			}
		}, tribeId, 0);
	}

	/** 服务端应答里的成员，存入本地库 */
	private List<WXTribeMember> saveMembers(long tid, Object... result) {
		TribeMembersPacker packer = new TribeMembersPacker();
		String data = rspData(result);
		// Null means an unusable response, while an empty member list gives an empty list. Members
		// missing from the response keep their stored rows, since nothing is deleted here.
		if (data == null || packer.unpackData(data) != 0 || packer.getMembers() == null) {
			return null;
		}
		List<WXTribeMember> members = new ArrayList<WXTribeMember>();
		for (TribeMember item : packer.getMembers()) {
			WXTribeMember member = new WXTribeMember(item.getUid());
			member.setTribeId(tid);
			member.setRole(item.getRole());
			member.setTribeNick(item.getNick());
			saveMember(tid, item.getUid(), item.getRole(), item.getNick());
			if (!TextUtils.isEmpty(item.getNick())) {
				saveNewNick(item.getUid(), tid, item.getNick());
			}
			members.add(member);
		}
		return members;
	}

	@Override
	public void getMembers(final long tid, IWxCallback callback) {
		TribeOperationMgr.getTribeMemberList(mEgoAccount, new Forward(callback) {
			@Override
			void onDone(Object... result) {
				List<WXTribeMember> members = saveMembers(tid, result);
				if (members == null) {
					onError(0, "tribe members rsp error");
					return;
				}
				WxTribe tribe = mTribeCache.getItem(tid);
				// The stored count follows the list that arrived: cached 10 with 12 members
				// received becomes 12 and is saved. An uncached tribe gets no count update.
				if (tribe != null && tribe.getMemberCount() != members.size()) {
					tribe.setMemberCount(members.size());
					saveTribe(tribe);
				}
				success(members);
			}
		}, tid, 0);
	}

	@Override
	public void getMembersFromServer(IWxCallback callback, long tribeId) {
		getMembers(tribeId, callback);
	}

	@Override
	public void getTribeMemberNickFromServer(final long tribeId, List<String> users, IWxCallback callback) {
		TribeOperationMgr.getTribeMemberNickFromServer(mEgoAccount, tribeId, users, new Forward(callback) {
			@Override
			void onDone(Object... result) {
				// Stores members the same way as a full member fetch, but leaves the tribe's
				// member count as it is.
				List<WXTribeMember> members = saveMembers(tribeId, result);
				if (members == null) {
					onError(0, "tribe member nick rsp error");
					return;
				}
				success(members);
			}
		});
	}

	/** 服务端给出自己的角色、群昵称和接收设置，合入本地群的一份副本交给调用方 */
	@Override
	public void getMySelfInfoInTribe(final long tribeId, IWxCallback callback) {
		TribeOperationMgr.getMySelfInfoInTribe(mEgoAccount, tribeId, new Forward(callback) {
			@Override
			void onDone(Object... result) {
				String data = rspData(result);
				// The result is a fresh WxTribe that is neither cached nor saved; only name and
				// properties are copied from the cached tribe, when there is one.
				WxTribe tribe = new WxTribe();
				WxTribe local = mTribeCache.getItem(tribeId);
				try {
					// A payload that JSONObject cannot parse ends in onError. Missing fields fall
					// back to defaults: recvFlag to receive-and-remind and atFlag to 1.
					JSONObject me = new JSONObject(data);
					if (local != null) {
						tribe.setTribeName(local.getTribeName());
						tribe.setTribeProperties(local.getTribeProperties());
					}
					tribe.setTribeId(tribeId);
					WXTribeMember member = new WXTribeMember(me.optString("uid"));
					// The role string goes through a WXTribeMember so that tribe.setRole gets the
					// converted tribe role; the uid is not used otherwise.
					member.setRole(me.optString("role"));
					tribe.setRole(member.getTribeRole());
					tribe.setMyTribeNick(me.optString("nick"));
					tribe.setMsgRecType(me.optInt("recvFlag", YWTribeMsgRecType.RECEIVE_AND_REMIND.type));
					tribe.setAtFlag(me.optInt("atFlag", 1));
				} catch (Exception e) {
					onError(0, "tribe self info rsp error");
					return;
				}
				success(tribe);
			}
		});
	}

	@Override
	public void joinTribe(final long tid, IWxCallback callback) {
		TribeOperationMgr.joinTribe(mEgoAccount, new Forward(callback) {
			@Override
			void onDone(Object... result) {
				// The join's own result is dropped. On success the tribe is fetched and stored,
				// and the caller gets that WxTribe or that request's error.
				getTribeFromServer(mCallback, tid);
			}
		}, tid, YWTribeCheckMode.NO_VERIFICATION, "");
	}

	@Override
	public void quitTribeFromServer(final long tid, IWxCallback callback) {
		TribeOperationMgr.quitTribe(mEgoAccount, new Forward(callback) {
			@Override
			void onDone(Object... result) {
				// Local state changes only after the server accepts, and the caller gets the
				// server's result unchanged.
				quitTribe(tid);
				success(result);
			}
		}, tid);
	}

	@Override
	public void closeTribe(final long tribeId, IWxCallback callback) {
		TribeOperationMgr.closeTribe(mEgoAccount, new Forward(callback) {
			@Override
			void onDone(Object... result) {
				// The tribe is read before quitTribe so that listeners receive it.
				// onTribeDestroyed fires only when the tribe was cached, but the caller hears
				// success either way.
				WxTribe tribe = mTribeCache.getItem(tribeId);
				quitTribe(tribeId);
				if (tribe != null) {
					for (IYWTribeChangeListener listener : mListeners) {
						listener.onTribeDestroyed(tribe);
					}
				}
				success(result);
			}
		}, tribeId);
	}

	@Override
	public void createTribe(IWxCallback callback, String name, String msg, List<String> userList) {
		createNormalTribe(callback, name, msg, userList, TribeOperationMgr.TribeType.Chatting_Group);
	}

	@Override
	public void createNormalTribe(IWxCallback callback, String name, String msg, List<String> userList, int type) {
		// The notice is sent under the key bulletin only when msg is non-null.
		Map<String, String> extra = new HashMap<String, String>();
		if (msg != null) {
			extra.put("bulletin", msg);
		}
		TribeOperationMgr.createTribe(mEgoAccount, new Forward(callback) {
			@Override
			void onDone(Object... result) {
				TribeInfoPacker packer = new TribeInfoPacker();
				String data = rspData(result);
				if (data == null || packer.unpackData(data) != 0) {
					onError(0, "create tribe rsp error");
					return;
				}
				WxTribe tribe = updateTribe(packer.getTribe());
				// updateTribe has already saved once; the master id is set on that stored object
				// and saved again so the table holds it too.
				tribe.setMasterId(mEgoAccount.getID());
				saveTribe(tribe);
				success(tribe);
			}
		}, name, userList, type, extra);
	}

	@Override
	public void modifyTribeInfo(final long tribeId, final String name, final String msg, IWxCallback callback) {
		Map<String, String> info = new HashMap<String, String>();
		// an empty name stays as it is; so does an empty notice sent with a name (the name edit)
		if (!TextUtils.isEmpty(name)) {
			info.put("name", name);
		}
		// Examples: name A with an empty msg sends only the name; a null name with an empty msg
		// sends an empty notice; an empty name with an empty msg sends an empty map.
		if (msg != null && (name == null || !msg.isEmpty())) {
			info.put("bulletin", msg);
		}
		TribeOperationMgr.modifyTribeInfo(mEgoAccount, new Forward(callback) {
			@Override
			void onDone(Object... result) {
				// The same two conditions are applied locally after success, so cache and table
				// get exactly what was sent. An uncached tribe gets no update and no listener
				// call.
				WxTribe tribe = mTribeCache.getItem(tribeId);
				if (tribe != null) {
					if (!TextUtils.isEmpty(name)) {
						tribe.setTribeName(name);
					}
					if (msg != null && (name == null || !msg.isEmpty())) {
						tribe.setTribeBulletin(msg);
					}
					saveTribe(tribe);
					for (IYWTribeChangeListener listener : mListeners) {
						listener.onTribeInfoUpdated(tribe);
					}
				}
				success(result);
			}
		}, tribeId, info);
	}

	@Override
	public void setMemberLevel(final long tribeId, final String tribeMemberId, final int level, IWxCallback callback) {
		TribeOperationMgr.setMemberLevel(mEgoAccount, tribeId, tribeMemberId, level, new Forward(callback) {
			@Override
			void onDone(Object... result) {
				// Any level other than ROLE_MANAGER, host included, is stored as normal; the null
				// nick keeps the member's nick out of the write.
				saveMember(tribeId, tribeMemberId, level == YWTribeMember.ROLE_MANAGER ? "manager" : "normal", null);
				success(result);
			}
		});
	}

	@Override
	public void expelTribeMember(EgoAccount context, IWxCallback callback, final long tribeId, final String userId) {
		TribeOperationMgr.expelTribeMember(context, new Forward(callback) {
			@Override
			void onDone(Object... result) {
				// The request uses the given account, but the row is deleted from this manager's
				// own account tables; the tribe's member count is not changed.
				DataBaseUtils.deleteValue(IMChannel.getApplication(), TribesConstract.TribeUsers.CONTENT_URI,
						mEgoAccount.getID(), TribesConstract.TribeUsers.TRIBE_USER_TRIBE_ID + "=? and "
								+ TribesConstract.TribeUsers.TRIBE_USER_ID + "=?",
						new String[]{String.valueOf(tribeId), userId});
				success(result);
			}
		}, tribeId, userId);
	}

	@Override
	public void agreeTribeInvite(EgoAccount context, IWxCallback callback, final Long tribeId, String validateCode) {
		// tribeId is unboxed when passed to getTribeFromServer, so it must not be null. A fetch
		// error reaches the caller through the inner Forward, and a successful fetch always
		// reports Boolean.TRUE instead of the tribe.
		TribeOperationMgr.agreeTribeInviter(context, tribeId, validateCode, context.getID(), "", new Forward(callback) {
			@Override
			void onDone(Object... result) {
				// in: the tribe is fetched, and the caller (YWSystemConversation.accept) hears true
				getTribeFromServer(new Forward(mCallback) {
					@Override
					void onDone(Object... tribe) {
						success(Boolean.TRUE);
					}
				}, tribeId);
			}
		});
	}

	@Override
	public void examAskJoinTribe(long tribeId, String userId, int examType, String applyCode, IWxCallback callback) {
		// Passes the caller's callback straight through; nothing local is updated.
		SocketChannel.getInstance().examAskJoinTribe(mEgoAccount, tribeId, userId, examType, applyCode, callback);
	}

	@Override
	public void blockTribe(ITribe tribe, IWxCallback callback) {
		// Blocking sends receive type 0 and unblocking sends 1; setRecType stores the same value
		// locally once the server accepts.
		setRecType(tribe, 0, callback);
	}

	@Override
	public void unblockTribe(ITribe tribe, IWxCallback callback) {
		setRecType(tribe, 1, callback);
	}

	private void setRecType(final ITribe tribe, final int recType, IWxCallback callback) {
		SocketChannel.getInstance().configTribeMsgReceiveSettings(mEgoAccount, tribe.getTribeId(), recType, recType, 10,
				new Forward(callback) {
					@Override
					void onDone(Object... result) {
						// Only a cached tribe is updated; the tribe argument itself is not
						// changed.
						WxTribe local = mTribeCache.getItem(tribe.getTribeId());
						if (local != null) {
							local.setMsgRecType(recType);
							saveTribe(local);
						}
						success(result);
					}
				});
	}

	/** 群邀请通知群监听；群消息由群会话管理处理 */
	@Override
	public ITribeMessageCallback getTribeMsgCallback() {
		// Each call builds a new callback. The three message hooks return false and do not handle
		// messages. onTribeInvite returns true after listeners get a temporary, uncached tribe and
		// an inviter member whose uid is hupanId.
		return new ITribeMessageCallback() {
			@Override
			public boolean onTribeMessage(long tribeId, List<IMsg> msgs, boolean dingdong) {
				return false;
			}

			@Override
			public boolean onTribeMessage(long tribeId, List<IMsg> msgs, int unReadCount, boolean dingdong) {
				return false;
			}

			@Override
			public boolean onTribeSysMessage(long tribeId, List<ITribeSysMsg> msgs, boolean dingdong) {
				return false;
			}

			@Override
			public boolean onTribeInvite(long tribeId, String tribeName, int tribeType, String hupanId, String creator,
										 String channel, boolean dingdong) {
				WxTribe tribe = new WxTribe();
				tribe.setTribeId(tribeId);
				tribe.setTribeName(tribeName);
				tribe.setTribeType(tribeType);
				WXTribeMember inviter = new WXTribeMember(hupanId);
				inviter.setTribeId(tribeId);
				for (IYWTribeChangeListener listener : mListeners) {
					listener.onInvite(tribe, inviter);
				}
				return true;
			}
		};
	}
}
