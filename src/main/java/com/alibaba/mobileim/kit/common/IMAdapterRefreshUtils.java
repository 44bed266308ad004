/*
 * Batches ids of list rows that lack profile data or online status, requests them, and refreshes
 * the list when data arrives. Every path first drains up to maxCount ids from a caller-owned set
 * through takeIds. The loading set, when given, skips ids already in flight and drops the batch
 * again on success or error, so those ids can be asked for later. Fetches through the contact
 * service refresh the adapter on the UI thread, the contact-manager variants hand results to the
 * caller's callback, and group heads are fetched one request per group with a refresh after each
 * success.
 */
package com.alibaba.mobileim.kit.common;

import com.alibaba.mobileim.tribe.IYWTribeService;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.utility.UserContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 列表中缺头像/昵称、在线状态的联系人，批量向服务端拉取后刷新列表
 */
public class IMAdapterRefreshUtils {

	/**
	 * 从noHeadSet中取出至多maxCount个未在加载中的id拉取资料，完成后刷新adapter
	 */
	public static void refreshAdapterWwUser(Set<String> noHeadSet, Set<String> loadingSet,
			IWwAsyncBaseAdapter adapter, Activity context, int maxCount) {
		// Uses the globally reachable contact service rather than one tied to a given account.
		refreshAdapterWwUser(WXAPI.getInstance().getContactService(), noHeadSet, loadingSet, adapter, context, maxCount);
	}

	public static void refreshAdapterWwUser(UserContext userContext, Set<String> noHeadSet, Set<String> loadingSet,
			IWwAsyncBaseAdapter adapter, Activity context, int maxCount) {
		refreshAdapterWwUser(userContext.getIMCore().getContactService(), noHeadSet, loadingSet, adapter, context, maxCount);
	}

	private static void refreshAdapterWwUser(IYWContactService contactService, Set<String> noHeadSet,
			final Set<String> loadingSet, final IWwAsyncBaseAdapter adapter, final Activity context, int maxCount) {
		// Ids are removed from noHeadSet here even if the request later fails, so they only return
		// if the caller adds them again.
		final List<String> ids = takeIds(noHeadSet, loadingSet, maxCount);
		// A null service returns after takeIds has already claimed the ids in both sets.
		if (ids.isEmpty() || contactService == null) {
			return;
		}
		contactService.fetchUserProfiles(ids, new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				// Clearing the batch from the loading set lets those ids be fetched again by a
				// later pass.
				loadingSet.removeAll(ids);
				notifyOnUiThread(context, adapter);
			}

			@Override
			public void onError(int code, String info) {
				// Errors only release the ids; the adapter is not refreshed.
				loadingSet.removeAll(ids);
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	/**
	 * 同步onlineSet中至多maxCount个联系人的在线状态，结果交给callback
	 */
	public static void refreshAdapterOnlineStatus(Set<String> onlineSet, int maxCount,
			IContactManager contactManager, IWxCallback callback) {
		// Passing no loading set means every drained id is sent, with no in-flight check.
		List<String> ids = takeIds(onlineSet, null, maxCount);
		if (!ids.isEmpty()) {
			contactManager.syncContactsOnlineStatus(ids, callback);
		}
	}

	/**
	 * 拉取至多maxCount个缺头像联系人的资料，结果交给callback
	 */
	public static void refreshAdapterHead(Set<String> noHeadSet, final Set<String> loadingSet, final IWxCallback callback,
			IContactManager contactManager, Activity context, int maxCount) {
		final List<String> ids = takeIds(noHeadSet, loadingSet, maxCount);
		if (ids.isEmpty()) {
			return;
		}
		contactManager.syncContactsInfo(ids, new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				loadingSet.removeAll(ids);
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onError(int code, String info) {
				loadingSet.removeAll(ids);
				if (callback != null) {
					callback.onError(code, info);
				}
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	/**
	 * 拉取tribeIds中缺群头像的群资料(拉取后从集合中移除)，每个群完成后刷新adapter
	 */
	public static void refreshTribeHeadInfo(UserContext userContext, Set<Long> tribeIds, final IWwAsyncBaseAdapter adapter) {
		if (userContext == null || tribeIds == null || tribeIds.isEmpty()) {
			return;
		}
		IYWTribeService tribeService = userContext.getIMCore().getTribeService();
		if (tribeService == null) {
			return;
		}
		// Copies and then clears the caller's set, so each group id is requested once per call
		// even if the set is refilled meanwhile.
		List<Long> ids = new ArrayList<Long>(tribeIds);
		tribeIds.clear();
		for (long tribeId : ids) {
			tribeService.getTribeFromServer(new IWxCallback() {
				@Override
				public void onSuccess(Object... result) {
					// Posts to the main looper so the adapter is notified on the UI thread
					// whichever thread runs the callback.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}

				@Override
				public void onError(int code, String info) {
				}

				@Override
				public void onProgress(int progress) {
				}
			}, tribeId);
		}
	}

	/**
	 * Removes every visited id from source, taking only those the loading set accepts; with source
	 * {a, b, c} in that iteration order, loading {b} and maxCount 2, it returns [a, c], and b is
	 * dropped from source.
	 */
	private static List<String> takeIds(Set<String> source, Set<String> loadingSet, int maxCount) {
		List<String> ids = new ArrayList<String>();
		Iterator<String> it = source.iterator();
		while (it.hasNext() && ids.size() < maxCount) {
			String id = it.next();
			it.remove();
			if (loadingSet == null || loadingSet.add(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	private static void notifyOnUiThread(Activity context, final IWwAsyncBaseAdapter adapter) {
		if (adapter == null) {
			return;
		}
		Runnable refresh = new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		};
		// Without an activity the refresh runs on the calling thread.
		if (context != null) {
			context.runOnUiThread(refresh);
		} else {
			refresh.run();
		}
	}
}
