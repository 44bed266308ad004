/*
 * Returns three hard-coded build strings from getVersion, getBranchInfo and getCommintInfo; the
 * values match SDKVersionWrapper's.
 */
package com.alibaba.mobileim.utility;

public class KitSDKVersionWrapper {


	public static String getVersion(){
		return "20191203";
	}

	public static String getBranchInfo(){
		return "dev_bugfix_20191203";
	}

	public static String getCommintInfo(){
		return "1fc65f70a500b694c1ee70e055cc30354b8cccc2"; 
	}

}
