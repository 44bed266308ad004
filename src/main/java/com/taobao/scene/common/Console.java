/*
 * Global switches for collection, scene initialization and scene queries, all on by default, plus
 * a configuration callback that parses a JSON map and overwrites whichever switches it names.
 */
package com.taobao.scene.common;

import com.alibaba.fastjson.JSON;
import com.taobao.client.isv.config.Callback;
import com.taobao.passivelocation.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class Console {
	
	public static boolean isOpenCollection = true; 
	
	public static boolean isOpenSceneInit = true;
	
	public static boolean isOpenSceneQuery = true;
	
	public static class  ConsoleConfige implements Callback{

		@Override
		public void invoke(String data) {
			Log.i("Console", "Console callback invoke data = "+data);
			// Malformed JSON throws here, before handleConfig and outside its try block, so the
			// exception leaves invoke.
			Map<String,String> config =  JSON.parseObject(data, HashMap.class);
			handleConfig(config);
		}
		
		public void handleConfig(Map<String,String> config){
			if(config == null || config.isEmpty()){
				Log.d("Console", "Console config is null!");
				return;
			}
			
			try{
				// Only keys that are present change a flag, and absent keys keep their old value.
				// Boolean.parseBoolean turns any value except a case-insensitive "true" into
				// false. A value that is not a string fails the String assignment, is caught
				// below, and leaves the remaining keys unapplied.
				if(config.containsKey("isOpenCollection")){
					String val = config.get("isOpenCollection");
					isOpenCollection = Boolean.parseBoolean(val);
				}
				
				if(config.containsKey("isOpenSceneInit")){
					String val = config.get("isOpenSceneInit");
					isOpenSceneInit = Boolean.parseBoolean(val);
				}
				
				if(config.containsKey("isOpenSceneQuery")){
					String val = config.get("isOpenSceneQuery");
					isOpenSceneQuery = Boolean.parseBoolean(val);
				}
				
			}catch (Exception e) {
				Log.e("Console", "Console config error!",e);
			}
		}
	}
}
