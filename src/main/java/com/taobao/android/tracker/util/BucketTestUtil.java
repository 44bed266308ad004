/*
 * Decides whether the logged-in user falls into a test bucket by comparing the user id modulo 1000
 * with a cursor.
 */
package com.taobao.android.tracker.util;

import android.text.TextUtils;

import com.taobao.login4android.api.Login;

public class BucketTestUtil {
	private static final int Bucket_Divide = 1000;
	
	public static boolean isBucketHit(long bucketCursor)
	{
		TrackerLog.d("BucketTestUtil:isBucketHit bucketCursor:"+bucketCursor);
		
		boolean bRet = false;
		
		// Example: with a cursor of 200, user 1150 gives 150 and hits, while user 123456 gives 456
		// and misses. A cursor of 1000 or more always hits.
		if(bucketCursor<Bucket_Divide)
		{
			long modUserId = getModUserId();
			
			if(modUserId>=0 && modUserId<bucketCursor)
			{
				bRet = true;
			}
			else
			{
				TrackerLog.d("BucketTestUtil:isBucketHit false bucketCursor:"+bucketCursor+"modUserId:"+modUserId);
			}
		}
		else
		{
			bRet = true;
		}

		
		return bRet;
	
	}
	
	
	public static long getModUserId()
	{
		long iRet = -1;
		
		long userId = getUserId();
		
		// With no user or a non-positive id the result is -1, which never hits.
		if(userId >0)
		{
			iRet = userId%Bucket_Divide;
		}
		
		return iRet;
		
	}
	
	
	public static long getUserId()
	{
		long iRet = -1;
		
		String strUserId = Login.getUserId();
		
		if(!TextUtils.isEmpty(strUserId))
		{
			// A non-numeric id makes Long.valueOf throw NumberFormatException to the caller.
			iRet = Long.valueOf(strUserId);
		}
		
		return iRet;
	}
}
