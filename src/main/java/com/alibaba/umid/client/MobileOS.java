package com.alibaba.umid.client;

/**
 * Mobile OS
 * 
 */
public enum MobileOS {
	/**
	 * Names are mixed case; name() and valueOf() use them as written.
	 */
	IOS, Android, WP, Other
}
