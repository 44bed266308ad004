/*
 * Fetches contact profiles in batches of GROUP_SIZE ids, one HTTP POST with web token per batch.
 * Each id is converted from a hupan id to a tb id and then encoded with Base64Util, and the batch
 * is joined with commas. Every response goes through ProfileInfoCallback, so the caller's callback
 * receives one data text per batch rather than one merged result.
 */
package com.alibaba.mobileim.channel.contact;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.http.HttpPostWebTokenCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.wxlib.util.Base64Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量获取联系人资料：每 GROUP_SIZE 个 id 一次请求，每组的 data JSON 文本交给调用方
 */
public class AsyncGetMultiWWUserProfileByGroupTask implements Runnable {
	private static final int GROUP_SIZE = 20;

	private EgoAccount mAccount;
	private List<String> mContacts;
	private IWxCallback mCallback;

	public AsyncGetMultiWWUserProfileByGroupTask(EgoAccount account, List<String> contacts, IWxCallback callback) {
		mAccount = account;
		mContacts = contacts;
		mCallback = callback;
	}

	@Override
	public void run() {
		String url = HttpChannel.getWxapiDomain() + "api/profile/getUserInfos.json";
		// A null list sends nothing. For example, 45 ids give batches 0-19, 20-39 and 40-44, which
		// is three requests.
		for (int start = 0; mContacts != null && start < mContacts.size(); start += GROUP_SIZE) {
			// subList is a view of mContacts, so the list must not be structurally changed while
			// run is looping.
			List<String> group = mContacts.subList(start, Math.min(start + GROUP_SIZE, mContacts.size()));
			StringBuilder uids = new StringBuilder();
			for (String id : group) {
				if (uids.length() > 0) {
					uids.append(',');
				}
				uids.append(Base64Util.fetchEcodeLongUserId(AccountUtils.hupanIdToTbId(id)));
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("uids", uids.toString());
			// The own account id is encoded the same way as the contact ids.
			params.put("userId", Base64Util.fetchEcodeLongUserId(mAccount.getEgoId()));
			HttpPostWebTokenCallback request = new HttpPostWebTokenCallback(mAccount, url, params,
					new ProfileInfoCallback(mCallback));
			request.execute();
		}
	}
}
