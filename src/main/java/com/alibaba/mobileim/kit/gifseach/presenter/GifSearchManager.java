/*
 * Queries a remote GIF API and reports results through an IWxCallback, with each request running
 * in a Runnable handed to WXThreadPoolMgr.doAsyncRun, so the callback fires on that runner's
 * thread. Both methods write the parameters twice: once as an unsigned string whose upper-cased
 * MD5 becomes the signature, and once as the request URL with that signature appended. The
 * parameter order has to match between the two copies. Each JSON array element becomes a GifModel,
 * and the list goes to onSuccess. A null response or a parse failure ends in onError(-1, "").
 */
package com.alibaba.mobileim.kit.gifseach.presenter;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.kit.gifseach.presenter.model.GifModel;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.http.HttpRequestGet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Biaoqingmm Api 相关
 */
public class GifSearchManager {
	
	private static final String TAG = "GifSearchManager";
	private static final String APPID = "YOUR_BIAOQINGMM_APP_ID";
	/**
	 * Created eagerly. The class has no instance fields, so concurrent calls share only constants.
	 */
	private static GifSearchManager instance = new GifSearchManager();
	private static final String sGifSearchDomain = "https://open-api.biaoqingmm.com/open-api";
	
	private GifSearchManager(){
		
	}
	
	public static GifSearchManager getInstance(){
		return instance;
	}
	
	/**
	 * fs_limit is sent only when it is positive. partner is always sent empty, and ssl_res is
	 * always false.
	 */
	public void searchGif(final String query, final int page,final int size,final String fs, final long timestamp,final int fs_limit,final IWxCallback callback){
		WXThreadPoolMgr.getInstance().doAsyncRun( new Runnable() {
			
			@Override
			public void run() {
				
				// String that gets hashed for the signature. It has the same parameters in the
				// same alphabetical order as the URL, but it lacks the '?' after the path and
				// holds the query as raw, unencoded text.
				StringBuilder buffer = new StringBuilder();
				buffer.append(sGifSearchDomain);
		        buffer.append("/gifs/search");
		        buffer.append("app_id=");
		        buffer.append(APPID);
		        buffer.append("&fs=");
		        buffer.append(fs);
		        if(fs_limit>0){
			        buffer.append("&fs_limit=");
			        buffer.append(fs_limit);
		        }
		        buffer.append("&p=");
		        buffer.append(page);
		        buffer.append("&partner=");
		        buffer.append("&q=");
		        buffer.append(query);
		        buffer.append("&size=");
		        buffer.append(size);
		        buffer.append("&ssl_res=false");
		        buffer.append("&timestamp=");
		        buffer.append(timestamp);
		        
		        // The hex MD5 is upper-cased before it is appended as the signature parameter.
		        String signature = WXUtil.getMD5Value(buffer.toString()).toUpperCase();
		        
		        StringBuilder reqURL = new StringBuilder();
		        reqURL.append(sGifSearchDomain);
		        reqURL.append("/gifs/search?");
		        reqURL.append("app_id=");
		        reqURL.append(APPID);
		        reqURL.append("&fs=");
		        reqURL.append(fs);
		        if(fs_limit>0){
			        reqURL.append("&fs_limit=");
			        reqURL.append(fs_limit);
		        }
		        reqURL.append("&p=");
		        reqURL.append(page);
		        reqURL.append("&partner=");
		        reqURL.append("&q=");
		        try {
					// Only the URL copy encodes the query. UTF-8 is a charset every Java platform
					// must support, so the catch does not run in practice.
					reqURL.append(URLEncoder.encode(query, "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
		        reqURL.append("&size=");
		        reqURL.append(size);
		        reqURL.append("&ssl_res=false");
		        reqURL.append("&timestamp=");
		        reqURL.append(timestamp);
		        reqURL.append("&signature=");
		        reqURL.append(signature);
		        
		        HttpRequestGet httpRequest = new HttpRequestGet(reqURL.toString(), false, null);
		        byte[] responseData = httpRequest.requestResource();
		        // Null response data skips parsing and goes straight to onError.
		        if (responseData != null) {
		            String resource;
					try {
						resource = new String(responseData, "UTF-8");
		            	WxLog.d(TAG,"searchGif:"+resource);
		            	List<GifModel> items = new ArrayList<GifModel>();
		            	JSONObject json = new JSONObject(resource);
		            	// Search results are read from the "gifs" key, while trending reads
		            	// "emojis".
		            	JSONArray emojis = json.optJSONArray("gifs");
		            	if(null!=emojis&&emojis.length()>0){
			        		int count = emojis.length();
			        		JSONObject emoji = null;
			        		for(int i=0;i<count;i++){
			        			GifModel model = new GifModel();
			        			emoji = emojis.optJSONObject(i);
			        			model.setThumb(emoji.optString("thumb"));
			        			model.setMain(emoji.optString("main"));
			        			model.setHeight(emoji.optInt("height"));
			        			model.setWidth(emoji.optInt("width"));
			        			model.setMd5(emoji.optString("md5"));
			        			model.setSize(emoji.optInt("fsize"));
			        			model.setGifThumb(emoji.optString("gif_thumb"));
			        			// The search reply's is_animated field is not read; every search
			        			// item is marked animated.
			        			model.setIs_animated(1);
			        			items.add(model);
			        		}
		            	}
		            	// A present array, even an empty one, gives onSuccess with the parsed
		            	// list, and a missing array gives onSuccess with an empty list. Either way
		            	// the method returns before onError.
		            	if (emojis != null && callback != null) {
		            		callback.onSuccess(items);
							return;
						}else if(emojis == null){
							if(callback!=null)
								callback.onSuccess(items);
							return;
				        }
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        }
		        // Reached when response data is null, when decoding or JSON parsing throws, or
		        // when the array is present but no callback was given. The error code is always
		        // -1, with an empty message.
		        if(callback!=null)
		        	callback.onError(-1, "");
			}
		});
	}
	


	/**
	 * Uses the same signing scheme as searchGif, with only page, size and timestamp following
	 * app_id in that order.
	 */
	public  void searchTrending(final int page, final int size, final long timestamp,final IWxCallback callback){
		
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			@Override
			public void run() {
				// Unsigned string for the signature; the path runs straight into app_id with no
				// '?'.
				String sb = sGifSearchDomain
						+ "/trending" + "app_id="
						+ APPID + "&p=" + page + "&size=" + size
						+ "&timestamp=" + timestamp;

				String signature = WXUtil.getMD5Value(sb).toUpperCase();

				sb = sGifSearchDomain
						+ "/trending?" + "app_id="
						+ APPID + "&p=" + page + "&size=" + size
						+ "&timestamp=" + timestamp + "&signature=" + signature;
				HttpRequestGet httpRequest = new HttpRequestGet(sb, false, null);
		        byte[] responseData = httpRequest.requestResource();
		        if (responseData != null) {
		            String resource;
					try {
						resource = new String(responseData, "UTF-8");
		            	WxLog.d(TAG,"searchTrending:"+resource);
		            	List<GifModel> items = new ArrayList<GifModel>();
		            	JSONObject json = new JSONObject(resource);
		            	// Trending results sit under the "emojis" key and carry their own
		            	// is_animated value.
		            	JSONArray emojis = json.optJSONArray("emojis");
		            	if(null!=emojis&&emojis.length()>0){
			        		int count = emojis.length();
			        		JSONObject emoji = null;
			        		for(int i=0;i<count;i++){
			        			GifModel model = new GifModel();
			        			emoji = emojis.optJSONObject(i);
			        			model.setThumb(emoji.optString("thumb"));
			        			model.setMain(emoji.optString("main"));
			        			model.setHeight(emoji.optInt("height"));
			        			model.setWidth(emoji.optInt("width"));
			        			model.setMd5(emoji.optString("md5"));
			        			model.setIs_animated(emoji.optInt("is_animated"));
			        			model.setSize(emoji.optInt("fsize"));
			        			model.setGifThumb(emoji.optString("gif_thumb"));
			        			items.add(model);
			        		}
			        		if(callback!=null)
			        			callback.onSuccess(items);
			        		
			        		return;
		            	}else if(emojis != null){
							if(callback!=null)
								callback.onSuccess(items);
							return;
				        }
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        }
		        
		        if(callback!=null)
		        	callback.onError(-1, "");
			}
		});
	}
	

}
