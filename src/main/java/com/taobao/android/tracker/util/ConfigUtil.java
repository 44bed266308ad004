/*
 * Reads typed values from the local Orange config. Each getter falls back to the caller's default
 * when the key is missing or the text can't be used, and registerListener subscribes to one group.
 */
package com.taobao.android.tracker.util;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.orange.OrangeConfigLocal;

public class ConfigUtil {
	public static boolean getRemoteValueToBool(String groupName,String key,boolean bDefault)
	{
		boolean bRet = bDefault;
		
		String value = getRemoteValue(groupName, key, null);
		
		if(!TextUtils.isEmpty(value))
		{
			// Any non-empty text other than "true" (in any case) gives false, not bDefault.
			bRet = Boolean.valueOf(value);
		}
		
		return bRet;
	}
	
	public static int getRemoteValueToInt(String groupName,String key,int iDefault)
	{
		int iRet = iDefault;
		
		String value = getRemoteValue(groupName, key, null);
		
		if(!TextUtils.isEmpty(value))
		{
			// Text that is not a valid int, such as "12a", leaves iDefault in place.
			try{
			iRet = Integer.valueOf(value);
			}catch(Throwable e)
			{
				
			}
		}
		
		return iRet;
	}
	public static String getRemoteValue(String groupName,String key,String defaultValue)
	{
		String strRet = defaultValue;
		// An empty group or key, or a null config instance, returns defaultValue without a lookup.
		if(!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(key))
		{
			OrangeConfigLocal orangeConfigLocal = OrangeConfigLocal.getInstance();
			
			if(orangeConfigLocal != null)
			{
				strRet = orangeConfigLocal.getConfig(groupName, key,defaultValue);
			}
		}
		
		return strRet;
		
	}
	
	public static void registerListener(String groupName,OrangeConfigListenerV1 configListener)
	{
		OrangeConfigLocal orangeConfigLocal = OrangeConfigLocal.getInstance();
		// If no config instance exists, the listener is silently not registered.
		if(orangeConfigLocal != null)
		{
			orangeConfigLocal.registerListener(new String[]{groupName}, configListener);
		}
	}
}
