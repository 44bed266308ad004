/*
 * Fetches the latest messages for several recent contacts under command 4106. internalRequest
 * sends the encoded user ids, the site names and a sort order. onSuccess hands the reply's result
 * object to CloudChatSyncUtil.parseMulCloudMsgContent and passes the parsed value on to the
 * caller.
 */
package com.alibaba.mobileim.channel.cloud.contact;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.itf.CloudBaseRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.Base64Util;
import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取一组最近联系人各自的最后消息：结果为 Map&lt;联系人 id, 消息列表&gt;
 */
public class LatestContactMsgCallback extends CloudRequestCallback {
	private static final String TAG = "LatestContactMsgCallback";
	private List<String> mIdList;
	private String[] mSiteList;
	private boolean mAsc;

	public LatestContactMsgCallback(EgoAccount ego, List<String> idList, String[] siteList, boolean asc, int appId, IWxCallback callback) {
		super(ego, appId, callback);
		mIdList = idList;
		mSiteList = siteList;
		mAsc = asc;
	}

	@Override
	protected void internalRequest() {
		final String actor = getActor();
		final long timestamp = mEgoAccount.getServerTime() / 1000;
		// A null id list or site list leaves the matching array empty instead of failing.
		final JSONArray uids = new JSONArray();
		if (mIdList != null) {
			for (String id : mIdList) {
				// Each id is converted to its long form and then encoded; sites are sent as given.
				uids.put(Base64Util.fetchEcodeLongUserId(AccountUtils.hupanIdToTbId(id)));
			}
		}
		final JSONArray sites = new JSONArray();
		if (mSiteList != null) {
			for (String site : mSiteList) {
				sites.put(site);
			}
		}
		final boolean asc = mAsc;
		// The anonymous subclass fills jsonObject in its instance initializer, which runs after
		// the CloudBaseRequest constructor has finished.
		CloudBaseRequest request = new CloudBaseRequest() {
			{
				try {
					jsonObject.put("uids", uids);
					jsonObject.put("sites", sites);
					// order is sent as a string: "1" when ascending order was asked for, "0"
					// otherwise.
					jsonObject.put("order", asc ? "1" : "0");
				} catch (JSONException e) {
					WxLog.e(TAG, e.getMessage(), e);
				}
			}
		};
		request.addActor(actor);
		request.addNow(timestamp);
		try {
			request.addToken(mSyncEnv.getCloudToken(), timestamp, actor);
			request.addKey(mSyncEnv.getCloudUniqKey());
		} catch (Exception e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		requestTcpChannel(request.getRequestParamForTcpChannel());
	}

	@Override
	protected int getCommonCmd() {
		return 4106;
	}

	@Override
	public void onSuccess(Object... result) {
		if (result != null && result.length == 1 && result[0] instanceof String) {
			try {
				JSONObject json = new JSONObject((String) result[0]);
				// getInt throws when code is missing, so such replies end as error 11 through the
				// catch.
				int code = json.getInt("code");
				if (code != 0) {
					onError(code, json.optString("result"));
					return;
				}
				if (mCallback != null) {
					// The account's own id is passed along with the result object for parsing.
					mCallback.onSuccess(CloudChatSyncUtil.parseMulCloudMsgContent(json.getJSONObject("result"), mEgoAccount.getID()));
				}
				return;
			} catch (JSONException e) {
				WxLog.e(TAG, e.getMessage(), e);
			}
		}
		onError(11, "");
	}
}
