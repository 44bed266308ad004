/*
 * Implementers supply two strings: the getWua value and the app version.
 */
package com.alibaba.mobileim;

public interface IYWWuaAdapter {
	String getWua();
	
	String getAppVersion();
}
