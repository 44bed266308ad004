/*
 * Sends the read state of a list of messages for one receiver to the cloud over the TCP channel.
 * internalRequest builds one JSON entry per message, preferring the real message id and
 * millisecond time when they are nonzero. onSuccess passes the raw result to the caller only when
 * the reply code is 0 and its msgs array is non-empty; other replies go to the base error path,
 * and a malformed reply gives error 1.
 */
package com.alibaba.mobileim.channel.cloud.message;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.itf.CloudSyncMsgReadFlagRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncP2PMessageReadFlagCallback extends CloudRequestCallback {
	private static final String TAG = "SyncP2PMessageReadFlagCallback";
	private List<IMsg> msgs;
	private String msgReceiverId;
	/**
	 * Always true in this class, which selects the object entry format and command 16386; the
	 * array format and 16385 go with false.
	 */
	private boolean useNew = true;

	public SyncP2PMessageReadFlagCallback(EgoAccount ego, List<IMsg> msgs, int appId, String msgReceiverId,
			IWxCallback callback) {
		super(ego, appId, callback);
		this.msgs = msgs;
		this.msgReceiverId = msgReceiverId;
	}


	@Override
	protected void internalRequest() {
		CloudSyncMsgReadFlagRequest req = new CloudSyncMsgReadFlagRequest();
		req.addActor(getActor());
		if (!TextUtils.isEmpty(msgReceiverId)) {
			// The receiver id is converted before sending; if it is empty, that is logged and the
			// request is still sent without it.
			req.addMsgReceiverid(AccountUtils.hupanIdToTbId(msgReceiverId));
		} else {
			WxLog.e(TAG, "msgReceiverId is empty");
		}

		if (msgs != null) {
			JSONArray array = new JSONArray();
			for (IMsg msg : msgs) {
				if (useNew) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject();
						// A real message id of 0 falls back to the local message id, so each entry
						// carries some uuid.
						if (msg.getRealMsgId() != 0) {
							jsonObj.put("uuid", "" + msg.getRealMsgId());
						} else {
							jsonObj.put("uuid", "" + msg.getMsgId());
						}
						// A millisecond time of 0 falls back to the time field, so an entry has
						// either millisecond or time, never both.
						if (msg.getMillisecondTime() != 0) {
							jsonObj.put("millisecond", msg.getMillisecondTime());
						} else {
							jsonObj.put("time", msg.getTime());
						}
						array.put(jsonObj);
					} catch (JSONException e) {
					}
				} else {
					// The older format is a two-element array of the id string and the time.
					JSONArray poi = new JSONArray();
					if (msg.getRealMsgId() != 0) {
						poi.put("" + msg.getRealMsgId());
					} else {
						poi.put("" + msg.getMsgId());
					}
					poi.put(msg.getTime());
					array.put(poi);
				}
			}
			req.addMsgs(array);
		} else {
			// A null list still sends the request, just without msgs.
			WxLog.e(TAG, "msgs is empty");
		}
		requestTcpChannel(req.getRequestParamForTcpChannel());
	}

	@Override
	protected int getCommonCmd() {
		return useNew ? 16386 : 16385;
	}

	@Override
	public void onSuccess(Object... result) {
		if (result != null && result.length == 1) {
			try {
				WxLog.d(TAG, TAG + " result is " + result[0].toString());
				JSONObject jsObj = new JSONObject(result[0].toString());
				// The result object and its msgs array are read before the code is checked, so a
				// reply lacking either one ends up as error 1.
				JSONArray msgArray = jsObj.getJSONObject("result").getJSONArray("msgs");
				int successCode = jsObj.getInt("code");
				if (successCode != 0 || msgArray.length() <= 0) {
					// The error description is the result object's JSON text.
					super.onError(jsObj.getInt("code"), jsObj.getString("result"));
				} else {
					mCallback.onSuccess(result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Results with no entry or with more than one entry are not reported to the
				// caller.
				mCallback.onError(1, "json error");
			}
		}
	}

}
