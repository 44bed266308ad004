/*
 * Fetches patch metadata from a CDN URL on a background thread, then on the main thread passes any
 * available update to HotPatchManager tagged "CDN". doInBackground makes one GET, turns a 200 body
 * into a PatchInfo, logs a 302 body through the statistics listener and otherwise yields null.
 * onPostExecute treats null and no-update results alike as failure.
 */
package com.taobao.updatecenter.query;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.updatecenter.hotpatch.DownloadResultListener;
import com.taobao.updatecenter.hotpatch.HotPatchManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 补丁信息CDN下载
 */
public class CDNHotPatchInfoDownloader extends AsyncTask<String, Void, PatchInfo> {

	/**
	 * Kept as fields only for one background run; the client is shut down in the finally block.
	 */
	private HttpResponse mResponse;
	private HttpGet mHttpGet;

	private HttpClient mClient;

	private IStatisticsCDNListener statisticsCDNListener;
	private DownloadResultListener downloadResultListener;

	public CDNHotPatchInfoDownloader( DownloadResultListener downloadResultListener,IStatisticsCDNListener statisticsCDNListener) {
        this.downloadResultListener = downloadResultListener;
        this.statisticsCDNListener = statisticsCDNListener;
    }

    /**
     * Takes the CDN URL as the first argument; an empty URL returns null before any client is
     * created.
     */
    @Override
	protected PatchInfo doInBackground(String... pubVersion) {
		String cdnUrl;
		try {
			cdnUrl = pubVersion[0];
			if (TextUtils.isEmpty(cdnUrl)) {
				return null;
			}
			mClient = new DefaultHttpClient();
			mHttpGet = new HttpGet(cdnUrl);
			mResponse = mClient.execute(mHttpGet);
			if (mResponse != null
					&& mResponse.getStatusLine().getStatusCode() == 200) {
				String responseBody = EntityUtils.toString(mResponse.getEntity(), "utf-8");
				try {

					if (TextUtils.isEmpty(responseBody)) {
						return new PatchInfo(false);
					}
					JSONObject object = JSON.parseObject(responseBody);
					// Expected shape is {data:{hasUpdate, hotpatch}}; a missing data key or a
					// false or absent hasUpdate yields PatchInfo(false).
					if (object.containsKey("data")) {
						JSONObject data = object.getJSONObject("data");
						boolean updateFlag = false;
						if (data.containsKey("hasUpdate")) {
							updateFlag = data.getBoolean("hasUpdate");
						}

						if (updateFlag) {
							JSONObject hotpatchData = data.getJSONObject("hotpatch");
							PatchInfo info = PatchInfo.create(hotpatchData);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("patchversion", String.valueOf(info.version));
							if(statisticsCDNListener != null){
                                // The same event id is reused below for the 302 case, with
                                // different keys.
                                statisticsCDNListener.sendLog(22064, map);
                            }
							return info;
						}
					}
					return new PatchInfo(false);

				} catch (Exception e) {
					// A parse failure falls through to return null instead of PatchInfo(false);
					// both end in onFail.
					e.printStackTrace();
				}

			} else if (mResponse != null
					&& mResponse.getStatusLine().getStatusCode() == 302) {
				// A 302 status reaching here is only logged with its body, and the task returns
				// null.
				String responseBody = EntityUtils.toString(mResponse.getEntity(), "utf-8");
                Map<String, String> map = new HashMap<String, String>();
                map.put("getStatusCode", "302");
                map.put("responseBody", responseBody);
				if(statisticsCDNListener != null){
                    statisticsCDNListener.sendLog(22064, map);
                }
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mClient != null) {
				mClient.getConnectionManager().shutdown();
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(PatchInfo result) {

		// Only a non-null result with hasUpdate reaches HotPatchManager.
		if ((result != null && result.hasUpdate)) {

			HotPatchManager.getInstance().dealPatchInfo(result, "CDN");
		} else {
			if(downloadResultListener != null){
				downloadResultListener.onFail();
			}
		}
	}
}
