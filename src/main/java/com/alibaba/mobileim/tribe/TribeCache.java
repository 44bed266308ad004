/*
 * Keeps an in-memory copy of one account's tribes, split into an active list (cache type 1) and a
 * quit list, plus an LRU map of members' tribe nicks. initTribe refills both lists from the tribes
 * content provider. getItem, addItem and removeItem then search or edit those lists under the
 * object lock, either by numeric id or by amp id string. Nick lookups go through getCacheNick. On
 * a miss it posts a GetNickTask to the main thread, which reads the local tribe-users table and,
 * if that has nothing, asks ITribeManager for the server value. The task caches the result and
 * passes it to the caller's callback.
 */
package com.alibaba.mobileim.tribe;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.WxTribe;
import com.alibaba.mobileim.gingko.presenter.contact.cache.ContactsCache;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.utility.IMLRUMap;
import com.alibaba.wxlib.exception.WXRuntimeException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TribeCache {

	private static final String TAG = "TribeCache";

	private EgoAccount mWxContext;
	private ITribeManager mTribeManager;

	/**
	 * Holds tribes whose cache type is 1. getItemImpl searches this list before cacheQuitList, and
	 * initTribe's return value depends only on this list.
	 */
	private List<WxTribe> cacheList;
	// 缓存了退出的群聊列表
	private List<WxTribe> cacheQuitList;
	private ContactsCache mContactCache;

	/**
	 * Maps the tribe id joined to the converted user id onto a tribe nick; for example, tribe 123
	 * and user "u1" give the key "123u1". IMLRUMap bounds it to 200 entries, and writes are made
	 * inside synchronized (nickCache).
	 */
	private final Map<String, String> nickCache = new IMLRUMap<>(200);

	/**
	 * Main-looper handler. Task creation is posted through it because AsyncTask.execute has to be
	 * called on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Counts GetNickTask instances started and not yet finished. start refuses a new task once the
	 * count exceeds 5, so at most six run at once; onPostExecute decrements it.
	 */
	private int mGetNickTaskCount = 0;

	public TribeCache(EgoAccount account, ContactsCache cache,
			ITribeManager tribeManager) {
		cacheList = new ArrayList<WxTribe>();
		cacheQuitList = new ArrayList<WxTribe>();
		mWxContext = account;
		mContactCache = cache;
		mTribeManager = tribeManager;
	}


	/**
	 * Numeric lookup: the long is turned into its decimal string, and isEqual parses it back to
	 * compare with getTribeId.
	 */
	public synchronized WxTribe getItem(long tid) {
		return getItemImpl("" + tid, false);
	}

	/**
	 * String lookup compares against getAmpTribeId, not the numeric id, so "123" matches only a
	 * tribe whose amp id is "123".
	 */
	public synchronized WxTribe getItem(String tid) {
		return getItemImpl(tid, true);
	}


	/**
	 * Searches the active list first, then the quit list, and returns the first match or null.
	 * Null or empty input returns null without searching.
	 */
	public synchronized WxTribe getItemImpl(String str, boolean isAmp) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}

		WxTribe wxTribe = null;
		int size = cacheList.size();
		for (int i = 0; i < size; i++) {
			WxTribe tempTribe = cacheList.get(i);
			if (isEqual(tempTribe,str,isAmp)) {
				wxTribe = tempTribe;
				break;
			}
		}

		if (wxTribe == null) {
			int quitSize = cacheQuitList.size();
			for (int i = 0; i < quitSize; i++) {
				WxTribe tempTribe = cacheQuitList.get(i);
				if (isEqual(tempTribe,str,isAmp)) {
					wxTribe = tempTribe;
					break;
				}
			}
		}

		return wxTribe;
	}

	/**
	 * First drops any entry with the same numeric id from either list, so a tribe whose cache type
	 * changed moves between lists instead of appearing twice. Cache type 1 goes to the active
	 * list; any other value goes to the quit list.
	 */
	public synchronized void addItem(WxTribe tribe) {
		removeItem(tribe.getTribeId());
		if (tribe.getCacheType() == 1) {
			cacheList.add(tribe);
		} else {
			cacheQuitList.add(tribe);
		}
	}

	public synchronized WxTribe removeItem(long tid) {
		return removeItemImpl(""+tid,false);
	}

	/**
	 * Removes and returns the first match from the active list; the quit list is searched only
	 * when the active list has none, so at most one entry is removed per call. Breaking out of
	 * each loop before remove keeps the list from changing while it is being iterated.
	 */
	private synchronized WxTribe removeItemImpl(String str, boolean isAmp) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}

		WxTribe wxTribe = null;
		for (WxTribe tempTribe : cacheList) {
			if (isEqual(tempTribe,str,isAmp)) {
				wxTribe = tempTribe;
				break;
			}
		}

		if (wxTribe != null) {
			cacheList.remove(wxTribe);
			return wxTribe;
		} else {
			for (WxTribe tempTribe : cacheQuitList) {
				if (isEqual(tempTribe,str,isAmp)) {
					wxTribe = tempTribe;
					break;
				}
			}
			if (wxTribe != null) {
				cacheQuitList.remove(wxTribe);
			}
		}
		return wxTribe;
	}

	public synchronized WxTribe removeItem(String tid) {
		return removeItemImpl(tid,true);
	}

	/**
	 * Returns the internal active list itself, not a copy, and does so without taking the lock.
	 */
	public List<WxTribe> getCacheList() {
		return cacheList;
	}


	/**
	 * Loads one member's tribe nick. doInBackground queries the local tribe-users table;
	 * onPostExecute either stores a hit in nickCache or falls back to the server. The cache and
	 * the caller's callback are held only weakly, so the task keeps neither alive. If the cache
	 * has been collected, the result is dropped and the counter is not touched.
	 */
	private static class GetNickTask extends AsyncTask<String, Void, String> {
		private WeakReference<TribeCache> tribeCacheWeakReference;
		private WeakReference<IWxCallback> callback;
		private String currentUserId;
		private String targetUserId;
		private long tribeId;

		public GetNickTask(TribeCache tribeCache , String currentUserId, String targetUserId,
                           long tribeId, IWxCallback callback) {
			this.currentUserId = currentUserId;
			this.targetUserId = targetUserId;
			this.tribeId = tribeId;
			this.callback = new WeakReference<>(callback);
			this.tribeCacheWeakReference = new WeakReference<>(tribeCache);
		}

		/**
		 * Must run on the main thread. It returns silently when the cache is gone or more than 5
		 * tasks are pending, and in that case the caller's callback never fires.
		 */
		public void start() {
			TribeCache tribeCache = tribeCacheWeakReference.get();
			if(tribeCache == null){
				return;
			}
			if (tribeCache.mGetNickTaskCount > 5) {
				if (IMChannel.DEBUG) {
					WxLog.w(TAG, "getTribeNickTask exceed max count=" + tribeCache.mGetNickTaskCount);
				}
				return;
			}
			tribeCache.mGetNickTaskCount++;
			execute("");
		}

		@Override
		protected String doInBackground(String... params) {
			String nick = "";
			Cursor cursor = null;
			try {
				cursor = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(),
                        TribesConstract.TribeUsers.CONTENT_URI, currentUserId, null,
                        "tribe_id=? and user_id=?", new String[] {String.valueOf(tribeId), targetUserId}, null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						nick = cursor.getString(cursor.getColumnIndex("user_tribe_nick"));
					}
				}
			} catch (Exception e) {
				if (IMChannel.DEBUG) {
					throw e;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return nick;
		}

		@Override
		protected void onPostExecute(String nick) {
			TribeCache tribeCache = tribeCacheWeakReference.get();
			if(tribeCache == null){
				return;
			}
			// The counter is decremented before branching, so the slot is freed whether the nick
			// came from the database or the server fallback below.
			tribeCache.mGetNickTaskCount--;
			if (!TextUtils.isEmpty(nick)) {
				synchronized (tribeCache.nickCache) {
					tribeCache.nickCache.put(tribeId + targetUserId, nick);
				}
				if (callback.get() != null) {
					callback.get().onSuccess(nick);
				}
			} else {
				// not in the local database, ask the server
				List<String> userList = new ArrayList<String>();
				userList.add(targetUserId);

				// The server result is accepted only when exactly one member comes back with a
				// non-empty nick. It is cached through saveNewNick, which applies the same id
				// conversion that getCacheNick uses for its keys.
				tribeCache.mTribeManager.getTribeMemberNickFromServer(tribeId, userList, new IWxCallback() {
					@Override
					public void onSuccess(Object... result) {
						if (result == null || result.length <= 0)
							return;
						List<WXTribeMember> members = (List<WXTribeMember>) result[0];
						if (members.size() == 1) {
							WXTribeMember member = members.get(0);
							String nickName = member.getTribeNick();
							if (!TextUtils.isEmpty(nickName)) {
								tribeCache.saveNewNick(member.getUid(), tribeId, member.getTribeNick());
								if (callback.get() != null) {
									try {
										callback.get().onSuccess(member.getTribeNick());
									} catch (NullPointerException e) {
									}
								}
							}
						}
					}

					@Override
					public void onProgress(int progress) {
					}

					@Override
					public void onError(int code, String info) {
						if (callback.get() != null) {
							callback.get().onError(code, info);
						}
					}
				});
			}
		}
	}

	/**
	 * Does nothing when there is no account or no user id. Otherwise it posts task creation to the
	 * main thread, so it may be called from any thread.
	 */
	private void asyncReadUserNick(final String userId, final long tribeId, final IWxCallback callback) {
		if (mWxContext == null || TextUtils.isEmpty(userId))
			return;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				new GetNickTask(TribeCache.this, mWxContext.getID(), userId, tribeId, callback).start();
			}
		});
	}

	/**
	 * Returns the cached nick, or null on a miss. A miss also starts an asynchronous lookup whose
	 * result reaches callback later and fills the cache for the next call. The id is converted
	 * with tbIdToHupanId first so keys match the ones saveNewNick writes.
	 */
	public String getCacheNick(String userId, long tribeId, IWxCallback callback) {
		String id = AccountUtils.tbIdToHupanId(userId);
		String nick = nickCache.get(tribeId + id);
		if (nick == null)
			asyncReadUserNick(id, tribeId, callback);
		return nick;
	}

	/**
	 * Stores a non-empty nick under tribeId plus the converted id; a null or empty nick is ignored
	 * and leaves any older value. In debug builds, a raw userId shorter than 8 characters throws.
	 */
	public void saveNewNick(String userId, long tribeId, String nick) {
		String id = AccountUtils.tbIdToHupanId(userId);
		if (userId.length() < 8 && IMChannel.DEBUG) {
            throw new WXRuntimeException("saveNewNick需要使用长Id");
        }
		AccountUtils.tbIdToHupanId(userId);
		if (!TextUtils.isEmpty(nick)) {
			synchronized (nickCache) {
				nickCache.put(tribeId + id, nick);
			}
		}
	}

	/**
	 * Rebuilds both lists from every tribe row of the account, sorting each row by cache type the
	 * same way addItem does. Returns true only if at least one active tribe was loaded. A query
	 * failure is logged, and the lists keep whatever rows were read before it.
	 */
	public synchronized boolean initTribe(Context context, EgoAccount account) {
		cacheList.clear();
		cacheQuitList.clear();
		Cursor cursor = null;
		try {
			cursor = DataBaseUtils.doContentResolverQueryWrapper(context,
					TribesConstract.Tribes.CONTENT_URI, account.getID(), null,
					null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					WxTribe tribe = new WxTribe();
					tribe.setTribe(cursor);
					if (tribe.getCacheType() == 1) {
						cacheList.add(tribe);
					} else {
						cacheQuitList.add(tribe);
					}
				}

			}

		} catch (Exception e) {
			WxLog.e(TAG, "initTribe:", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return !cacheList.isEmpty();
	}

    public Map<String, String> getTribeNickCache() {
        return nickCache;
    }

	// isAmp: compare the amp tribe id; otherwise compare the numeric tribe id
	private boolean isEqual(WxTribe tribe, String str, boolean isAmp){
		if(isAmp){
			return TextUtils.equals(tribe.getAmpTribeId(),str);
		}else{
			try{
				long tribeId = Long.valueOf(str);
				return tribe.getTribeId() == tribeId;
			}catch (NumberFormatException e){
				return false;
			}
		}
	}
}
