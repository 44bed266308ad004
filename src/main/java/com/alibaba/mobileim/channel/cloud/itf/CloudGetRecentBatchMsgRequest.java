/*
 * Request for recent messages across several conversations: each uid is sent paired with its Long
 * value, along with a count.
 */
package com.alibaba.mobileim.channel.cloud.itf;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.Base64Util;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 云端批量获取最近消息请求类
 *
 */
public class CloudGetRecentBatchMsgRequest extends CloudBaseRequest{

	
	/**
	 * 添加集合
	 * @param uinfo
	 */
	public void addUids(Map<String,Long> uinfo) {
		// A null or empty map adds nothing.
		if(uinfo!=null&&!uinfo.isEmpty()){
			try {
				JSONArray array=new JSONArray();
				Iterator<Map.Entry<String, Long>> iterator = uinfo.entrySet().iterator();
				while(iterator.hasNext()){
					JSONArray inner=new JSONArray();
					Map.Entry<String, Long> next = iterator.next();
					// Ids are converted to the Taobao form and then encoded, so a one-entry map
					// with value 5 yields [[encodedId, 5]].
					String uid = Base64Util.fetchEcodeLongUserId(AccountUtils.hupanIdToTbId(next.getKey()));
					long melt = next.getValue();
					inner.put(uid);
					inner.put(melt);
					array.put(inner);
				}
				// Reached only if every entry converted; any exception in the loop skips both
				// writes.
				params.put("uids", array.toString());
				jsonObject.put("uids", array);
			} catch (Exception e) {
				WxLog.e("WxSdk", e.getMessage(), e);
			}
		}
	}
	public void addCount(int count){
		params.put("count", String.valueOf(count));
		try {
			jsonObject.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
