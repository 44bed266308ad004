/*
 * Return codes for TWebPageManager.filter; the first non-SKIP code in list order ends the check.
 */
package com.alibaba.taffy.mvc.web;

public interface WebPageFilter {
	public static final int	SKIP				= 0;
	public static final int	BLOCK				= 1;
	public static final int	NEED_LOGIN			= 2;
	public static final int	REDIRECT			= 4;
	public static final int	REDIRECT_TO_NATIVE	= 8;

	public int filter(TWebPageManager pageHandler, String url);
}
