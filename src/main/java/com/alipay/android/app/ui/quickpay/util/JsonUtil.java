/*
 * Loads a local file into a string and merges style definitions from the shared CssDataSource into
 * JSON layout objects. Each merge method reads a space-separated list of keys from the object,
 * fetches the string stored under every key, parses it and copies all its properties onto the
 * target with put. Later keys therefore override earlier ones, and existing properties of the
 * target are overwritten. The target is changed in place and also returned; a null input returns
 * null.
 */
package com.alipay.android.app.ui.quickpay.util;

import android.text.TextUtils;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.data.CssDataSource;
import com.alipay.android.app.util.LogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

/***
 * 与json相关的工具类。
 *
 */
public class JsonUtil {
	
	/**
	 * 获取本地的json字符串
	 * 
	 * @param fileNameWithPath
	 *            本地json文件名称
	 * @return 存储json数据的字符串
	 */
	public static String getLocalJsonString(String fileNameWithPath) {
		String dataString = null;
		FileInputStream inputStream = null;
		try {
            // InputStreamReader without a charset decodes with the platform default; text is read
            // in 2048-char chunks until read returns no more data.
            inputStream = new FileInputStream(fileNameWithPath);
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    inputStream));
            
            char[] buf = new char[1024 << 1];
            int len = -1;
            StringBuilder builder = new StringBuilder();
            while ((len = br.read(buf)) > 0) {
                builder.append(buf, 0, len);
            }
            br.close();
            
            dataString=builder.toString();
        } catch (Throwable e) {
            LogUtils.printExceptionStackTrace(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }
        
		return dataString;
	}
	
	/***
	 * 合并form部分的内容。
	 * @param jsonObj
	 * @return
	 */
	public static JSONObject mergeFormObject(JSONObject jsonObj){
		if (jsonObj == null) {
			return null;
		}
		// Keys from form_key are resolved through CssDataSource.getCssObject; with "a b", the
		// entry for a is applied and then b, so b wins on shared properties.
		String formKey = jsonObj.optString("form_key");
		if(!TextUtils.isEmpty(formKey)){
		    
			String[] formKeys = formKey.split(" ");
			if(formKeys != null){
				int length = formKeys.length;
				for(int i=0; i<length; i++){
					String formObject = CssDataSource.getInstance().getCssObject(formKeys[i]);
					JSONObject object = null;
					try {
						object = new JSONObject(formObject);
		            } catch (Exception e) {
		                LogUtils.printExceptionStackTrace(e);
		            } 
					if(object != null){
					    Iterator<String> iterator = object.keys();
					    while (iterator != null && iterator.hasNext()) {
					        String key = iterator.next();
					        try {
					            // Per-property put failures are ignored so one bad value does not
					            // stop the rest of the copy.
					            jsonObj.put(key, object.get(key));
					        } catch (Exception e) {
					        }
					    }
					}
				}
			}
		}
		
		return jsonObj;
	}
	
	/**
	 * 合并css属性到当前对象中。
	 * @param jsonObj
	 * @return
	 */
	public static JSONObject mergeCssObject(JSONObject jsonObj){
		if (jsonObj == null) {
			return null;
		}
		// Keys from css are resolved through CssDataSource.getFormObject and merged onto the
		// object itself, in the same order-dependent way.
		String cssKey = jsonObj.optString("css");
		if(!TextUtils.isEmpty(cssKey)){
			String[] cssKeys = cssKey.split(" ");
			if(cssKeys != null){
				int length = cssKeys.length;
				for(int i=0; i<length; i++){
					String cssObject = CssDataSource.getInstance().getFormObject(cssKeys[i]);
					JSONObject object = null;
					try {
					    object = new JSONObject(cssObject);
		            } catch (Exception e) {
		                LogUtils.printExceptionStackTrace(e);
		            } 
					if(object != null){
					    Iterator<String> iterator = object.keys();
						while (iterator != null && iterator.hasNext()) {
                            String key = iterator.next();
							try {
                                jsonObj.put(key, object.get(key));
                            } catch (Exception e) {
                            }
                        }
					}
				}
			}
		}
		return jsonObj;
	}
	
	/**
	 * 合并form中css属性到form对象中。
	 * @param jsonObj
	 * @return
	 */
	public static JSONObject mergeFormCssObject(JSONObject jsonObj){
		if (jsonObj == null) {
			return null;
		}
		// Works on the nested form object: for each key in its css list, the getFormObject entry
		// is applied first and the getCssObject entry second, so the latter wins where both define
		// a property. Without a form object the input is returned unchanged.
		JSONObject formObj = jsonObj.optJSONObject("form");
		if(formObj != null){
			String cssKey = formObj.optString("css");
			if(!TextUtils.isEmpty(cssKey)){
				String[] cssKeys = cssKey.split(" ");
				if(cssKeys != null){
					int length = cssKeys.length;
					for(int i=0; i<length; i++){
						String cssObject = CssDataSource.getInstance().getFormObject(cssKeys[i]);
						JSONObject object = null;
						try {
						    object = new JSONObject(cssObject);
			            } catch (Exception e) {
			                LogUtils.printExceptionStackTrace(e);
			            } 
			            
						if(object != null){
						    Iterator<String> iterator = object.keys();
						    while (iterator != null && iterator.hasNext()) {
	                            String key = iterator.next();
	                            try {
	                                formObj.put(key, object.get(key));
	                            } catch (Exception e) {
	                            }
	                        }
						}
						
						cssObject = CssDataSource.getInstance().getCssObject(
								cssKeys[i]);
						// Reset so that if the second string fails to parse, the first definition
						// is not copied a second time.
						object = null;
						try {
						    object = new JSONObject(cssObject);
			            } catch (Exception e) {
			                LogUtils.printExceptionStackTrace(e);
			            } 
						if(object != null){
						    Iterator<String> iterator = object.keys();
						    while (iterator != null && iterator.hasNext()) {
	                            String key = iterator.next();
	                            try {
	                                formObj.put(key, object.get(key));
	                            } catch (Exception e) {
	                            }
	                        }
						}
					}
				}
			}
		}
		
		return jsonObj;
	}
	
}
