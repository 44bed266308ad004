/*
 * Fetches contacts' online status in batches of GROUP_SIZE ids with a plain HTTP POST per batch.
 * Results from all batches accumulate in one map keyed by the id as given. The callback fires
 * once: onSuccess with the full map after the last batch, or onError on the first failed batch,
 * after which later batches are not requested.
 */
package com.alibaba.mobileim.channel.contact;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.http.HttpRequestPost;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量查询联系人在线状态：每 GROUP_SIZE 个 id 一次请求，全部查完后以 Map&lt;id, IOnlineContact&gt; 交给调用方
 */
public class AsyncGetMultiWWUserStatusByGroupTask implements Runnable {
	private static final String TAG = "AsyncGetMultiWWUserStatusByGroupTask";
	private static final int GROUP_SIZE = 30;

	private List<String> mContacts;
	private IWxCallback mCallback;

	public AsyncGetMultiWWUserStatusByGroupTask(List<String> contacts, IWxCallback callback) {
		mContacts = contacts;
		mCallback = callback;
	}

	/**
	 * An immutable holder for one contact's status, created only from a parsed response.
	 */
	private static class OnlineContact implements IOnlineContact {
		private final String userId;
		private final int status;

		OnlineContact(String userId, int status) {
			this.userId = userId;
			this.status = status;
		}

		@Override
		public String getUserId() {
			return userId;
		}

		@Override
		public int getOnlineStatus() {
			return status;
		}
	}

	@Override
	public void run() {
		Map<String, IOnlineContact> result = new HashMap<String, IOnlineContact>();
		String url = HttpChannel.getWxapiDomain() + "api/user/getOnlineStatus.json";
		// For example, 65 ids give batches of 30, 30 and 5. A null or empty list skips the loop
		// and reports an empty map.
		for (int start = 0; mContacts != null && start < mContacts.size(); start += GROUP_SIZE) {
			List<String> group = mContacts.subList(start, Math.min(start + GROUP_SIZE, mContacts.size()));
			StringBuilder uids = new StringBuilder();
			for (String id : group) {
				if (uids.length() > 0) {
					uids.append(',');
				}
				// Unlike the profile task, ids are sent as tb ids without Base64 encoding.
				uids.append(AccountUtils.hupanIdToTbId(id));
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("uids", uids.toString());
			byte[] rsp = new HttpRequestPost(params, url).execute();
			// A null response ends the task with error 1, and statuses gathered from earlier
			// batches are discarded.
			if (rsp == null) {
				if (mCallback != null) {
					mCallback.onError(1, "");
				}
				return;
			}
			try {
				// The response's data object is keyed by tb id, so each id is converted again for
				// the lookup.
				JSONObject data = new JSONObject(new String(rsp, "UTF-8")).getJSONObject("data");
				for (String id : group) {
					String tbId = AccountUtils.hupanIdToTbId(id);
					// Ids missing from data are left out of the map entirely, not stored as
					// offline.
					if (data.has(tbId)) {
						// optInt yields 0 when the entry is not a number.
						result.put(id, new OnlineContact(id, data.optInt(tbId)));
					}
				}
			} catch (JSONException e) {
				// A malformed body ends the whole task with error 11.
				WxLog.e(TAG, e.getMessage(), e);
				if (mCallback != null) {
					mCallback.onError(11, "");
				}
				return;
			} catch (java.io.UnsupportedEncodingException e) {
				WxLog.e(TAG, e.getMessage(), e);
			}
		}
		// Reached only after every batch succeeded.
		if (mCallback != null) {
			mCallback.onSuccess(result);
		}
	}
}
