package com.alibaba.taffy.mvc.web;

/**
 * Web Page Container interface, if we use this feature, will be an implementation class of
 * this interface.
 * 
 */
public interface TWebPageContainer {
	/**
	 * Bundle keys that TWebPageManager.forward fills in. A container must read the options under
	 * these exact strings.
	 */
	public static final String	OPTION_URL				= "url";
	public static final String	OPTION_IS_SHOW_LOADING	= "is_sow_loading";
	public static final String	OPTION_IS_SHOW_TOOLBAR	= "is_show_toolbar";
	public static final String	OPTION_IS_USE_JS_BRIDGE	= "is_use_js_bridge";

	/**
	 * Get webPage's routerRule.
	 * 
	 * @param pageUrl
	 *        the page url.
	 */
	public String getRouterRule(String pageUrl);
}
